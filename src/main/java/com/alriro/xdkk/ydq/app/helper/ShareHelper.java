/*
 * Builds and shows a share dialog anchored at the bottom of the screen, and forwards each option
 * tap to an optional callback. Both factory methods create an instance and then call share. The
 * callback-taking factory stores the callback first. share inflates the layout, finds five option
 * rows, hides ll_qq and ll_wb, registers this object as the click listener on all five, and shows
 * the dialog. onClick passes the tapped view to the callback, which tells the options apart by
 * view id.
 */
package com.alriro.xdkk.ydq.app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.base.CommonCallBackI;
import com.alriro.xdkk.ydq.app.R;

public class ShareHelper  implements View.OnClickListener {

    public CommonCallBackI mCommonCallBackI;
    public LinearLayout ll_friend;
    public LinearLayout ll_wx;
    public LinearLayout ll_qq;
    public LinearLayout ll_wb;
    public LinearLayout ll_copy;
    public Dialog mShareDialog;

    /**
     * Without a callback, taps on the options have no effect beyond the dialog's own behaviour.
     */
    public static ShareHelper of(Activity context){
        ShareHelper mShareHelper = new ShareHelper();
        mShareHelper.share(context);
        return mShareHelper;
    }
    /**
     * The callback is stored before share runs, so it is already in place once the dialog is
     * visible.
     */
    public static ShareHelper of(Activity context, CommonCallBackI CommonCallBackI){
        ShareHelper mShareHelper = new ShareHelper();
        mShareHelper.mCommonCallBackI = CommonCallBackI;
        mShareHelper.share(context);
        return mShareHelper;
    }

    /**
     * Each call creates a new Dialog and overwrites mShareDialog and the row fields, so only the
     * latest dialog is referenced.
     */
    public Dialog share(Activity context) {
        mShareDialog = new Dialog(context, R.style.MyDialogStyleBottom2);
        mShareDialog.setContentView(R.layout.dialog_share);
        ll_friend = mShareDialog.findViewById(R.id.ll_friend);
        ll_wx = mShareDialog.findViewById(R.id.ll_wx);
        ll_qq = mShareDialog.findViewById(R.id.ll_qq);
        ll_wb = mShareDialog.findViewById(R.id.ll_wb);
        ll_copy = mShareDialog.findViewById(R.id.ll_copy);
        // These two rows still get listeners below but are GONE, so they cannot receive taps.
        ll_qq.setVisibility(View.GONE);
        ll_wb.setVisibility(View.GONE);

        ll_friend.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_wb.setOnClickListener(this);
        ll_copy.setOnClickListener(this);

        Window dialog_window = mShareDialog.getWindow();
        // The window spans the full width, wraps its height and sits at the bottom; a touch
        // outside cancels it.
        dialog_window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog_window.setGravity(Gravity.BOTTOM);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.show();
        return mShareDialog;
    }

    @Override
    public void onClick(View v) {
        // The callback runs on every tap; the dialog is not dismissed here.
        if (mCommonCallBackI != null) {
            mCommonCallBackI.doCallback(v);
        }
        switch (v.getId()) {
            default:
                break;
        }
    }


}
