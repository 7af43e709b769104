package com.braretro.wxsdk.event;

import com.braretro.wxsdk.entity.VideoInfo;

public interface AdVideoListener {
    public void onSuccess(VideoInfo param);
    public void onFaile(String error);
}
