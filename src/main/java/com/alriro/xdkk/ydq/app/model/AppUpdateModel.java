/*
 * Carries app update data (content, vnumber, url), set together by the only constructor. No
 * no-argument constructor exists, so every instance needs all three values up front, though the
 * setters can change them later.
 */
package com.alriro.xdkk.ydq.app.model;

public class AppUpdateModel {
    String content;
    String vnumber;
    String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVnumber() {
        return vnumber;
    }

    public void setVnumber(String vnumber) {
        this.vnumber = vnumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppUpdateModel(String content, String vnumber, String url) {
        this.content = content;
        this.vnumber = vnumber;
        this.url = url;
    }

}
