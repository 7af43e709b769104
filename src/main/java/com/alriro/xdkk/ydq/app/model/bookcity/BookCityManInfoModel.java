/*
 * Groups the eight book-city sections of the male channel page, each a BookCityModuleModel reached
 * by a plain getter and setter. Unlike the home and female models it carries no banner, so every
 * entry toList returns is a module or null. toList gives the sections back as one list in
 * declaration order for position-based display.
 */
package com.alriro.xdkk.ydq.app.model.bookcity;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城男频 整合所有
 */

public class BookCityManInfoModel {

    /**
     * Each field below is an independent section; none is derived from another, and any of them
     * stays null if it is never set.
     */
    private BookCityModuleModel editor_recommended;//编辑推荐
    private BookCityModuleModel today_limit_free;//今日限免
    private BookCityModuleModel recommended_push;//重磅推荐
    private BookCityModuleModel modern_city;//都市娱乐
    private BookCityModuleModel oriental_fantasy;//东方玄幻
    private BookCityModuleModel comprehension_fairy;//洪荒仙侠
    private BookCityModuleModel suspense_supernatural;//悬疑灵异
    private BookCityModuleModel new_book_recommend;//新书推荐

    public BookCityModuleModel getEditor_recommended() {
        return editor_recommended;
    }

    public void setEditor_recommended(BookCityModuleModel editor_recommended) {
        this.editor_recommended = editor_recommended;
    }

    public BookCityModuleModel getToday_limit_free() {
        return today_limit_free;
    }

    public void setToday_limit_free(BookCityModuleModel today_limit_free) {
        this.today_limit_free = today_limit_free;
    }

    public BookCityModuleModel getRecommended_push() {
        return recommended_push;
    }

    public void setRecommended_push(BookCityModuleModel recommended_push) {
        this.recommended_push = recommended_push;
    }

    public BookCityModuleModel getModern_city() {
        return modern_city;
    }

    public void setModern_city(BookCityModuleModel modern_city) {
        this.modern_city = modern_city;
    }

    public BookCityModuleModel getOriental_fantasy() {
        return oriental_fantasy;
    }

    public void setOriental_fantasy(BookCityModuleModel oriental_fantasy) {
        this.oriental_fantasy = oriental_fantasy;
    }

    public BookCityModuleModel getComprehension_fairy() {
        return comprehension_fairy;
    }

    public void setComprehension_fairy(BookCityModuleModel comprehension_fairy) {
        this.comprehension_fairy = comprehension_fairy;
    }

    public BookCityModuleModel getSuspense_supernatural() {
        return suspense_supernatural;
    }

    public void setSuspense_supernatural(BookCityModuleModel suspense_supernatural) {
        this.suspense_supernatural = suspense_supernatural;
    }

    public BookCityModuleModel getNew_book_recommend() {
        return new_book_recommend;
    }

    public void setNew_book_recommend(BookCityModuleModel new_book_recommend) {
        this.new_book_recommend = new_book_recommend;
    }

    /**
     * Creates a fresh list on each call with exactly eight entries, from editor_recommended at
     * index 0 to new_book_recommend at index 7. Nulls are kept rather than skipped, so index 1 is
     * always today_limit_free whether or not it was set. A new field must also be added here, or
     * it will not appear in the list.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        list.add(editor_recommended);
        list.add(today_limit_free);
        list.add(recommended_push);
        list.add(modern_city);
        list.add(oriental_fantasy);
        list.add(comprehension_fairy);
        list.add(suspense_supernatural);
        list.add(new_book_recommend);
        return list;
    }
}
