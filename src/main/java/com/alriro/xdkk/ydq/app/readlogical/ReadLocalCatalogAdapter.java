/*
 * Binds each ChapterModel row of the reader's catalog list. It shows the chapter name, shows or
 * hides a paid-chapter icon using freeType and the chapter's isfree flag, and forwards row clicks
 * to the inherited onItemClickListner with the row position. freeType starts at 1 and can be
 * changed through its setter; bindData reads it on every bind, so only rows bound afterwards
 * reflect a change.
 */
package com.alriro.xdkk.ydq.app.readlogical;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * @description:  阅读界面目录列表
 */
public class ReadLocalCatalogAdapter extends BaseRecyclerViewAdapter<ChapterModel> {

    private String bookName;

    /**
     * Set to 1 in the constructor; 1 hides the paid icon on every row.
     */
    private int freeType;

    public ReadLocalCatalogAdapter(Context mContext, List<ChapterModel> datas, int layoutId, String bookName) {
        super(mContext, datas, layoutId);
        this.bookName = bookName;
        this.datas = datas;
        this.freeType=1;
    }

    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final ChapterModel model, final int position) {
        ImageView iv_is_money = (ImageView) holder.getView(R.id.iv_book_money);
        TextView tv_chapter = (TextView) holder.getView(R.id.tv_chapter);
        TextView tv_chapter_content = (TextView) holder.getView(R.id.tv_chapter_content);
        LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
        RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item);

        // Otherwise the icon shows only when isfree is non-zero, e.g. freeType 0 with isfree 1
        // shows it, and isfree 0 hides it.
        if(freeType == 1){
            iv_is_money.setVisibility(View.GONE);
        } else if (model.getIsfree()==0) {
            iv_is_money.setVisibility(View.GONE);
        } else {
            iv_is_money.setVisibility(View.VISIBLE);
        }

        // Every row gets the same text color, so no chapter is highlighted.
        tv_chapter.setTextColor(context.getResources().getColor(R.color.tabs_text_color));

        tv_chapter.setText(model.getChapter_name());

        // The position is captured when the row is bound; a click does nothing while no listener
        // is registered.
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }
}
