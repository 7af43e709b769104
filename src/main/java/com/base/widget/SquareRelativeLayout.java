/*
 * Keeps a relative layout's height equal to its width. It has no layout resource of its own and no
 * data to bind, and its measure step passes the width constraint to both dimensions.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置高度显示为宽度的大小
 */
public class SquareRelativeLayout extends BaseRelativeLayoutGroup {

    @Override
    public int resid() {
        return 0;
    }

    @Override
    public void fitDatas() {

    }

    /**
     * Passing the width spec as the height spec gives both dimensions the same constraint: an
     * exact width of 300 px also yields a height of 300 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度根据使用layout的宽度计算
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
