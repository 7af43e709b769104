package com.braretro.wxsdk.event;

import com.braretro.wxsdk.entity.SdkVideoInfo;

/**
 * Result callback for SdkVideoInfo; failure goes to onFail, not onFaile.
 */
public interface AdSdkVideoListener {
    public void onSuccess(SdkVideoInfo videoInfo);
    public void onFail(String error);
}
