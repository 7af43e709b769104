package com.base.bean;

/**
 * Reply envelope carrying one object in data, plus the top-level total_page of paged lists.
 */
public class CommonObjResp<T> extends CommonResp {
    public T data;
    public int total_page;

    @Override
    public String toString() {
        return "CommonObjResp{data=" + data + ", total_page=" + total_page + "} " + super.toString();
    }
}
