// Plain stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.connect), written from the app's callers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
