/*
 * Shows one ranking category as three tabs (weekly, monthly, all-time), each a fragment in a
 * ViewPager. initData reads the "type" extra, defaulting to MAN_HOT, into classification_type and
 * picks the matching title string. initView then puts that title in the title bar. initFunction
 * builds the pager adapter and ties the TabLayout to the pager. The getter and setter expose the
 * chosen category to other code.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BookCityFragmentAdapter;
import com.alriro.xdkk.ydq.app.fragment.rank.AllRankingFragment;
import com.alriro.xdkk.ydq.app.fragment.rank.MoonRankingFragment;
import com.alriro.xdkk.ydq.app.fragment.rank.WeekRankingFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 排行榜详情页面
 */
public class RankDetailActivity extends BaseActivity {


    private TabLayout tabs;//标题按钮
    private RelativeLayout rl_start_search;//搜索
    private ViewPager viewPager;//显示

    private String title;//标题


    /**
     * Returns the category chosen in initData, one of the four *_HOT constants when the extra held
     * a known value.
     */
    public int getClassification_type() {
        return classification_type;
    }

    public void setClassification_type(int classification_type) {
        this.classification_type = classification_type;
    }

    /**
     * Stays 1 (MAN_HOT) until initData runs, and again if the intent has no "type" extra.
     */
    private int classification_type = 1;//根据类型显示对应数据的标识

    /**
     * Category values expected in the "type" extra; RankingActivity sends them based on which list
     * row was tapped.
     */
    public static final int MAN_HOT = 1;  //男生必读
    public static final int WOMAN_HOT = 2;  //女生必读
    public static final int OVER_HOT = 3;   //完结精品
    public static final int NEW_BOOK_HOT = 4;   //精品推荐
    /**
     * String codes for the weekly, monthly and all-time periods, matching the three tabs built in
     * setupViewPager.
     */
    public static final String WEEK = "1";  //周收藏
    public static final String MOON = "2";  //月收藏
    public static final String ALL = "3";   //全部收藏

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_detail);
    }

    @Override
    public void initData() {
        classification_type = getIntent().getIntExtra("type", 1);
        // A type outside 1–4 matches no case, so title is left unassigned.
        switch (classification_type) {
            case MAN_HOT:
                title = getString(R.string.man_hot);
                break;
            case WOMAN_HOT:
                title = getString(R.string.woman_hot);
                break;
            case OVER_HOT:
                title = getString(R.string.over_hot);
                break;
            case NEW_BOOK_HOT:
                title = getString(R.string.new_book_hot);
                break;
        }
    }

    @Override
    public void initView() {
        changeTitleText(title);
        tabs = (TabLayout) findViewById(R.id.tabs);
        rl_start_search = (RelativeLayout) findViewById(R.id.rl_start_search);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initFunction() {
        //防止切换时加载
        viewPager.setOffscreenPageLimit(3);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        //将底部工具条与ViewPager结合显示
        tabs.setupWithViewPager(viewPager);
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


    /**
     * 将各个fragment添加到VIewPager上
     */
    private void setupViewPager(ViewPager viewPager) {
        // Fragments are added in tab order: week, month, all; the titles given here become the tab
        // labels.
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new WeekRankingFragment(), getString(R.string.week));
        adapter.addFragment(new MoonRankingFragment(), getString(R.string.moonn));
        adapter.addFragment(new AllRankingFragment(), getString(R.string.all_rank));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
