/*
 * Shows a book whose chapters were bought, with its cover, name, author and the number of chapters
 * purchased. Row taps go to the inherited item listener. It binds the same views and model type as
 * BuyBookAdapter and differs only in the content line.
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
import com.alriro.xdkk.ydq.app.util.LogUtil;

import java.util.List;

/**
 * 描述：购买章节Adapter
 */

public class BuyChapterAdapter extends BaseRecyclerViewAdapter<BuyRecordOfLastFourModel> {

    public BuyChapterAdapter(Context mContext, List<BuyRecordOfLastFourModel> mList, int layoutId) {
        super(mContext, mList, layoutId);
        LogUtil.e("","'");
    }
    @Override
    protected void bindData(final BaseViewHolderUtil holder, final BuyRecordOfLastFourModel model,final int position) {

        ImageView ivPic       = holder.getView(R.id.iv_pic);
        TextView tvName       = holder.getView(R.id.tv_name);
        TextView tvAuthor     = holder.getView(R.id.tv_author);
        TextView tvContent    = holder.getView(R.id.tv_content);
        LinearLayout rlInfo      = holder.getView(R.id.rl_info);

        // The cover URL is loaded with Glide into ivPic on every bind, so a reused row gets this
        // book's image.
        Glide.with(context).load(model.getNovel_litpic()).into(ivPic);
        tvName.setText(model.getNovel_name());
        tvAuthor.setText(model.getAuthor_name());
        // The chapter count is inserted as-is between the fixed texts, e.g. 12 gives 已购买章数：12章.
        tvContent.setText("已购买章数：" + model.getChapter_num() + "章");
        // The listener keeps the position from this bind and reports the holder root view. It is
        // skipped while no item listener is set.
        rlInfo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClickListner(holder.getRootView(),position);
            }
        });
    }


}
