/*
 * A RelativeLayout holding one full-size ViewPager whose pages are ImageViews loaded by Glide from
 * a list of URLs. The turn Runnable advances the pager by one page, wrapping to the first after
 * the last, and reposts itself every 3 seconds. setViewUrls and attaching start the loop, and
 * detaching stops it. A click on a page calls the listener with that page's index.
 */
package com.alriro.xdkk.ydq.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per URL, turning every 3 s while attached; a tap reports the index.
 */
public class BannerLayout extends RelativeLayout {
    private static final long INTERVAL = 3000;
    private final ViewPager pager;
    private final List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener listener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 URLs it never moves but keeps rescheduling itself. Example: with 3 URLs
            // on page 2, (2+1)%3 = 0 jumps back to the first page.
            if (urls.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewUrls(List<String> viewUrls) {
        urls.clear();
        // The list is copied, so later changes to the caller's list don't reach the pager until
        // the next call.
        urls.addAll(viewUrls);
        // Each call sets a fresh adapter, so all pages are rebuilt from the new list.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(urls.get(position)).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the page is built, while listener is read at
                        // click time, so a listener set later still applies.
                        if (listener != null) listener.onItemClick(position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing before posting leaves at most one pending turn, so repeated calls don't stack
        // up and speed up the carousel.
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback ends the self-posting loop; onAttachedToWindow starts it again.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
