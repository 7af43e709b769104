/*
 * Base for compound views. A subclass names a layout and a setup method, and onFinishInflate
 * inflates that layout into this LinearLayout once, then runs the setup. The constructors only
 * store the XML attributes for subclasses to read later.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout built from a layout: once inflated from XML it inflates resid() (when above 0) into
 * itself and calls fitDatas(), so subclass fields are already initialised there.
 */
public abstract class BaseLinearViewGroup extends LinearLayout implements View.OnClickListener {
    /**
     * App-namespace URI, for reading custom attributes from attrs by name.
     */
    public static final String NAME_SPACE = "http://schemas.android.com/apk/res-auto";
    public String nameSpace = NAME_SPACE;
    public AttributeSet attrs;
    /**
     * Stops inflation and fitDatas from running twice if onFinishInflate is called again.
     */
    private boolean mFitted;

    public BaseLinearViewGroup(Context context) {
        super(context);
    }

    public BaseLinearViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    public BaseLinearViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
    }

    public BaseLinearViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.attrs = attrs;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views created with new in code do not get onFinishInflate, so their layout is not
        // inflated here.
        if (!mFitted) {
            mFitted = true;
            int layout = resid();
            if (layout > 0) {
                // attachToRoot appends the inflated children after any declared inside this view
                // in XML.
                LayoutInflater.from(getContext()).inflate(layout, this, true);
            }
            fitDatas();
        }
    }

    /**
     * Return 0 or below to skip inflation; fitDatas still runs.
     */
    public abstract int resid();

    public abstract void fitDatas();

    @Override
    public void onClick(View v) {
    }
}
