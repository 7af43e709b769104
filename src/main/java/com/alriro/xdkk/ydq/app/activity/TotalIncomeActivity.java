/*
 * Shows the user's earnings screen: a total figure plus three tabbed, paged record lists (revenue,
 * withdrawals, bean-coin exchanges). Each list has its own data list, adapter, SwipeRefreshLayout,
 * current page and total-page count. initView wires the views and pull-to-refresh handlers.
 * initFunction sends the first request for each list and installs the tab and load-more listeners,
 * and getData maps a list number to its endpoint and request id. Every response reaches the one
 * callback from initNetCallback, which picks the list by request id, appends the page and stores
 * the page count that load-more checks; onResume refetches user info to refresh the shared total.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.ExchangeBeansAdapter;
import com.alriro.xdkk.ydq.app.adapter.TotalIincomeAdapter;
import com.alriro.xdkk.ydq.app.adapter.TotalIncomeRecordAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.TotalIncomeModel;
import com.alriro.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.LimitReadDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.TotalIncomeRecordDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 收益
 */
public class TotalIncomeActivity extends BaseActivity {

    private SwipeRefreshLayout srl_pull_frame_3;

    private SwipeRefreshLayout srl_pull_frame_2;

    /**
     * Pull-to-refresh container for the revenue list; the only one of the three frames visible at
     * start, matching tab 0.
     */
    private SwipeRefreshLayout srl_pull_frame_1;

    private ImageView iv_title_right_btn;

    private TextView tv_title_right_btn;

    private LinearLayout ll_start_web;

    private LinearLayout ll_network_null;

    private RecyclerView rv_recharge;

    private RecyclerView rv_friend;

    private RecyclerView rv_history_record;

    private TabLayout tl_tab;

    /**
     * Static, so it outlives this activity; onResume's user-info response and initView both write
     * to it, and onDestroy clears it only while it still belongs to this instance.
     */
    public static TextView tv_totalincome;

    private TotalIincomeAdapter totalIincomeAdapter;
    private TotalIncomeRecordAdapter rechargeRecordAdapter;
    private ExchangeBeansAdapter exchangeBeansAdapter;
    private String totalincome;
    /**
     * Request ids passed to startHttp and matched in onResponse. They differ from getData's list
     * numbers: list 1 (revenue) sends id 3, list 2 (exchanges) sends id 2, list 3 (withdrawals)
     * sends id 1.
     */
    private static final int WITHDRAWALS = 1;
    private static final int EXCHANGE_BEANS = 2;
    private static final int TOTALINCOME_URL = 3;
    private TextView tv_buy;
    private TextView tv_withdrawals;

    @Override
    public void initData() {

    }

    /**
     * Revenue records bound to totalIincomeAdapter; each successful page is appended, and only a
     * pull-to-refresh clears it.
     */
    private List<TotalIncomeModel> totalIncomeModelList = new ArrayList<>();
    /**
     * Withdrawal records bound to rechargeRecordAdapter, filled by WITHDRAWALS responses.
     */
    private List<TotalIncomeRecordModel> rechargeRecordModelList = new ArrayList<>();
    /**
     * Bean-coin exchange records bound to exchangeBeansAdapter, filled by EXCHANGE_BEANS
     * responses.
     */
    private List<TotalIncomeRecordModel> rechargeRecordModelList2 = new ArrayList<>();

    public int allPageNum;
    private TextView tv_link_network;
    /**
     * Request id for the user-info call made from onResume, whose response updates the total text.
     */
    public final int GET_USER_INFO = 309;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_total_income);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_earnings));
        srl_pull_frame_1 = ((SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_1));
        srl_pull_frame_2 = ((SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_2));
        srl_pull_frame_3 = ((SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_3));
        rv_friend = ((RecyclerView) findViewById(R.id.rv_friend));
        tl_tab = ((TabLayout) findViewById(R.id.tl_tab));
        rv_history_record = ((RecyclerView) findViewById(R.id.rv_history_record));
        tv_title_right_btn = ((TextView) findViewById(R.id.tv_title_right_btn));
        iv_title_right_btn = ((ImageView) findViewById(R.id.iv_title_right_btn));
        ll_start_web = ((LinearLayout) findViewById(R.id.ll_start_web));
        tv_title_right_btn.setVisibility(View.GONE);
        iv_title_right_btn.setVisibility(View.GONE);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        rv_recharge = ((RecyclerView) findViewById(R.id.rv_recharge));
        tv_totalincome = ((TextView) findViewById(R.id.tv_totalincome));
        tv_buy = ((TextView) findViewById(R.id.tv_buy));
        tv_withdrawals = ((TextView) findViewById(R.id.tv_withdrawals));
        // Each list scrolls vertically with item dividers, which the load-more check relies on by
        // testing downward scroll.
        rv_recharge.setLayoutManager(new LinearLayoutManager(this));
        rv_recharge.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        rv_friend.setLayoutManager(new LinearLayoutManager(this));
        rv_friend.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        rv_history_record.setLayoutManager(new LinearLayoutManager(this));
        rv_history_record.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        // Shows the cached total at once when MainActivity already holds user info; onResume
        // fetches a fresh value afterwards.
        if (MainActivity.userInfoModel != null)
            tv_totalincome.setText(MainActivity.userInfoModel.getTotal_revenue());
        // The adapters start with the activity's own list objects, and later setData calls pass
        // the same objects back after pages are appended.
        totalIincomeAdapter = new TotalIincomeAdapter(this, totalIncomeModelList, R.layout.layout_total_income_item);
        rechargeRecordAdapter = new TotalIncomeRecordAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);
        exchangeBeansAdapter = new ExchangeBeansAdapter(this, rechargeRecordModelList2, R.layout.layout_recharge_record_item);
        rv_recharge.setAdapter(totalIincomeAdapter);
        rv_friend.setAdapter(rechargeRecordAdapter);
        rv_history_record.setAdapter(exchangeBeansAdapter);
        srl_pull_frame_3.setVisibility(View.GONE);
        srl_pull_frame_2.setVisibility(View.GONE);
        srl_pull_frame_1.setVisibility(View.VISIBLE);
        srl_pull_frame_1.setOnRefreshListener(this);
        srl_pull_frame_1.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Resets the page to 1 and clears the list before fetching, because responses append;
        // without the clear, page 1 would be added after the old rows.
        srl_pull_frame_1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page_1 = 1;
                totalIncomeModelList.clear();
                getData(1, page_1);
            }
        });
        srl_pull_frame_2.setOnRefreshListener(this);
        srl_pull_frame_2.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Frame 2 holds exchange records, so it clears that list and requests list 2 (id
        // EXCHANGE_BEANS).
        srl_pull_frame_2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page_2 = 1;
                rechargeRecordModelList2.clear();
                getData(2, page_2);
            }
        });
        srl_pull_frame_3.setOnRefreshListener(this);
        srl_pull_frame_3.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Frame 3 holds withdrawal records, so it clears that list and requests list 3 (id
        // WITHDRAWALS).
        srl_pull_frame_3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page_3 = 1;
                rechargeRecordModelList.clear();
                getData(3, page_3);
            }
        });
    }

    /**
     * Sends one "page" parameter to the endpoint chosen by type: 1 is revenue, 2 is exchanges, and
     * any other value, including 3, falls through to withdrawals.
     */
    private void getData(int type, int page) {
        HashMap<String, String> map = new HashMap<>();
        if (type == 1) {
            map.put("page", String.valueOf(page));
            startHttp("post", "http://api.bookapp.example/Disciple/getRevenueListByToken", map, TOTALINCOME_URL);
        } else if (type == 2) {
            map.put("page", String.valueOf(page));
            startHttp("post", "http://api.bookapp.example/UserCenter/getExchangeBeansListByToken", map, EXCHANGE_BEANS);
        } else {
            map.put("page", String.valueOf(page));
            startHttp("post", "http://api.bookapp.example/Disciple/getWithdrawalsListByToken", map, WITHDRAWALS);
        }
    }

    /**
     * Current 1-based page for each list; load-more advances it and pull-to-refresh resets it to
     * 1.
     */
    private int page_1 = 1;
    private int page_2 = 1;
    private int page_3 = 1;

    @Override
    public void initFunction() {
        // Tags later read or recharge statistics with this screen's source code.
        UserReadOrRechargeStatisticsUtil.getInstance().setSource("myzsy");
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // The three first-page requests share one map and are in flight together; their responses
        // may arrive in any order, since each is routed by its id.
        startHttp("post", "http://api.bookapp.example/Disciple/getRevenueListByToken", map, TOTALINCOME_URL);
        startHttp("post", "http://api.bookapp.example/Disciple/getWithdrawalsListByToken", map, WITHDRAWALS);
        startHttp("post", "http://api.bookapp.example/UserCenter/getExchangeBeansListByToken", map, EXCHANGE_BEANS);
        ll_start_web.setOnClickListener(this);
        iv_title_right_btn.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_withdrawals.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        // The offline panel's link button reruns initData and initFunction, which re-send these
        // requests and rebuild the tabs.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }

        List<String> strings = new ArrayList<>();
        strings.add("收益记录");
        strings.add("提现记录");
        strings.add("购买书币");
        // initFunction runs again on reconnect, so drop the tabs added before
        tl_tab.removeAllTabs();
        for (int i = 0; i < strings.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(strings.get(i)));
        }
        // Tab 0 shows frame 1 (revenue), tab 2 shows frame 2 (exchanges), and any other position,
        // here tab 1, shows frame 3 (withdrawals); the other two frames are hidden and the chosen
        // adapter is rebound to its list.
        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    srl_pull_frame_1.setVisibility(View.VISIBLE);
                    srl_pull_frame_2.setVisibility(View.GONE);
                    srl_pull_frame_3.setVisibility(View.GONE);
                    totalIincomeAdapter.setData(totalIncomeModelList);
                } else if (position == 2) {
                    srl_pull_frame_1.setVisibility(View.GONE);
                    srl_pull_frame_3.setVisibility(View.GONE);
                    srl_pull_frame_2.setVisibility(View.VISIBLE);
                    exchangeBeansAdapter.setData(rechargeRecordModelList2);
                } else {
                    srl_pull_frame_1.setVisibility(View.GONE);
                    srl_pull_frame_2.setVisibility(View.GONE);
                    srl_pull_frame_3.setVisibility(View.VISIBLE);
                    rechargeRecordAdapter.setData(rechargeRecordModelList);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        this.setIndicator(this, tl_tab, 20, 20);

        //加载更多
        rv_recharge.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//是停止滚动状态
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {//true表示还能继续向上滚动为false的时候表示滑动到底部了。
                        // Loads more only after scrolling stops at the bottom while pages remain:
                        // with allPage_1 = 3 and page_1 = 1, two bottom hits fetch pages 2 and 3
                        // and a third does nothing; before the first response allPage_1 is 0, so
                        // nothing loads.
                        if (page_1 < allPage_1) {
                            page_1++;
                            getData(1, page_1);
                        }
                    }

                }
            }
        });

        //加载更多
        rv_history_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//是停止滚动状态
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {//true表示还能继续向上滚动为false的时候表示滑动到底部了。
                        // Same rule for exchanges, using page_2 against allPage_2.
                        if (page_2 < allPage_2) {
                            page_2++;
                            getData(2, page_2);
                        }
                    }
                }
            }
        });

        //加载更多
        rv_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//是停止滚动状态
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {//true表示还能继续向上滚动为false的时候表示滑动到底部了。
                        // Same rule for withdrawals, using page_3 against allPage_3.
                        if (page_3 < allPage_3) {
                            page_3++;
                            getData(3, page_3);
                        }
                    }
                }
            }
        });
    }

    /**
     * Total page counts taken from each list's last successful response; they stay 0 until then,
     * which blocks load-more.
     */
    private int allPage_1;
    private int allPage_2;
    private int allPage_3;


    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String json, int id) {
                super.onResponse(json, id);
                try {
                    // All three spinners are stopped on every response before the id is checked,
                    // so one list's reply also ends another list's refresh indicator.
                    srl_pull_frame_1.setRefreshing(false);
                    srl_pull_frame_2.setRefreshing(false);
                    srl_pull_frame_3.setRefreshing(false);
                    if (id == EXCHANGE_BEANS) {
                        TotalIncomeRecordDefaultListInfoResponse response = new TotalIncomeRecordDefaultListInfoResponse();
                        response.parseResponse(json);
                        int i = response.getErrorCode();
                        // Code 200 means success; any other code shows the server message and
                        // leaves the list and page count unchanged.
                        if (i == 200) {
                            allPage_2 = response.getPageNum();
                            // Appends rather than replaces, so pages accumulate in order of
                            // arrival.
                            rechargeRecordModelList2.addAll(response.getResult());
                            exchangeBeansAdapter.setData(rechargeRecordModelList2);
                        } else {
                            showToast(response.getMessage());
                        }
                    } else if (id == TOTALINCOME_URL) {
                        LimitReadDefaultListInfoResponse response = new LimitReadDefaultListInfoResponse();
                        response.parseResponse(json);
                        int i = response.getErrorCode();
                        if (i == 200) {
                            allPage_1 = response.getPageNum();
                            totalIncomeModelList.addAll(response.getResult());
                            totalIincomeAdapter.setData(totalIncomeModelList);
                        } else {
                            showToast(response.getMessage());
                        }
                    } else if (id == WITHDRAWALS) {
                        TotalIncomeRecordDefaultListInfoResponse response = new TotalIncomeRecordDefaultListInfoResponse();
                        response.parseResponse(json);
                        int i = response.getErrorCode();
                        if (i == 200) {
                            allPage_3 = response.getPageNum();
                            rechargeRecordModelList.addAll(response.getResult());
                            rechargeRecordAdapter.setData(rechargeRecordModelList);
                        } else {
                            showToast(response.getMessage());
                        }
                    } else if (id == GET_USER_INFO) {
                        // User info is read straight from the JSON: on "code" 200, the "data"
                        // string becomes the shared MainActivity.userInfoModel and its total
                        // revenue goes into the static text view; other codes are ignored without
                        // a message.
                        JSONObject jbo = new JSONObject(json);
                        if (jbo.getInt("code") == 200) {
                            MainActivity.userInfoModel = BaseJson.parserObject(UserInfoModel.class, jbo.getString("data"));
                            tv_totalincome.setText(MainActivity.userInfoModel.getTotal_revenue());
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, including a JSONException or a missing field, ends here
                    // with a generic toast, and the spinners are stopped again.
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                    srl_pull_frame_1.setRefreshing(false);
                    srl_pull_frame_2.setRefreshing(false);
                    srl_pull_frame_3.setRefreshing(false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
                srl_pull_frame_1.setRefreshing(false);
                srl_pull_frame_2.setRefreshing(false);
                srl_pull_frame_3.setRefreshing(false);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_web:
                // Opens the invitation strategy page in WebActivity with a localized title.
                WebActivity.startWebActivity(this, "http://api.bookapp.example/Invitation/loadStrategyView", getString(R.string.shoutu_strategy));
                break;
            case R.id.iv_title_right_btn:
                // Opens the record screen with type "totaliincome"; the icon that triggers it is
                // hidden in initView.
                Bundle bundle = new Bundle();
                bundle.putString("type", "totaliincome");
                launchActivity(TotalIncomeRecordActivtiy.class, bundle);
                break;
            case R.id.tv_buy:
                // Buying bean coins and withdrawing cash both happen in web pages opened through
                // WebActivity.
                WebActivity.startWebActivity(this, "http://h5.bookapp.example/ios_pay.html", getString(R.string.buy_bean_coins));
                break;
            case R.id.tv_withdrawals:
                WebActivity.startWebActivity(this, "http://h5.bookapp.example/withdraw.html", getString(R.string.immediate_cash_withdrawal));
                break;
            case R.id.tv_link_network:
                // Retry after going offline: reruns setup so requests, listeners and tabs are set
                // again.
                initData();
                initFunction();
                break;
        }
    }


    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Fetches user info only when the application holds a non-empty token; the request is sent
        // with no parameters.
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken())) {
            startHttp("post", "http://api.bookapp.example/UserCenter/getUserInfoByToken", null, GET_USER_INFO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Compares the context so that destroying an older instance does not clear a view a newer
        // instance already stored; clearing it stops the static field from keeping this destroyed
        // activity reachable through its view.
        if (tv_totalincome != null && tv_totalincome.getContext() == this) {
            tv_totalincome = null;
        }
        super.onDestroy();
    }
}
