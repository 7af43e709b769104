/*
 * Builds share requests for a web link and hands them to the WeChat, QQ and Weibo SDK objects held
 * as statics on MyApplication, so those must be set up before any call. WeChat gets a webpage
 * message whose scene is chosen by type. QQ gets a Bundle of link fields and a listener that
 * toasts the outcome. Weibo gets a text-only message. The second WeChat overload shares the same
 * way and then reports the book id through UserShareStatisticsUtil.
 */
package com.alriro.xdkk.ydq.app.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.base.util.Tools;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Shares a link to WeChat (type 1 chat, 2 moments), QQ or Weibo through the SDK objects of
 * MyApplication; the answers come back to WXEntryActivity, the listener below and the Weibo handler.
 */
public class ThirdPartyUtil {

    public static void shareWeChat(Activity activity, int type, String imageUrl, String url, String title, CharSequence desc) {
        // Stops before building any request when WeChat is not installed, showing a toast that
        // asks the user to install it.
        if (!MyApplication.iwxapi.isWXAppInstalled()) {
            Tools.showToast("请先安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // A null description becomes an empty string rather than reaching the SDK as null.
        msg.description = desc == null ? "" : desc.toString();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" plus the current time in milliseconds, so requests sent
        // at different moments carry different tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Type 2 posts to moments; every other value, not only 1, goes to a chat session.
        req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApplication.iwxapi.sendReq(req);
    }

    /**
     * As above, and the share of book nid is recorded with the server.
     */
    public static void shareWeChat(Activity activity, int type, String imageUrl, String url, String title, String desc, String nid) {
        // The String desc is passed as the CharSequence parameter of the overload above.
        shareWeChat(activity, type, imageUrl, url, title, desc);
        // Called right after the request is handed to WeChat, before WeChat reports whether the
        // share went through.
        UserShareStatisticsUtil.upLoadData(activity, nid);
    }

    public static void shareToQQ(Activity activity, String title, CharSequence summary, String imageUrl, String url) {
        Bundle params = new Bundle();
        // The default QQ share type is a link with text, filled by the title, summary and target
        // URL.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary == null ? "" : summary.toString());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // When imageUrl is null or empty, the image key is left out entirely.
        if (!TextUtils.isEmpty(imageUrl)) params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        // Each call creates a new anonymous listener that only shows a toast on success, error or
        // cancel and reports nothing back to the caller.
        MyApplication.mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Tools.showToast("分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                Tools.showToast("分享失败");
            }

            @Override
            public void onCancel() {
                Tools.showToast("分享取消");
            }
        });
    }

    /**
     * Weibo share of the link; type 1 puts the title before it.
     */
    public static void testShareImage(Activity activity, String imageUrl, String url, String title, int type) {
        TextObject text = new TextObject();
        // Example: type 1 with title "A" and url "u" sends "A u". Any other type, or a null title,
        // sends just the URL.
        text.text = type == 1 && title != null ? title + " " + url : url;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction is the current time in milliseconds, written as a string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        MyApplication.mWeiboShareAPI.sendRequest(activity, request);
    }
}
