package com.alriro.xdkk.ydq.app.readlogical.smart;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 自定义智能分章数据实体
 */
public class Smart extends DataSupport implements Serializable {
    public long start = 0;
    public long end = 0;
    public int page = 1;//第几章
    public int length = 0;
    public String chapterName;

    @Override
    public String toString() {
        return "Smart{" +
                "start=" + start +
                ", end=" + end +
                ", page=" + page +
                ", length=" + getLength() +
                ", chapterName='" + chapterName + '\'' +
                '}';
    }

    public int getLength() {
        // Length is end - start, unless end is not past start; then end itself is the length.
        int temLength = (int) (end - start);
        if (end - start <= 0) {
            temLength = (int) end;
        }
        length = temLength;
        return length;
    }
}
