// Plain stand-in for the Aliyun Sophix hot-fix SDK, written from the app's callers.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
