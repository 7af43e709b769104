/*
 * Downloads a batch of chapter text files in parallel with the FileDownloader library and logs
 * each stage. getInstance hands out one shared object. startDownload initialises the library and
 * calls setListener, which builds a fresh queue set with a logging listener and installs a global
 * monitor. It then turns each URL into a task that saves a .txt file under the book's folder and
 * starts the whole queue at once. The queueSet field links the two methods, so setListener must
 * run before the queue is configured.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.base.ResLibConfig;
import com.base.log.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class NovelDownloadUtil {

    public static final String TAG = "downs.";
    private static NovelDownloadUtil novelDownloadUtil;
    /**
     * Set by each startDownload call; position i of names gives the file name for the URL at
     * position i of urls.
     */
    List<String> urls = new ArrayList<>();
    List<String> names = new ArrayList<>();
    FileDownloadQueueSet queueSet;
    private Context mContext;
    private String novelName;

    public NovelDownloadUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the instance only on the first call, so the Context passed then is kept and later
     * Context arguments are ignored.
     */
    public synchronized static NovelDownloadUtil getInstance(Context context) {
        if (novelDownloadUtil == null) {
            novelDownloadUtil = new NovelDownloadUtil(context);
        }
        return novelDownloadUtil;
    }

    /**
     * Requires names to hold at least as many entries as urls, because names.get(i) is read for
     * every URL; an empty urls list starts an empty queue.
     */
    public void startDownload(List<String> urls, List<String> names, String name) {
        this.urls = urls;
        this.names = names;
        this.novelName = name;
        FileDownloader.setup(mContext);
        // Lets at most 12 of the parallel chapter tasks use the network at the same time.
        FileDownloader.getImpl().setMaxNetworkThreadCount(12);
        // Must run before the queueSet calls below because it is what creates queueSet; without it
        // the field would still be null on the first call.
        setListener();
            List<BaseDownloadTask> tasks = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                Log.i("123", "" + urls.get(i));
                // Saves to external storage, then SAVE_PATH, then name, then names[i] plus .txt:
                // for name "Book" and names[2] "3" the file is Book/3.txt under SAVE_PATH. Tags
                // are 1-based, so that task gets tag 3.
                tasks.add(FileDownloader.getImpl().create(urls.get(i))
                        .setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ResLibConfig.SAVE_PATH + "/" + name + "/" + names.get(i) + ".txt")
                        .setTag(i + 1));
            }
            for (BaseDownloadTask task : tasks) {

                // Attaches a per-task listener that only logs when the task ends.
                task.addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        com.base.log.Logger.e(TAG, "#下载完毕#" + task);
                    }
                });
            }

            // 禁止回传 progress
            queueSet.disableCallbackProgressTimes();

            // 任务失败，断开后重传 6 次
            queueSet.setAutoRetryTimes(6);

            // 并行执行该队列
            queueSet.downloadTogether(tasks);

            // Nothing is transferred until start; downloadTogether only registers the tasks as one
            // parallel batch.
            queueSet.start();
    }

    /**
     * Runs on every startDownload, so each batch gets a new queue set with the same logging
     * listener, and the monitor replaces any global monitor set before.
     */
    public void setListener() {
        FileDownloadMonitor.IMonitor monitor = new FileDownloadMonitor.IMonitor() {
            @Override
            public void onRequestStart(int downloadId, boolean needTotal, FileDownloadListener realListener) {
                com.base.log.Logger.e(TAG, "onRequestStart" + downloadId + "|" + needTotal + "|" + realListener);
            }

            @Override
            public void onRequestStart(BaseDownloadTask task) {
                com.base.log.Logger.e(TAG, "onRequestStart" + task);
            }

            @Override
            public void onTaskBegin(BaseDownloadTask task) {
                com.base.log.Logger.e(TAG, "onTaskBegin" + task);
            }

            @Override
            public void onTaskStarted(BaseDownloadTask task) {
                com.base.log.Logger.e(TAG, "onTaskStarted" + task);
            }

            @Override
            public void onTaskOver(BaseDownloadTask task) {
                com.base.log.Logger.e(TAG, "下载完毕" + task);
            }
        };

        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                com.base.log.Logger.e(TAG, "pending" + task);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                com.base.log.Logger.e(TAG, "connected" + task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                com.base.log.Logger.e(TAG, "progress" + task);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                com.base.log.Logger.e(TAG, "blockComplete" + task);
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                com.base.log.Logger.e(TAG, "retry" + task);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                com.base.log.Logger.e(TAG, "completed" + task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                com.base.log.Logger.e(TAG, "paused" + task);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                com.base.log.Logger.e(TAG, "error" + task);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                com.base.log.Logger.e(TAG, "warn" + task);
            }
        };
        FileDownloadMonitor.setGlobalMonitor(monitor);

        queueSet = new FileDownloadQueueSet(listener);
    }

}
