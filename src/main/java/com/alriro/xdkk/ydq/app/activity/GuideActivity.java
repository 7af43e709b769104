/*
 * Builds its pages in code instead of from a layout: one stretched ImageView per image, shown
 * through GuideAdapter in a ViewPager. The about extra decides whether the final tap opens the
 * main screen or only closes this one.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.GuideAdapter;

/**
 * Intro pages; a tap on the last page goes on to MainActivity, or only closes when started with
 * about=true (replayed from AboutActivity).
 */
public class GuideActivity extends BaseActivity {

    /**
     * Array order is page order, and the last entry becomes the tappable final page.
     */
    private static final int[] GUIDE_IMAGES = {R.mipmap.bg_1, R.mipmap.bg_2, R.mipmap.bg_3};
    private boolean about;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ImageView[] pages = new ImageView[GUIDE_IMAGES.length];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new ImageView(this);
            pages[i].setScaleType(ImageView.ScaleType.FIT_XY);
            pages[i].setImageResource(GUIDE_IMAGES[i]);
        }
        // Only the final page listens, so taps on earlier pages do nothing and the user has to
        // swipe through to the end.
        pages[pages.length - 1].setOnClickListener(this);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new GuideAdapter(GUIDE_IMAGES, pages));
        setContentView(pager);
    }

    @Override
    public void initData() {
        about = getIntent().getBooleanExtra("about", false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initFunction() {

    }

    @Override
    public void onClick(View v) {
        // MainActivity saves its guide flag before starting this screen, so the MainActivity
        // launched here goes past the guide check.
        if (!about) launchActivity(MainActivity.class);
        finish();
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {

    }
}
