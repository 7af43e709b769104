package com.base.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid manager for lists inside scrolling parents; with wrap_content it measures every row (the
 * support library's auto-measure), so the list takes its full height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
