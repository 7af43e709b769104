package com.base.bean;

import com.base.SizeFormatUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * File or folder entry that LitePal can persist and a multi-type adapter can display, using type
 * as its view type. Equality and hash code use only absPath, so entries for the same path count as
 * one element in sets and maps whatever their flags. type() turns an instance into a delete marker
 * with view type SHOW_DEL.
 */
public class LocalFiles extends DataSupport implements Serializable, MultiItemEntity {
    public String path;
    public String absPath;
    public boolean isAdded = false;
    public boolean isUpper = false;
    public long size;
    public String name;
    public String user_id = "";

    public LocalFiles() {
        type = DIR;
    }

    //----------------------文件夹--------------------------
    public LocalFiles(boolean isUpper) {
        this.isUpper = isUpper;
        this.type = DIR;
    }
    public LocalFiles type() {
        // Both paths become "del", so all markers compare equal to each other.
        this.type = SHOW_DEL;
        this.path = "del";
        this.absPath = "del";
        return this;
    }
    public static final int DIR = 0;
    public static final int TXT_FILE = 1;
    public static final int SCAN_FILE = 2;
    public static final int OTHER_FILE = 3;
    public static final int SHOW_DEL = 100;

    /**
     * Expected to be one of the constants above; getItemType returns it unchanged.
     */
    public int type = DIR;//0文件夹 1文件

    public String getSize() {
        // The raw byte count is formatted for display by SizeFormatUtil.
        return SizeFormatUtil.formatSize(size);
    }


    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public String toString() {
        return "LocalFiles{" +
                "path='" + path + '\'' +
                ", absPath='" + absPath + '\'' +
                ", isAdded=" + isAdded +
                ", isUpper=" + isUpper +
                ", size=" + size +
                ", name='" + name + '\'' +
                ", id=''" +
                ", type=" + type +
                '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Matches equals: a null absPath adds 0, giving 31 * 1 + 0 = 31.
        result = prime * result + ((absPath == null) ? 0 : absPath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocalFiles other = (LocalFiles) obj;
        if (absPath == null) {
            if (other.absPath != null)
                return false;
        } else if (!absPath.equals(other.absPath))
            return false;
        return true;
    }

    public boolean isSelc;

}
