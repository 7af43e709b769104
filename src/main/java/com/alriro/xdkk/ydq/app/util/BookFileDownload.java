/*
 * Downloads chapter text files and a helper APK with OkHttpUtils into folders under READER_PATH,
 * and reports chapter outcomes through the global EventBus instead of return values. Chapter
 * downloads end by posting DownloadOverEvent or StartCacheFileEvent, so listening screens learn
 * which chapter finished. The helper download hands the saved APK to the system installer. Each
 * method returns once the request is queued, and the callbacks run when it completes.
 */
package com.alriro.xdkk.ydq.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.base.ResLibConfig;
import com.base.log.Logger;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.event.DownloadOverEvent;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.StartCacheFileEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class BookFileDownload {
    public static final String TAG = "BookFileDownload";
    public static final String APK_PACKGE_NAME = "com.tencent.xiaoshuo";
    public static final String HELPER_URL = "http://downloads.example/sharehelp/share-helper.apk";
    /**
     * Root download folder: the external storage root plus ResLibConfig.SAVE_PATH with a trailing
     * slash, so a book or folder name can be appended directly. CacheUtils builds its cache folder
     * from it too.
     */
    public static final String READER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
            ResLibConfig.SAVE_PATH + "/";

    /**
     * Saves into READER_PATH + fileName as mChapterName + ".txt"; e.g. "BookA" and "12" give
     * READER_PATH/BookA/12.txt. chapterId is set as the request id, so the callbacks receive it
     * back as id.
     */
    public static void downloadFile(String apkPath, final String fileName, final String mChapterName, int chapterId, final int downNum) {
        OkHttpUtils.get().id(chapterId).url(apkPath).build().execute(new FileCallBack(READER_PATH + fileName, mChapterName + ".txt") {

            @Override
            public void inProgress(float progress, long total, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the chapter whose id equals downNum reports a failure, posting a
                // DownloadOverEvent flagged true; failures of other chapters post nothing.
                if (downNum == id) {
                    EventBus.getDefault().post(new DownloadOverEvent(true, id));
                }


            }

            @Override
            public void onResponse(File response, int id) {
                Logger.e(TAG, "================");
                Logger.e(TAG, "#下载第#" + id + "章节##" + response.exists());
                Logger.log("bg", "#下载第#" + id + "章节##" + response);
                Logger.e(TAG, "#章节下载#" + fileName + "##");
                Logger.e(TAG, "#章节下载#" + mChapterName + "##");
                Logger.e(TAG, "================================================");
                Logger.e(TAG, "章节下载成功=====目录页面");
                //下载成功 目录
                EventBus.getDefault().post(new DownloadOverEvent(id, mChapterName));

            }

            @Override
            public void onBefore(Request request, int id) {

            }


        });
    }

    /**
     * Uses the same save location and success event as the five-argument version, but failures
     * post no event.
     */
    public static void downloadFile(String apkPath, final String fileName, final String mChapterName, int chapterId) {
        OkHttpUtils.get().id(chapterId).url(apkPath).build().execute(new FileCallBack(READER_PATH + fileName, mChapterName + ".txt") {

            @Override
            public void inProgress(float progress, long total, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(File response, int id) {
                Logger.e(TAG, "================");
                Logger.e(TAG, "#下载第#" + id + "章节##" + response.exists());
                Logger.log("bg", "#下载第#" + id + "章节##" + response);
                Logger.e(TAG, "#章节下载#" + fileName + "##");
                Logger.e(TAG, "#章节下载#" + mChapterName + "##");
                Logger.e(TAG, "================================================");
                Logger.e(TAG, "章节下载成功=====目录页面");
                //下载成功 目录
                EventBus.getDefault().post(new DownloadOverEvent(id, mChapterName));

            }

            @Override
            public void onBefore(Request request, int id) {

            }


        });
    }

    /**
     * 阅读器下载文件的时候
     */
    public static void downloadSingleChapter(String apkPath, final RackBookModel rackBookModel, final ChapterModel chapterModel) {
        // Both models are needed for the save path and the event, so a null for either returns
        // before any request is made.
        if (rackBookModel == null || chapterModel == null) {
            return;
        }
        // The folder is named after the book and the file after the chapter number, not its name,
        // e.g. READER_PATH/BookA/7.txt. No request id is set, so the success path identifies the
        // chapter through the captured chapterModel.
        OkHttpUtils.get().url(apkPath).build().execute(new FileCallBack(READER_PATH + rackBookModel.getNovel_name(), chapterModel.getChapter_num() + ".txt") {

            @Override
            public void inProgress(float progress, long total, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(File response, int id) {
                Logger.e(TAG, "章节下载成功 发送成功事件到Activity StartCacheFileEvent");
                Logger.e(TAG, "#下载第#" + id + "章节##");
                Logger.e(TAG, "#章节下载#" + rackBookModel + "##");
                Logger.e(TAG, "#章节下载#" + chapterModel.chapter_name + "##");
                Logger.e(TAG, "#章节下载#" + chapterModel + "##");
                //下载成功 目录
                EventBus.getDefault().post(new StartCacheFileEvent(chapterModel));

            }

            @Override
            public void onBefore(Request request, int id) {

            }


        });
    }

    /**
     * 下载安装助手
     */
    public static void downloadShareHelper(final Context mContext) {
        // Saves helper.apk into READER_PATH + "cache", the same folder CacheUtils keeps its data
        // files in.
        OkHttpUtils.get().id(332211).url(HELPER_URL).build().execute(new FileCallBack(READER_PATH + "cache", "helper.apk") {

            @Override
            public void onBefore(Request request, int id) {
                LogUtil.e("helper开始了");
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                LogUtil.e("helper开始了下载中" + progress);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("helper开始了出错了" + e.toString());
                // Errors are logged and shown as a toast; nothing retries.
                Tools.showToast("网络异常,请稍后重试安装...");
            }

            @Override
            public void onResponse(File response, int id) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The given context may not be an Activity, and starting an activity from any
                    // other context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The APK MIME type routes the file to the package installer.
                    intent.setDataAndType(Uri.fromFile(response), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showToast("安装异常,请稍后重试");
                }
            }


        });
    }



}
