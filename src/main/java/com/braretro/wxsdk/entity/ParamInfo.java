/*
 * Holds one ad creative parsed from a JSON object: scalar fields are Strings and the URL and
 * tracking lists are JSONArrays. Because JSONArray is not Serializable, those fields are
 * transient, and writeObject/readObject carry each one as its JSON text after the default fields,
 * rebuilding them with VideoInfo.readArray. This lets AdManager pass the object through a Bundle
 * and read it back with getSerializable.
 */
package com.braretro.wxsdk.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamInfo implements Serializable {

    public String mob_adlogo;
    public String mob_adtext;
    public String title;
    public String ad_title;
    public String brand_name;
    public String description;
    public String image_src;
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
     * transient keeps default serialization from trying to write JSONArray; these ten fields are
     * restored by readObject instead.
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
     * The constructor does not read these two fields, so they are null after construction.
     */
    public String material_width;
    public String material_height;

    /**
     * Every key is required: getString and getJSONArray throw JSONException when a key is missing,
     * and getJSONArray also throws when the value is not an array, so a partial reply fails
     * construction. Keys are matched exactly as spelled, e.g. arrIntallTrackUrl and
     * arrDownloadedTrakUrl.
     */
    public ParamInfo(JSONObject baseobject) throws JSONException {
        mob_adlogo = baseobject.getString("mob_adlogo");
        mob_adtext = baseobject.getString("mob_adtext");
        title = baseobject.getString("title");
        ad_title = baseobject.getString("ad_title");
        brand_name = baseobject.getString("brand_name");
        description = baseobject.getString("description");
        image_src = baseobject.getString("image_src");
        icon_src = baseobject.getString("icon_src");
        creative_type = baseobject.getString("creative_type");
        interaction_type = baseobject.getString("interaction_type");
        app_package = baseobject.getString("app_package");
        app_size = baseobject.getString("app_size");
        video_url = baseobject.getString("video_url");
        video_duration = baseobject.getString("video_duration");
        ext = baseobject.getString("ext");
        did = baseobject.getString("did");
        notice_count = baseobject.getString("notice_count");
        click_url = baseobject.getString("click_url");
        win_notice_url = baseobject.getString("win_notice_url");
        strLinkUrl = baseobject.getString("strLinkUrl");
        image_list = baseobject.getJSONArray("image_list");
        arrDownloadTrackUrl = baseobject.getJSONArray("arrDownloadTrackUrl");
        arrDownloadedTrakUrl = baseobject.getJSONArray("arrDownloadedTrakUrl");
        arrIntallTrackUrl = baseobject.getJSONArray("arrIntallTrackUrl");
        arrIntalledTrackUrl = baseobject.getJSONArray("arrIntalledTrackUrl");
        other_notice_url = baseobject.getJSONArray("other_notice_url");
        other_click_url = baseobject.getJSONArray("other_click_url");
        video_ad_start = baseobject.getJSONArray("video_ad_start");
        ad_close = baseobject.getJSONArray("ad_close");
        skip = baseobject.getJSONArray("skip");
    }

    /**
     * Writes the default fields first, then one String (or null) per array in this fixed order;
     * readObject must read them back in the same order, so a new array field has to be added at
     * the same position in both methods.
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
     * Each readArray call consumes exactly one written String, so the order here must match the
     * array list in writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        image_list = VideoInfo.readArray(in);
        arrDownloadTrackUrl = VideoInfo.readArray(in);
        arrDownloadedTrakUrl = VideoInfo.readArray(in);
        arrIntallTrackUrl = VideoInfo.readArray(in);
        arrIntalledTrackUrl = VideoInfo.readArray(in);
        other_notice_url = VideoInfo.readArray(in);
        other_click_url = VideoInfo.readArray(in);
        video_ad_start = VideoInfo.readArray(in);
        ad_close = VideoInfo.readArray(in);
        skip = VideoInfo.readArray(in);
    }

    @Override
    public String toString() {
        // Prints the string fields and the arrays; each JSONArray prints as its compact JSON text
        // and a null field prints as null.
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
