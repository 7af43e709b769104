/*
 * Shows the signed-in user's profile screen: avatar, name, ID, total revenue, coin balance and VIP
 * expiry, or a sign-in prompt when the application holds no token. Data arrives through startHttp
 * requests whose shared callback, built in initNetCallback, parses the reply into the static
 * MainActivity.userInfoModel and renders it with getUserInfo. Requests are fired by EventBus
 * events, by onResume after a one-second delay, and by pull-to-refresh. Clicks are routed through
 * onClick, which sends signed-out users to LoginActivity for most entries. initView must run
 * before loginStatus, the event handlers or initfunction can touch the views.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.AboutActivity;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.MyCollectActivity;
import com.alriro.xdkk.ydq.app.activity.MyFriendActivtiy;
import com.alriro.xdkk.ydq.app.activity.MyInfoActivity;
import com.alriro.xdkk.ydq.app.activity.MyMessageActivity;
import com.alriro.xdkk.ydq.app.activity.MyVipActivity;
import com.alriro.xdkk.ydq.app.activity.RechargeRecordActivity;
import com.alriro.xdkk.ydq.app.activity.SettingActivity;
import com.alriro.xdkk.ydq.app.activity.TotalIncomeActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.event.ShowWechatAlertEvent;
import com.alriro.xdkk.ydq.app.event.StartShakeEvent;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.alriro.xdkk.ydq.app.util.numberadd.RiseNumberTextView;
import com.alriro.xdkk.ydq.app.widget.BookRackAnimation;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment for the personal centre tab; registers itself on the default EventBus so the handlers
 * below react to login, logout, refresh and shake events posted elsewhere.
 */
public class MyFragment extends BaseFragment {

    private TextView tv_my_center, tv_vip_detail_text, tv_my_recharge, tv_my_vip;

    private ImageView img_apprentice;

    private RiseNumberTextView tv_total_income, tv_bean_count;

    private ImageView iv_user_image;

    private TextView tv_setting, tv_my_collect, tv_my_friend, tv_about, tv_backfeed;

    private RelativeLayout rl_my_message;

    private LinearLayout ll_total_income, ll_my_info, ll_bean_count, ll_no_login, ll_login;

    private TextView tv_buy_record, tv_binding_three;

    private TextView tv_user_name, tv_user_id;

    /**
     * Strings of the last rendered values, both "0" when the server sends an empty field; they
     * stay null until the first successful response, and totalincome is passed on to
     * TotalIncomeActivity.
     */
    private String totalincome, beancount;

    int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the already inflated root so a returning fragment keeps its views and the fields
        // bound in initView stay valid.
        if (mRootView == null) {

            mRootView = inflater.inflate(R.layout.fragment_my, null);

        }
        return mRootView;
    }

    @Override
    public void initData() {

        // EventBus throws if an already registered subscriber registers again, so the check lets
        // initData run more than once.
        if (!EventBus.getDefault().isRegistered(this))

            EventBus.getDefault().register(this);

    }

    @Override
    public void initView() {

        tv_my_center = (TextView) mRootView.findViewById(R.id.tv_my_center);

        tv_vip_detail_text = mRootView.findViewById(R.id.tv_vip_detail_text);

        tv_my_recharge = mRootView.findViewById(R.id.tv_my_recharge);

        tv_my_vip = mRootView.findViewById(R.id.tv_my_vip);

        img_apprentice = mRootView.findViewById(R.id.img_apprentice);

        tv_total_income = mRootView.findViewById(R.id.tv_total_income);

        tv_bean_count = mRootView.findViewById(R.id.tv_bean_count);

        iv_user_image = mRootView.findViewById(R.id.iv_user_image);

        tv_setting = mRootView.findViewById(R.id.tv_setting);

        tv_my_collect = mRootView.findViewById(R.id.tv_my_collect);

        rl_my_message = (RelativeLayout) mRootView.findViewById(R.id.rl_my_message);

        tv_my_friend = mRootView.findViewById(R.id.tv_my_friend);

        tv_about = mRootView.findViewById(R.id.tv_about);

        tv_backfeed = mRootView.findViewById(R.id.tv_backfeed);

        ll_total_income = mRootView.findViewById(R.id.ll_total_income);

        ll_bean_count = mRootView.findViewById(R.id.ll_bean_count);

        ll_my_info = mRootView.findViewById(R.id.ll_my_info);

        tv_buy_record = mRootView.findViewById(R.id.tv_buy_record);

        tv_binding_three = mRootView.findViewById(R.id.tv_binding_three);

        tv_user_name = mRootView.findViewById(R.id.tv_user_name);

        tv_user_id = mRootView.findViewById(R.id.tv_user_id);

        ll_no_login = mRootView.findViewById(R.id.ll_no_login);

        ll_login = mRootView.findViewById(R.id.ll_login);


        // Sets the first visible layout from the stored token before any user info has been
        // fetched.
        loginStatus();

    }

    /**
     * 用户登录状态显示
     */
    private void loginStatus() {
        // The token held by MyApplication is the login test used across this class; exactly one of
        // ll_login and ll_no_login is visible after each call.
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {           //登录了

            ll_login.setVisibility(View.VISIBLE);

            ll_no_login.setVisibility(View.GONE);

        } else {                                                                                     //没有登录

            ll_login.setVisibility(View.GONE);

            ll_no_login.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示用户信息
     */
    private void getUserInfo(UserInfoModel userInfoModel) {

        // Posted on every successful render, so each refresh (resume, pull, events) posts it
        // again.
        EventBus.getDefault().post(new ShowWechatAlertEvent());

        Logger.e(TAG, "userInfoModeluserInfoModel:" + userInfoModel);

        //图片加载
        GlideHelperUtil.initUserHeadImage(mContext, userInfoModel.getUser_litpic(), iv_user_image);

        tv_user_name.setText(userInfoModel.getUser_name());

        // Rendered as "ID：" plus the raw user id string, for example "ID：1024".
        tv_user_id.setText("ID：" + userInfoModel.getUser_id());

        // One-shot timer per call: after 5000 ms it switches to the UI thread, loads the task
        // image from MainActivity.publicModel if one is set, and cancels itself so its background
        // thread ends.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.publicModel != null
                                && !TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                            // Image load failures are swallowed, leaving whatever img_apprentice
                            // already showed.
                            try {
                                Glide.with(mContext.getApplicationContext())
                                        .load(MainActivity.publicModel.getTasklitpic())
                                        .into(img_apprentice);
                            } catch (Exception e) {

                            }

                        }

                    }
                });
                timer.cancel();

            }
        };

        timer.schedule(task, 5000);

        // An empty revenue shows "0" without animation; otherwise the raw text is set first and
        // then animated to the parsed value.
        if (TextUtils.isEmpty(userInfoModel.getTotal_revenue())) {

            tv_total_income.setText("0");
            totalincome = "0";

        } else {

            totalincome = userInfoModel.getTotal_revenue();

            tv_total_income.setText(userInfoModel.getTotal_revenue());

            // Float.parseFloat turns "12.5" into 12.5f; a non-numeric value throws
            // NumberFormatException, which aborts the bean and VIP updates below and is caught by
            // the callback in initNetCallback.
            float f = Float.parseFloat(userInfoModel.getTotal_revenue());
            tv_total_income.withNumber(f);
            tv_total_income.setDuration(600);
            tv_total_income.start();

            // The end listener is empty, so nothing runs after the count-up.
            tv_total_income.setOnEnd(new RiseNumberTextView.EndListener() {
                @Override
                public void onEndFinish() {
                }
            });
        }

        // The emptiness test reads the parameter, while the sums below read
        // MainActivity.userInfoModel; in the only caller, onResponse, both refer to the same
        // object.
        if (TextUtils.isEmpty(userInfoModel.getBeans_coin())) {

            tv_bean_count.setText("0");
            beancount = "0";
        } else {

            // Balance is beans plus given coins, with an empty give_coin counted as 0: beans "120"
            // and give "30" give "150", beans "120" and give "" give "120".
            beancount = String.valueOf(Integer.parseInt(MainActivity.userInfoModel.getBeans_coin()) +
                    (TextUtils.isEmpty(MainActivity.userInfoModel.getGive_coin()) ? 0 : Integer.parseInt(MainActivity.userInfoModel.getGive_coin())));

            // Same sum as an int for the 600 ms count-up animation on tv_bean_count.
            int b = Integer.parseInt(MainActivity.userInfoModel.getBeans_coin()) +
                    (TextUtils.isEmpty(MainActivity.userInfoModel.getGive_coin()) ? 0 : Integer.parseInt(MainActivity.userInfoModel.getGive_coin()));
            tv_bean_count.withNumber(b);
            tv_bean_count.setDuration(600);
            tv_bean_count.start();

            tv_bean_count.setOnEnd(new RiseNumberTextView.EndListener() {
                @Override
                public void onEndFinish() {
                }
            });
        }

        // 判断vip是否到期
        if (!userInfoModel.getIscount()) {

            // No active VIP: grey status text and the ic_vip1 icon.
            tv_vip_detail_text.setText("未开通");
            tv_vip_detail_text.setTextColor(getResources().getColor(R.color.book_list_describe_color));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip1);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to its minimum size first; without this the icon would not appear.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            // The first argument is the left slot, so the icon sits before the text despite the
            // variable's name.
            tv_vip_detail_text.setCompoundDrawables(rightDrawable, null, null, null);

        } else {

            // Count_time is in seconds and conversionDate takes milliseconds, so 86400 becomes
            // 86400000; a non-numeric value throws and is caught in onResponse.
            String time = FunctionHelperUtil.conversionDate(
                    Long.parseLong(userInfoModel.getCount_time()) * 1000);

            tv_vip_detail_text.setText(time + " 到期");
            tv_vip_detail_text.setTextColor(getResources().getColor(R.color.color_ffa400));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip2);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_vip_detail_text.setCompoundDrawables(rightDrawable, null, null, null);

        }
    }

    /**
     * 收到用户信息事件后刷新登录状态并重新获取用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel userInfoModel) {

        // Refreshes visibility first so a logout shows the sign-in prompt even though no request
        // is sent.
        loginStatus();

        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
            // Also reached when tv_setting posts an empty UserInfoModel, since this fragment
            // subscribes to that type too; the posted fields are never read here.
            startHttp("post", "https://api.reader.example/UserCenter/getUserInfoByToken", null, 0);
        }
    }

    /**
     * 监听书架是否已经进入编辑模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RackChangeEditModeEvent rackChangeEditModeEvent) {
        // Only the event with id 900 triggers a refetch; any other id is ignored.
        if (rackChangeEditModeEvent.getId() == 900) {
            if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                startHttp("post", "https://api.reader.example/UserCenter/getUserInfoByToken", null, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(String event) {

        // Only the "wx_login" string updates the layout; other strings posted on the bus are
        // ignored here.
        if (event.equals("wx_login")) {
            loginStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(EventBusUtils.Events events) {
        Logger.e(TAG, "#退出命中#" + events.cmd);
        // Command 126 hides the logged-in layout and clears the VIP text and icon, which otherwise
        // would keep showing the previous user's status.
        if (events.cmd == 126) {

            loginStatus();

            tv_vip_detail_text.setText("");
            tv_vip_detail_text.setCompoundDrawables(null, null, null, null);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent event) {
        // Runs on the main thread, so new Handler() binds to the main looper; after 500 ms the
        // task image starts an endlessly repeating shake that is cancelled 1000 ms later, so it
        // stops about 1.5 s after the event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                nopeAnimator.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nopeAnimator.cancel();
                    }
                }, 1000);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        //延迟一秒后重新获取用户信息
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                    startHttp("post", "http://api.reader.example/UserCenter/getUserInfoByToken", null, 0);
                }
                timer.cancel();
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * Every clickable entry uses this fragment as its listener, so all clicks go through onClick;
     * ll_login itself gets no listener, only ll_my_info inside the logged-in area.
     */
    @Override
    public void initfunction() {

        // 我的界面的所有子界面的点击事件

        tv_my_vip.setOnClickListener(this);

        tv_my_recharge.setOnClickListener(this);

        img_apprentice.setOnClickListener(this);

        tv_setting.setOnClickListener(this);

        tv_my_collect.setOnClickListener(this);

        tv_my_friend.setOnClickListener(this);

        tv_about.setOnClickListener(this);

        tv_backfeed.setOnClickListener(this);

        ll_my_info.setOnClickListener(this);

        ll_total_income.setOnClickListener(this);

        tv_buy_record.setOnClickListener(this);

        tv_binding_three.setOnClickListener(this);

        rl_my_message.setOnClickListener(this);

        tv_my_center.setOnClickListener(this);

        ll_no_login.setOnClickListener(this);

        ll_bean_count.setOnClickListener(this);

    }

    @Override
    public void initNetCallback() {
        // Single callback shared by every startHttp call in this class, all sent with id 0.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The refresh spinner is stopped on both success and error so a pull never stays
                // spinning.
                srl_pull_frame.setRefreshing(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status1 = jsonObject.getInt("code");
                    // Only code 200 with a token still present replaces
                    // MainActivity.userInfoModel; if the token was cleared while the request ran,
                    // the reply is dropped.
                    if (status1 == 200) {
                        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
                            MainActivity.userInfoModel = BaseJson
                                    .parserObject(UserInfoModel.class, jsonObject.getString("data"));
                            getUserInfo(MainActivity.userInfoModel);
                        }
                    }

                } catch (Exception e) {
                    // Catches malformed JSON, a missing "code" or "data" key, and number parse
                    // failures thrown from getUserInfo; views already updated before the failure
                    // keep their new values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
            }
        };
    }

    @Override
    public void onClick(View v) {

        // Each click is ignored unless isTourist() returns true, and then again when no network is
        // available, before any view id is checked.
        if (!isTourist()) {
            return;
        }

        if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
            showToast("当前网络不佳，请稍后再试");
            return;
        }

        switch (v.getId()) {

            case R.id.tv_my_center:

                // Most cases below follow the same rule: an empty token opens LoginActivity,
                // otherwise the target screen.
                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    WebActivity.startWebActivity(mContext, "http://webh5.reader.example/welfare.html", getString(R.string.title_welfare_center));

                }

                break;

            case R.id.tv_my_recharge:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);
                    // Returning here has the same effect as the break used by the other cases.
                    return;
                } else {
                    // Records a source tag before opening the payment page so the purchase can be
                    // attributed to this entry; the VIP entry uses a different tag.
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("mywycz");
                    WebActivity.startWebActivity(mContext, "http://webh5.reader.example/ios_pay.html", getString(R.string.buy_bean_coins));
                }

                break;

            case R.id.tv_my_vip:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    // Exceptions here, such as a null MainActivity.userInfoModel before the first
                    // successful fetch, are swallowed and the click does nothing.
                    try {
                        // An active VIP opens MyVipActivity; otherwise the payment page opens.
                        if (MainActivity.userInfoModel.getIscount()) {

                            launchActivity(MyVipActivity.class);
                        } else {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("myvip");
                            WebActivity.startWebActivity(mContext, "http://webh5.reader.example/ios_pay.html", getString(R.string.buy_bean_coins));
                        }
                    } catch (Exception e) {

                    }

                }

                break;

            case R.id.img_apprentice:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    // Falls back to the welfare page when publicModel is null or has no task URL;
                    // otherwise the task URL is opened with "?version=" and the app's version code
                    // appended, for example a URL ending in "?version=42".
                    if (MainActivity.publicModel != null) {

                        if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {

                            WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl()
                                    + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());

                        } else {
                            WebActivity.startWebActivity(mContext, "http://webh5.reader.example/welfare.html", getString(R.string.title_welfare_center));
                        }

                    } else {

                        WebActivity.startWebActivity(mContext, "http://webh5.reader.example/welfare.html", getString(R.string.title_welfare_center));

                    }

                }

                break;

            case R.id.tv_setting:


                // Runs regardless of login state; the empty model is received by this fragment's
                // own handler, which refreshes the layout and refetches when a token exists.
                EventBus.getDefault().post(new UserInfoModel());

                launchActivity(SettingActivity.class);

                break;

            case R.id.tv_my_collect:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    launchActivity(MyCollectActivity.class);

                }

                break;

            case R.id.tv_my_friend:


                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    launchActivity(MyFriendActivtiy.class);

                }


                break;

            case R.id.tv_about:

                launchActivity(AboutActivity.class);

                break;


            case R.id.tv_backfeed:

                // The feedback entry checks login through LocalSaveServHelper rather than the
                // application token used by the other cases.
                if (LocalSaveServHelper.isLogin(getActivity())) {// 判断用户是否登录

                    WebActivity.startWebActivity(mContext, "http://api.reader.example/UserCenter/loadFeedbackView", getString(R.string.feedback));

                } else {

                    launchActivity(LoginActivity.class);

                }

                break;

            case R.id.ll_total_income:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    Bundle bundleTotalIncome = new Bundle();

                    // Passes the cached revenue string, which is still null if no successful
                    // response has arrived.
                    bundleTotalIncome.putString("totalincome", totalincome);

                    launchActivity(TotalIncomeActivity.class, bundleTotalIncome);

                }
                break;

            case R.id.ll_my_info:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    Bundle bundle = new Bundle();

                    // If no user info has been fetched yet, no screen opens.
                    if (MainActivity.userInfoModel != null) {

                        if (TextUtils.isEmpty(MainActivity.userInfoModel.getBind_phone())) {

                            bundle.putString("bindingPhoneNumber", "");

                        } else {

                            bundle.putString("bindingPhoneNumber", MainActivity.userInfoModel.getBind_phone().toString());
                        }


                        // Maps "1", "0" and "2" to male, female and undisclosed labels; any other
                        // value leaves "gender" out of the bundle.
                        switch (MainActivity.userInfoModel.getUser_sex().toString()) {

                            case "1":
                                bundle.putString("gender", "男");
                                break;

                            case "0":
                                bundle.putString("gender", "女");
                                break;

                            case "2":
                                bundle.putString("gender", "保密");
                                break;

                            default:
                                break;
                        }

                        bundle.putString("nickName", MainActivity.userInfoModel.getUser_name());

                        bundle.putString("userID", MainActivity.userInfoModel.getUser_id());

                        bundle.putString("userPic", MainActivity.userInfoModel.getUser_litpic());

                        launchActivity(MyInfoActivity.class, bundle);
                    }

                }

                break;

            case R.id.rl_my_message:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    launchActivity(MyMessageActivity.class);

                }

                break;

            case R.id.tv_buy_record:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    WebActivity.startWebActivity(mContext, "http://webh5.reader.example/records.html", getString(R.string.purchase_record));

                }

                break;

            case R.id.tv_binding_three:

                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {
                    try {
                        // A bound phone opens the already-bound page with the phone and channel as
                        // query parameters; otherwise the binding page opens with only the
                        // channel.
                        if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getBind_phone())) {
                            WebActivity.startWebActivity(mContext, "http://webh5.reader.example/hasbinding.html"
                                    + "?phone=" + MainActivity.userInfoModel.getBind_phone() + "&channel=" + FunctionHelperUtil.getChannel(mContext), getString(R.string.bind_mobile));
                        } else {
                            WebActivity.startWebActivity(mContext, "http://webh5.reader.example/bindingphone.html"
                                    + "?channel=" + FunctionHelperUtil.getChannel(mContext), getString(R.string.bind_mobile));
                        }
                    } catch (Exception e) {

                    }
                }

                break;

            case R.id.ll_bean_count:
                if (TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {

                    launchActivity(LoginActivity.class);

                } else {

                    launchActivity(RechargeRecordActivity.class);
                }

                break;

            // Tapping the sign-in prompt always opens LoginActivity, with no token check.
            case R.id.ll_no_login:

                launchActivity(LoginActivity.class);
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once rather than when the reply arrives, and page is reset to
        // 1.
        srl_pull_frame.setRefreshing(false);
        page = 1;
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplication()).getToken())) {
            // The request is still sent when offline; the toast below is shown in addition, and
            // onError handles the failed call.
            startHttp("post", "http://api.reader.example/UserCenter/getUserInfoByToken", null, 0);
        }

        if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
            showToast("当前网络不佳，请稍后再试");
        }
    }
}
