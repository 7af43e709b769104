/*
 * Binds the hot-search ranking. Each row shows its rank, the book name and its search count, and
 * taps go to the inherited item listener with the holder root view and position.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.SearchHotBookModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * 热搜书籍适配器
 */

public class HotNovelListAdapter extends BaseRecyclerViewAdapter<SearchHotBookModel> {

    public HotNovelListAdapter(Context context, List<SearchHotBookModel> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final SearchHotBookModel model,final int position) {

        TextView tvNovelNum      = (TextView) holder.getView(R.id.tv_novel_num);
        TextView tvBookName      = (TextView) holder.getView(R.id.tv_book_name);
        TextView tvBookReadCount = (TextView) holder.getView(R.id.tv_book_read_count);
        RelativeLayout rlItem         = (RelativeLayout) holder.getView(R.id.rl_item);

        // The rank comes from the adapter position, not from the model, so position 0 shows 1 and
        // the order of the data list decides the ranking.
        tvNovelNum.setText(String.valueOf(position + 1));
        tvBookName.setText(model.getNovel_name());
        // The search count is shown with 次 appended, e.g. 150 becomes 150次.
        tvBookReadCount.setText(model.getSearch_num() + "次");

        // The listener captures this bind's position and is skipped while no item listener is set.
        rlItem.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClickListner(holder.getRootView(),position);
            }
        });
    }


}
