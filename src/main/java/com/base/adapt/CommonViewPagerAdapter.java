/*
 * Fragment pager adapter whose page count comes either from a data list or from a fixed number.
 * The count constructor sets mUseOtherLoad, which makes getCount ignore mDatas; otherwise a null
 * list counts as zero pages. setPrimaryItem records the page the pager treats as current, so
 * getCurrentFragment returns the most recently shown page. Returning POSITION_NONE from
 * getItemPosition makes the pager drop and rebuild its pages on every notifyDataSetChanged.
 * Subclasses still supply getItem.
 */
package com.base.adapt;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonViewPagerAdapter<T, X> extends FragmentPagerAdapter {
    X mCurrentFragment;
    public int mCounts = 0;
    public boolean mUseOtherLoad;
    public List<T> mDatas;

    public CommonViewPagerAdapter(FragmentManager fm, List<T> datas) {
        super(fm);
        mDatas = datas;
    }

    /**
     * 依据数量而来
     */
    public CommonViewPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        // A negative count leaves mUseOtherLoad false and mDatas null, so getCount returns 0.
        if (count >= 0) {
            mUseOtherLoad = true;
            mCounts = count;
        }
    }

    @Override
    public int getCount() {
        int size;
        if (mUseOtherLoad) {
            size = mCounts;
        } else {
            size = mDatas == null ? 0 : mDatas.size();
        }
        return size;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (X) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Sets neither source, so getCount returns 0 until mDatas is assigned.
     */
    public CommonViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

    }

    /**
     * @return the mCurrentFragment 返回当前正在使用的fragment
     */
    public X getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        
        return PagerAdapter.POSITION_NONE;
    }
}
