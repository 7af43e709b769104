/*
 * Holds one collected novel as novel_id, novel_name, novel_litpic, author_name and progress. All
 * are Strings with plain accessors and no validation or defaults, so unset fields stay null.
 */
package com.alriro.xdkk.ydq.app.model;

public class MyCollectModel {
    private String novel_id;
    private String novel_name;
    private String novel_litpic;
    private String author_name;
    /**
     * Stored as text; the class puts no numeric form or range on it.
     */
    private String progress;

    public String getNovel_id() { return novel_id; }
    public void setNovel_id(String novel_id) { this.novel_id = novel_id; }
    public String getNovel_name() { return novel_name; }
    public void setNovel_name(String novel_name) { this.novel_name = novel_name; }
    public String getNovel_litpic() { return novel_litpic; }
    public void setNovel_litpic(String novel_litpic) { this.novel_litpic = novel_litpic; }
    public String getAuthor_name() { return author_name; }
    public void setAuthor_name(String author_name) { this.author_name = author_name; }
    public String getProgress() { return progress; }
    public void setProgress(String progress) { this.progress = progress; }
}
