/*
 * Plain holder of app-wide settings; every field is a String with plain accessors and no checks.
 */
package com.alriro.xdkk.ydq.app.model;

/**
 * App-wide settings (getGlobalVariableInfo): the task entry and the latest version (vnumber = version code, url = APK, content = notes).
 */
public class PublicModel {
    private String tasklitpic;
    private String taskurl;
    private String tasktitle;
    /**
     * ApkUpdateUtil trims this and parses it as an int. Null or non-numeric text makes it treat
     * both versions as 0, so no update is offered.
     */
    private String vnumber;
    private String content;
    /**
     * ApkUpdateUtil skips the update dialog when this is null or empty, even if vnumber is newer.
     */
    private String url;

    public String getTasklitpic() { return tasklitpic; }
    public void setTasklitpic(String tasklitpic) { this.tasklitpic = tasklitpic; }
    public String getTaskurl() { return taskurl; }
    public void setTaskurl(String taskurl) { this.taskurl = taskurl; }
    public String getTasktitle() { return tasktitle; }
    public void setTasktitle(String tasktitle) { this.tasktitle = tasktitle; }
    public String getVnumber() { return vnumber; }
    public void setVnumber(String vnumber) { this.vnumber = vnumber; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
