/*
 * Pages through the user's purchase records. initData posts the current page number. The shared
 * callback appends each successful page to myBuyRecordModelList, updates the count text and
 * refreshes the adapter. When the list stops at the bottom, the next page loads until page reaches
 * allPageNum. Pull-to-refresh resets to page 1 and clears the list. A failed request steps page
 * back so the same page is asked for again.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.MyBuyRecordAdapter;
import com.alriro.xdkk.ydq.app.model.MyBuyRecordModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.MyBuyRecordDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Description 我的购买记录
 */

public class MyBuyRecordActivity extends BaseActivity {
    private RecyclerView rv_my_buy_record;
    private List<MyBuyRecordModel> myBuyRecordModelList = new ArrayList<>();
    private MyBuyRecordAdapter myBuyRecordAdapter;
    private ImageView iv_title_right_btn;
    private TextView tv_title_right_btn; //自动购买设置
    private TextView tv_count; //共多少笔消费
    /**
     * Taken from each successful reply. It stays 0 until the first one, and while it is 0 the
     * scroll listener never loads more.
     */
    public int allPageNum;//总页数

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_buy_record);

    }

    @Override
    public void initData() {
        HashMap<String, String> params1 = new HashMap<>();
        // page is the only parameter. The request id 0 is not checked by the callback.
        params1.put("page", String.valueOf(page));
        startHttp("post", "http://api.reader.example/UserCenter/getBuyRecordListByToken", params1, 0);
    }

    @Override
    public void initView() {
        changeTitleText("购买记录");
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_my_buy_record = (RecyclerView) findViewById(R.id.rv_my_buy_record);
        iv_title_right_btn = (ImageView) findViewById(R.id.iv_title_right_btn);
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);
        // Shows the text button and hides the image one in the title's right slot; the text and
        // click handler are set in initFunction.
        tv_title_right_btn.setVisibility(View.VISIBLE);
        iv_title_right_btn.setVisibility(View.GONE);
        rv_my_buy_record.setLayoutManager(new LinearLayoutManager(this));
        rv_my_buy_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        myBuyRecordAdapter = new MyBuyRecordAdapter(this, myBuyRecordModelList, R.layout.layout_my_bug_record_item);
        rv_my_buy_record.setAdapter(myBuyRecordAdapter);
    }

    @Override
    public void initFunction() {
        tv_title_right_btn.setOnClickListener(this);
        tv_title_right_btn.setText("自动购买设置");
        //小说跳转
        myBuyRecordAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // Any exception, such as a position no longer in the list, is swallowed and the
                // click does nothing.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("novel_id", myBuyRecordModelList.get(position).getNovel_id());
                    launchActivity(NovelInfoActivity.class, bundle);
                } catch (Exception e) {
                }
            }
        });
        //加载更多
        rv_my_buy_record.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(…, 1) is false once nothing is left below. Example: with
                // allPageNum 3 and page 2, stopping at the bottom makes page 3 and loads it; at
                // page 3 further scrolls do nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) && page < allPageNum) {
                    page++;
                    initData();
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Stops the refresh spinner whatever the outcome.
                srl_pull_frame.setRefreshing(false);
                MyBuyRecordDefaultListInfoResponse myBuyRecordInfo = new MyBuyRecordDefaultListInfoResponse();
                myBuyRecordInfo.parseResponse(response);
                if (myBuyRecordInfo.getErrorCode() == ResponseMessage.SUCCESS) {
                    allPageNum = myBuyRecordInfo.getPageNum();
                    // Records are appended, not replaced, so the count text gives the number
                    // loaded so far, not a server total.
                    myBuyRecordModelList.addAll((List) myBuyRecordInfo.getResult());
                    tv_count.setText("共" + myBuyRecordModelList.size() + "笔消费");
                    myBuyRecordAdapter.setData(myBuyRecordModelList);
                } else {
                    showToast("数据返回异常,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
                // Undoes the scroll listener's increment so the next scroll to the bottom asks for
                // the same page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Reset before initData so the reply fills an empty list instead of extending the old one.
        page = 1;
        myBuyRecordModelList.clear();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_right_btn) {
            launchActivity(AutomaticBuySettingActivity.class);
        }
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
