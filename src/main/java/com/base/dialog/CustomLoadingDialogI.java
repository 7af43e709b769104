/*
 * Subclass of Loading that forwards each of its three constructors (context alone, a theme name or
 * a theme resource id) to Loading unchanged.
 */
package com.base.dialog;

import android.content.Context;

import ss.com.reslib.loading.Loading;

public class CustomLoadingDialogI extends Loading {
    public CustomLoadingDialogI(Context context) {
        super(context);
    }

    public CustomLoadingDialogI(Context context, String theme){
        super(context,theme);
    }

    public CustomLoadingDialogI(Context context, int themeResId) {
        super(context, themeResId);
    }
}
