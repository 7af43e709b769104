package com.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * An item of a multi-type media list; itemType 0 is the "add" placeholder.
 */
public class LocalMedia implements Serializable, MultiItemEntity {
    public int itemType;
    public boolean shows;

    public LocalMedia() {
    }

    public LocalMedia(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
