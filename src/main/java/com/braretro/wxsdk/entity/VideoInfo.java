/*
 * Holds one video ad reply, the result AdManager.getVideoInfo delivers, with Strings for scalar
 * values and JSONArrays for the URL and tracking lists. The arrays are transient because JSONArray
 * is not Serializable. Custom writeObject/readObject write each array as JSON text after the
 * default fields and parse it back on read. readArray is package-private and static so ParamInfo
 * can use the same decoding.
 */
package com.braretro.wxsdk.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频返回
 */

public class VideoInfo implements Serializable {

    /*

    视频返回参数定义

     */
    public String mob_adlogo;
    public String mob_adtext;
    public String title;
    public String ad_title;
    public String brand_name;
    public String description;
    public String icon_src;
    public String creative_type;
    public String interaction_type;
    public String app_package;
    public String app_size;
    public String video_url;
    public String video_duration;
    public String ext;
    public String did;
    public String notice_count;
    public String click_url;
    public String win_notice_url;
    public String strLinkUrl;
    /**
     * Excluded from default serialization; writeObject and readObject carry these ten arrays as
     * JSON strings.
     */
    public transient JSONArray image_list;
    public transient JSONArray arrDownloadTrackUrl;
    public transient JSONArray arrDownloadedTrakUrl;
    public transient JSONArray arrIntallTrackUrl;
    public transient JSONArray arrIntalledTrackUrl;
    public transient JSONArray other_notice_url;
    public transient JSONArray other_click_url;
    public transient JSONArray video_ad_start;
    public transient JSONArray ad_close;
    public transient JSONArray skip;

    /**
     * Every key is required: a missing key, or an array key whose value is not an array, throws
     * JSONException. Unlike ParamInfo, no image_src key is read.
     */
    public VideoInfo(JSONObject jsonObject) throws JSONException {
        mob_adlogo = jsonObject.getString("mob_adlogo");
        mob_adtext = jsonObject.getString("mob_adtext");
        title = jsonObject.getString("title");
        ad_title = jsonObject.getString("ad_title");
        brand_name = jsonObject.getString("brand_name");
        description = jsonObject.getString("description");
        icon_src = jsonObject.getString("icon_src");
        creative_type = jsonObject.getString("creative_type");
        interaction_type = jsonObject.getString("interaction_type");
        app_package = jsonObject.getString("app_package");
        app_size = jsonObject.getString("app_size");
        video_url = jsonObject.getString("video_url");
        video_duration = jsonObject.getString("video_duration");
        ext = jsonObject.getString("ext");
        did = jsonObject.getString("did");
        notice_count = jsonObject.getString("notice_count");
        click_url = jsonObject.getString("click_url");
        win_notice_url = jsonObject.getString("win_notice_url");
        strLinkUrl = jsonObject.getString("strLinkUrl");
        image_list = jsonObject.getJSONArray("image_list");
        arrDownloadTrackUrl = jsonObject.getJSONArray("arrDownloadTrackUrl");
        arrDownloadedTrakUrl = jsonObject.getJSONArray("arrDownloadedTrakUrl");
        arrIntallTrackUrl = jsonObject.getJSONArray("arrIntallTrackUrl");
        arrIntalledTrackUrl = jsonObject.getJSONArray("arrIntalledTrackUrl");
        other_notice_url = jsonObject.getJSONArray("other_notice_url");
        other_click_url = jsonObject.getJSONArray("other_click_url");
        video_ad_start = jsonObject.getJSONArray("video_ad_start");
        ad_close = jsonObject.getJSONArray("ad_close");
        skip = jsonObject.getJSONArray("skip");
    }

    /**
     * Default fields are written first, then ten Strings in fixed order, with null for a null
     * array so the reader stays aligned.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        JSONArray[] arrays = {image_list, arrDownloadTrackUrl, arrDownloadedTrakUrl, arrIntallTrackUrl,
                arrIntalledTrackUrl, other_notice_url, other_click_url, video_ad_start, ad_close, skip};
        for (JSONArray array : arrays) {
            out.writeObject(array == null ? null : array.toString());
        }
    }

    /**
     * The readArray calls must follow the same order as the array list in writeObject; a mismatch
     * would put one list's contents into another field.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        image_list = readArray(in);
        arrDownloadTrackUrl = readArray(in);
        arrDownloadedTrakUrl = readArray(in);
        arrIntallTrackUrl = readArray(in);
        arrIntalledTrackUrl = readArray(in);
        other_notice_url = readArray(in);
        other_click_url = readArray(in);
        video_ad_start = readArray(in);
        ad_close = readArray(in);
        skip = readArray(in);
    }

    /**
     * Reads one object from the stream and casts it to String. Null gives null, and text such as
     * ["a","b"] gives a two-element JSONArray. A JSONException from bad text is wrapped in
     * IOException so it fits the serialization method signatures.
     */
    static JSONArray readArray(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String json = (String) in.readObject();
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        // Prints the scalar fields and each array as its compact JSON text; a null field prints as
        // null.
        return "VideoInfo{" +
                "mob_adlogo='" + mob_adlogo + '\'' +
                ", mob_adtext='" + mob_adtext + '\'' +
                ", title='" + title + '\'' +
                ", ad_title='" + ad_title + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", description='" + description + '\'' +
                ", icon_src='" + icon_src + '\'' +
                ", creative_type='" + creative_type + '\'' +
                ", interaction_type='" + interaction_type + '\'' +
                ", app_package='" + app_package + '\'' +
                ", app_size='" + app_size + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_duration='" + video_duration + '\'' +
                ", ext='" + ext + '\'' +
                ", did='" + did + '\'' +
                ", notice_count='" + notice_count + '\'' +
                ", click_url='" + click_url + '\'' +
                ", win_notice_url='" + win_notice_url + '\'' +
                ", strLinkUrl='" + strLinkUrl + '\'' +
                ", image_list=" + image_list +
                ", arrDownloadTrackUrl=" + arrDownloadTrackUrl +
                ", arrDownloadedTrakUrl=" + arrDownloadedTrakUrl +
                ", arrIntallTrackUrl=" + arrIntallTrackUrl +
                ", arrIntalledTrackUrl=" + arrIntalledTrackUrl +
                ", other_notice_url=" + other_notice_url +
                ", other_click_url=" + other_click_url +
                ", video_ad_start=" + video_ad_start +
                ", ad_close=" + ad_close +
                ", skip=" + skip +
                '}';
    }
}
