/*
 * Holds one record of title, money, time, start_time and end_time, all Strings with plain
 * accessors. time is separate from the start and end pair, and nothing here parses any of them or
 * checks their order.
 */
package com.alriro.xdkk.ydq.app.model;

public class VipRecordModel {
    private String title;
    private String money;
    private String time;
    private String start_time;
    private String end_time;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getStart_time() { return start_time; }
    public void setStart_time(String start_time) { this.start_time = start_time; }
    public String getEnd_time() { return end_time; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }
}
