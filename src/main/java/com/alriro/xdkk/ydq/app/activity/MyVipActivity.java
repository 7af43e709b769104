/*
 * Shows the signed-in user's VIP status and a paged record of VIP purchases. onResume reloads the
 * user info and resets the record list to page one each time the screen comes back, and the shared
 * callback routes replies by request id: id 1 fills the header from the user info, while record
 * pages get rising ids so replies sent before the latest reset can be recognised and dropped.
 * Scrolling the record list to its end fetches further pages until the server's page count is
 * reached, and the single click handler opens the purchase web page.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.VipRecordListAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.VipRecordModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.parser.VipRecordListInfoResponse;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipActivity extends BaseActivity {
    private RoundedImageView iv_user_head;//用户头像
    private TextView tv_name;//昵称
    private TextView tv_end_date;//结束日期
    private TextView tv_vip_detail_text;//VIP详情
    private TextView tv_replace_user;//切换用户
    private RecyclerView rv_record_list;//VIP记录
    private LinearLayout ll_end_date;
    private final int USER_INFO_URL = 1;
    private final int GET_VIP_RECORD_LIST = 2;
    /**
     * Starts at 2 and is incremented before each record request, so record requests use ids 3, 4,
     * 5 and so on, never colliding with USER_INFO_URL.
     */
    private int vipRecordRequestId = GET_VIP_RECORD_LIST;//VIP记录请求序号
    /**
     * Id of the latest page-one request; onResponse accepts record replies only at or above it.
     */
    private int vipRecordResetId = GET_VIP_RECORD_LIST;//最近一次第一页请求序号
    private VipRecordListAdapter vipRecordListAdapter;
    private List<VipRecordModel> vipRecordModels = new ArrayList<>();

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_vip);
    }

    @Override
    public void initData() {
        // User info is requested only when the application holds a non-empty token; record pages
        // are loaded from onResume instead of here.
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken()))
            startHttp("post", "http://api.novelapp.example/UserCenter/getUserInfoByToken", null, USER_INFO_URL);
    }

    /**
     * Each call takes a fresh id, and a page-one call also moves vipRecordResetId, making replies
     * to all earlier requests stale; for example ids 3 (page 1) and 4 (page 2) are sent, a refresh
     * sends id 5 for page 1, and a late reply with id 4 is then ignored.
     */
    private void getRecordData(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        vipRecordRequestId++;
        if (page == 1) vipRecordResetId = vipRecordRequestId;
        startHttp("post", "http://api.novelapp.example/UserCenter/getVipListByToken", params, vipRecordRequestId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeating the user info request on every resume shows status changes made while away,
        // such as after coming back from the page opened in onClick.
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).getToken()))
            startHttp("post", "http://api.novelapp.example/UserCenter/getUserInfoByToken", null, USER_INFO_URL);
        page = 1;
        // The list is emptied before the new page-one request so its reply is not appended after
        // old entries.
        vipRecordModels.clear();
        getRecordData(page);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_vip));
        iv_user_head = (RoundedImageView) findViewById(R.id.iv_user_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_vip_detail_text = (TextView) findViewById(R.id.tv_vip_detail_text);
        tv_replace_user = (TextView) findViewById(R.id.tv_replace_user);
        rv_record_list = (RecyclerView) findViewById(R.id.rv_record_list);
        ll_end_date = (LinearLayout) findViewById(R.id.ll_end_date);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_record_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_record_list.setLayoutManager(layoutManager);
    }

    @Override
    public void initFunction() {
        tv_replace_user.setOnClickListener(this);
        // The adapter wraps vipRecordModels itself; later replies append to that list and call
        // setData to redraw.
        vipRecordListAdapter = new VipRecordListAdapter(this, vipRecordModels, R.layout.layout_vip_record_list_item);
        rv_record_list.setAdapter(vipRecordListAdapter);
        rv_record_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Same end-of-list rule as elsewhere: only when scrolling is idle, the list
                    // cannot move further down and page is still below allPage.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (page < allPage) {
                            page += 1;
                            getRecordData(page);
                        }
                    }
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
                srl_pull_frame.setRefreshing(false);
                try {
                    if (id == USER_INFO_URL) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // The parsed user is stored in the static field on MainActivity, so
                            // other screens reading that field see this reply.
                            MainActivity.userInfoModel = BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                            //如果是VIP
                            if (MainActivity.userInfoModel.getIscount()) {
                                //结束日期
                                String vipEndDate = FunctionHelperUtil.conversionDate(Long.parseLong(MainActivity.userInfoModel.getCount_time()) * 1000);
                                // vipEndDate comes from count_time, a seconds value held as a
                                // string; times 1000 gives the milliseconds passed to
                                // conversionDate, e.g. 1700000000 becomes 1700000000000.
                                tv_end_date.setText(vipEndDate);
                                ll_end_date.setVisibility(View.VISIBLE);
                                tv_vip_detail_text.setText(getString(R.string.isVIPtext));
                                Drawable vip = getResources().getDrawable(R.mipmap.ic_vip2);
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // they are set to its minimum size first or the badge would have
                                // no size.
                                vip.setBounds(0, 0, vip.getMinimumWidth(), vip.getMinimumHeight());
                                tv_name.setCompoundDrawables(null, null, vip, null);
                            } else {
                                // Non-VIP users get the other text and badge, with the end-date
                                // row hidden.
                                ll_end_date.setVisibility(View.GONE);
                                tv_vip_detail_text.setText(getString(R.string.noVIPtext));
                                Drawable vip = getResources().getDrawable(R.mipmap.ic_vip1);
                                vip.setBounds(0, 0, vip.getMinimumWidth(), vip.getMinimumHeight());
                                tv_name.setCompoundDrawables(null, null, vip, null);
                            }
                            GlideHelperUtil.initUserHeadImage(MyVipActivity.this, MainActivity.userInfoModel.getUser_litpic(), iv_user_head);
                            tv_name.setText(MainActivity.userInfoModel.getUser_name());
                        }
                    } else if (id >= vipRecordResetId) {
                        //添加VIP消费记录
                        VipRecordListInfoResponse vipRecordListInfoResponse = new VipRecordListInfoResponse();
                        // Reached only for record replies whose id is at or above
                        // vipRecordResetId; replies from before the latest reset skip every
                        // branch. A successful page is appended and allPage updated from it.
                        vipRecordListInfoResponse.parseResponse(response);
                        if (vipRecordListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                            vipRecordModels.addAll((List<VipRecordModel>) vipRecordListInfoResponse.getResult());
                            allPage = vipRecordListInfoResponse.getPageNum();
                            vipRecordListAdapter.setData(vipRecordModels);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据获取异常");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The spinner is stopped on failure as well as on success.
                srl_pull_frame.setRefreshing(false);
                showToast("数据获取异常");
            }
        };
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the record list from page one, through the same reset-id
        // path as onResume; the user info is not requested again.
        vipRecordModels.clear();
        page = 1;
        getRecordData(page);
    }

    @Override
    public void onClick(View v) {
        // tv_replace_user is the only view given this handler here; it tags the statistics source
        // before opening the purchase page in WebActivity.
        UserReadOrRechargeStatisticsUtil.getInstance().setSource("myvipljxf");

        WebActivity.startWebActivity(this, "http://webh5.novelapp.example/ios_pay.html", getString(R.string.buy_bean_coins));
    }
}
