/*
 * Binds rows of the favourites list: cover, name, author and serial state, plus an optional
 * per-row selection icon used for batch choosing. setIsShow turns that icon on or off for all
 * rows, sets the default selected state and rebinds everything. Tapping an icon flips that row and
 * records the choice in rowSelected, so rebinding keeps it. Each tap also updates the count, the
 * label and the comma-terminated id string held as static fields on MyCollectActivity.
 * getNewString removes one id from that string when a row is deselected.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.MyCollectActivity;
import com.alriro.xdkk.ydq.app.model.MyCollectModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏  适配器
 */

public class MyCollectAdapter extends BaseRecyclerViewAdapter<MyCollectModel> {
    /**
     * Both flags apply to every row at once. Rows tapped since the last setIsShow keep their own state in rowSelected.
     */
    private boolean isShow = false;//是否显示 选择图标
    private boolean isSelector = false;//是否被选中
    /**
     * Per-row override of isSelector, keyed by the novel id as text; a row missing from this map
     * shows the global default.
     */
    private final Map<String, Boolean> rowSelected = new HashMap<>();

    public MyCollectAdapter(Context context, List<MyCollectModel> models, int layoutID) {
        super(context, models, layoutID);

    }

    //显示选择
    public void setIsShow(boolean isShow, boolean isSelector) {
        this.isShow = isShow;
        this.isSelector = isSelector;
        // Clearing the overrides makes every row show the new isSelector value again after the
        // rebind below.
        rowSelected.clear();

        notifyDataSetChanged();
    }

    @Override
    protected void bindData(final BaseViewHolderUtil helper, final MyCollectModel data, final int position) {

        ImageView iv_pic = (ImageView) helper.getView(R.id.iv_pic);//书籍封面
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_author = (TextView) helper.getView(R.id.tv_author);
        TextView tv_state = (TextView) helper.getView(R.id.tv_state);
        LinearLayout ll_item = (LinearLayout) helper.getView(R.id.ll_item);
        final ImageView iv_selector_book = (ImageView) helper.getView(R.id.iv_selector_book);//是否选中

        //获取资源图片
        Resources res = context.getResources();
        BitmapFactory.decodeResource(res, R.mipmap.ic_true);
        BitmapFactory.decodeResource(res, R.mipmap.ic_false);

        Glide.with(context).load(data.getNovel_litpic()).into(iv_pic);
        tv_name.setText(data.getNovel_name());
        tv_author.setText(data.getAuthor_name());

        //0连载中   !0完结了
        if (data.getProgress().equals("0")) {
            tv_state.setText("书籍状态：连载中");
        } else {
            tv_state.setText("书籍状态：已完结");

        }

        if (isShow == false) {
            iv_selector_book.setVisibility(View.GONE);

        } else {
            LogUtil.e("isSelector", "" + this.isSelector);
            final String rowKey = String.valueOf(data.getNovel_id());
            Boolean rowState = rowSelected.get(rowKey);

            // The row's own tapped state wins over the global default, so recycled views that are
            // rebound later still show what the user chose.
            if (rowState != null ? rowState : this.isSelector) {// 此时显示选中图片
                iv_selector_book.setSelected(true);
                // The tag always holds the opposite of the selected state: true means the next tap
                // selects the row, and false means it deselects it.
                iv_selector_book.setTag(false);
                LogUtil.e("adapter", (Boolean) iv_selector_book.getTag() + "---isSelector=true");

            } else {
                iv_selector_book.setSelected(false);
                iv_selector_book.setTag(true);
                LogUtil.e("adapter", (Boolean) iv_selector_book.getTag() + "---isSelector=false");
            }

            iv_selector_book.setVisibility(View.VISIBLE);// 设置显示

            iv_selector_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((boolean) iv_selector_book.getTag()) {
                        MyCollectActivity.allBookCount++;
                        MyCollectActivity.tv_select_book_num.setText("选中" + MyCollectActivity.allBookCount + "本书籍");
                        iv_selector_book.setSelected(true);
                        iv_selector_book.setTag(false);
                        rowSelected.put(rowKey, true);
                        // Ids are appended with a trailing comma, so selecting 12 and then 34
                        // gives "12,34,".
                        MyCollectActivity.novelIDs += data.getNovel_id() + ",";
                    } else {
                        MyCollectActivity.allBookCount--;
                        MyCollectActivity.tv_select_book_num.setText("选中" + MyCollectActivity.allBookCount + "本书籍");
                        iv_selector_book.setSelected(false);
                        iv_selector_book.setTag(true);
                        rowSelected.put(rowKey, false);
                        // Removes this row's "id," entry; with "12,34," and id 12 the result is
                        // "34,".
                        MyCollectActivity.novelIDs = getNewString(MyCollectActivity.novelIDs, data.getNovel_id() + ",");
                    }
                }
            });
        }

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(helper.getRootView(), position);
                }
            }
        });
    }

    /**
     * 获取到新的字符串
     *
     * @param str1 包含的字符串
     * @param str2 移除的字符串
     * @return 返回新字符串
     */
    public String getNewString(String str1, String str2) {
        int findstr;
        String newString = null;
        int strl1 = str2.length();
        int strl2 = str1.length();
        // A leading comma is added to the searched string, so str2 matches only as a whole entry.
        // The extra comma also shifts the match so its index is the start of str2 in str1. For
        // str1 "12,34,56," and str2 "34,", ",12,34,56,".indexOf(",34,") is 3, giving "12," +
        // "56,". The entry "4," is not matched inside "34,", and when there is no match null is
        // returned.
        if ((findstr = ("," + str1).indexOf("," + str2)) >= 0) {
            newString = str1.substring(0, findstr) + str1.substring(findstr + strl1, strl2);
        }
        return newString;
    }
}
