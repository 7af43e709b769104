package com.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Three-step overlay over a dim layer: each step is a placeholder box in its own colour with a word. Step 1 lies
 * on top; the host removes one step per touch and counts step up.
 */
public class GuideLayouts extends FrameLayout {
    public View mGuideFuncStpe1, mGuideFuncStpe2, mGuideFuncStpe3;
    public int step = 1;

    public GuideLayouts(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        mGuideFuncStpe3 = addStep(0xff4caf50, "第三步");
        mGuideFuncStpe2 = addStep(0xff2196f3, "第二步");
        mGuideFuncStpe1 = addStep(0xffff9800, "第一步");
    }

    private View addStep(int color, String word) {
        TextView view = new TextView(getContext());
        view.setBackgroundColor(color);
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(480, 240, Gravity.CENTER));
        return view;
    }
}
