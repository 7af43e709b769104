package com.braretro.wxsdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braretro.wxsdk.entity.ParamInfo;

/**
 * Base of the ad fragments: the ad's params, the host activity, a click guard and the browser.
 */
public class BaseFragment extends Fragment {
    private static final long MIN_CLICK_INTERVAL = 1000;
    public ParamInfo params;
    public Activity mActivity;
    private long lastClickTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * true when the click may go on, i.e. the previous accepted click was at least
     * MIN_CLICK_INTERVAL ms ago.
     */
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Removes this ad from its activity.
     */
    public void destroy() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Opens url in the browser.
     */
    public void enterBrowser(String url) {
        if (TextUtils.isEmpty(url) || mActivity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
