package com.base.bean;

import android.graphics.Bitmap;

/**
 * Reader look change: background, text colour and text size; 0 or null means unchanged.
 */
public class ChangePrams {
    public Bitmap bg;
    public int color;
    public int txtSize;

    public ChangePrams(Bitmap bg, int color) {
        this.bg = bg;
        this.color = color;
    }
}
