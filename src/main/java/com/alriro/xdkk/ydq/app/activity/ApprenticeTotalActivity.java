/*
 * Shows the current user's disciple total and a list of disciple records fetched from the server.
 * The total is read from the static user info held by MainActivity. The list is requested in
 * initData and filled in by the callback built in initNetCallback, which hands the parsed rows to
 * a RechargeAdapter. The row model, adapter and item layout are the ones used for recharge
 * records, so each disciple row is drawn with the recharge item layout.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.RechargeAdapter;
import com.alriro.xdkk.ydq.app.model.RechargeModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.RechargeDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ApprenticeTotalActivity extends BaseActivity  {

    private RecyclerView rv_recharge;
    private List<RechargeModel> rechargeModelList = new ArrayList<>();
    /**
     * Set from the page count of each successful response, and stays 0 until one arrives.
     */
    public int allPageNum;
    private RechargeAdapter rechargeAdapter;
    private TextView tv_totalincome;
    private TextView tv_title;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apprentice_total);
    }

    @Override
    public void initData() {

        // Sends a POST with no parameters and request id 0. The callback never checks the id, so
        // any response on this activity's callback is treated as the list.
        startHttp("post", "http://api.reader.example/Disciple/getDiscipleListByToken", null,0);

    }

    @Override
    public void initView() {

        tv_totalincome = (TextView) findViewById(R.id.tv_totalincome);

        // Reads MainActivity's static user info, so that model must already be loaded before this
        // screen is built; if it is null, this line throws.
        tv_totalincome.setText(MainActivity.userInfoModel.getTotal_disciple());
        rv_recharge = (RecyclerView) findViewById(R.id.rv_recharge);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Hides this layout's title view, so the list is shown without it.
        tv_title.setVisibility(View.GONE);
        rv_recharge.setLayoutManager(new LinearLayoutManager(this));
        rv_recharge.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter starts with the empty list and gets rows only from the response callback.
        rechargeAdapter = new RechargeAdapter(this, rechargeModelList, R.layout.layout_recharge_item);
        rv_recharge.setAdapter(rechargeAdapter);

    }

    @Override
    public void initFunction() {

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                RechargeDefaultListInfoResponse listInfoResponse = new RechargeDefaultListInfoResponse();
                listInfoResponse.parseResponse(response);

                LogUtil.d(response);
                if (listInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                    allPageNum = listInfoResponse.getPageNum();
                    // Replaces the field instead of appending to it, so the list always reflects
                    // only the latest successful response. The cast is unchecked and assumes the
                    // parsed result holds RechargeModel items.
                    rechargeModelList = (List<RechargeModel>) listInfoResponse.getResult();
                    rechargeAdapter.setData(rechargeModelList);
                } else {
                    // Any non-success error code ends here with a retry message and leaves the
                    // rows already shown in place.
                    showToast("返回数据异常,请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
            }

        };

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }



    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be paired for each activity, so
        // both overrides call it after the super call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
