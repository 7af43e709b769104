/*
 * Shows the about screen: the app version, links to a guide, feedback and version-notes pages, and
 * an update check. The update check fetches global variable info from the server and parses it
 * into a PublicModel. That model is stored in MainActivity's static field and handed to
 * ApkUpdateUtil. The check runs on open only when the launching intent sets isShowDialog;
 * otherwise it runs when the user taps the updates row. A banner is shown while no network is
 * available, and its link reruns setup.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.PublicModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.ApkUpdateUtil;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

    private RelativeLayout rl_guide;
    private RelativeLayout rl_updates;
    private RelativeLayout rl_backfeed;
    private RelativeLayout rl_version;

    private LinearLayout ll_network_null;
    private TextView tv_link_network;

    private TextView tv_version;
    /**
     * Read from the launching intent in initData; when true, initFunction starts the update
     * request at once.
     */
    private boolean isShowDialog = false;

    @Override
    public void initContentView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_about);

    }

    @Override
    public void initData() {
        isShowDialog = getIntent().getBooleanExtra("isShowDialog", false);

    }

    @Override
    public void initView() {

        changeTitleText(getString(R.string.about_us));
        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
        tv_version = (TextView) findViewById(R.id.tv_version);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        rl_backfeed = (RelativeLayout) findViewById(R.id.rl_backfeed);
        rl_updates = (RelativeLayout) findViewById(R.id.rl_updates);

        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);

    }

    @Override
    public void initFunction() {
        rl_version.setOnClickListener(this);
        rl_backfeed.setOnClickListener(this);
        rl_guide.setOnClickListener(this);
        rl_updates.setOnClickListener(this);

        // The label reads as "V" followed by the installed version name, for example "V1.2.0".
        tv_version.setText("V" + FunctionHelperUtil.getNowVersionName(this));

        tv_link_network.setOnClickListener(this);
        // Network state is checked only here, so the banner reflects the moment setup ran; tapping
        // its link reruns this method to refresh it.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }

        if (isShowDialog) {
            // Tag 0 is passed, but the callback never reads the tag, so both update-check paths
            // share one handler.
            startHttp("get", "http://api.reader.example/Novelinfo/getGlobalVariableInfo", null, 0);
        }

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String json, int tag) {
                super.onResponse(json, tag);

                try {
                    // Built only to validate: text that is not JSON throws JSONException and ends
                    // in the catch block's toast before the parser runs.
                    new JSONObject(json);
                    PublicModelInfoResponse response = new PublicModelInfoResponse();
                    response.parseResponse(json);
                    if (response.getErrorCode() == ResponseMessage.SUCCESS) {
                        // The result goes into MainActivity's static field, so other screens that
                        // read it see the refreshed model.
                        MainActivity.publicModel = (PublicModel) response.getResult();
                        if (MainActivity.publicModel != null) {
                            //检测更新
                            new ApkUpdateUtil(AboutActivity.this, MainActivity.publicModel, 1).UpdateSoft();
                        }
                    } else {
                        showToast("数据返回异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常，请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int tag) {
                super.onError(call, e, tag);
            }
        };

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //引导介绍
            case R.id.rl_guide:
                Bundle bundle = new Bundle();
                bundle.putBoolean("about", true);
                launchActivity(GuideActivity.class, bundle);
                break;
            //检测更新
            case R.id.rl_updates:
                startHttp("get", "https://api.reader.example/Novelinfo/getGlobalVariableInfo", null, 0);
                break;
            //用户反馈
            case R.id.rl_backfeed:
                WebActivity.startWebActivity(this, "http://api.reader.example/UserCenter/loadFeedbackView", getString(R.string.feedback));
                break;
            //版本内容
            case R.id.rl_version:
                WebActivity.startWebActivity(this, "http://api.reader.example/UserCenter/loadVersionInfoView", getString(R.string.version_content));
                break;
            case R.id.tv_link_network:
                // Rereads the intent flag and reruns initFunction, which re-registers listeners
                // and re-checks the network. If isShowDialog is set, it also repeats the update
                // request.
                initData();
                initFunction();
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent times the page from this resume call to the matching pause call in
        // onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
