/*
 * A DrawerLayout that registers one listener of its own at construction. Whenever any drawer
 * finishes closing, it calls the public commonCallBackI, if one has been assigned.
 */
package com.alriro.xdkk.ydq.app.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

import com.base.CommonCallBackI;

/**
 * DrawerLayout of the reader's catalogue; commonCallBackI is called whenever a drawer has closed.
 */
public class CustomDrawerLayout extends DrawerLayout {
    public CommonCallBackI commonCallBackI;

    public CustomDrawerLayout(Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // The field is read at each close, so the callback can be set or cleared at any
                // time after construction.
                if (commonCallBackI != null) commonCallBackI.doCallback();
            }
        });
    }
}
