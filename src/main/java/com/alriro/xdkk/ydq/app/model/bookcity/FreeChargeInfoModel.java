/*
 * Collects the free channel of the book city: a list of banners and eight BookCityModuleModel
 * sections. Each has a plain getter and setter, and toList lays all nine out in declaration order
 * as one list.
 */
package com.alriro.xdkk.ydq.app.model.bookcity;

import com.alriro.xdkk.ydq.app.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城 免费频道 整合信息
 */

public class FreeChargeInfoModel {

    /**
     * This is a list of banners, matching the home model's shape rather than the single banner of
     * the female model; toList inserts the whole list as its first entry.
     */
    private List<BannerModel> free_banner;//免费频道的banner
    /**
     * The remaining eight fields are separate sections that are set independently, so any of them
     * may be null.
     */
    private BookCityModuleModel time_free;//限时免
    private BookCityModuleModel boys_favorite_free50;//男生最爱 50字
    private BookCityModuleModel girls_favorite_free50;//女生最爱 50字
    private BookCityModuleModel boys_favorite_free100;//男生最爱 -100字
    private BookCityModuleModel girls_favorite_free100;//女生最爱 -100字
    private BookCityModuleModel finished_promotion;//完本精品
    private BookCityModuleModel a_fold_read;//大咖推荐
    private BookCityModuleModel new_book_free;//新书精选

    public List<BannerModel> getFree_banner() {
        return free_banner;
    }

    public void setFree_banner(List<BannerModel> free_banner) {
        this.free_banner = free_banner;
    }

    public BookCityModuleModel getTime_free() {
        return time_free;
    }

    public void setTime_free(BookCityModuleModel time_free) {
        this.time_free = time_free;
    }

    public BookCityModuleModel getBoys_favorite_free50() {
        return boys_favorite_free50;
    }

    public void setBoys_favorite_free50(BookCityModuleModel boys_favorite_free50) {
        this.boys_favorite_free50 = boys_favorite_free50;
    }

    public BookCityModuleModel getGirls_favorite_free50() {
        return girls_favorite_free50;
    }

    public void setGirls_favorite_free50(BookCityModuleModel girls_favorite_free50) {
        this.girls_favorite_free50 = girls_favorite_free50;
    }

    public BookCityModuleModel getBoys_favorite_free100() {
        return boys_favorite_free100;
    }

    public void setBoys_favorite_free100(BookCityModuleModel boys_favorite_free100) {
        this.boys_favorite_free100 = boys_favorite_free100;
    }

    public BookCityModuleModel getGirls_favorite_free100() {
        return girls_favorite_free100;
    }

    public void setGirls_favorite_free100(BookCityModuleModel girls_favorite_free100) {
        this.girls_favorite_free100 = girls_favorite_free100;
    }

    public BookCityModuleModel getFinished_promotion() {
        return finished_promotion;
    }

    public void setFinished_promotion(BookCityModuleModel finished_promotion) {
        this.finished_promotion = finished_promotion;
    }

    public BookCityModuleModel getA_fold_read() {
        return a_fold_read;
    }

    public void setA_fold_read(BookCityModuleModel a_fold_read) {
        this.a_fold_read = a_fold_read;
    }

    public BookCityModuleModel getNew_book_free() {
        return new_book_free;
    }

    public void setNew_book_free(BookCityModuleModel new_book_free) {
        this.new_book_free = new_book_free;
    }

    /**
     * Builds a new nine-entry list. Index 0 is the banner list itself, not its elements, and
     * indexes 1 to 8 follow the module fields in declaration order, ending with new_book_free.
     * Nulls are added, never skipped, so a missing time_free still leaves boys_favorite_free50 at
     * index 2, and callers must null-check by position.
     */
    public List<Object> toList(){
        List<Object> list = new ArrayList<>();
        list.add(free_banner);
        list.add(time_free);
        list.add(boys_favorite_free50);
        list.add(girls_favorite_free50);
        list.add(boys_favorite_free100);
        list.add(girls_favorite_free100);
        list.add(finished_promotion);
        list.add(a_fold_read);
        list.add(new_book_free);
        return list;
    }
}
