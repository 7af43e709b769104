/*
 * Represents one bookshelf entry as a LitePal row that is also Serializable and a multi-type list
 * item. save() picks the user id to record, looks up any existing row for the same novel and user,
 * logs a match, and then saves regardless. Several getters fill in defaults for empty text, and
 * some write the default back into the field, so reading can change state. equals and hashCode
 * compare only novel_id, so collections treat entries for the same novel as duplicates whatever
 * their other fields.
 */
package com.alriro.xdkk.ydq.app.model.litepal;

import android.text.TextUtils;

import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.log.Logger;
import com.base.util.Tools;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alriro.xdkk.ydq.app.util.UserTool;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 *         书架model
 */

public class RackBookModel extends DataSupport implements Serializable, MultiItemEntity {

    /**
     * Any value other than 1 makes getItemType report 100.
     */
    public int type = 1;  //type 1: 正常

    public String time = "";

    public boolean isSelc;

    // 对应的用户id
    public String user_id = "";

    // 是否为本地txt 书籍
    public boolean isLocalTxt = false;

    public String noveltype;

    public String read_url;

    /**
     * 数据库
     */
    public long id;

    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        // Starts from the id UserTool reports; when the app is logged in but that id is still the
        // guest marker "游客", a non-empty fitUserId replaces it.
        if (LocalSaveServHelper.isLogin(ResLibConfig.CONTEXT)){
            if ("游客".equals(user_id)){
                if (!Tools.isEmpty(fitUserId))
                    user_id=fitUserId;
            }
        }

        // 判断书籍是否已存在
        ArrayList<RackBookModel> arrayList = (ArrayList) DataSupport.where("novel_id = ? and user_id = ?", ""+ novel_id,UserTool.optUserId()).find(RackBookModel.class);
        // A row already stored for this novel and user is only logged; super.save() runs either
        // way, so this check does not block duplicates. The query parameter is ""+novel_id, so a
        // null id is sent as the text "null".
        if (arrayList != null && !arrayList.isEmpty()){
            System.out.println("已经存在");
            Logger.log("pay","已经存在" + arrayList);
        }
        return super.save();
    }

    // 已登录但用户 id 仍为游客时，保存用这个 id
    public String fitUserId = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 小说的id
     */
    public String novel_id;

    /**
     * When Tools.isEmpty reports the id empty, the field itself is set to "", so a later save
     * stores "" rather than null.
     */
    public String getNovel_id() {
        if (Tools.isEmpty(novel_id))
            novel_id="";
        UserTool.optUserId();
        return novel_id;
    }

    /**
     * Stores the value as given, including null; only the getter turns an empty id into "".
     */
    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    /**
     * 小说章节的id
     */

    public String novel_nid;

    /**
     * 小说名称
     */
    public String novel_name = "";

    /**
     * TextUtils.isEmpty is true for null or zero length; in that case the field is rewritten to
     * "", so this getter never returns null.
     */
    public String getNovel_name() {
        if (TextUtils.isEmpty(novel_name))
            novel_name = "";
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    /**
     * 小说封面地址
     */
    public String novel_litpic;

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    /**
     * 作者名
     */
    public String author_name;

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }


    /**
     * 书籍在书架中的id
     */
    public int rid;

    public void setRid(int rid) {
        this.rid = rid;
    }

    /***
     * 阅读进度
     */
    public String reading_progress;

    public String getReading_progress() {
        return reading_progress;
    }

    public void setReading_progress(String reading_progress) {
        this.reading_progress = reading_progress;
    }

    /**
     * 当前阅读到哪一章节
     */
    public int nowChapter;

    public int getNowChapter() {
        return nowChapter;
    }

    /**
     * 添加时间
     */
    public long addRackTime;

    public long getAddRackTime() {
        return addRackTime;
    }

    public void setAddRackTime(long addRackTime) {
        this.addRackTime = addRackTime;
    }

    public void setNowChapter(int nowChapter) {
        this.nowChapter = nowChapter;
    }

    public int readBegin;

    public int getReadBegin() {
        return readBegin;
    }

    public void setReadBegin(int readBegin) {
        this.readBegin = readBegin;
    }

    /**
     * 存放小说所在地
     */
    public String bookPath;

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }


    /**
     * 字符集
     */
    public String charSet;

    public String getCharSet() {
        return charSet;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }


    public int getRid() {
        return rid;
    }

    public String nowSocll;

    public String getNowSocll() {
        return nowSocll;
    }

    public void setNowSocll(String nowSocll) {
        this.nowSocll = nowSocll;
    }

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }

    public boolean isAddRack;

    public boolean isAddRack() {
        return isAddRack;
    }

    public void setAddRack(boolean addRack) {
        isAddRack = addRack;
    }

    /**
     * Despite the is prefix this is a long, not a boolean flag.
     */
    public long isBeforRead;

    public long getIsBeforRead() {
        return isBeforRead;
    }

    public void setIsBeforRead(long isBeforRead) {
        this.isBeforRead = isBeforRead;
    }

    public String company_type;

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public int automaticPurchase;

    public int getAutomaticPurchase() {
        return automaticPurchase;
    }

    public void setAutomaticPurchase(int automaticPurchase) {
        this.automaticPurchase = automaticPurchase;
    }

    /**
     * Returns "0" for null or empty without storing it, so the field and toString still show null.
     */
    public String getNoveltype() {
        if (TextUtils.isEmpty(noveltype))
            return "0";
        return noveltype;
    }

    public void setNoveltype(String noveltype) {
        this.noveltype = noveltype;
    }

    /**
     * Same pattern, with "" as the default and nothing written back.
     */
    public String getRead_url() {
        if (TextUtils.isEmpty(read_url))
            return "";
        return read_url;
    }

    public void setRead_url(String read_url) {
        this.read_url = read_url;
    }

    public String share_url;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * 章节是否已更新
     */
    public boolean isChapterUpdate;

    public String length;
    public String progress;

    /**
     * Defaults to "1" while getProgress defaults to "0", so a row with neither set reads as
     * progress "0" of length "1"; neither getter writes its default back.
     */
    public String getLength() {
        if (TextUtils.isEmpty(length))
            return "1";
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getProgress() {
        if (TextUtils.isEmpty(progress))
            return "0";
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean isChapterUpdate() {
        return isChapterUpdate;
    }

    public void setChapterUpdate(boolean chapterUpdate) {
        isChapterUpdate = chapterUpdate;
    }

    /**
     * Maps type 1 to item type 1 and every other value to 100, so type 0 and type 2 both give 100;
     * the BaseRecyclerViewAdapterHelper multi-type adapter uses this value to pick the item
     * layout.
     */
    @Override
    public int getItemType() {
        return type != 1 ? 100 : 1;
    }
    @Override
    public String toString() {
        return "RackBookModel{" +
                "type=" + type +
                ", time='" + time + '\'' +
                ", isSelc=" + isSelc +
                ", user_id='" + user_id + '\'' +
                ", isLocalTxt=" + isLocalTxt +
                ", noveltype='" + noveltype + '\'' +
                ", read_url='" + read_url + '\'' +
                ", id=" + id +
                ", novel_id='" + novel_id + '\'' +
                ", novel_nid='" + novel_nid + '\'' +
                ", novel_name='" + novel_name + '\'' +
                ", novel_litpic='" + novel_litpic + '\'' +
                ", author_name='" + author_name + '\'' +
                ", rid=" + rid +
                ", reading_progress='" + reading_progress + '\'' +
                ", nowChapter=" + nowChapter +
                ", readBegin=" + readBegin +
                ", bookPath='" + bookPath + '\'' +
                ", charSet='" + charSet + '\'' +
                ", nowSocll='" + nowSocll + '\'' +
                ", addRackTime=" + addRackTime +
                ", isAddRack=" + isAddRack +
                ", isBeforRead=" + isBeforRead +
                ", company_type='" + company_type + '\'' +
                ", automaticPurchase=" + automaticPurchase +
                ", share_url='" + share_url + '\'' +
                ", isChapterUpdate=" + isChapterUpdate +
                ", length='" + length + '\'' +
                ", progress='" + progress + '\'' +
                "} " + super.toString();
    }

    /**
     * Refreshes user_id from UserTool on every call and returns it concatenated with "", so a null
     * id comes back as the text "null".
     */
    public String getUserId() {
        user_id = UserTool.optUserId();
        return "" + user_id;
    }


    /**
     * Uses only novel_id, matching equals. Example: a null novel_id gives 31 * 1 + 0 = 31; a
     * non-null id gives 31 plus its String hash, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((novel_id == null) ? 0 : novel_id.hashCode());
        return result;
    }

    /**
     * Two entries are equal when they have the same class and their novel_ids are equal or both
     * null; user_id, id and progress are ignored, so entries for one novel under different users
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares classes with getClass rather than instanceof, so a subclass instance never
        // equals a plain RackBookModel.
        if (getClass() != obj.getClass())
            return false;
        RackBookModel other = (RackBookModel) obj;
        if (novel_id == null) {
            if (other.novel_id != null)
                return false;
        } else if (!novel_id.equals(other.novel_id))
            return false;
        return true;
    }
}
