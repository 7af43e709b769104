/*
 * Supplies a ViewPager with prebuilt ImageViews. The page count comes from the image-id array,
 * while each page is the view-array entry at the position modulo that array's length.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GuideAdapter extends PagerAdapter {

    private int[] imgIdArray;
    private ImageView[] mImageViews;

    public GuideAdapter(int[] imgIdArray, ImageView[] mImageViews) {
        super();
        this.imgIdArray = imgIdArray;
        this.mImageViews = mImageViews;
    }


    @Override
    public int getCount() {
        return imgIdArray.length;
    }

    /**
     * Pages are the ImageViews themselves, so an identity comparison matches a view to its page.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo index as instantiateItem, so the view removed is the one added for
        // this position.
        container.removeView(mImageViews[position % mImageViews.length]);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //对ViewPager页号求模取出View列表中要显示的项
        container.addView(mImageViews[position % mImageViews.length], 0);
        // Example: with 3 views, position 4 maps to index 1. Each view is inserted at child index
        // 0 of the container.
        return mImageViews[position % mImageViews.length];
    }

}
