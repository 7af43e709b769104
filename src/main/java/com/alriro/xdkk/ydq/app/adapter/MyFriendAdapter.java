/*
 * Binds one invited-friend row: avatar, name, id in brackets, a reward line with the coin amount,
 * and the invite time. No click handling is set for these rows here.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.MyFriendModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

/**
 * 我的好友适配器
 */

public class MyFriendAdapter extends BaseRecyclerViewAdapter<MyFriendModel> {
    public MyFriendAdapter(Context context, List<MyFriendModel> models, int layoutID) {
        super(context, models, layoutID);
    }

    @Override
    protected void bindData(BaseViewHolderUtil helper, final MyFriendModel data, final int position) {
        final ImageView iv_pic = (ImageView) helper.getView(R.id.iv_pic);
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_id = (TextView) helper.getView(R.id.tv_id);
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);

        // The time is in seconds; the long literal 1000L makes the multiplication long arithmetic,
        // so large second counts do not wrap as they would in int.
        tv_time.setText(FunctionHelperUtil.conversionDateHHmm(data.getTime() * 1000L));//格式化时间
        // The text goes through Html.fromHtml, so any HTML in the coin value is rendered as markup
        // rather than shown literally.
        tv_content.setText(Html.fromHtml("您邀请了好友,奖励 " + data.getBeans_coin() + " 书币"));
        tv_name.setText(data.getUser_name());
        tv_id.setText("[ID："+data.getUser_id()+" ]");

        GlideHelperUtil.initUserHeadImage( context,data.getUser_litpic(),iv_pic);
    }
}
