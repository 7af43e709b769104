/*
 * Builds a strip of equal-width tabs in code and exposes, as public fields, each tab's container
 * and title TextView, plus the underline of the first two tabs, for the host to fill and toggle.
 * The constructor adds the tabs through addTab in order, then reads the children back out by
 * index. The child order in addTab (title at 0, line at 1) must therefore stay in step with those
 * getChildAt calls. Selection is purely visual: the title's selected state drives its colour list,
 * and the line's visibility is set on its own.
 */
package com.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of four tabs built in code. Each tab is a vertical group: child 0 the title (coloured when
 * selected), child 1 the underline shown for the current tab. The first tab starts selected.
 */
public class CommonNavigationLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#48C0A3");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    public View mSortFunc1ParentLayout, mSortFunc2ParentLayout, mSortFunc3ParentLayout, mSortFunc4ParentLayout;
    public TextView mSortFunc1DescTv, mSortFunc2DescTv, mSortFunc3DescTv, mSortFunc4DescTv;
    /**
     * Only tabs 1 and 2 keep their underline in a field. The underlines of tabs 3 and 4 exist but
     * can be reached only through their parent layout.
     */
    public View mSortFunc1LineView, mSortFunc2LineView;

    public CommonNavigationLayout(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here with null attrs, so this is the single place
     * where the tabs are built.
     */
    public CommonNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSortFunc1ParentLayout = addTab(true);
        mSortFunc2ParentLayout = addTab(false);
        mSortFunc3ParentLayout = addTab(false);
        mSortFunc4ParentLayout = addTab(false);
        // These casts hold because addTab returns a LinearLayout and adds the title first and the
        // line second.
        mSortFunc1DescTv = (TextView) ((LinearLayout) mSortFunc1ParentLayout).getChildAt(0);
        mSortFunc2DescTv = (TextView) ((LinearLayout) mSortFunc2ParentLayout).getChildAt(0);
        mSortFunc3DescTv = (TextView) ((LinearLayout) mSortFunc3ParentLayout).getChildAt(0);
        mSortFunc4DescTv = (TextView) ((LinearLayout) mSortFunc4ParentLayout).getChildAt(0);
        mSortFunc1LineView = ((LinearLayout) mSortFunc1ParentLayout).getChildAt(1);
        mSortFunc2LineView = ((LinearLayout) mSortFunc2ParentLayout).getChildAt(1);
    }

    private LinearLayout addTab(boolean selected) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The first matching entry wins: state_selected maps to SELECTED_COLOR, and the empty
        // state set, which matches anything, catches the rest as NORMAL_COLOR.
        title.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{SELECTED_COLOR, NORMAL_COLOR}));
        title.setGravity(Gravity.CENTER);
        title.setSelected(selected);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View line = new View(getContext());
        line.setBackgroundColor(SELECTED_COLOR);
        // INVISIBLE rather than GONE keeps the line's space reserved, so titles don't shift
        // vertically when the selection changes.
        line.setVisibility(selected ? VISIBLE : INVISIBLE);
        // Sizes are dp turned into pixels by density and truncated: at density 3 the line is 60 by
        // 6 px with a 12 px top margin.
        LayoutParams lineParams = new LayoutParams((int) (20 * density), (int) (2 * density));
        lineParams.topMargin = (int) (4 * density);
        tab.addView(line, lineParams);
        // Width 0 with weight 1 splits the row equally among the four tabs, e.g. 1080 px gives 270
        // px each.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }
}
