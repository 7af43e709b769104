/*
 * Binds one row per ranking list, each row holding its name, its first three book titles and the
 * cover of its first book. The row position selects the ranking name from NAMES, and a click
 * reports that position to the listener from the base adapter, if one is set.
 */
package com.alriro.xdkk.ydq.app.adapter.bookcity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

/**
 * Rank overview: one row per ranking (boys, girls, finished, new books, the order of
 * RankBookListInfoResponse) with the cover of its first book and its top three titles.
 */
public class BookRankListAdapter extends BaseRecyclerViewAdapter<List<BookListModel>> {
    /**
     * Indexed by row position: rows 0 to 3 take these names in order, and any later row shows an
     * empty name.
     */
    private static final int[] NAMES = {R.string.man_hot, R.string.woman_hot, R.string.over_hot, R.string.new_book_hot};

    public BookRankListAdapter(Context context, List<List<BookListModel>> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, List<BookListModel> books, final int position) {
        TextView tvRankName = holder.getView(R.id.tv_rank_name);
        TextView tvRankBooks = holder.getView(R.id.tv_rank_books);
        ImageView imgRankCover = holder.getView(R.id.img_rank_cover);
        tvRankName.setText(position < NAMES.length ? context.getString(NAMES[position]) : "");
        StringBuilder top = new StringBuilder();
        // Stops at three books, or sooner for shorter lists. Books A and B give "1. A\n2. B\n",
        // and the trim below removes the final newline. A null list leaves the text empty.
        for (int i = 0; books != null && i < books.size() && i < 3; i++) {
            top.append(i + 1).append(". ").append(books.get(i).getNovel_name()).append('\n');
        }
        tvRankBooks.setText(top.toString().trim());
        // The cover comes from the first book; a null or empty list passes null as the image
        // address.
        GlideHelperUtil.initBookConverImage(context, books == null || books.isEmpty() ? null : books.get(0).getNovel_litpic(), imgRankCover);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is the one reported to the listener.
                if (onItemClickListner != null) onItemClickListner.onItemClickListner(holder.getRootView(), position);
            }
        });
    }
}
