package com.braretro.wxsdk.event;

import com.braretro.wxsdk.entity.ParamInfo;

/**
 * Result of an ad-info request: onSuccess carries the ParamInfo, onFaile an error text.
 */
public interface AdInfoListener {
    public void onSuccess(ParamInfo param);
    public void onFaile(String error);
}
