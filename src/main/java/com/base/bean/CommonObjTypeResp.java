package com.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged response wrapper that holds its items under either list or lists, plus a total page count.
 */
public class CommonObjTypeResp<T> implements Serializable{

    public List<T> list;
    public List<T> lists;
    public int total_page;

    public List<T> getList() {
        // Prefers lists when set, falls back to list, and returns a fresh empty list if both are
        // null; setList writes to lists, so that value wins afterwards.
        if(lists==null){
            return list==null?new ArrayList<>():list;
        }else{
            return lists==null?new ArrayList<>():lists;
        }
    }

    public void setList(List<T> list) {
        this.lists = list;
    }

    @Override
    public String toString() {
        return "CommonObjTypeResp{" +
                "list=" + lists +
                ", total_page=" + total_page +
                "} "+super.toString();
    }
}
