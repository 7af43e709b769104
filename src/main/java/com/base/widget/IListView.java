/*
 * A ListView subclass that adds no behaviour. Its constructors only forward to ListView, so it can
 * be created from code or from XML.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the bookshelf rows.
 */
public class IListView extends ListView {
    public IListView(Context context) {
        super(context);
    }

    public IListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
