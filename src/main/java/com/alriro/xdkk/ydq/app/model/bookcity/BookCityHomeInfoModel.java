/*
 * Holds the sections of the book-city home page, one field per section: a banner list plus five
 * BookCityModuleModel blocks, each with a plain getter and setter. toList flattens them into one
 * ordered list so a caller can walk the sections by position.
 */
package com.alriro.xdkk.ydq.app.model.bookcity;

import com.alriro.xdkk.ydq.app.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城首页 整合所有
 */

public class BookCityHomeInfoModel {
    /**
     * This is the only field that is a List rather than a single module, and toList keeps that
     * shape as one entry.
     */
    private List<BannerModel> index_banner; //banner
    private BookCityModuleModel original_boys;//男生最爱原创
    private BookCityModuleModel original_girls;//女生最爱原创
    private BookCityModuleModel hot_search_label;//热门标签
    private BookCityModuleModel today_limit_free;//今日限免
    private BookCityModuleModel five_fold_read;//大咖推荐


    public List<BannerModel> getIndex_banner() {
        return index_banner;
    }

    public void setIndex_banner(List<BannerModel> index_banner) {
        this.index_banner = index_banner;
    }

    public BookCityModuleModel getOriginal_boys() {
        return original_boys;
    }

    public void setOriginal_boys(BookCityModuleModel original_boys) {
        this.original_boys = original_boys;
    }

    public BookCityModuleModel getOriginal_girls() {
        return original_girls;
    }

    public void setOriginal_girls(BookCityModuleModel original_girls) {
        this.original_girls = original_girls;
    }

    public BookCityModuleModel getHot_search_label() {
        return hot_search_label;
    }

    public void setHot_search_label(BookCityModuleModel hot_search_label) {
        this.hot_search_label = hot_search_label;
    }

    public BookCityModuleModel getToday_limit_free() {
        return today_limit_free;
    }

    public void setToday_limit_free(BookCityModuleModel today_limit_free) {
        this.today_limit_free = today_limit_free;
    }

    public BookCityModuleModel getFive_fold_read() {
        return five_fold_read;
    }

    public void setFive_fold_read(BookCityModuleModel five_fold_read) {
        this.five_fold_read = five_fold_read;
    }

    /**
     * Builds a new six-entry list in a fixed order: the banner list first, then the five modules
     * in declaration order. Null fields are added as null entries, so the size stays six and
     * positions never shift, and callers must check each entry's type and nullness.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        list.add(index_banner);
        list.add(original_boys);
        list.add(original_girls);
        list.add(hot_search_label);
        list.add(today_limit_free);
        list.add(five_fold_read);
        return list;
    }
}
