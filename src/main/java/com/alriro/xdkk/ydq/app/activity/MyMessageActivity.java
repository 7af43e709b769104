/*
 * Shows the user's messages in two tabs: a summary row for the latest system message and a paged
 * list of the user's own book reviews. initData fires both requests with the current page, each
 * tagged with its own request id, and the single callback built in initNetCallback routes each
 * reply by that id into messageModels or myCommentModelList. Scrolling the review list to its end
 * asks for the next page until the page count from the last reply is reached, and pull-to-refresh
 * empties both lists and starts again from page one. Tapping the summary row hands the full parsed
 * system message list to SystemMassageActivity.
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

import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.MyCommentAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.MessageModel;
import com.alriro.xdkk.ydq.app.model.MyCommentModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.MyEvaluateDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {
    private TabLayout tl_tab;
    private RecyclerView rv_my_comment;
    private LinearLayout ll_system_message, ll_network_null;
    private TextView tv_content, tv_day, tv_link_network;
    private MyCommentAdapter myCommentAdapter;
    /**
     * Every parsed system message, in the order the callback builds; its first element feeds the
     * summary row and the whole list is passed on when that row is tapped.
     */
    private ArrayList<MessageModel> messageModels = new ArrayList<>();
    /**
     * Review list shared by reference with myCommentAdapter; pages are appended here and the item
     * click reads this same list by position, so both must stay in step.
     */
    private List<MyCommentModel> myCommentModelList = new ArrayList<>();
    /**
     * Request ids passed to startHttp and matched in onResponse to tell the two replies apart.
     */
    public static final int MY_EVALUATE = 1;
    public static final int SYSTEM_MESSAGE = 2;
    public int allPageNum;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message);
    }

    @Override
    public void initData() {
        // Both requests share one params map holding the shared page counter; the system message
        // endpoint gets the same page value, though only the review list pages here.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        startHttp("post", "http://api.novelapp.example/UserCenter/getEvaluateListByToken", params, MY_EVALUATE);
        startHttp("post", "http://api.novelapp.example/UserCenter/systemMessage", params, SYSTEM_MESSAGE);
    }

    @Override
    public void initView() {
        changeTitleText("我的消息");
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        rv_my_comment = (RecyclerView) findViewById(R.id.rv_my_comment);
        ll_system_message = (LinearLayout) findViewById(R.id.ll_system_message);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_day = (TextView) findViewById(R.id.tv_day);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        rv_my_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_my_comment.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        myCommentAdapter = new MyCommentAdapter(this, myCommentModelList, R.layout.layout_my_comment_item);
        rv_my_comment.setAdapter(myCommentAdapter);
        myCommentAdapter.setData(myCommentModelList);

        // Start on the system message view to match tab 0, which is added first below; the
        // listener set in initFunction keeps visibility in step with later tab changes.
        ll_system_message.setVisibility(View.VISIBLE);
        rv_my_comment.setVisibility(View.GONE);
        List<String> myCommentType = new ArrayList<>();
        myCommentType.add("系统消息");
        myCommentType.add("我的评价");
        // Tab order fixes positions: 0 is system messages and 1 is my reviews, which onTabSelected
        // relies on.
        for (int i = 0; i < myCommentType.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(myCommentType.get(i)));
        }
    }

    @Override
    public void initFunction() {
        ll_system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes every system message parsed so far, so the next screen can show the full
                // list, not just the summary.
                bundle.putParcelableArrayList("model", messageModels);
                launchActivity(SystemMassageActivity.class, bundle);
            }
        });
        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    ll_system_message.setVisibility(View.VISIBLE);
                    rv_my_comment.setVisibility(View.GONE);
                } else {
                    ll_system_message.setVisibility(View.GONE);
                    rv_my_comment.setVisibility(View.VISIBLE);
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
        // position indexes myCommentModelList directly, which holds because the adapter was given
        // this same list.
        myCommentAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("novel_id", myCommentModelList.get(position).getNovel_id());
                launchActivity(NovelInfoActivity.class, bundle);
            }
        });
        rv_my_comment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging fires only once scrolling stops and the list cannot scroll further down;
                // with page 1 and allPage 3, reaching the bottom requests page 2, and nothing more
                // is asked once page equals allPage.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (page < allPage) {
                            page += 1;
                            HashMap<String, String> params = new HashMap<>();
                            params.put("page", String.valueOf(page));
                            startHttp("post", "http://api.novelapp.example/UserCenter/getEvaluateListByToken", params, MY_EVALUATE);
                        }
                    }
                }
            }
        });
        // The retry text in the no-network panel routes to onClick below; the panel is shown or
        // hidden from a single connectivity check made each time this method runs.
        tv_link_network.setOnClickListener(this);
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtil.e("", "");
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtil.e("", "");
                // Any reply ends the pull-to-refresh spinner, whichever request it answers.
                srl_pull_frame.setRefreshing(false);
                if (id == MY_EVALUATE) {
                    MyEvaluateDefaultListInfoResponse evaluateDefaultListInfoResponse = new MyEvaluateDefaultListInfoResponse();
                    evaluateDefaultListInfoResponse.parseResponse(response);
                    LogUtil.d(response);
                    // Exception is caught broadly, so a failed unchecked cast of getResult or a
                    // parse problem is only logged instead of ending the screen.
                    try {
                        if (evaluateDefaultListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                            // allPage comes from the latest reply and bounds the scroll listener's
                            // paging; items are appended, not replaced, so onRefresh clears the
                            // list before page one is fetched again.
                            allPage = evaluateDefaultListInfoResponse.getPageNum();
                            myCommentModelList.addAll((List<MyCommentModel>) evaluateDefaultListInfoResponse.getResult());
                            myCommentAdapter.setData(myCommentModelList);
                        } else {
                            showToast("数据返回异常,请稍后再试");
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "e" + e);
                        e.printStackTrace();
                    }
                } else if (id == SYSTEM_MESSAGE) {
                    Logger.e(TAG, "系统消息+" + response);
                    try {
                        JSONObject josn = new JSONObject(response);
                        // Expected shape: data is an array of groups, each with a time string and
                        // a list of messages; any code other than 200 shows the server's msg text
                        // instead.
                        if (josn.getInt("code") == 200) {
                            JSONArray jsonArray = josn.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String time = jsonObject.getString("time");
                                JSONArray list = jsonObject.getJSONArray("list");
                                // Each group's list is walked backwards and only its element at
                                // index 0 gets the group's time as postTime; for a list a, b, c
                                // the order added is c, b, a, and a, now last of its group,
                                // carries the time.
                                for (int u = list.length() - 1; u >= 0; u--) {
                                    MessageModel messageModel = BaseJson.parserObject(MessageModel.class,
                                            list.getJSONObject(u).toString());
                                    if (u == 0) {
                                        messageModel.setPostTime(time);
                                    }
                                    messageModels.add(messageModel);
                                }
                            }
                        } else {
                            showToast(josn.getString("msg"));
                        }
                        // The summary shows the first stored message, which after the reversed
                        // walk is the last entry of the first group; if nothing was parsed the row
                        // keeps its previous text.
                        if (messageModels.size() > 0) {
                            String content = messageModels.get(0).getSystem_content();
                            String day = messageModels.get(0).getTime();
                            tv_content.setText(content);
                            tv_day.setText(day);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("数据返回异常,请稍后再试");
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once and again when replies arrive; both lists are emptied
        // before initData so the appended results start over from page one.
        srl_pull_frame.setRefreshing(false);
        page = 1;
        myCommentModelList.clear();
        if (messageModels != null)
            messageModels.clear();
        initData();

    }

    @Override
    public void onClick(View v) {
        // Retry reruns both requests with the current page without emptying the lists, then runs
        // initFunction again to re-register the listeners and recheck connectivity.
        initData();
        initFunction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause are called as a pair so the analytics library can
        // time this page.
        MobclickAgent.onResume(this);//页面被付到前台
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//页面被付到后台
    }
}
