/*
 * Binds a book's chapter list, where each row shows the chapter name, a paid-chapter marker and a
 * colour that depends on whether the chapter's text file exists on disk. The marker is hidden when
 * the book counts as free (freeType or NovelReadActivity.free_type equals 1), when the chapter's
 * isfree is 0, or when its file exists and the user is logged in. A tap is forwarded to the
 * listener if the book is free, the chapter is free or the user is logged in; otherwise
 * LoginActivity is opened.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.util.JumperHelper;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;

import java.io.File;
import java.util.List;

public class ReadCatalogAdapter extends BaseRecyclerViewAdapter<ChapterModel> {

    private String bookName;

    /**
     * 1 means the whole book is free; any other value leaves the decision to each chapter's
     * isfree.
     */
    private int freeType = 0;


    public ReadCatalogAdapter(Context context, List<ChapterModel> datas, int layoutID, String bookName) {
        super(context, datas, layoutID);
        this.bookName = bookName;
    }

    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }


    @Override
    protected void bindData(final BaseViewHolderUtil holder, final ChapterModel data, final int position) {
        ImageView ivBookMoney = (ImageView) holder.getView(R.id.iv_book_money);
        TextView tvChapter = (TextView) holder.getView(R.id.tv_chapter);
        TextView tvContent = (TextView) holder.getView(R.id.tv_chapter_content);
        LinearLayout linearItem = (LinearLayout) holder.getView(R.id.ll_item);
        final RelativeLayout rlNovelItem = (RelativeLayout) holder.getView(R.id.rl_item);
        if(freeType == 1 || NovelReadActivity.free_type==1){

            // Latches the adapter's own flag, so later binds keep treating the book as free even
            // if the static flag changes.
            freeType = 1;
            ivBookMoney.setVisibility(View.GONE);
        }else{
            if(data.getIsfree()==0){
                ivBookMoney.setVisibility(View.GONE);
            }else{
                ivBookMoney.setVisibility(View.VISIBLE);
            }
        }


        // The path is READER_PATH/bookName/chapter_num.txt; for book "A" and chapter 5 that is
        // READER_PATH/A/5.txt.
        File file = new File(BookFileDownload.READER_PATH + "/" + bookName + "/"+data.getChapter_num()+".txt");


        //判断阅读过的目录字体变色
        if(file.exists()){
            tvChapter.setTextColor(context.getResources().getColor(R.color.tabs_text_color));
            // A logged-in user sees no paid marker on a chapter whose file is already on disk,
            // overriding the isfree check above.
            if (LocalSaveServHelper.isLogin(context)) {
                ivBookMoney.setVisibility(View.GONE);
            }
        }else{
            tvChapter.setTextColor(context.getResources().getColor(R.color.progress_text_color));
        }

        tvChapter.setText(data.getChapter_name());
        linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same free and login rule as the marker, minus the file check, decides
                // between opening the chapter and sending the user to log in.
                if(freeType == 1 || NovelReadActivity.free_type==1 || data.getIsfree()==0 || LocalSaveServHelper.isLogin(context)){
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClickListner(holder.getRootView(), position);
                    }
                }else{
                    //跳转登录界面去登陆
                    JumperHelper.launchActivity(context,LoginActivity.class);
                }
            }
        });
    }
}
