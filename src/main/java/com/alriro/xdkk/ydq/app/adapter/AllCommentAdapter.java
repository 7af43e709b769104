/*
 * Binds one comment row: the user's avatar, name, text, star rating, score, like count, like icon,
 * posting time and a VIP icon beside the name. Tapping the like icon is passed to the item click
 * listener set on the base adapter, with the row's root view and position. Every optional visual
 * is set in both branches, so a recycled row never keeps a previous comment's state.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.AllCommentModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 全部评论
 */
public class AllCommentAdapter extends BaseRecyclerViewAdapter<AllCommentModel> {

    public AllCommentAdapter(Context context, List<AllCommentModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final AllCommentModel allCommentModel, final int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        RatingBar rb_score = (RatingBar) holder.getView(R.id.rb_score);
        TextView tv_beautiful = (TextView) holder.getView(R.id.tv_beautiful);
        TextView tv_score = (TextView) holder.getView(R.id.tv_score);
        TextView tv_add_date = (TextView) holder.getView(R.id.tv_add_date);
        LinearLayout ll_beautiful = (LinearLayout) holder.getView(R.id.ll_beautiful);
        ImageView iv_beautiful = (ImageView) holder.getView(R.id.iv_beautiful);

        // The avatar is loaded through the Glide helper, passing this adapter's context.
        GlideHelperUtil.initUserHeadImage(context, allCommentModel.getUser_litpic(), iv_pic);

        tv_name.setText(allCommentModel.getUser_name());
        tv_content.setText(allCommentModel.getEvaluate_desc());
        rb_score.setRating(Float.valueOf(allCommentModel.getScore()));
        tv_beautiful.setText(allCommentModel.getNumber_points());
        //是否点赞
        if (allCommentModel.getIsfabulous().equals("0")) {
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful);
        } else {
            iv_beautiful.setImageResource(R.mipmap.ic_beautiful_yes);
        }

        //添加时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // The stored time is in seconds, so three zeros are appended to the string before parsing
        // to get milliseconds; for example "12" becomes 12000.
        tv_add_date.setText(simpleDateFormat.format(new Date(Long.parseLong(allCommentModel.getEvaluate_time() + "000"))));

        tv_score.setText(allCommentModel.getScore() + "分");

        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first. The else branch clears the icon from a recycled row.
        if(allCommentModel.getIscount()){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_vip2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
        }else {
            tv_name.setCompoundDrawables(null, null, null, null);
        }

        // Only the like icon is clickable; the listener decides what the tap does using the row's
        // root view and position.
        iv_beautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }
}
