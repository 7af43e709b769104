// Plain stand-in for the rewarded-video ad SDK behind the ad module, written from its callers: no video ad is ever available.
package com.braretro.wxsdk.video;

import android.app.Activity;

import com.braretro.wxsdk.entity.SdkVideoInfo;
import com.braretro.wxsdk.event.WxVideoAdListener;

public class TTVideoManager {
    public static void TTVideoInfo(Activity activity, String userId, SdkVideoInfo info, WxVideoAdListener listener) {
        if (listener != null) {
            listener.onAdFailed("no video ad available");
        }
    }

    public static void loadVideo(String videoId) {
    }

    public static void showVideo() {
    }
}
