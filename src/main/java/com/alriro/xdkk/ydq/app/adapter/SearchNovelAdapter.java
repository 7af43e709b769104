/*
 * Binds popular-search rows showing the novel name, how many times it was searched with a suffix,
 * and a rank badge. The first three positions each get their own badge background and the numbers
 * 1 to 3; every later row shares one background and shows position + 1. A tap on the row goes to
 * the inherited listener with the root view and position.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.SearchNovelModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

public class SearchNovelAdapter extends BaseRecyclerViewAdapter<SearchNovelModel>{


    public SearchNovelAdapter(Context context, List<SearchNovelModel> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, SearchNovelModel data, final int position) {
        TextView topCount = (TextView) holder.getView(R.id.tv_top_count);
        TextView novelName = (TextView) holder.getView(R.id.tv_novel_name);
        TextView count = (TextView) holder.getView(R.id.tv_count);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_top_novel);
        novelName.setText(data.getNovel_name());
        count.setText(data.getSearch_num()+"次");
        // The rank shown is position + 1; position 7 shows "8" on the bg_4 background.
        if (position == 0){
            topCount.setBackgroundResource(R.mipmap.bg_1);
            topCount.setText("1");
        }else if (position == 1){
            topCount.setBackgroundResource(R.mipmap.bg_2);
            topCount.setText("2");
        }else if (position == 2){
            topCount.setBackgroundResource(R.mipmap.bg_3);
            topCount.setText("3");
        }else {
            topCount.setBackgroundResource(R.mipmap.bg_4);
            topCount.setText(""+(position+1));
        }
        linearLayout.setOnClickListener(new View.OnClickListener(){
                   @Override
                   public void onClick(View view) {
                       // With no listener set the tap does nothing.
                       if (onItemClickListner != null) {
                           onItemClickListner.onItemClickListner(holder.getRootView(),position);
                       }
                   }
               }
        );
    }
}
