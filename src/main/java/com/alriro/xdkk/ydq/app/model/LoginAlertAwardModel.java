/*
 * Data for a login popup award: ispopup, type, coin and money as strings, plus a list of
 * RackBookModel. Fields are stored and returned without conversion.
 */
package com.alriro.xdkk.ydq.app.model;

import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;

import java.util.ArrayList;

public class LoginAlertAwardModel {
    private String ispopup;
    private String type;
    private String coin;
    private String money;
    /**
     * Starts as an empty list, so getBooksdata is non-null unless setBooksdata is given null.
     */
    private ArrayList<RackBookModel> booksdata = new ArrayList();

    public ArrayList<RackBookModel> getBooksdata() {
        return booksdata;
    }

    public void setBooksdata(ArrayList<RackBookModel> booksdata) {
        this.booksdata = booksdata;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIspopup() {
        return ispopup;
    }

    public void setIspopup(String ispopup) {
        this.ispopup = ispopup;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
