package com.alriro.xdkk.ydq.app.view.readpage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页排好的文字：章节内的起止位置和每一行
 */
public class TRPage {
    private int begin;
    private int end;
    private List<String> lines = new ArrayList<>();

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }
}
