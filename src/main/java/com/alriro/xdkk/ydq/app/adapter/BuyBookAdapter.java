/*
 * Shows a purchased book in a recycler row with its cover, name, author and purchase date. Row
 * taps go to the inherited item listener.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.BuyRecordOfLastFourModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 描述：购买书籍Adapter
 */

public class BuyBookAdapter extends BaseRecyclerViewAdapter<BuyRecordOfLastFourModel> {

    public BuyBookAdapter(Context mContext, List<BuyRecordOfLastFourModel> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }
    @Override
    protected void bindData(final BaseViewHolderUtil holder, final BuyRecordOfLastFourModel model,final int position) {

        ImageView ivPic       = holder.getView(R.id.iv_pic);
        TextView tvName       = holder.getView(R.id.tv_name);
        TextView tvAuthor     = holder.getView(R.id.tv_author);
        TextView tvContent    = holder.getView(R.id.tv_content);
        LinearLayout rlInfo      = holder.getView(R.id.rl_info);

        // The cover URL is loaded with Glide straight into ivPic, using the adapter's context.
        Glide.with(context).load(model.getNovel_litpic()).into(ivPic);
        tvName.setText(model.getNovel_name());
        tvAuthor.setText(model.getAuthor_name());
        // The code treats getTime() as seconds, so appending "000" turns it into milliseconds
        // before parsing, e.g. "1500000000" becomes 1500000000000. SimpleDateFormat formats that
        // number in the device time zone and keeps the trailing space of its pattern. A
        // non-numeric time throws NumberFormatException.
        tvContent.setText(new SimpleDateFormat("yyyy-MM-dd ").format(Long.valueOf(Long.parseLong(model.getTime() + "000"))));
        // Taps on rl_info report the holder root view and the position captured at bind time.
        // Nothing happens when no listener is registered.
        rlInfo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                onItemClickListner.onItemClickListner(holder.getRootView(),position);
            }
        });
    }


}
