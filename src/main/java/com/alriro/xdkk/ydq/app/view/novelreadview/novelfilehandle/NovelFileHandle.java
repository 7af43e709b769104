/*
 * Loads book chapter text into memory and keeps the chapters on either side of the current one
 * ready. getInstance builds one shared handle that registers on EventBus and starts a thread
 * running run(). That thread, holding this object's lock, loads the previous and next chapters,
 * posts InitChapterFileEvent for any it cannot read, and waits. getFileCache serves a chapter from
 * cacheMap or loads it, records it as nowChapterNum and notifies the thread. Text comes from a
 * split local .txt book or from per-chapter UTF-8 files.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.novelfilehandle;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.helper.LocalTxtHelper;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.readlogical.smart.SmartChutChapter;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.CacheFileEndEvent;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.InitChapterFileEvent;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.StartCacheFileEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NovelFileHandle implements Runnable {

    public static final String TAG = "NovelFileHandle";

    /**
     * Number of chars read per pass from a chapter file, and the byte size of one part in
     * exeLocalTxtSubchapterII.
     */
    public static final int CACHED_SIZE = 30000;
    public static NovelFileHandle novelFileHandle;


    public RackBookModel rackBookModel;

    public ArrayList<ChapterModel> chapterModels;

    public SparseArray<Integer> skips = new SparseArray<Integer>();

    private SharedPreferences setting;

    private Context mContext;


    private String novelId;

    /**
     * 1-based number of the chapter being read; run() prefetches around it and getFileCache
     * updates it.
     */
    int nowChapterNum;

    /**
     * Keyed by chapter number. Entries may be null after eviction, so a lookup returning null
     * means "not loaded".
     */
    protected final HashMap<Integer, NovelFileCache> cacheMap = new HashMap<>();


    private Thread mThread;

    /**
     * Loop flag for run(); cancel and destory clear it.
     */
    private boolean isRun = true;

    public HashMap<Integer, NovelFileCache> getCacheMap() {
        return cacheMap;
    }


    /**
     * Registers for events and starts the cache thread at once, so the thread may begin working
     * before the caller has done anything else.
     */
    public NovelFileHandle(Context mContext, RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels) {
        EventBus.getDefault().register(this);
        this.rackBookModel = rackBookModel;
        this.chapterModels = chapterModels;
        this.mContext = mContext;
        mThread = null;
        startCacheTask();
    }

    /**
     * Creates the handle only on the first call; later arguments are ignored until destory clears
     * the static reference.
     */
    public synchronized static NovelFileHandle getInstance(Context mContext, RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels) {
        if (novelFileHandle == null) {
            novelFileHandle = new NovelFileHandle(mContext, rackBookModel, chapterModels);
        }
        return novelFileHandle;
    }

    public void startCacheTask() {
        if(rackBookModel != null){
            nowChapterNum = rackBookModel.getNowChapter();
        }
        mThread = new Thread(this);
        mThread.start();
    }

    /**
     * Synchronized, so it waits while run() is in a prefetch pass and only gets in once that
     * thread sits in wait(). Returns null when loading throws, including a chapter number outside
     * chapterModels.
     */
    public synchronized NovelFileCache getFileCache(int chapterNum) {
        Logger.e(TAG,"=================="+"翻页"+"=================="+ nowChapterNum + "=章节=" + chapterNum);
        // Fast path: the same chapter asked again and already cached, so there is no notify and no
        // new prefetch.
        if (nowChapterNum == chapterNum) {
            NovelFileCache cache = cacheMap.get(chapterNum);
            Logger.e(TAG,"=获取缓存="+cache);
            if (cache != null) {
                return cache;
            }
        }
        Logger.e(TAG,nowChapterNum + "=章节=" + chapterNum);
        // Recorded before loading so the woken cache thread prefetches around the new chapter.
        nowChapterNum = chapterNum;
        NovelFileCache cache = cacheMap.get(chapterNum);
        Logger.e(TAG,"=获取缓存="+cache + "|" + chapterModels);
        if (cache != null) {
            // Wakes run() from wait(); the lock is already held, so entering it again is allowed.
            synchronized (this) {
                notify();
            }
            Logger.e(TAG,"=获取缓存="+cache);
            return cache;
        }

        try {

            // chapterModels is 0-based, so chapter 5 is read from index 4.
            NovelFileCache fileCache = getChapterFileCache(chapterModels.get(nowChapterNum - 1));
            synchronized (this) {
                notify();
            }
            Logger.e(TAG,"=获取缓存="+fileCache);
            return fileCache;

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG,"=获取缓存="+e);
        }

        return null;
    }


    /**
     * Counts how many CACHED_SIZE parts the file splits into, rounding up: 65000 bytes gives
     * 65000/30000 = 2 with 5000 left over, so 3 parts. Returns -1 when the file does not exist.
     */
    public static int exeLocalTxtSubchapterII(String filePath) {
        File file = new File(filePath);
        if (file != null && file.exists()) {
            long len = file.length();
            System.out.println("文件字节长度" + len + "分" + (len / CACHED_SIZE) + "章");
            int chapter = (int) (len / CACHED_SIZE);
            if ((len % CACHED_SIZE) != 0) {
                chapter++;
            }
            return chapter;
        }
        return -1;
    }

    public static int exeLocalTxtSubchapterI(String filePath) {
        return LocalTxtHelper.getPage(filePath);
    }


    /**
     * Loads one chapter, stores it in cacheMap under its chapter number and returns it. Returns
     * null only for a per-chapter file that does not exist, which run() treats as "still needs
     * fetching".
     */
    public synchronized NovelFileCache getChapterFileCache(ChapterModel chapterModel) throws IOException {
        // For a local book opened with no shelf record, builds one from the chapter: the read_url
        // serves as both novel id and file path.
        if (chapterModel.isLocalTxt && rackBookModel == null) {
            rackBookModel = new RackBookModel();
            rackBookModel.novel_id = chapterModel.read_url;
            rackBookModel.bookPath = chapterModel.read_url;
            rackBookModel.nowChapter = chapterModel.chapter_num;
            rackBookModel.length = chapterModel.getSize();
            rackBookModel.isLocalTxt = true;
            Logger.e(TAG,"#获取缓存#"+rackBookModel);
        }
        Logger.e("bug","#####章节信息#####"+chapterModel);
        // Per-chapter file path for non-local books: bookPath, a slash, the chapter number and
        // .txt, for example bookPath/12.txt.
        File file = new File(rackBookModel.getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
        if (rackBookModel.isLocalTxt) {
            int chapterNum = chapterModel.getChapter_num();
            String encode = LocalTxtHelper.getEncodeType(rackBookModel.bookPath);
            Logger.e(TAG,"本地文件路径" + rackBookModel.bookPath + "|当前章节=" + chapterModel.chapter_num);
            Logger.e(TAG,"#文件编码#" + encode+"|跳过|");
            NovelFileCache fileCache = new NovelFileCache();
            int[] pages = ChapterModel.PAGES;
            char[] c;
              // Chapters with a smart split are cut from the whole book by SmartChutChapter;
              // otherwise LocalTxtHelper cuts chapter chapterNum using ChapterModel.PAGES.
              if(chapterModel.getSmart()!=null){
                  //调用智能分章逻辑
                  c =  SmartChutChapter.getBuffsII(rackBookModel.bookPath, chapterModel.getSmart());
              }else{
                  c =  LocalTxtHelper.getBuffs(rackBookModel.bookPath, chapterNum, pages);
              }

            fileCache.setData(c);
            // Records the chapter's length in chars on the model.
            chapterModel.shoNowChapterSize = c.length;
            Logger.e(TAG,"#缓存文件大小#"+c.length+"|当前章节="+chapterNum);
            cacheMap.put(chapterNum, fileCache);
            // After a fourth entry, the entries two chapters ahead and behind are replaced by null
            // so their text can be released. The keys remain, so the size stays above 3.
            if (cacheMap.size() > 3) {
                if (cacheMap.get(chapterNum + 2) != null) {
                    cacheMap.put(chapterNum + 2, null);
                }
                if (cacheMap.get(chapterNum - 2) != null) {
                    cacheMap.put(chapterNum - 2, null);
                }
            }
            Logger.e(TAG,"---------缓存成功：" + cacheMap.size());
            return fileCache;
        }
        if (!file.exists()) {
            return null;
        }
        InputStreamReader fReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        char c[];
        NovelFileCache fileCache = new NovelFileCache();
        int count = 0;
        StringBuilder sb = new StringBuilder();
        // Each pass fills a fresh array of CACHED_SIZE chars. A short final read leaves trailing
        // '\0' chars, which the replacement below strips before appending.
        while (true) {
            c = new char[CACHED_SIZE];
            if (fReader.read(c) == -1) {
                break;
            }
            // Collapses blank-line pairs and paragraph tags to one newline, then appends two
            // spaces after every \r and \n to indent lines. For example "a\r\n\r\nb" becomes
            // "a\nb" and then "a\n  b".
            c = (new String(c)).replaceAll("\r\n\r\n", "\n").replaceAll("</p><p>", "\n").replaceAll("\r", "\r  ").replaceAll("\n", "\n  ").replaceAll("\0", "").toCharArray();
            count++;
            Logger.e(TAG,"#执行次数#"+count);
            sb.append(c);
        }
        fileCache.setData(sb.toString().toCharArray());
        fReader.close();
        cacheMap.put(chapterModel.getChapter_num(), fileCache);
        Logger.e(TAG,"---------缓存成功：" + cacheMap.size());
        return fileCache;
    }

    /**
     * Runs on an EventBus background thread. Being synchronized, it never loads at the same time
     * as the cache thread or getFileCache. The reply is posted only when an entry for the chapter
     * was stored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessageEvent(StartCacheFileEvent ev) {
        Logger.e(TAG,"============下载完毕更新============");
        ChapterModel chapterModel = ev.getChapterModel();
        if (chapterModel != null) {
            try {

                getChapterFileCache(chapterModel);
                if (cacheMap.get(chapterModel.getChapter_num()) != null) {
                    EventBus.getDefault().post(new CacheFileEndEvent(chapterModel));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each pass runs under the object's lock: it loads the chapters before and after
     * nowChapterNum, then waits. For nowChapterNum 5 it checks key 4 and loads index 3, then
     * checks key 6 and loads index 5.
     */
    @Override
    public void run() {
        while (isRun) {
            synchronized (this) {
                try {
                    Logger.e(TAG,"=开始缓存=");
                    if(rackBookModel != null && rackBookModel.isLocalTxt){
                        Logger.e(TAG,"不进行预加载啦==========");
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        Logger.e("bug","内部线程： 你取消我干啥？");
                    }
                    // Zero means no chapter is set yet, so the pass only waits.
                    if (nowChapterNum > 0) {

                        if (nowChapterNum > 1) {
                            if (cacheMap.get(nowChapterNum - 1) == null && getChapterFileCache(chapterModels.get(nowChapterNum - 2)) == null) {
                                EventBus.getDefault().post(new InitChapterFileEvent(chapterModels.get(nowChapterNum - 2)));
                            }
                        }

                        // For local books the next chapter is never loaded here; that branch only
                        // logs. The previous chapter above is still loaded for them.
                        if (nowChapterNum < chapterModels.size()) {

                            //先不进行处理
                            if(rackBookModel != null && rackBookModel.isLocalTxt){
                                ChapterModel chapterModel = chapterModels.get(nowChapterNum);
                                if(rackBookModel != null && rackBookModel.isLocalTxt){
                                    Logger.e(TAG,"#不进行预加载,应该跳过#"+ ChapterModel.SKIPS.get(nowChapterNum));
                                } else {
                                    NovelFileCache fileCache = getChapterFileCache(chapterModel);
                                    if (fileCache == null) {
                                        LogUtil.e("缓存下一章失败");
                                        Logger.e(TAG,"=缓存下一章失败=");
                                        EventBus.getDefault().post(new InitChapterFileEvent(chapterModel));
                                    }
                                }
                            }else{
                                if (cacheMap.get(nowChapterNum + 1) == null && getChapterFileCache(chapterModels.get(nowChapterNum)) == null) {
                                    LogUtil.e("缓存下一章失败");
                                    Logger.e(TAG,"=缓存下一章失败=");
                                    EventBus.getDefault().post(new InitChapterFileEvent(chapterModels.get(nowChapterNum)));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG,"=线程中缓存出现异常="+e);
                    LogUtil.e("线程中缓存出现异常");
                    e.printStackTrace();
                }
                try {
                    // Releases the lock until getFileCache calls notify. An interrupt from destory
                    // lands in the catch, and the loop then sees isRun false and ends.
                    wait();
                } catch (InterruptedException e) {
                    LogUtil.e("wait出现异常");
                    Logger.e(TAG,"=wait出现异常="+e);
                }
            }
        }
    }

    /**
     * Stops the loop and drops event delivery and cached text. It neither interrupts nor notifies
     * the thread, and it keeps the static instance, so getInstance still returns this object.
     */
    public synchronized void cancel() {
        isRun = false;
        EventBus.getDefault().unregister(this);
        mThread = null;
        cacheMap.clear();
    }

    /**
     * Interrupts the waiting thread so it can leave run(), then clears the static reference so the
     * next getInstance builds a new handle.
     */
    public synchronized void destory() {

        isRun = false;
        EventBus.getDefault().unregister(this);
        if (mThread != null) {
            mThread.interrupt();
        }
        cacheMap.clear();
        rackBookModel = null;
        chapterModels = null;
        novelFileHandle = null;
        mThread = null;
    }
}
