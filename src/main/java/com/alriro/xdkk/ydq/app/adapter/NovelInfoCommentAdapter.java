/*
 * Binds user reviews on the book detail page: avatar, name with an optional VIP badge, review
 * text, star score, like count, posting time and like icon. The like icon is chosen from
 * isfabulous, where "0" means not yet liked. Tapping the icon forwards the row to the inherited
 * click listener only when it is not yet liked; otherwise it shows a toast and forwards nothing.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 书籍详情 评论适配器
 */

public class NovelInfoCommentAdapter extends BaseRecyclerViewAdapter<NovelInfoModel> {

    private boolean isVip = false;

    public NovelInfoCommentAdapter(Context context, List<NovelInfoModel> models, int layoutID) {
        super(context, models, layoutID);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil helper, final NovelInfoModel data, final int position) {
        final ImageView iv_pic = (ImageView) helper.getView(R.id.iv_pic);//用户头像
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);//用户名称
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);//用户评论内容
        RatingBar rb_score = (RatingBar) helper.getView(R.id.rb_score);//评分
        TextView tv_beautiful = (TextView) helper.getView(R.id.tv_beautiful);//点赞数量
        TextView tv_add_date = (TextView) helper.getView(R.id.tv_add_date);//评论发布时间
        TextView tv_score = (TextView) helper.getView(R.id.tv_score);//打分
        final ImageView iv_beautiful = (ImageView) helper.getView(R.id.iv_beautiful);//点赞图标
        LinearLayout ll_beautiful = (LinearLayout) helper.getView(R.id.ll_beautiful);//点赞LinearLayout

        //是否点赞
        if (data.getIsfabulous().equals("0")) {// 否
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful);
        } else {// 是
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful_yes);
        }

        GlideHelperUtil.initUserHeadImage(context, data.getUser_litpic(), iv_pic);
        tv_name.setText(data.getUser_name());
        tv_content.setText(data.getEvaluate_desc());
        // Float.valueOf throws NumberFormatException if the score text is not a number.
        rb_score.setRating((Float.valueOf(data.getScore())));

        tv_beautiful.setText(data.getNumber_points());
        // The evaluate time is in seconds as text; the appended "000" turns it into the
        // milliseconds that Date expects.
        tv_add_date.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(Long.parseLong(data.getEvaluate_time() + "000"))));//发布日期
        tv_score.setText(data.getScore() + "分");//打分

        if (data.getIscount()) {// vip
            Drawable dr_add = context.getResources().getDrawable(R.mipmap.ic_vip2);
            // setCompoundDrawables draws the drawable with the bounds set here, unlike
            // setCompoundDrawablesWithIntrinsicBounds, which sets them itself.
            dr_add.setBounds(0, 0, dr_add.getMinimumWidth(), dr_add.getMinimumHeight());//必须设置图片范围，否则没有
            tv_name.setCompoundDrawables(null, null, dr_add, null);//左上右下drawable资源
        } else {
            // The badge has to be cleared explicitly because views are reused; otherwise a non-VIP
            // row would keep the badge of an earlier VIP row.
            tv_name.setCompoundDrawables(null, null, null, null);//左上右下drawable资源
        }

        iv_beautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isfabulous is read from this row's data when the icon is tapped, not when the
                // row is bound, so a change to that field takes effect on the next tap.
                if (data.getIsfabulous().equals("0")) {// 此时可以点赞
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClickListner(helper.getRootView(), position);
                    }
                } else {// 此时已点赞，不能再点赞

                    Tools.showToast("已点赞不能重复点赞");
                }


            }
        });
    }
}
