package com.braretro.wxsdk.event;

import com.braretro.wxsdk.entity.ParamInfo;

/**
 * Result callback: onSuccess carries the ParamInfo, onFaile an error text.
 */
public interface AdListener{
    public void onSuccess(ParamInfo param);
    public void onFaile(String error);
}
