package com.alriro.xdkk.ydq.app.view.readpage.util;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.view.readpage.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 章节文字的读取和缓存。章节文件为 bookPath/章节号.txt，缓存按章节号存放；
 * position 是当前章节内下一个要读的字符的下标。
 */
public class BookUtil {
    private final RackBookModel rackBookModel;
    private final List<ChapterModel> chapterModels;
    private final HashMap<Integer, Cache> cacheMap = new HashMap<>();
    private int nowShowChapter = 1;
    private int position;

    public BookUtil(RackBookModel rackBookModel, List<ChapterModel> chapterModels) {
        this.rackBookModel = rackBookModel;
        this.chapterModels = chapterModels;
    }

    /**
     * 打开到上次阅读的章节，缓存它和前后各一章；当前章节没有文件时抛出异常
     */
    public void openBook() throws IOException {
        nowShowChapter = Math.max(1, Math.min(rackBookModel.getNowChapter(), chapterModels.size()));
        cacheBook();
        if (cacheMap.get(nowShowChapter) == null) {
            throw new FileNotFoundException(chapterFile(nowShowChapter).getPath());
        }
    }

    /**
     * 重置缓存：清空后缓存当前章节和前后各一章
     */
    public void cacheBook() throws IOException {
        synchronized (cacheMap) {
            cacheMap.clear();
        }
        for (int i = nowShowChapter - 1; i <= nowShowChapter + 1; i++) {
            cacheBook(i);
        }
    }

    /**
     * 读入一章；章节文件不存在时不做任何事
     */
    public void cacheBook(int chapterNum) throws IOException {
        File file = chapterFile(chapterNum);
        if (chapterNum < 1 || !file.isFile()) {
            return;
        }
        String charset = TextUtils.isEmpty(rackBookModel.getCharSet()) ? "UTF-8" : rackBookModel.getCharSet();
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), charset)) {
            char[] buf = new char[8192];
            for (int n; (n = reader.read(buf)) != -1; ) {
                text.append(buf, 0, n);
            }
        }
        char[] data = new char[text.length()];
        text.getChars(0, data.length, data, 0);
        synchronized (cacheMap) {
            cacheMap.put(chapterNum, new Cache(data));
        }
    }

    private File chapterFile(int chapterNum) {
        return new File(rackBookModel.getBookPath() + "/" + chapterNum + ".txt");
    }

    public HashMap<Integer, Cache> getCacheMap() {
        return cacheMap;
    }

    private char[] nowData() {
        Cache cache = cacheMap.get(nowShowChapter);
        return cache == null ? null : cache.getData();
    }

    public int getNowChapterSize() {
        char[] data = nowData();
        return data == null ? 0 : data.length;
    }

    /**
     * @param peek true 只看下一个字符不前进
     * @return 下一个字符，章节读完时为 -1
     */
    public int nextChar(boolean peek) {
        char[] data = nowData();
        if (data == null || position >= data.length) {
            return -1;
        }
        return peek ? data[position] : data[position++];
    }

    /**
     * 向前取一行（一段）：取 position-1 之前的那一段文字，position 移到这段的开头；已到章节开头时返回 null
     */
    public char[] preLine() {
        char[] data = nowData();
        int end = data == null ? 0 : Math.min(position - 1, data.length);
        if (end <= 0) {
            return null;
        }
        int start = end - 1;
        while (start > 0 && data[start - 1] != '\n') {
            start--;
        }
        position = start;
        StringBuilder line = new StringBuilder();
        for (char c : Arrays.copyOfRange(data, start, end)) {
            if (c != '\n' && c != '\r') {
                line.append(c);
            }
        }
        return line.toString().toCharArray();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = Math.max(0, position);
    }

    public int getNowShowChapter() {
        return nowShowChapter;
    }

    /**
     * 换章，并记为阅读进度（从章节开头）
     */
    public void setNowShowChapter(int nowShowChapter) {
        this.nowShowChapter = nowShowChapter;
        rackBookModel.setNowChapter(nowShowChapter);
        setNowReadLocation(0);
    }

    /**
     * 记下当前章节内的阅读位置（书架记录的 nowChapter / readBegin）
     */
    public void setNowReadLocation(int location) {
        rackBookModel.setReadBegin(location);
        ContentValues values = new ContentValues();
        values.put("nowChapter", nowShowChapter);
        values.put("readBegin", location);
        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?",
                rackBookModel.getNovel_id(), UserTool.optUserId());
    }
}
