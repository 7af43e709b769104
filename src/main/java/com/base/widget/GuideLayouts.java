package com.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Three-step dimming overlay. Step 1 lies on top; the host removes one step per touch and counts
 * step up.
 */
public class GuideLayouts extends FrameLayout {
    public View mGuideFuncStpe1, mGuideFuncStpe2, mGuideFuncStpe3;
    public int step = 1;

    public GuideLayouts(Context context) {
        super(context);
        mGuideFuncStpe3 = addStep();
        mGuideFuncStpe2 = addStep();
        mGuideFuncStpe1 = addStep();
    }

    private View addStep() {
        View view = new View(getContext());
        view.setBackgroundColor(0x66000000);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }
}
