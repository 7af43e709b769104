package com.braretro.wxsdk.event;

/**
 * Video ad events: shown, failed, closed, clicked and playback finished.
 */
public interface WxVideoAdListener {
    void onAdShow();
    void onAdFailed(String error);
    void onAdClose();
    void onAdClick();
    void playCompletion();
}
