/*
 * Holds one comment entry that joins three kinds of data: who wrote it (user_name, user_litpic),
 * which novel it is on (novel_id, novel_name, novel_litpic, author_name) and the comment itself
 * (score, time, comment_content, number_points). All ten fields are Strings with plain accessors
 * and no checks, so unset fields stay null.
 */
package com.alriro.xdkk.ydq.app.model;

public class MyCommentModel {
    /**
     * The only identifier here; the comment itself has no id field in this class.
     */
    private String novel_id;
    private String user_name;
    private String user_litpic;
    private String novel_name;
    private String novel_litpic;
    private String author_name;
    /**
     * Any numeric use needs parsing, and nothing here guards against null or non-numeric text.
     */
    private String score;
    private String time;
    private String comment_content;
    private String number_points;

    public String getNovel_id() { return novel_id; }
    public void setNovel_id(String novel_id) { this.novel_id = novel_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_litpic() { return user_litpic; }
    public void setUser_litpic(String user_litpic) { this.user_litpic = user_litpic; }
    public String getNovel_name() { return novel_name; }
    public void setNovel_name(String novel_name) { this.novel_name = novel_name; }
    public String getNovel_litpic() { return novel_litpic; }
    public void setNovel_litpic(String novel_litpic) { this.novel_litpic = novel_litpic; }
    public String getAuthor_name() { return author_name; }
    public void setAuthor_name(String author_name) { this.author_name = author_name; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getComment_content() { return comment_content; }
    public void setComment_content(String comment_content) { this.comment_content = comment_content; }
    public String getNumber_points() { return number_points; }
    public void setNumber_points(String number_points) { this.number_points = number_points; }
}
