/*
 * A SeekBar subclass that adds no behaviour. Its constructors only forward to SeekBar, so it can
 * be created from code or from XML.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar of the reader's progress panel.
 */
public class ISeekBar extends SeekBar {
    public ISeekBar(Context context) {
        super(context);
    }

    public ISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ISeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
