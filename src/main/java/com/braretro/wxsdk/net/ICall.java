/*
 * Callback pair through which a request delivers its body or a failure text.
 */
package com.braretro.wxsdk.net;

import org.json.JSONException;

public interface ICall {

    public void onComplete(String response) throws JSONException;

    public void onError(String info);

}
