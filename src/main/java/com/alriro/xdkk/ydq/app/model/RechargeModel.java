/*
 * Holds one recharge entry of user_id, user_name and time. All are Strings with plain getters and
 * setters and no validation, so unset fields read back as null.
 */
package com.alriro.xdkk.ydq.app.model;

public class RechargeModel {
    private String user_id;
    private String user_name;
    private String time;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
