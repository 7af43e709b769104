/*
 * Binds bookmark records into recycler rows that show the chapter name, the bookmarked text after
 * a bullet, and the time it was added as year-month-day hour:minute. A tap on the row container is
 * passed to the inherited onItemClickListner with the row's root view and its position.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReadBookMarksAdapter extends BaseRecyclerViewAdapter<BookMarksModel> {

    public ReadBookMarksAdapter(Context context, List<BookMarksModel> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, BookMarksModel model,
                            final int position) {
        TextView tvChapterName = (TextView) holder.getView(R.id.tv_chapter_name);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        TextView tvAddDate = (TextView) holder.getView(R.id.tv_add_date);
        tvChapterName.setText(model.getChapterName());
        tvContent.setText(" • " + model.getContent());
        // A new formatter is built on each bind and uses the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tvAddDate.setText(sdf.format(model.getAddDate()));
        LinearLayout linearItem = (LinearLayout) holder.getView(R.id.ll_item);
        linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered the tap is ignored.
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }
}
