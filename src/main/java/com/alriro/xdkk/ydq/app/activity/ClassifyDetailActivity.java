/*
 * Reads a category label from the intent and shows it as the title. It then builds a pager of
 * three fragments joined to a tab bar, and code holding this activity can read the label through
 * getLabel_name.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BookCityFragmentAdapter;
import com.alriro.xdkk.ydq.app.fragment.classificationdetails.SellingFragment;
import com.alriro.xdkk.ydq.app.fragment.classificationdetails.ShelvesFragment;
import com.alriro.xdkk.ydq.app.fragment.classificationdetails.UpdateFragment;

/**
 * Books of one category label (extra label_name) in three tabs: latest update, best selling, newly shelved.
 */
public class ClassifyDetailActivity extends BaseActivity {

    private String label_name;

    /**
     * Returns the label_name extra read in initData. It is null before initData runs, or when the
     * intent carries no such extra.
     */
    public String getLabel_name() {
        return label_name;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_detail);
    }

    @Override
    public void initData() {
        label_name = getIntent().getStringExtra("label_name");
    }

    @Override
    public void initView() {
        changeTitleText(label_name);
    }

    @Override
    public void initFunction() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new UpdateFragment(), "最新更新");
        adapter.addFragment(new SellingFragment(), "畅销");
        adapter.addFragment(new ShelvesFragment(), "新书上架");
        // A limit of 3 covers both pages beside the visible one, so all three fragments stay alive
        // and are not rebuilt when tabs are switched.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager builds the tabs from whatever adapter the pager holds at that moment,
        // so the adapter has to be set first.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }
}
