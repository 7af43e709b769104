/*
 * Plain holder of profile fields, almost all of them private Strings with plain accessors.
 * getIscount is the one derived value, and the String constructor lets a caller build an instance
 * with only isOwn set.
 */
package com.alriro.xdkk.ydq.app.model;

/**
 * Profile of the signed-in user (getUserInfoByToken); a bare instance is also posted on EventBus to ask for a refresh.
 */
public class UserInfoModel {
    /**
     * Public, unlike every other field, so it can be read or written directly as well as through
     * getUser_id and setUser_id; both paths reach the same field.
     */
    public String user_id;
    /**
     * A separate field from user_id; the class never copies one into the other.
     */
    private String id;
    private String user_name;
    private String user_litpic;
    private String user_sex;
    private String bind_phone;
    private String beans_coin;
    private String give_coin;
    private String total_revenue;
    private String total_disciple;
    private String jump_link;
    private String isOwn;
    private String iscount;
    /**
     * Stored as given, and not parsed or linked to iscount here.
     */
    private String count_time;
    private String type;

    /**
     * Leaves every field null.
     */
    public UserInfoModel() {
    }

    /**
     * Sets isOwn and nothing else; every other field stays null.
     */
    public UserInfoModel(String isOwn) {
        this.isOwn = isOwn;
    }

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_litpic() { return user_litpic; }
    public void setUser_litpic(String user_litpic) { this.user_litpic = user_litpic; }
    public String getUser_sex() { return user_sex; }
    public void setUser_sex(String user_sex) { this.user_sex = user_sex; }
    public String getBind_phone() { return bind_phone; }
    public void setBind_phone(String bind_phone) { this.bind_phone = bind_phone; }
    public String getBeans_coin() { return beans_coin; }
    public void setBeans_coin(String beans_coin) { this.beans_coin = beans_coin; }
    public String getGive_coin() { return give_coin; }
    public void setGive_coin(String give_coin) { this.give_coin = give_coin; }
    public String getTotal_revenue() { return total_revenue; }
    public void setTotal_revenue(String total_revenue) { this.total_revenue = total_revenue; }
    public String getTotal_disciple() { return total_disciple; }
    public void setTotal_disciple(String total_disciple) { this.total_disciple = total_disciple; }
    public String getJump_link() { return jump_link; }
    public void setJump_link(String jump_link) { this.jump_link = jump_link; }
    public String getIsOwn() { return isOwn; }
    public void setIsOwn(String isOwn) { this.isOwn = isOwn; }
    /**
     * True only when iscount is exactly "1"; null or any other text gives false. The raw String
     * cannot be read back.
     */
    public boolean getIscount() { return "1".equals(iscount); }
    public void setIscount(String iscount) { this.iscount = iscount; }
    public String getCount_time() { return count_time; }
    public void setCount_time(String count_time) { this.count_time = count_time; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
