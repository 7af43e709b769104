/*
 * Builds and shows a loading dialog from BaseBottomDialogII using the tip_loading_layout layout
 * with asBottom(false), attaching the caller's listener.
 */
package com.base.dialog;

import android.app.Activity;

import com.base.R;
import com.base.widget.BaseBottomDialogII;

public class LoadingDialogs {
    public static BaseBottomDialogII of(Activity context, BaseBottomDialogII.DealListener listener) {
        return BaseBottomDialogII.getInstance(true)
            .setListener(listener)
            .asBottom(false)
            .show(context, R.layout.tip_loading_layout);
    }
}
