/*
 * Shows two paged record lists in one screen, a withdrawal list and a book-coin purchase list,
 * with a TabLayout choosing which RecyclerView and which count label are visible. initData sends
 * the first page request for each list, and the request id passed to startHttp is matched against
 * request_Id in the callback built by initNetCallback to pick the list. Each successful response
 * appends its records to that list and pushes the whole list into its adapter. Scrolling to the
 * bottom loads the next page until the server's page count is reached. onRefresh and the retry
 * link reset both counters and lists and request everything again.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.ExchangeBeansAdapter;
import com.alriro.xdkk.ydq.app.adapter.TotalIncomeRecordAdapter;
import com.alriro.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.parser.TotalIncomeRecordDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 提现与购买书币记录
 */
public class TotalIncomeRecordActivtiy extends BaseActivity {

    /**
     * Withdrawal records from every page loaded so far; it only grows on success and is emptied by
     * onRefresh.
     */
    private List<TotalIncomeRecordModel> rechargeRecordModelList = new ArrayList<>();

    /**
     * Purchase records from every page loaded so far, kept the same way as the withdrawal list.
     */
    private List<TotalIncomeRecordModel> rechargeRecordModelList2 = new ArrayList<>();

    private TabLayout tl_tab;
    private RecyclerView rv_friend;
    private TextView tv_count;
    private TotalIncomeRecordAdapter rechargeRecordAdapter;
    private TextView tv_link_network;
    private LinearLayout ll_network_null;
    private TextView tv_count_buy_bean;

    private RecyclerView rv_history_record;
    private ExchangeBeansAdapter exchangeBeansAdapter;

    /**
     * Total page counts taken from the most recent successful response of each request; the scroll
     * listeners stop asking for pages once the counter reaches them.
     */
    public int allPageNum;
    public int allPageNumTwo;

    /**
     * Page counter for the purchase list, kept apart from the inherited page counter so both lists
     * can page on their own; it starts equal to page and onRefresh sets it to 1.
     */
    private int pageTwo = page;


    private static final int WITHDRAWALS = 1;//提现

    private static final int EXCHANGE_BEANS = 2;//购买书币


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activtiy_my_friend);
    }

    @Override
    public void initData() {
        // Both first-page requests go out together; the withdrawal one uses the inherited page
        // counter and the purchase one uses pageTwo.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("page", String.valueOf(page));
        startHttp("post", "http://api.reader.example/Disciple/getWithdrawalsListByToken", parameters, WITHDRAWALS);

        HashMap<String, String> parametersTwo = new HashMap<>();
        parametersTwo.put("page", String.valueOf(pageTwo));
        startHttp("post", "http://api.reader.example/UserCenter/getExchangeBeansListByToken", parametersTwo, EXCHANGE_BEANS);
    }

    @Override
    public void initView() {
        changeTitleText("记录");
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_friend = (RecyclerView) findViewById(R.id.rv_friend);
        rv_history_record = (RecyclerView) findViewById(R.id.rv_history_record);
        tv_count_buy_bean = (TextView) findViewById(R.id.tv_count_buy_bean);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        rv_friend.setLayoutManager(new LinearLayoutManager(this));
        rv_friend.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        rv_history_record.setLayoutManager(new LinearLayoutManager(this));
        rv_history_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // BaseRecyclerViewAdapter copies the list it is given, so both adapters start with
        // whatever the lists hold now and only change through later setData calls.
        rechargeRecordAdapter = new TotalIncomeRecordAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);

        exchangeBeansAdapter = new ExchangeBeansAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);

        // Starting state matches tab index 0, the withdrawal tab, so the first tab needs no
        // selection event before it is shown.
        rv_friend.setVisibility(View.VISIBLE);
        rv_history_record.setVisibility(View.GONE);

        tv_count.setVisibility(View.VISIBLE);
        tv_count_buy_bean.setVisibility(View.GONE);

        // Only the withdrawal list gets its adapter here; the purchase RecyclerView gets its
        // adapter when the second tab is first selected.
        rv_friend.setAdapter(rechargeRecordAdapter);

    }

    @Override
    public void initFunction() {
        //tab总集合
        List<String> tabList = new ArrayList<>();
        tabList.add("提现");
        tabList.add("购买书币");
        for (int i = 0; i < tabList.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(tabList.get(i)));
        }

        // Switching tabs swaps which RecyclerView and count label are visible, rebuilds the count
        // from the current list size and re-sends the list, because pages may have arrived while
        // that tab was hidden.
        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    rv_friend.setVisibility(View.VISIBLE);
                    rv_history_record.setVisibility(View.GONE);

                    tv_count.setVisibility(View.VISIBLE);
                    tv_count_buy_bean.setVisibility(View.GONE);

                    tv_count.setText("共" + rechargeRecordModelList.size() + "笔提现记录");

                    rv_friend.setAdapter(rechargeRecordAdapter);

                    rechargeRecordAdapter.setData(rechargeRecordModelList);
                } else {
                    rv_friend.setVisibility(View.GONE);
                    rv_history_record.setVisibility(View.VISIBLE);

                    tv_count.setVisibility(View.GONE);
                    tv_count_buy_bean.setVisibility(View.VISIBLE);
                    tv_count_buy_bean.setText("共" + rechargeRecordModelList2.size() + "笔购买记录");

                    rv_history_record.setAdapter(exchangeBeansAdapter);

                    exchangeBeansAdapter.setData(rechargeRecordModelList2);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setIndicator(this, tl_tab, 20, 20);

        // Loads the next withdrawal page when scrolling stops and the list cannot scroll down any
        // further. For example, with allPageNum 3 and page 1, two such stops request pages 2 and
        // 3, and later stops do nothing.
        rv_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isBottom = !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                        if (page < allPageNum) {
                            page++;
                            HashMap<String, String> parameters = new HashMap<>();
                            parameters.put("page", String.valueOf(page));
                            startHttp("post", "http://api.reader.example/Disciple/getWithdrawalsListByToken", parameters, WITHDRAWALS);
                        }
                    }
                }
            }
        });


        // Same bottom-of-list paging for the purchase list, driven by pageTwo and allPageNumTwo.
        rv_history_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isBottom = !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                        if (pageTwo < allPageNumTwo) {
                            pageTwo++;
                            HashMap<String, String> parameters = new HashMap<>();
                            parameters.put("page", String.valueOf(pageTwo));
                            startHttp("post", "http://api.reader.example/UserCenter/getExchangeBeansListByToken", parameters, EXCHANGE_BEANS);
                        }
                    }
                }
            }
        });


        tv_link_network.setOnClickListener(this);
        // The no-network panel is shown only if the network is unavailable when the screen is set
        // up; the retry link is the way to hide it again.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int request_Id) {
                // Both requests are parsed with the same response class; request_Id then decides
                // which list, page count and label get updated.
                super.onResponse(response, request_Id);
                // The pull-to-refresh spinner is stopped on every response, success or not.
                srl_pull_frame.setRefreshing(false);
                TotalIncomeRecordDefaultListInfoResponse infoResponse = new TotalIncomeRecordDefaultListInfoResponse();
                infoResponse.parseResponse(response);
                if (request_Id == WITHDRAWALS) {
                    if (infoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        allPageNum = infoResponse.getPageNum();
                        // New records are appended rather than replacing the list, so each page
                        // adds to the earlier ones; setData then copies the whole list into the
                        // adapter.
                        rechargeRecordModelList.addAll((List<TotalIncomeRecordModel>) infoResponse.getResult());
                        tv_count.setText("共" + rechargeRecordModelList.size() + "笔提现记录");

                        rechargeRecordAdapter.setData(rechargeRecordModelList);

                    } else {
                        showToast("数据返回异常,请稍后再试");
                    }
                } else if (request_Id == EXCHANGE_BEANS) {
                    if (infoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        allPageNumTwo = infoResponse.getPageNum();
                        rechargeRecordModelList2.addAll((List<TotalIncomeRecordModel>) infoResponse.getResult());
                        tv_count_buy_bean.setText("共" + rechargeRecordModelList2.size() + "笔购买记录");

                        exchangeBeansAdapter.setData(rechargeRecordModelList2);

                    } else {
                        showToast("数据返回异常,请稍后再试");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int request_Id) {
                super.onError(call, e, request_Id);
                // On a failed request the spinner is stopped and a toast is shown; the page
                // counter that was already increased is not set back.
                srl_pull_frame.setRefreshing(false);
                showToast("数据返回异常,请稍后再试");
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The retry link reloads everything through onRefresh, and the panel is hidden only if the
        // network is available again.
        onRefresh();
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Both counters go back to 1 and both lists are emptied before initData, so the responses
        // rebuild the lists from the first page. The adapters keep their own copies until those
        // responses arrive.
        page = 1;
        pageTwo = 1;
        rechargeRecordModelList.clear();

        rechargeRecordModelList2.clear();

        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to Umeng analytics; each onResume call is paired
        // with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
