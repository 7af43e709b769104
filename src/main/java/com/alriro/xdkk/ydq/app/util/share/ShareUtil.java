package com.alriro.xdkk.ydq.app.util.share;

import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;

/**
 * isShare: the share helper app is present, so shares go through it instead of a poster image.
 */
public class ShareUtil {
    public static boolean isShare;

    public static void insertShareInfo(MyApplication app) {
        isShare = FunctionHelperUtil.isAvilible(app, BookFileDownload.APK_PACKGE_NAME);
    }
}
