/*
 * A popup window holding two clickable rows, found by the ids ll_collect and ll_share, that share
 * one click listener. Both constructors inflate the content, attach the listener, set the content
 * and call commonSettings. commonSettings makes the window wrap its content, take focus, and close
 * on an outside touch or a press on its content. chageDarkStatus dims or restores the host
 * activity's window. showAsDropDown stretches the popup to the screen bottom on API 24 and up.
 */
package com.base.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.base.R;
import com.base.log.Logger;

public class PopWinShare extends PopupWindow {

    /**
     * Kept for chageDarkStatus, which edits this activity's window attributes.
     */
    public Activity paramActivity;

    private View mainView;

    public LinearLayout mFunc2Layout;
    public LinearLayout mFunc1Lyaout;

    /**
     * Goes through the width/height constructor with zeros, which keeps the default layout and the
     * wrap-content size.
     */
    public static PopWinShare of(Activity ctx, View.OnClickListener onClickListener) {
        return new PopWinShare(ctx, onClickListener, 0, 0);
    }

    /**
     * A layoutID of 0 or less falls back to popwin_layout. A custom layout needs views with ids
     * ll_collect and ll_share when a listener is given, since both get setOnClickListener.
     */
    public static PopWinShare of(Activity ctx, View.OnClickListener onClickListener, int layoutID) {
        return new PopWinShare(ctx, onClickListener, layoutID);
    }

    public PopWinShare(Activity paramActivity, View.OnClickListener itemsOnClick, int layoutID) {
        super(paramActivity);
        this.paramActivity = paramActivity;
        mainView = LayoutInflater.from(paramActivity).inflate(layoutID > 0 ? layoutID : R.layout.popwin_layout, null);
        mFunc1Lyaout = (LinearLayout) mainView.findViewById(R.id.ll_collect);
        mFunc2Layout = (LinearLayout) mainView.findViewById(R.id.ll_share);

        // A null listener leaves both rows without a click handler from this class.
        if (itemsOnClick != null) {
            mFunc1Lyaout.setOnClickListener(itemsOnClick);
            mFunc2Layout.setOnClickListener(itemsOnClick);
        }
        this.setContentView(mainView);
        commonSettings();
    }

    private void commonSettings() {
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background is set alongside outside-touchable so that touches outside the
        // window reach the popup and dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // A touch on the content dismisses the popup
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.e("time", "=onTouch=" + event.getAction());
                // Returning false leaves the touch unconsumed, so child rows still see it and
                // their clicks can fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    public PopWinShare(Activity paramActivity, View.OnClickListener itemsOnClick, int width, int height) {
        super(paramActivity);
        this.paramActivity = paramActivity;
        mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_layout, null);
        mFunc1Lyaout = (LinearLayout) mainView.findViewById(R.id.ll_collect);
        mFunc2Layout = (LinearLayout) mainView.findViewById(R.id.ll_share);

        if (itemsOnClick != null) {
            mFunc1Lyaout.setOnClickListener(itemsOnClick);
            mFunc2Layout.setOnClickListener(itemsOnClick);
        }
        this.setContentView(mainView);

        commonSettings();

        // Zero keeps the wrap-content size from commonSettings; any other value, including
        // MATCH_PARENT (-1), replaces it.
        if (width != 0) {
            this.setWidth(width);

        }
        if (height != 0) {
            this.setHeight(height);
        }
    }

    /**
     * false dims the activity window to 0.4 alpha and true restores 1. The attributes must be set
     * back on the window for the change to show.
     */
    public void chageDarkStatus(boolean isLight) {

        WindowManager.LayoutParams lp = paramActivity.getWindow().getAttributes();
        if (isLight) {
            lp.alpha = 1f;
        } else {
            lp.alpha = 0.4f;
        }
        paramActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the popup fills the space below the anchor
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // E.g. a 1920 px tall screen and an anchor whose visible bottom is at 300 gives a
            // height of 1620 px.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            setFocusable(true);
            setOutsideTouchable(true);
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            setFocusable(true);
            setOutsideTouchable(true);
            super.showAsDropDown(anchor, xoff, yoff);
        }
        // Pushes the focus, touch and height changes to the window that is now showing.
        update();
    }
}
