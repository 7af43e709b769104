/*
 * Builds a Dialog from a layout in one chain of calls. Options are set on the builder first. show
 * then inflates the layout, places the window, lets the listener bind views, and shows the dialog
 * unless the activity is finishing. The dialog field holds the dialog last built, so callers can
 * dismiss it.
 */
package com.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.base.R;

/**
 * Builds and shows a dialog from a layout: getInstance(cancelable).setListener(l).asBottom(b)
 * .show(activity, layout). The listener binds the inflated view before the dialog shows.
 */
public class BaseBottomDialogII {
    public Dialog dialog;
    private final boolean mCancelable;
    /**
     * Bottom placement is the default when asBottom is not called.
     */
    private boolean mBottom = true;
    private DealListener mListener;

    private BaseBottomDialogII(boolean cancelable) {
        mCancelable = cancelable;
    }

    public static BaseBottomDialogII getInstance(boolean cancelable) {
        return new BaseBottomDialogII(cancelable);
    }

    public BaseBottomDialogII setListener(DealListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * true: full width at the bottom of the screen; false: centred.
     */
    public BaseBottomDialogII asBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    public BaseBottomDialogII show(Activity activity, int layout) {
        // Inflated without a parent, so the layout params of the XML root are dropped; the window
        // layout below sets the size instead.
        View view = LayoutInflater.from(activity).inflate(layout, null);
        dialog = new Dialog(activity, R.style.MyDialogStyleBottom2);
        dialog.setContentView(view);
        dialog.setCancelable(mCancelable);
        // Touching outside never cancels the dialog, even when the back key may.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            if (mBottom) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.CENTER);
            }
        }
        if (mListener != null) {
            // Runs before show, so views are bound before the dialog appears; the listener gets
            // the dialog to dismiss it from its own handlers.
            mListener.onDeal(view, dialog);
        }
        // For a finishing activity the dialog is built and stored but not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return this;
    }

    public interface DealListener {
        void onDeal(View view, Dialog dialog);
    }
}
