/*
 * Message record that can be passed between Android components as a Parcelable. CREATOR rebuilds
 * an instance through the protected Parcel constructor, which reads system_content, novel_id and
 * postTime in the same order that writeToParcel writes them. The no-argument constructor is
 * private, so instances come from the Parcel constructor.
 */
package com.alriro.xdkk.ydq.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageModel implements Parcelable {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private MessageModel() {
    }

    private String system_content;

    private String novel_id;
    private String postTime;

    /**
     * Reads must follow the write order exactly; swapping two reads would silently swap the field
     * values, since all three are strings.
     */
    protected MessageModel(Parcel in) {
        system_content = in.readString();
        novel_id = in.readString();
        postTime = in.readString();
    }


    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getSystem_content() {
        return system_content;
    }

    public void setSystem_content(String system_content) {
        this.system_content = system_content;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(system_content);
        dest.writeString(novel_id);
        dest.writeString(postTime);
    }

    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel in) {
            return new MessageModel(in);
        }

        @Override
        public MessageModel[] newArray(int size) {
            // Returns an array of the given size with every slot null; the Parcel machinery fills
            // it.
            return new MessageModel[size];
        }
    };
}
