/*
 * Activity that hosts a single fragment: it uses a container layout and, in initViews, replaces
 * the container's content with the fragment returned by initFragments before calling initViewX.
 */
package com.base.base;

import android.support.v4.app.Fragment;

import com.base.R;

/**
 * 只有一个布局则取代Fragment
 */
public abstract class BaseActivityWraps< T extends Fragment> extends BaseActivityWrap {


    @Override
    public int getContentViewRsId() {
        return R.layout.activity_base_container_layout;
    }


    @Override
    public void initViews() {
        getSupportFragmentManager().beginTransaction().replace(R.id.common_container_layout, initFragments()).commit();
        initViewX();
    }

    public abstract T initFragments();

    public abstract void initViewX();
}
