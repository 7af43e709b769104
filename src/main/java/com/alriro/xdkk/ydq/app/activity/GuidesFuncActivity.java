/*
 * Keeps the tutorial position in the step field of GuideLayouts. Each tap on the layout removes
 * the current step's view and advances the count, until the count or a missing view ends the
 * activity.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;

import com.base.widget.GuideLayouts;

/**
 * The invite page's overlay tutorial: each tap takes away one step of GuideLayouts, the tap on the
 * last step closes it.
 */
public class GuidesFuncActivity extends BaseActivity {

    private GuideLayouts mGuidesFuncLayout;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        mGuidesFuncLayout = new GuideLayouts(this);
        setContentView(mGuidesFuncLayout);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initFunction() {
        mGuidesFuncLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Step 2 picks the second step view, and any other value picks the first. If step starts
        // at 1, the first tap removes step 1, the second tap removes step 2, and the third tap
        // finishes.
        View step = mGuidesFuncLayout.step == 2 ? mGuidesFuncLayout.mGuideFuncStpe2 : mGuidesFuncLayout.mGuideFuncStpe1;
        if (mGuidesFuncLayout.step >= 3 || step == null) {
            finish();
            return;
        }
        mGuidesFuncLayout.removeView(step);
        mGuidesFuncLayout.step++;
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {

    }
}
