/*
 * Keeps four text caches (home, male, female and classify data) as files in READER_PATH +
 * "cache/", each chosen by an integer id from 1 to 4. Creating an instance makes sure all four
 * files exist. Callers then check freshness with judgeCacheFileValidity, read with getDataById and
 * overwrite with saveCacheData, and each of these maps the id to a file the same way. An id
 * outside 1 to 4 matches no file: the check returns false, the read returns an empty string and
 * the save writes nothing.
 */
package com.alriro.xdkk.ydq.app.util;

import java.io.File;
import java.io.IOException;

public class CacheUtils {

    public static final int HOME_DATA_ID = 1;
    public static final int MAN_DATA_ID = 2;
    public static final int WOMAN_DATA_ID = 3;
    public static final int CLASSIFY_DATA_ID = 4;

    /**
     * Lifetime of a cache file in milliseconds, counted from its last modification time; 1000
     * means data older than one second is treated as stale.
     */
    public static final long VALIDITY = 1000;
    public static final String HOME_DATA_FILE_NAME = "HomeDataCache.txt";
    public static final String MAN_DATA_FILE_NAME = "ManDataCache.txt";
    public static final String WOMAN_DATA_FILE_NAME = "WomanDataCache.txt";
    public static final String CLASSIFY_DATA_FILE_NAME = "ClassifyDataCache.txt";

    public final String DATA_FILE_PATH = BookFileDownload.READER_PATH + "cache/";

    /**
     * Shared instance created lazily by getInstance; the constructor stays public, so other
     * instances can still be made.
     */
    public static CacheUtils fileCacheUtils;

    /**
     * Synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized CacheUtils getInstance() {
        if (fileCacheUtils == null) {
            fileCacheUtils = new CacheUtils();
        }
        return fileCacheUtils;
    }

    public CacheUtils() {
        try {
            // An IOException while creating the files is printed and swallowed, so the instance is
            // still built even if some cache files are missing.
            initCacheFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initCacheFile() throws IOException {
        //创建各个内容文本文件
        File homeDataFile = new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME);
        File manDataFile = new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME);
        File womanDataFile = new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME);
        File classifyDataFile = new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME);

        //判断是否已经有创建过内容文本文件
        if (!homeDataFile.exists()) {
            // mkdirs runs before createNewFile because createNewFile throws when the parent folder
            // does not exist.
            homeDataFile.getParentFile().mkdirs();
            homeDataFile.createNewFile();
        }
        if (!manDataFile.exists()) {
            manDataFile.getParentFile().mkdirs();
            manDataFile.createNewFile();
        }
        if (!womanDataFile.exists()) {
            womanDataFile.getParentFile().mkdirs();
            womanDataFile.createNewFile();
        }
        if (!classifyDataFile.exists()) {
            classifyDataFile.getParentFile().mkdirs();
            classifyDataFile.createNewFile();
        }
    }

    /**
     * 判断缓存文件是否有效
     *
     * @param id 首页数据为1 ； 男生数据为2 ； 女生数据为3； 分类数据为4
     * @return 失效返回false, 有效返回true
     */
    public boolean judgeCacheFileValidity(int id) {
        // A new empty file from initCacheFile fails the length check, so a cache counts as valid
        // only once it holds data and only within VALIDITY ms of its last change. For example, a
        // file changed 400 ms ago is valid, and one changed 1500 ms ago is not. An unknown id
        // leaves file null and returns false.
        File file = null;
        //根据id找到对应的文件
        switch (id) {
            case HOME_DATA_ID:
                file = new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME);
                break;
            case MAN_DATA_ID:
                file = new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME);
                break;
            case WOMAN_DATA_ID:
                file = new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME);
                break;
            case CLASSIFY_DATA_ID:
                file = new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME);
                break;
        }
        //判断此文件是否有效
        if (file != null && file.exists() && file.length() > 0) {
            //如果文件存在并且最后一次修改时间在设置的时效性范围内则文件未失效
            return System.currentTimeMillis() - file.lastModified() < VALIDITY ? true : false;
        }
        //如果文件不存在或者传入参数不对返回文件失效
        return false;
    }

    /**
     * 根据id找出对应缓存文件的数据
     *
     * @param id 首页数据为1 ； 男生数据为2 ； 女生数据为3； 分类数据为4
     * @return 返回String类型的数据
     */
    public String getDataById(int id) throws IOException {
        // Starts as an empty string, which an unknown id returns unchanged; an IOException from
        // reading goes to the caller.
        String data = "";
        switch (id) {
            case HOME_DATA_ID:
                data = FileUtils.readTextFile(new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME));
                break;
            case MAN_DATA_ID:
                data = FileUtils.readTextFile(new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME));
                break;
            case WOMAN_DATA_ID:
                data = FileUtils.readTextFile(new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME));
                break;
            case CLASSIFY_DATA_ID:
                data = FileUtils.readTextFile(new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME));
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 重新写入缓存内容
     *
     * @param id   首页数据为1 ； 男生数据为2 ； 女生数据为3； 分类数据为4
     * @param data 要写入的String类型数据
     */
    public void saveCacheData(int id, String data) throws IOException {
        //根据id判断要重新写入哪一个缓存文件
        switch (id) {
            // The validity check reads the file's length and modification time, so this write is
            // what can make a cache count as valid again.
            case HOME_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, HOME_DATA_FILE_NAME), data);
                break;
            case MAN_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, MAN_DATA_FILE_NAME), data);
                break;
            case WOMAN_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, WOMAN_DATA_FILE_NAME), data);
                break;
            case CLASSIFY_DATA_ID:
                FileUtils.writeTextFile(new File(DATA_FILE_PATH, CLASSIFY_DATA_FILE_NAME), data);
                break;
            default:
                break;
        }
        // The log line is written for every id, including ids that matched no file.
        LogUtil.e("重新写入缓存文件："+id);
    }

}
