/*
 * Adds a per-position fragment cache to the base adapter, filled lazily by getItem from the
 * subclass's create method. It declares its own typed mCurrentFragment, which hides the base
 * field; setPrimaryItem writes this one and then the base one through super, and
 * getCurrentFragment returns the typed copy.
 */
package com.base.adapt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CommonViewPagerAdapterIs<T, X extends Fragment> extends CommonViewPagerAdapter {
    public X mCurrentFragment;
    public boolean needSaveAllInstance = true;

    public CommonViewPagerAdapterIs(FragmentManager fm, List templates) {
        super(fm, templates);
    }

    /**
     * 依据数量而来
     */
    public CommonViewPagerAdapterIs(FragmentManager fm, int count) {
        super(fm, count);
    }

    /**
     * 创建指定位置的Fragment实例
     */
    public abstract X create(int position);

    /**
     * Entries are added in getItem and never removed by this class, so each fragment is created
     * once per position for the adapter's lifetime.
     */
    public HashMap<Integer, X> mFragments = new HashMap<Integer, X>();

    @Override
    public Fragment getItem(int position) {
        // A null lookup means this position has not been requested before.
        Fragment fragment = (X) mFragments.get(position);
        if (null == fragment) {
            fragment = create(position);
            if (null == fragment) {
                // create must return a fragment; returning null for any position fails the pager
                // with this exception.
                throw new RuntimeException("必须复写#create(position)方法");
            }
            mFragments.put(position, (X) fragment);
        }
        System.out.println("#Fragment实例长度#" + mFragments.size());
        return fragment;
    }

    public CommonViewPagerAdapterIs pefromTraversals() {
        Iterator<Map.Entry<Integer, X>> iterator = mFragments.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, X> entry = iterator.next();
            Integer key = entry.getKey();
            X value = entry.getValue();
        }
        return this;
    }

    @Override
    public X getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (X) object;
        super.setPrimaryItem(container, position, object);
    }
}
