/*
 * Base for the response parsers. parseResponse turns raw text into a JSONObject, reads "code" and
 * "msg", then passes that same whole object to the subclass's parseBody, which fills result from
 * "data". Callers check isSuccess, then fetch result with getResult.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.activity.BaseActivity;

import org.json.JSONObject;

/**
 * Response<br/>
 * Reads "code" and "msg" from the response; the body is parsed only when code is SUCCESS.
 */
public abstract class ResponseMessage {
    public static final int SUCCESS = 200;
    private int errorCode;
    protected Object result;
    private BaseActivity mContext;
    private String message;     // 接收消息

    private void parseHeader(JSONObject header) throws Exception {
        if (!header.isNull("code")) {
            // The code may arrive as a number or a string. toString plus parseInt accepts both; a
            // non-numeric value throws and is swallowed in parseResponse.
            setErrorCode(Integer.parseInt(header.get("code").toString()));
        }
        if (!header.isNull("msg")) {
            this.message = header.get("msg").toString();
        }
    }

    protected abstract void parseBody(JSONObject body) throws ParseException;

    public void parseResponse(String response) throws ParseException, ClassCastException {
        // Null or empty text returns at once and leaves errorCode unchanged, 0 on a new instance,
        // so isSuccess is false.
        if (response == null || response.equals("")) {
            return;
        }
        JSONObject rs = null;
        try {
            rs = new JSONObject(response);
            parseHeader(rs);
            if (errorCode == SUCCESS) {
                parseBody(rs);
            }

            switch (errorCode) {
                case 401:
                    break;
            }
        } catch (ParseException e) {
            throw e;
        } catch (ClassCastException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public <T> T getResult() {
        // Unchecked cast: the caller's target type decides T, so a mismatch surfaces as a
        // ClassCastException at the caller's assignment.
        return (T) result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return (errorCode == SUCCESS);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
