/*
 * Binds books into recycler rows like BookListAdapter, but this layout has no divider line, so
 * only the label view is hidden when a book has no label. Row taps report the holder root view and
 * the bind position through the inherited item listener.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

/**
 * 书籍列表Adapter
 */
public class DefaultBookListAdapter extends BaseRecyclerViewAdapter<BookListModel> {

    public DefaultBookListAdapter(Context context, List<BookListModel> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final BookListModel model,final int position) {


        TextView tvBookName = (TextView) holder.getView(R.id.tv_book_name);
        TextView tvBookDescribe = (TextView) holder.getView(R.id.tv_book_describe);
        TextView tvAuthorName = (TextView) holder.getView(R.id.tv_author_name);
        TextView tvBookTextSize = (TextView) holder.getView(R.id.tv_book_text_size);
        TextView tvBookType = (TextView) holder.getView(R.id.tv_book_type);
        ImageView imgBookImage = (ImageView) holder.getView(R.id.img_book_image);
        LinearLayout llItem = (LinearLayout) holder.getView(R.id.ll_item);

        // A fresh listener is attached on each bind and captures this position. It does nothing
        // while no item listener is registered.
        llItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);

            }
        });

        //如果无标签就隐藏
        if(TextUtils.isEmpty(model.getNovel_label())) {
            tvBookType.setVisibility(View.GONE);
        }else{
            // VISIBLE is set again because a reused row may have been hidden by an earlier book
            // that had no label.
            tvBookType.setVisibility(View.VISIBLE);
            tvBookType.setText(model.getNovel_label());
        }


        tvBookName.setText(model.getNovel_name());
        tvBookDescribe.setText(model.getNovel_desc());
        tvAuthorName.setText(model.getAuthor_name());
        // The count is appended with 万字, e.g. 8 shows "8万字".
        tvBookTextSize.setText(model.getNumber_words() + "万字");

        // The cover URL and target view are passed to GlideHelperUtil with the adapter's context.
        GlideHelperUtil.initBookConverImage(context,model.getNovel_litpic(), imgBookImage);
    }


}
