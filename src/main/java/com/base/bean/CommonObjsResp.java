package com.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply envelope whose data is an array.
 */
public class CommonObjsResp<T> extends CommonResp {
    public List<T> data;

    /**
     * Never null: a missing data gives an empty list.
     */
    public List<T> getDatas() {
        return data == null ? new ArrayList<T>() : data;
    }

    @Override
    public String toString() {
        return "CommonObjsResp{data=" + data + "} " + super.toString();
    }
}
