/*
 * Gives subclasses a one-time hook for building their content. onFinishInflate is the only caller
 * of resid() and fitDatas(), and the mFitted guard limits that to the first call on each instance.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * RelativeLayout twin of BaseLinearViewGroup: after XML inflation it inflates resid() (when above
 * 0) into itself and calls fitDatas().
 */
public abstract class BaseRelativeLayoutGroup extends RelativeLayout {
    /**
     * Set before anything is inflated, so a second onFinishInflate call neither inflates resid()
     * again nor repeats fitDatas().
     */
    private boolean mFitted;

    public BaseRelativeLayoutGroup(Context context) {
        super(context);
    }

    public BaseRelativeLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayoutGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRelativeLayoutGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!mFitted) {
            mFitted = true;
            int layout = resid();
            // A resid() of 0 or less skips inflation, but fitDatas() still runs.
            if (layout > 0) {
                // attachToRoot true adds the inflated views as children of this group, so
                // fitDatas() can find them.
                LayoutInflater.from(getContext()).inflate(layout, this, true);
            }
            fitDatas();
        }
    }

    public abstract int resid();

    public abstract void fitDatas();
}
