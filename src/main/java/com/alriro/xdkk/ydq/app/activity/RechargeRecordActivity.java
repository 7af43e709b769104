/*
 * Shows the user's bean balance next to two paged lists from the server, recharge records and gift
 * records. Each list has its own RecyclerView, adapter, backing list and SwipeRefreshLayout.
 * initData asks for page 1 of both lists. Scrolling an idle list to its end asks for the next page
 * while its page counter is below the total from the last reply, and pull-to-refresh resets the
 * counter and clears the rows. Every request goes through startHttp with a request id, and the one
 * callback built in initNetCallback branches on that id to parse the reply, append rows and hand
 * the list to the adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BeanTicketRecordListAdapter;
import com.alriro.xdkk.ydq.app.adapter.RechargeRecordAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.BeanTicketModel;
import com.alriro.xdkk.ydq.app.model.RechargeRecordModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.RechargeRecordDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseActivity {
    private RecyclerView rv_recharge_record,
                         rv_ticket_record_list;
    private TabLayout tl_tab;
    private TextView tv_bean_count,
                     tv_recharge;
    private RelativeLayout rl_start_strategy;
    /**
     * Rows of the gift list. Replies append to this list, and a refresh clears it. The same object
     * is handed to the adapter after each append.
     */
    private ArrayList<BeanTicketModel> beanTicketModels = new ArrayList<>();
    private BeanTicketRecordListAdapter beanTicketRecordListAdapter;
    private RechargeRecordAdapter rechargeRecordAdapter;
    private SwipeRefreshLayout srl_pull_frame_1, srl_pull_frame_2;
    /**
     * Rows of the recharge list. Like beanTicketModels, it is appended to page by page and cleared
     * on refresh.
     */
    private List<RechargeRecordModel> rechargeRecordModelList = new ArrayList<>();

    /**
     * Request ids passed to startHttp and compared in onResponse. They must stay distinct, or one
     * reply would be parsed as another kind.
     */
    private final int GET_USER_INFO = 309;

    private final int RECHARGE_RECORD = 308;
    private final int BEAN_RTICKET = 3087;

    /**
     * page_1 and allPage_1 belong to the recharge list, and page_2 and allPage_2 to the gift list.
     * The totals start at 0, so no next page is loaded until a reply has set them.
     */
    private int page_1 = 1;
    private int page_2 = 1;
    private int allPage_1 ;
    private int allPage_2;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_record);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_bean));
        rv_recharge_record = (RecyclerView) findViewById(R.id.rv_recharge_record);
        rv_ticket_record_list = (RecyclerView) findViewById(R.id.rv_ticket_record_list);
        srl_pull_frame_1 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_1);
        srl_pull_frame_2 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_2);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        tv_bean_count = (TextView) findViewById(R.id.tv_bean_count);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        rl_start_strategy = (RelativeLayout) findViewById(R.id.rl_start_strategy);

        rv_recharge_record.setLayoutManager(new LinearLayoutManager(this));
        rv_recharge_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_ticket_record_list.setLayoutManager(new LinearLayoutManager(this));
        rv_ticket_record_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is built over the same list object that later replies append to.
        rechargeRecordAdapter = new RechargeRecordAdapter(this, rechargeRecordModelList, R.layout.layout_recharge_record_item);
        rv_recharge_record.setAdapter(rechargeRecordAdapter);
        rechargeRecordAdapter.setData(rechargeRecordModelList);

        beanTicketRecordListAdapter = new BeanTicketRecordListAdapter(this, beanTicketModels, R.layout.layout_ticket_list_item);
        rv_ticket_record_list.setAdapter(beanTicketRecordListAdapter);
        rechargeRecordAdapter.setData(rechargeRecordModelList);
    }

    @Override
    public void initData() {
        // Both lists are requested at once. Their replies may come back in either order, because
        // each one is routed by its request id.
        getData(1, 1);
        getData(2, 1);
    }

    @Override
    public void initFunction() {
        // Sets a fixed source tag on the statistics singleton for this screen.
        UserReadOrRechargeStatisticsUtil.getInstance().setSource("mydb");
        tv_recharge.setOnClickListener(this);
        rl_start_strategy.setOnClickListener(this);
        rv_recharge_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //0 闲置状态，1,2 拖拽中或被惯性的滑动时的状态
                if (newState == 0) {
                    // A false result from canScrollVertically with direction 1 means the list
                    // cannot move further down, so the last row is showing. Example: a reply sets
                    // allPage_1 to 3 while page_1 is 1. Two more scrolls to the bottom load pages
                    // 2 and 3, and then the check stops further loads.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // 已滑到底部

                        if (page_1 < allPage_1 ) {
                            // 加载下一页
                            page_1 = page_1 + 1;
                            // The page counter is raised before the request is sent, so a second
                            // bottom scroll asks for the page after it.
                            getData(1, page_1);
                        }

                    }
                }
            }
        });
        rv_ticket_record_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //0 闲置状态，1,2 拖拽中或被惯性的滑动时的状态
                if (newState == 0) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // Same paging rule as the recharge list, using page_2 and allPage_2.
                        if (page_2 < allPage_2) {
                            // 加载下一页
                            page_2 = page_2 + 1;
                            getData(2, page_2);
                        }

                    }
                }
            }
        });

        srl_pull_frame_1.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_pull_frame_1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Returns to the first page and drops the old rows, so the page 1 reply replaces
                // the list instead of adding duplicates to it.
                page_1 = 1;
                rechargeRecordModelList.clear();
                getData(1, page_1);
            }
        });

        srl_pull_frame_2.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_pull_frame_2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset for the gift list before page 1 is requested again.
                page_2 = 1;
                beanTicketModels.clear();
                getData(2, page_2);
            }
        });

        // stringList holds a single title, the same text the getData doc gives for method 2, so
        // exactly one tab is added.
        List<String> stringList = new ArrayList<>();
        stringList.add("赠送记录");
        for (int i = 0; i < stringList.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(stringList.get(i)));
        }

        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 1 shows the recharge list and position 0 shows the gift list. Only one
                // frame is visible at a time.
                if (position == 1) {
                    srl_pull_frame_1.setVisibility(View.VISIBLE);
                    srl_pull_frame_2.setVisibility(View.GONE);
                } else if (position == 0){
                    srl_pull_frame_1.setVisibility(View.GONE);
                    srl_pull_frame_2.setVisibility(View.VISIBLE);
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
    }

    /**
     * 1.充值记录  2.赠送记录
     * @param method
     */
    private void getData(int method, int page) {
        HashMap<String, String> map = new HashMap<>();
        if (method == 1) {
            map.put("page", String.valueOf(page));
            startHttp("post", "http://api.reader.example/UserCenter/getRechargeListByToken", map, RECHARGE_RECORD);
        } else if (method == 2) {
            map.put("page", String.valueOf(page));
            startHttp("post", "http://api.reader.example/UserCenter/getUserGiveList", map, BEAN_RTICKET);
        }

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                super.onError(call, e, requestId);
                // Both spinners are stopped whichever request failed.
                srl_pull_frame_1.setRefreshing(false);
                srl_pull_frame_2.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int requestId) {
                super.onResponse(response, requestId);
                // Both spinners are stopped on every reply, before parsing.
                srl_pull_frame_1.setRefreshing(false);
                  srl_pull_frame_2.setRefreshing(false);
                try {
                    // total_page is read from data before code is checked. A reply without data or
                    // total_page therefore throws JSONException and ends in the catch below. On a
                    // non-200 code, the message is taken from data.msg.
                    if (requestId == BEAN_RTICKET) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        allPage_2 = jsonObject1.getInt("total_page");
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Appends the parsed "lists" array to the existing rows, then
                            // refreshes the adapter with the whole list.
                            beanTicketModels.addAll((ArrayList<BeanTicketModel>) BaseJson.parserArray(BeanTicketModel.class, jsonObject1.getJSONArray("lists").toString()));
                            beanTicketRecordListAdapter.setData(beanTicketModels);

                        } else {
                            String msg = jsonObject1.getString("msg");

                            showToast(msg);
                        }
                    } else if (requestId == RECHARGE_RECORD) {
                        // The recharge reply goes through its own parser object. getPageNum
                        // supplies the total page count, and getResult supplies the rows.
                        RechargeRecordDefaultListInfoResponse rechargeRecordDefaultListInfoResponse = new  RechargeRecordDefaultListInfoResponse();
                        rechargeRecordDefaultListInfoResponse.parseResponse(response);
                        if (rechargeRecordDefaultListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                            try {
                                allPage_1 = rechargeRecordDefaultListInfoResponse.getPageNum();
                                rechargeRecordModelList.addAll((List<RechargeRecordModel>) rechargeRecordDefaultListInfoResponse.getResult());
                                rechargeRecordAdapter.setData(rechargeRecordModelList);
                            } catch (Exception e) {
                                Logger.e(TAG, "e"+e);
                            }

                        } else {
                            String msg = rechargeRecordDefaultListInfoResponse.getMessage();
                            showToast(msg);
                        }
                    } else if (requestId == GET_USER_INFO) {
                        // Stores the parsed user in the static MainActivity.userInfoModel, where
                        // other screens can read it. The balance shown is beans_coin plus
                        // give_coin, with an empty give_coin counted as 0. Example: "120" and ""
                        // show 120, and "120" and "30" show 150. parseInt throws
                        // NumberFormatException on non-numeric text, which this catch does not
                        // handle.
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            String data = jsonObject.getString("data");
                            MainActivity.userInfoModel = BaseJson.parserObject(UserInfoModel.class, data);
                            int bean = Integer.parseInt(MainActivity.userInfoModel.getBeans_coin()) +
                                    (TextUtils.isEmpty(MainActivity.userInfoModel.getGive_coin()) ? 0 : Integer.parseInt(MainActivity.userInfoModel.getGive_coin()));
                            tv_bean_count.setText(String.valueOf(bean));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    srl_pull_frame_1.setRefreshing(false);
                    srl_pull_frame_2.setRefreshing(false);
                }

            }

        };
    }

    @Override
    public void onClick(View v) {
        // Both buttons open WebActivity, each with a fixed page address and a title taken from
        // string resources.
        switch (v.getId()) {
            case R.id.rl_start_strategy: // 攻略
                WebActivity.startWebActivity(this, "http://api.reader.example/Invitation/loadStrategyView", getString(R.string.shoutu_strategy));
                 break;
            case R.id.tv_recharge:
                WebActivity.startWebActivity(this, "http://webh5.reader.example/ios_pay.html", getString(R.string.buy_bean_coins));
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
        // The Umeng session call here is paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);

        MyApplication myApplication = (MyApplication) getApplication();
        // The user info is requested only when a token exists. It runs on every resume, so the
        // balance is reloaded each time the screen comes back to the front, for example after the
        // recharge web page.
        if (!TextUtils.isEmpty(myApplication.getToken())) {
            startHttp("post", "http://api.reader.example/UserCenter/getUserInfoByToken", null, GET_USER_INFO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
