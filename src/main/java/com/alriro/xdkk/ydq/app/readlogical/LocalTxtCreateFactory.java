/*
 * Splits a local text book into character chunks held in the shared static DATAS map. create
 * clears DATAS and fills null placeholders, one per CACHED_SIZE bytes of file length.
 * createTxtCache calls create first and then overwrites DATAS with decoded, reformatted chunks,
 * totalling their length in COUNT. Because all of this state is static, each call replaces the
 * previous book's data.
 */
package com.alriro.xdkk.ydq.app.readlogical;

import android.os.SystemClock;
import android.util.SparseArray;

import com.base.bean.LocalFiles;
import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.view.novelreadview.novelfilehandle.NovelFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LocalTxtCreateFactory {
    public static final String TAG = "task";
    /**
     * Byte length of the last book passed to create.
     */
    public static long TXT_COTENT_LENGHT;
    public static SparseArray<NovelFileCache> DATAS = new SparseArray<>();
    public static final int CACHED_SIZE = 30000;
    public static final int MAX_SIZE = 100000;
    public static  int COUNT;
    public static void create(LocalFiles localFiles){
        DATAS.clear();

        if(localFiles != null){
            String path = localFiles.absPath;
            File book = new File(path);
            if(book != null && book.exists()){
                TXT_COTENT_LENGHT = book.length();
                // Rounds up, e.g. a 65000-byte file gives 3 placeholder keys, 0 to 2.
                long pagetmp = TXT_COTENT_LENGHT % Long.valueOf(CACHED_SIZE);
                long pages = 0;
                if(pagetmp == 0){
                    pages = TXT_COTENT_LENGHT / Long.valueOf(CACHED_SIZE);
                }else{
                    pages = TXT_COTENT_LENGHT / Long.valueOf(CACHED_SIZE) + 1;
                }
                Logger.e(TAG,"分页size="+pages);
                for(int i = 0;i < pages;i++){
                    DATAS.put(i,null);
                }
            }
        }
    }

    public static NovelFileCache createTxtCache(LocalFiles localFiles){
        // Measures CPU time used by this thread, not wall-clock time.
        long ts = SystemClock.currentThreadTimeMillis();
        create(localFiles);
        // Reset here, so COUNT holds only the current book's total.
        COUNT = 0;
        NovelFileCache cache = new NovelFileCache();
        try {
            // A null localFiles throws here, which the catch handles, so an empty cache is
            // returned.
            String path = localFiles.absPath;
            File file = new File(path);
            if(file != null && file.exists()){
                // Decodes as UTF-8, so each chunk holds up to CACHED_SIZE characters, not bytes.
                InputStreamReader reader = new InputStreamReader(new FileInputStream(file),"utf-8");
                int i = 1;
                while(true){
                   char[] chars = new char[CACHED_SIZE];

                    int read = reader.read(chars);
                    if(read == -1){
                        break;
                    }
                    // The last chunk is often short, so the unused tail of the array stays '\0';
                    // removing "\0" drops it. "\r\n\r\n" is collapsed before the later "\r" and
                    // "\n" replacements add two-space indents after each break.
                    chars = new String(chars)
                            .replaceAll("\r\n\r\n", "\n")
                            .replaceAll("</p><p>", "\n")
                            .replaceAll("\r", "\r  ")
                            .replaceAll("\n", "\n  ")
                            .replaceAll("\0","")
                            .toCharArray();
                    COUNT += chars.length;
                    cache = new NovelFileCache();
                    cache.setData(chars);
                    Logger.e(TAG,"=当前页数="+i);
                    // Chunks go under keys starting at 1, and each entry put here is its own
                    // cache instance.
                    DATAS.put(i,cache);
                    // Keys 1 upward replace placeholders, so key 0 stays null; chunk count in
                    // characters can differ from create's byte-based count.
                    i++;
                }
                reader.close();
            } else {
                return cache;
            }
        } catch (Exception e) {
            Logger.e(TAG,"=当前页数异常="+e);
            e.printStackTrace();
        }
        long ts2 = SystemClock.currentThreadTimeMillis();
        Logger.e(TAG,"task##解析耗时##" + (ts2 - ts) + "##毫秒##" + ((ts2 - ts) / 1000) + "##秒##");
        // Returns the last chunk's cache, or an empty one when the file had no text.
        return cache;
    }
}
