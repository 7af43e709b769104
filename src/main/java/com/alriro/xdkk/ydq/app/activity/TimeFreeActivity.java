/*
 * Shows a paged list of limited-time free reading entries. initData posts the inherited page
 * counter with request id 0. The callback appends each successful page to timeFreeModelList and
 * stores the total page count. Scrolling to the bottom loads the next page while page is below
 * allPageNum. Pull-to-refresh resets page to 1 and clears the list before reloading.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.TimeFreeAdapter;
import com.alriro.xdkk.ydq.app.model.TimeFreeModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.parser.TimeFreeListInfoResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class TimeFreeActivity extends BaseActivity{
    private RecyclerView rv_time_free;
    private TimeFreeAdapter timeFreeAdapter;
    private List<TimeFreeModel> timeFreeModelList=new ArrayList<>();
    /**
     * Total page count from the last successful reply. It stays 0 until then, which blocks scroll
     * paging.
     */
    public int allPageNum;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_time_free);
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        startHttp("post", "http://api.reader.example/UserCenter/getLimitReadListByToken",params,0);
    }

    @Override
    public void initView() {
        changeTitleText("限时畅读特权");
        rv_time_free = (RecyclerView) findViewById(R.id.rv_time_free);
        rv_time_free.setLayoutManager(new LinearLayoutManager(this));
        rv_time_free.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        timeFreeAdapter=new TimeFreeAdapter(this,timeFreeModelList,R.layout.layout_time_free_item);
        rv_time_free.setAdapter(timeFreeAdapter);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initFunction() {
        rv_time_free.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only once scrolling stops and the list cannot move further
                // down (direction 1).
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView,1)){
                    // With allPageNum 3 and page 1, two bottom scrolls load pages 2 and 3, and
                    // later scrolls do nothing.
                    if (page<allPageNum){
                        // page is raised before the call because initData reads it for the
                        // request.
                        page++;
                        initData();
                    }
                }

            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback=new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int requestID) {
                super.onResponse(response, requestID);
                try {
                    // The refresh spinner stops on every reply, whether or not it parses.
                    srl_pull_frame.setRefreshing(false);
                    TimeFreeListInfoResponse timeFreeListResponse =new  TimeFreeListInfoResponse();
                    timeFreeListResponse.parseResponse(response);
                    if (timeFreeListResponse.getErrorCode()== ResponseMessage.SUCCESS) {
                        allPageNum=timeFreeListResponse.getPageNum();
                        // Pages are appended, which is why onRefresh clears the list before asking
                        // for page 1 again.
                        timeFreeModelList.addAll((List<TimeFreeModel>)timeFreeListResponse.getResult());
                        timeFreeAdapter.setData(timeFreeModelList);

                    } else {
                        showToast(timeFreeListResponse.getMessage());
                    }
                } catch (Exception e) {
                    showToast("数据异常请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int requestID) {
                super.onError(call, e, requestID);
                srl_pull_frame.setRefreshing(false);
                showToast("数据返回异常,请稍后再试");

            }
        };
    }

    @Override
    public void onRefresh() {
        // Reset, clear, then request, in that order, so the reply for page 1 lands in an empty
        // list.
        page=1;
        timeFreeModelList.clear();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
