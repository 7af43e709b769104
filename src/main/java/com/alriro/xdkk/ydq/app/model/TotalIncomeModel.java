/*
 * Holds one income row of time, user_name, recharge_amount and revenue, all Strings with plain
 * accessors. The class computes nothing, so revenue is not derived from recharge_amount here, and
 * the amounts need parsing before any arithmetic.
 */
package com.alriro.xdkk.ydq.app.model;

public class TotalIncomeModel {
    private String time;
    private String user_name;
    private String recharge_amount;
    private String revenue;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getRecharge_amount() { return recharge_amount; }
    public void setRecharge_amount(String recharge_amount) { this.recharge_amount = recharge_amount; }
    public String getRevenue() { return revenue; }
    public void setRevenue(String revenue) { this.revenue = revenue; }
}
