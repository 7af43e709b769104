/*
 * Base of the server reply envelopes: holds the status code and message, and treats code 200 as
 * success.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * Reply envelope {code, msg}; code 200 is success.
 */
public class CommonResp implements Serializable {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "CommonResp{code=" + code + ", msg='" + msg + "'}";
    }
}
