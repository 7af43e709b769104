/*
 * Binds saved search queries into rows that show the query text. A tap on the row is forwarded to
 * the inherited listener with the row's root view and position, and is ignored when no listener is
 * set.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.litepal.SearchHistoryModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

public class SearchHistoryListAdapter extends BaseRecyclerViewAdapter<SearchHistoryModel> {


    public SearchHistoryListAdapter(Context context, List<SearchHistoryModel> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, SearchHistoryModel data, final int position) {
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_history_item);
        TextView tvContent = (TextView) holder.getView(R.id.tv_search_content);
        tvContent.setText(data.getSearchContent());
        // position is captured when the row is bound, so the listener receives the index from that
        // bind.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }

}
