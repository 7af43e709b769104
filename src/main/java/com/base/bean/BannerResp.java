/*
 * Serializable banner entry for a multi-type adapter, holding a novel id, image, link type, link
 * and name.
 */
package com.base.bean;

import com.base.util.Tools;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * banner实体
 */
public class BannerResp implements Serializable,MultiItemEntity {
    public String novel_id;//小说id

    public String banner_litpic;
    public String type;//1 站内 2外链
    public String jump_link;
    public String name;
    public static final String WAI_LINK="2";

    @Override
    public String toString() {
        return "BannerResp{" +
                "novel_id='" + novel_id + '\'' +
                ", banner_litpic='" + banner_litpic + '\'' +
                ", type='" + type + '\'' +
                ", jump_link='" + jump_link + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String getNovel_id() {
        // A null or empty id is replaced with "" and stored, so callers always get a non-null
        // string.
        if(Tools.isEmpty(novel_id))
            novel_id = "";

        return novel_id;
    }

    @Override
    public int getItemType() {
        // Every banner reports view type 0.
        return 0;
    }
}
