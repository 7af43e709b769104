/*
 * Binds one bookshelf row for auto-purchase settings: cover, title, author, reading progress and a
 * label showing whether auto-purchase is on. Tapping the row is passed to the item click listener.
 * Tapping the label flips the setting straight in the LitePal RackBookModel table for that novel
 * and the current user, then flips the label.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 自动购买设置
 */
public class AutomaticBuySettingAdapter extends BaseRecyclerViewAdapter<RackBookModel> {
    public AutomaticBuySettingAdapter(Context context, List<RackBookModel> datas, int layout) {
        super(context, datas, layout);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final RackBookModel data, final int position) {
        final ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        final TextView tv_author = (TextView) holder.getView(R.id.tv_author);
        final TextView tv_read_progress = (TextView) holder.getView(R.id.tv_read_progress);
        final TextView tv_state = (TextView) holder.getView(R.id.tv_state);
        RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item);

        tv_name.setText(data.getNovel_name());
        tv_author.setText(data.getAuthor_name());
        tv_read_progress.setText(data.getReading_progress());

        GlideHelperUtil.initBookConverImage(context, data.getNovel_litpic(), iv_pic);

//        0 关闭 1开启
        if (data.getAutomaticPurchase() == 1) {
            tv_state.setText("已开启");
        } else {
            tv_state.setText("已关闭");
        }

        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });

        // The new state is read from the label's current text rather than from the model, so
        // repeated taps keep alternating: on is written as "0" and the label becomes off, and the
        // other way round.
        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_state = (TextView) v;
                String state = tv_state.getText().toString();
                if (state.equals("已开启")) {
                    ContentValues values = new ContentValues();
                    values.put("automaticPurchase", "0");
                    // updateAll changes every RackBookModel row with this novel_id and the current
                    // user id, so rows that other users stored for the same novel are not touched.
                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", data.getNovel_id(), UserTool.optUserId());
                    tv_state.setText("已关闭");
                } else {
                    ContentValues values = new ContentValues();
                    values.put("automaticPurchase", "1");
                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", data.getNovel_id(), UserTool.optUserId());
                    tv_state.setText("已开启");
                }
            }
        });
    }
}
