/*
 * Builds a ShareHelper dialog on the UI thread and routes each click either to WeChat sharing or
 * to the clipboard. It then hides the title and book tag rows, and one WeChat button if the JSON
 * asks for it.
 */
package com.alriro.xdkk.ydq.app.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.helper.ShareHelper;
import com.alriro.xdkk.ydq.app.util.ThirdPartyUtil;
import com.base.CommonCallBackI;
import com.base.util.Tools;

import org.json.JSONObject;

/**
 * Share sheet for a share request of an H5 page: {title, desc, imgUrl, jumpUrl, type?, nid?}.
 * json type 1 hides WeChat chat, 2 hides moments; share type 2 is a book (its nid is recorded).
 */
public class Share {

    public static void showShareDialog(final FragmentActivity activity, final JSONObject json, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // optString gives "" for a missing key, so absent fields reach the share call as
                // empty strings, not null.
                final String title = json.optString("title");
                final String desc = json.optString("desc");
                final String imgUrl = json.optString("imgUrl");
                final String jumpUrl = json.optString("jumpUrl");
                final String nid = type == 2 ? json.optString("nid") : "";
                final ShareHelper helper = new ShareHelper();
                helper.mCommonCallBackI = new CommonCallBackI() {
                    @Override
                    public void doCallback(Object... args) {
                        // args[0] is taken as the clicked View, and its id picks the action.
                        int id = ((View) args[0]).getId();
                        if (id == R.id.ll_friend || id == R.id.ll_wx) {
                            // ll_friend passes 2 and ll_wx passes 1 to shareWeChat.
                            ThirdPartyUtil.shareWeChat(activity, id == R.id.ll_friend ? 2 : 1, imgUrl, jumpUrl, title, desc, nid);
                        } else if (id == R.id.ll_copy) {
                            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(jumpUrl);
                            Tools.showToast("复制成功");
                        }
                        // Runs for every click, so a view with none of these ids still closes the
                        // dialog.
                        helper.mShareDialog.dismiss();
                    }
                };
                helper.share(activity);
                helper.mShareDialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
                helper.mShareDialog.findViewById(R.id.ll_book_tags).setVisibility(View.GONE);
                // This is the JSON type, separate from the type parameter. optInt gives 0 when the
                // key is missing or not a number, and then both WeChat buttons stay shown.
                int hide = json.optInt("type");
                if (hide == 1) helper.ll_wx.setVisibility(View.GONE);
                else if (hide == 2) helper.ll_friend.setVisibility(View.GONE);
            }
        });
    }
}
