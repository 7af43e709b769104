/*
 * Exposes the base library's loading dialog, built from an Activity.
 */
package com.alriro.xdkk.ydq.app.util;

import android.app.Activity;

import com.base.dialog.CustomLoadingDialogI;

public class CustomLoadingDialog extends CustomLoadingDialogI {


    public CustomLoadingDialog(Activity cxt) {
        super(cxt);
    }
}
