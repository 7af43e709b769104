/*
 * Holds one friend row: user_id, user_name, user_litpic and beans_coin as Strings, plus time as a
 * long, each with a plain getter and setter.
 */
package com.alriro.xdkk.ydq.app.model;

public class MyFriendModel {
    private String user_id;
    private String user_name;
    private String user_litpic;
    private String beans_coin;
    /**
     * A primitive long, unlike the String time fields of the other models, so it is 0 rather than
     * null when never set.
     */
    private long time;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_litpic() { return user_litpic; }
    public void setUser_litpic(String user_litpic) { this.user_litpic = user_litpic; }
    public String getBeans_coin() { return beans_coin; }
    public void setBeans_coin(String beans_coin) { this.beans_coin = beans_coin; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
