/*
 * Opens the reading screens based on what the caller passes. jump checks the runtime type of
 * object: a String is taken as a novel id, a ReadHistorResp is opened by its novel_id, and null or
 * any other type opens nothing. isLianYun copies a NovelInfoModel into a new RackBookModel that is
 * marked as not added to the rack, and opens it in the cooperation web reader instead of the local
 * reader.
 */
package com.alriro.xdkk.ydq.app.helper;

import android.content.Context;

import com.base.bean.ReadHistorResp;
import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;

public class ReadJump {

    public static void jump(Context context, Object object, Object... exts) {
        if (object == null) {
            return;
        }
        // Only this String branch passes true as the third argument to openBook; the history
        // branch uses the two-argument form.
        if (object instanceof String) {//进阅读器(收藏后跳转)
            Logger.e("task", "====继续看书====" + object);
            NovelReadActivity.openBook(context, (String) object, true);
        } else if (object instanceof RackBookModel) {

        } else if (object instanceof ReadHistorResp) {//进阅读器(继续阅读)
            ReadHistorResp model = (ReadHistorResp) object;
            Logger.e("task", "====继续看书====" + model);
            // Only novel_id is read from the history record.
            NovelReadActivity.openBook(context, model.novel_id);
        }

    }


    /**
     *
     * 直接跳转webview
     *
     * */
    public static void isLianYun(Context context, NovelInfoModel model){
        // The new record starts as "未读" at chapter 1, read position 0, with the current time as
        // its add time.
        RackBookModel bookModel = new RackBookModel();
        bookModel.setNovel_id(model.getNovel_id());
        bookModel.setNovel_nid(model.getNovel_nid());
        bookModel.setReading_progress("未读");
        bookModel.setAddRackTime(System.currentTimeMillis());
        bookModel.setNowChapter(1);
        bookModel.setAddRack(false);//没有加入书架
        // Integer.parseInt throws NumberFormatException on a null or non-numeric chapter_rid, so
        // the web reader is never started in that case.
        bookModel.setRid(Integer.parseInt(model.getChapter_rid()));//记录标题
        bookModel.setReadBegin(0);//记录阅读页数

        // The path is READER_PATH with the novel name appended directly; no separator is added
        // here.
        bookModel.setBookPath(BookFileDownload.READER_PATH + model.getNovel_name());
        bookModel.setAuthor_name(model.getAuthor_name());
        bookModel.setNovel_name(model.getNovel_name());
        bookModel.setNovel_litpic(model.getNovel_litpic());
        bookModel.setCompany_type(model.getCompany_type());

        bookModel.setProgress(model.getProgress());
        bookModel.setLength(model.getLength());
        bookModel.setRead_url(model.getRead_url());
        bookModel.setNoveltype(model.getNoveltype());
        bookModel.setShare_url(model.getShare_url());

        CooperationReadWebActivity.startWebActivity(context, bookModel);
    }


}
