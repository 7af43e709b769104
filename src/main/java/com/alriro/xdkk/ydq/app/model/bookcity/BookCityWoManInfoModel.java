/*
 * Gathers the female channel page of the book city: a single banner and seven BookCityModuleModel
 * sections, each with a getter and setter. toList turns them into one list for position-based
 * display. Its order differs from the field order.
 */
package com.alriro.xdkk.ydq.app.model.bookcity;

import com.alriro.xdkk.ydq.app.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城女频 整合所有
 */

public class BookCityWoManInfoModel {

    /**
     * This is held as one BannerModel, not as a list as in the home and free models, and toList
     * adds it as that single object.
     */
    private BannerModel woman_channel_banner;//女频banner
    private BookCityModuleModel editor_recommended;//编辑推荐
    private BookCityModuleModel today_limit_free;//今日 限免书籍
    private BookCityModuleModel wonderful_text;//精彩文本
    private BookCityModuleModel selling_hot_text;//畅销热文
    private BookCityModuleModel emperor_arrogance;//霸道王爷
    private BookCityModuleModel president_overbearing_love;//总裁霸爱
    private BookCityModuleModel you_may_like;//猜你喜欢


    public BookCityModuleModel getEditor_recommended() {
        return editor_recommended;
    }

    public void setEditor_recommended(BookCityModuleModel editor_recommended) {
        this.editor_recommended = editor_recommended;
    }

    public BookCityModuleModel getSelling_hot_text() {
        return selling_hot_text;
    }

    public void setSelling_hot_text(BookCityModuleModel selling_hot_text) {
        this.selling_hot_text = selling_hot_text;
    }

    public BookCityModuleModel getWonderful_text() {
        return wonderful_text;
    }

    public void setWonderful_text(BookCityModuleModel wonderful_text) {
        this.wonderful_text = wonderful_text;
    }

    public BookCityModuleModel getToday_limit_free() {
        return today_limit_free;
    }

    public void setToday_limit_free(BookCityModuleModel today_limit_free) {
        this.today_limit_free = today_limit_free;
    }

    public BookCityModuleModel getEmperor_arrogance() {
        return emperor_arrogance;
    }

    public void setEmperor_arrogance(BookCityModuleModel emperor_arrogance) {
        this.emperor_arrogance = emperor_arrogance;
    }

    public BookCityModuleModel getPresident_overbearing_love() {
        return president_overbearing_love;
    }

    public void setPresident_overbearing_love(BookCityModuleModel president_overbearing_love) {
        this.president_overbearing_love = president_overbearing_love;
    }

    public BannerModel getWoman_channel_banner() {
        return woman_channel_banner;
    }

    public void setWoman_channel_banner(BannerModel woman_channel_banner) {
        this.woman_channel_banner = woman_channel_banner;
    }

    public BookCityModuleModel getYou_may_like() {
        return you_may_like;
    }

    public void setYou_may_like(BookCityModuleModel you_may_like) {
        this.you_may_like = you_may_like;
    }


    /**
     * Returns a new eight-entry list ordered editor_recommended, selling_hot_text, wonderful_text,
     * today_limit_free, emperor_arrogance and president_overbearing_love, then the banner at index
     * 6 and you_may_like at index 7. Because the banner sits between modules, a consumer must tell
     * a BannerModel from a BookCityModuleModel by type at each index. Null fields are still added,
     * which keeps every index fixed.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        list.add(editor_recommended);
        list.add(selling_hot_text);
        list.add(wonderful_text);
        list.add(today_limit_free);
        list.add(emperor_arrogance);
        list.add(president_overbearing_love);
        list.add(woman_channel_banner);
        list.add(you_may_like);
        return list;
    }
}
