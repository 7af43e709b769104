/*
 * Shows a three-page book screen whose pages the adapter's create() builds by position: positions
 * 0 and 1 are BookCityContenFragment given their index, and position 2 nests a BookCityFragment.
 * Each top-level child of the navigation layout acts as a tab; navigations() makes a tap on a tab
 * or any of its children select that index, and setCurrentItem records it in mCurrentPositon,
 * moves the pager when the tap did not come from it, and redraws the highlight through setSeletor.
 * initViews must create the adapter before hideNavigations, which does nothing while the adapter
 * is null.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.Res;
import com.base.adapt.CommonViewPagerAdapterIs;
import com.base.base.BaseFragmentWrap;
import com.base.util.JumperHelper;
import com.base.widget.CommonNavigationLayout;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.SearchActivity;
import com.alriro.xdkk.ydq.app.view.MyDragView;
import com.alriro.xdkk.ydq.app.view.MyViewPager;

public class BookCityFragmentII extends BaseFragmentWrap implements ViewPager.OnPageChangeListener {

    public RelativeLayout mRlParentLayout;
    public RelativeLayout mRlTopBar;
    public CommonNavigationLayout mCommonNavigationFuncLayout;
    public TextView mCleanFuncTv;
    public ImageView mRightFuncIv;
    public MyViewPager mCommonViewpagers;
    public MyDragView mDvDragview;
    public ImageView mImgApprentice;

    public CommonViewPagerAdapterIs mCommonViewPagerAdapter;
    /**
     * Index of the last selected page, written only by setCurrentItem.
     */
    public int mCurrentPositon = 0;


    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_bookcity_layout;
    }

    @Override
    public void initViews() {
        mRlParentLayout = (RelativeLayout) findViewById(R.id.rl_parent_layout);
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mCommonNavigationFuncLayout = (CommonNavigationLayout) findViewById(R.id.common_sort_func_layout);
        mRightFuncIv = (ImageView) findViewById(R.id.right_func_iv);
        mCleanFuncTv = (TextView) findViewById(R.id.clean_func_tv);
        mCommonViewpagers = (MyViewPager) findViewById(R.id.common_viewpagers);
        mDvDragview = (MyDragView) findViewById(R.id.dv_dragview);
        mImgApprentice = (ImageView) findViewById(R.id.img_apprentice);

        // Runs before the adapter exists; the listeners only capture each tab's index and use the
        // pager later, when tapped.
        navigations();

        // With a count of 3, create is asked for positions 0 to 2; the default branch builds a
        // content page for any other position, as for 0 and 1.
        mCommonViewPagerAdapter = new CommonViewPagerAdapterIs<Integer,Fragment>(getChildFragmentManager(), 3) {

            @Override
            public Fragment create(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                    case 1:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                    case 2:
                        fragment = new BookCityFragment();
                        break;
                    default:
                        fragment = BookCityContenFragment.newInstance(new BookCityContenFragment(), position);
                        break;
                }
                return fragment;
            }

        };

        // All four slots get labels, slots 3 and 4 reusing the first two texts; hideNavigations
        // then hides every slot at index 3 or above because the adapter has 3 pages.
        mCommonNavigationFuncLayout.mSortFunc1DescTv.setText(Res.getString(getActivity(), R.string.man_chanel));
        mCommonNavigationFuncLayout.mSortFunc2DescTv.setText(Res.getString(getActivity(), R.string.female_chanel));
        mCommonNavigationFuncLayout.mSortFunc3DescTv.setText(Res.getString(getActivity(), R.string.man_chanel));
        mCommonNavigationFuncLayout.mSortFunc4DescTv.setText(Res.getString(getActivity(), R.string.female_chanel));

        mCommonViewpagers.setCanScrollble(true);
        mCommonViewpagers.addOnPageChangeListener(this);
        mCommonViewpagers.setAdapter(mCommonViewPagerAdapter);
        // The offscreen limit equals the page count, so all three pages are kept alive once
        // created.
        mCommonViewpagers.setOffscreenPageLimit(mCommonViewPagerAdapter.getCount());
        hideNavigations();
        // Selects page 0 at start, which both moves the pager and draws the first tab's highlight.
        setCurrentItem(0);
        mRightFuncIv.setOnClickListener(this);
    }
    @Override
    public void initDatas() {

    }
    @Override
    public void onClick(View v) {
        // The base class handles the click first; the right icon then opens search.
        super.onClick(v);
        if(v==mRightFuncIv){
            JumperHelper.launchActivity(mContext, SearchActivity.class);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // fromPager is true here, so the pager is not told to move to the page it is already
        // showing, and only the state and highlight change.
        setCurrentItem(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Two passes: first every tab is cleared, then the tab at index is marked. Inside a tab, the
     * child at position 1 is an indicator shown or made invisible, and every other child is
     * selected or deselected. E.g. index 1: tab 0's indicator turns invisible and tab 1's turns
     * visible; an index outside the tab count leaves every tab cleared.
     */
    public void setSeletor(int index) {
        int count = mCommonNavigationFuncLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mCommonNavigationFuncLayout.getChildAt(i);
            if (v instanceof ViewGroup) {
                ViewGroup group = ((ViewGroup) v);
                int childCount = group.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View child = group.getChildAt(j);
                    if (j == 1) {
                        child.setVisibility(View.INVISIBLE);
                    } else {
                        child.setSelected(false);
                    }
                }
            } else {
                v.setSelected(false);
            }
        }
        for (int i = 0; i < count; i++) {
            View v = mCommonNavigationFuncLayout.getChildAt(i);
            if (i == index) {
                if (v instanceof ViewGroup) {
                    ViewGroup group = ((ViewGroup) v);
                    int childCount = group.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View child = group.getChildAt(j);
                        if (j == 1) {
                            child.setVisibility(View.VISIBLE);
                        } else {
                            child.setSelected(true);
                        }
                    }
                } else {
                    v.setSelected(true);
                }
            }
        }
    }

    /**
     * Every child inside a tab gets its own listener, so a tap on the label or on the indicator
     * selects the same page; pos is copied into a final local so each listener keeps its own
     * index.
     */
    public void navigations() {
        int count = mCommonNavigationFuncLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mCommonNavigationFuncLayout.getChildAt(i);
            final int pos = i;
            if (v instanceof ViewGroup) {
                ViewGroup group = ((ViewGroup) v);
                int childCount = group.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View child = group.getChildAt(j);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentItem(pos);
                        }
                    });
                }
            } else {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(pos);
                    }
                });
            }
        }
    }

    public void setCurrentItem(int i) {
        setCurrentItem(i, false);
    }

    /**
     * Callers outside the pager pass false so the pager moves too; the right icon is shown on
     * every selection.
     */
    public void setCurrentItem(int index, boolean fromPager) {
        mCurrentPositon = index;
        if (!fromPager)
            mCommonViewpagers.setCurrentItem(index);
        setSeletor(index);
        mRightFuncIv.setVisibility(View.VISIBLE);
    }

    /**
     * Tabs beyond the page count are removed from layout, e.g. 4 tabs and 3 pages hides only the
     * tab at index 3.
     */
    public void hideNavigations() {
        if (mCommonViewPagerAdapter != null) {
            int count = mCommonNavigationFuncLayout.getChildCount();
            int pageCount = mCommonViewPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View v = mCommonNavigationFuncLayout.getChildAt(i);
                if (i < pageCount) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
}
