/*
 * One bean record: a name, an int amount, a type code and a long time. getType returns a text
 * label for the stored code, not the int itself, while setType takes the int code.
 */
package com.alriro.xdkk.ydq.app.model;

public class BeanTicketModel {
    private String type_name;
    private int money;
    private int type;
    private long time;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Maps codes 1 to 10 to fixed labels; for example, 4 gives "签到". Zero, negative numbers or
     * values above 10 return an empty string, never null.
     */
    public String getType() {
        String stype = "";
        switch (type){
            case 1:
                stype = "充值";
                break;
            case 2:
                stype = "收徒";
                break;
            case 3:
                stype = "系统赠送";
                break;
            case 4:
                stype = "签到";
                break;
            case 5:
                stype = "APP首次登陆";
                break;
            case 6:
                stype = "绑定手机";
                break;
            case 7:
                stype = "阅读奖励";
                break;
            case 8:
                stype = "每天首次分享小说";
                break;
            case 9:
                stype = "开启宝箱";
                break;
            case 10:
                stype = "任务福利";
                break;
        }
        return stype;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
