/*
 * Binds one review per row: reviewer avatar and name, score as stars and as text, time, review
 * text, like count, and the reviewed book's cover, title and author. Only the info block forwards
 * taps, passing the row's root view and position to the listener inherited from
 * BaseRecyclerViewAdapter.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.MyCommentModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的  评论适配器
 */

public class MyCommentAdapter extends BaseRecyclerViewAdapter<MyCommentModel> {

    public MyCommentAdapter(Context context, List<MyCommentModel> models, int layoutID) {
        super(context, models, layoutID);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil helper, final MyCommentModel data, final int position) {
        ImageView iv_user_image = (ImageView) helper.getView(R.id.iv_user_image);//头像
        TextView tv_user_name = (TextView) helper.getView(R.id.tv_user_name);//用户名
        RatingBar rb_score = (RatingBar) helper.getView(R.id.rb_score);//打分
        TextView tv_score = (TextView) helper.getView(R.id.tv_score);//打分数字
        TextView tv_date = (TextView) helper.getView(R.id.tv_date);//日期
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);//评论
        TextView tv_beautiful = (TextView) helper.getView(R.id.tv_beautiful);//点赞
        ImageView iv_book_image = (ImageView) helper.getView(R.id.iv_book_image);//书本封面
        TextView tv_book_name = (TextView) helper.getView(R.id.tv_book_name);//书本名字
        TextView tv_book_content = (TextView) helper.getView(R.id.tv_book_content);//书本作者
        LinearLayout ll_info = (LinearLayout) helper.getView(R.id.ll_info);//信息

        Glide.with(context).load(data.getUser_litpic()).into(iv_user_image);
        Glide.with(context).load(data.getNovel_litpic()).into(iv_book_image);
        tv_user_name.setText(data.getUser_name());//用户名
        // The score arrives as text; it is parsed to a float for the stars and shown unchanged
        // with the 分 suffix beside them.
        rb_score.setRating(Float.parseFloat(data.getScore()));//打分
        tv_score.setText(data.getScore()+"分");
        // The time is a count of seconds held as text; appending "000" multiplies it by 1000, so
        // "1500" becomes 1500000 milliseconds, which is what the formatter expects.
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(data.getTime()+"000")));//日期
        tv_content.setText(data.getComment_content());//评论内容
        tv_beautiful.setText(data.getNumber_points());//点赞数量
        tv_book_name.setText(data.getNovel_name());// 书本名字
        tv_book_content.setText(data.getAuthor_name());//书本作者


        // Only ll_info gets a click handler in this method; the avatar and the rest of the row
        // have none set here.
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when none is set, the tap does nothing.
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(helper.getRootView(), position);
                }
            }
        });
    }
}
