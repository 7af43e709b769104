/*
 * A LinearLayoutManager that sizes itself from its first item. The width is the size carried by
 * the width spec, and the height is the first child's measured height, so the list takes the
 * height of one item. With no items it falls back to the default measuring.
 */
package com.alriro.xdkk.ydq.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;

public class MyLayoutManager extends LinearLayoutManager{
    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Only position 0 is measured. The width spec's size is used whatever its mode, so an
        // UNSPECIFIED spec with size 0 yields width 0.
        View view = recycler.getViewForPosition(0);
        if (view!=null) {
            measureChild(view, widthSpec, heightSpec);
            int measuredWidth = View.MeasureSpec.getSize(widthSpec);
            int measuredHeight = view.getMeasuredHeight();
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

}
