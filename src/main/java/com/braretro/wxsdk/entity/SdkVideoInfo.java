/*
 * Holds the video SDK reply that AdManager.initAd reads from the "sdkvideoinfo" Bundle key, with
 * one String per JSON key. Every field is a String, so default Java serialization is enough.
 */
package com.braretro.wxsdk.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频返回
 */

public class SdkVideoInfo implements Serializable {

    /*

    视频返回参数定义

     */
    public String platform;
    public String appid;
    public String adid;
    public String rq_ok;
    public String rq_fail;
    public String view_url;
    public String click_url;
    public String viedo_start_url;
    public String viedo_close_url;

    /**
     * Each key must be present or getString throws JSONException; keys are matched exactly,
     * including viedo_start_url and viedo_close_url.
     */
    public SdkVideoInfo(JSONObject jsonObject) throws JSONException {
        platform = jsonObject.getString("platform");
        appid = jsonObject.getString("appid");
        adid = jsonObject.getString("adid");
        rq_ok = jsonObject.getString("rq_ok");
        rq_fail = jsonObject.getString("rq_fail");
        view_url = jsonObject.getString("view_url");
        click_url = jsonObject.getString("click_url");
        viedo_start_url = jsonObject.getString("viedo_start_url");
        viedo_close_url = jsonObject.getString("viedo_close_url");
    }

}
