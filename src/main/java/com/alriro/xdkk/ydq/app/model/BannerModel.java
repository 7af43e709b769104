/*
 * Holds one banner entry: a display name, an id, an image, a numeric type, a jump link and a novel
 * id. All fields are stored and returned unchanged, with no checks.
 */
package com.alriro.xdkk.ydq.app.model;

public class BannerModel {
    private String name;
    private String id;
    private String banner_litpic;
    /**
     * type is the only int field and reads as 0 when it was never set.
     */
    private int type;
    private String jump_link;
    private String novel_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBanner_litpic() {
        return banner_litpic;
    }

    public void setBanner_litpic(String banner_litpic) {
        this.banner_litpic = banner_litpic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJump_link() {
        return jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }
}
