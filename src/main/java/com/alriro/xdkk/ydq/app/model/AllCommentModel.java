/*
 * Holds one comment record whose fields are all strings, including count, score, points and time,
 * so callers do any parsing themselves. Only iscount is interpreted: getIscount turns it into a
 * boolean, while setIscount still takes the raw string.
 */
package com.alriro.xdkk.ydq.app.model;

import android.text.TextUtils;

public class AllCommentModel {
    /**
     * Raw flag text, readable only as a boolean through getIscount.
     */
    private String iscount;
    private String count;
    private String evaluate_id;
    private String novel_id;
    private String user_name;
    private String user_litpic;
    private String evaluate_desc;
    private String number_points;
    /**
     * Score and number_points stay text; no numeric range or format is checked here.
     */
    private String score;
    private String evaluate_time;
    /**
     * isfabulous is returned raw, unlike iscount, which getIscount converts.
     */
    private String isfabulous;

    /**
     * Returns true only for the exact string "1"; null, empty, "0", "true" or any other text gives
     * false.
     */
    public boolean getIscount() {
        if (TextUtils.isEmpty(iscount)) {
            return false;
        } else
            return iscount.equals("1") ? true : false;
    }

    public void setIscount(String iscount) {
        this.iscount = iscount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_litpic() {
        return user_litpic;
    }

    public void setUser_litpic(String user_litpic) {
        this.user_litpic = user_litpic;
    }

    public String getEvaluate_desc() {
        return evaluate_desc;
    }

    public void setEvaluate_desc(String evaluate_desc) {
        this.evaluate_desc = evaluate_desc;
    }

    public String getNumber_points() {
        return number_points;
    }

    public void setNumber_points(String number_points) {
        this.number_points = number_points;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEvaluate_time() {
        return evaluate_time;
    }

    public void setEvaluate_time(String evaluate_time) {
        this.evaluate_time = evaluate_time;
    }

    public String getIsfabulous() {
        return isfabulous;
    }

    public void setIsfabulous(String isfabulous) {
        this.isfabulous = isfabulous;
    }
}
