/*
 * Shows the user's friends as a paged list loaded from the server. Each page is appended as the
 * user scrolls to the bottom, and pull-to-refresh reloads from page 1. initData posts the
 * inherited page number, and the callback from initNetCallback appends successful results to
 * myFriendModelList and passes the list to the adapter. When a successful response leaves the list
 * empty, isTrue offers a dialog that leads to AcceptApprenticeActivity and closes this screen.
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
import com.alriro.xdkk.ydq.app.adapter.MyFriendAdapter;
import com.alriro.xdkk.ydq.app.model.MyFriendModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.MyFriendDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.DialogAlertUtil;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 功能:我的好友界面
 */
public class MyFriendActivtiy extends BaseActivity {

    /**
     * Request code that the shared callback compares against whichRequest.
     */
    public static final int MY_FRIEND = 0;
    private RecyclerView rv_friend;
    private MyFriendAdapter myFriendAdapter;
    /**
     * Backing list shared with the adapter; responses append to it, and only onRefresh clears it.
     */
    private List<MyFriendModel> myFriendModelList = new ArrayList<>();
    private LinearLayout ll_network_null, ll_count;
    private TextView tv_link_network;
    private TabLayout tl_tab;
    /**
     * Total pages from the last successful response, bounding scroll paging.
     */
    public int allPageNum;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activtiy_my_friend);
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        startHttp("post", "https://api.reader.example/UserCenter/getFriendListByToken", params, MY_FRIEND);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_friend));
        rv_friend = (RecyclerView) findViewById(R.id.rv_friend);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        rv_friend.setLayoutManager(new LinearLayoutManager(this));
        rv_friend.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        rv_friend.setVisibility(View.VISIBLE);
        myFriendAdapter = new MyFriendAdapter(this, myFriendModelList, R.layout.layout_my_friend_item);
        rv_friend.setAdapter(myFriendAdapter);

    }

    @Override
    public void initFunction() {
        // The tab strip and count row from the layout are hidden on this screen.
        tl_tab.setVisibility(View.GONE);
        ll_count.setVisibility(View.GONE);
        // Fetches the next page when scrolling settles at the bottom while pages remain. Unlike
        // the collection screen, there is no mode check.
        rv_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    //滑到底部
                    if (page < allPageNum) {
                        page++;
                        initData();
                    }
                }
            }
        });
        tv_link_network.setOnClickListener(this);
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the accumulated list size after every successful page, so the invite dialog
     * appears only when nothing has been loaded at all; cancel just closes the dialog.
     */
    public void isTrue(int index) {
        int i = index;
        if (i <= 0) {
            DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(this, "邀请好友", "是否去邀请好友", "取消", "前往");
            dialogAlertUtil.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                @Override
                public void confirm() {
                    launchActivity(AcceptApprenticeActivity.class);// 前往收取徒弟
                    // finish removes this screen, so going back from the new activity does not
                    // return to the empty friend list.
                    finish();
                }

                @Override
                public void cancel() {

                }
            });

        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int whichRequest) {
                super.onError(call, e, whichRequest);
                LogUtil.e("", "");
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int whichRequest) {
                super.onResponse(response, whichRequest);
                srl_pull_frame.setRefreshing(false);
                if (whichRequest == MY_FRIEND) {
                    MyFriendDefaultListInfoResponse myFriendDefaultListInfoResponse = new MyFriendDefaultListInfoResponse();
                    myFriendDefaultListInfoResponse.parseResponse(response);
                    LogUtil.d(response);
                    if (myFriendDefaultListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        allPageNum = myFriendDefaultListInfoResponse.getPageNum();
                        // Appends instead of replacing, which is why onRefresh clears the list
                        // before asking for page 1.
                        myFriendModelList.addAll((List) myFriendDefaultListInfoResponse.getResult());
                        myFriendAdapter.setData(myFriendModelList);
                        isTrue(myFriendModelList.size());// 判断是否需要去获取好友
                    } else {
                        showToast("数据返回异常,请稍后再试");
                    }
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        // Every click routed here triggers a retry, whichever view it came from; tv_link_network
        // is the one view this class registers.
        initData();
        initFunction();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);
        // Resets to page 1 and empties the list so the reply replaces the old rows instead of
        // appending to them.
        page = 1;
        myFriendModelList.clear();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume and pause to Umeng analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
