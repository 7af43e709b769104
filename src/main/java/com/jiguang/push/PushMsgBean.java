package com.jiguang.push;

import java.io.Serializable;

/**
 * Payload of a push: jump_type 1 opens the novel novel_id, 2 the about page, 3 the page url
 * titled htitle.
 */
public class PushMsgBean implements Serializable {
    public int jump_type;
    public String novel_id;
    public String url;
    public String htitle;

    @Override
    public String toString() {
        return "PushMsgBean{jump_type=" + jump_type + ", novel_id='" + novel_id + "', url='" + url + "', htitle='" + htitle + "'}";
    }
}
