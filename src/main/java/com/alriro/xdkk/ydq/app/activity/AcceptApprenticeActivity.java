/*
 * Runs the apprentice-invitation screen. It shows the user's id, total revenue and apprentice
 * count, a QR code of the user's jump link, and entries to strategy pages, income, friends and
 * binding. On start, when a network and a token exist, it fetches user info (tag 888), stores it
 * in MainActivity's static userInfoModel, fills the labels and draws the QR code. The make-money
 * button fetches two image URLs (tag 999), loads both bitmaps in turn and shows them in a
 * ShowBookTagsDialog. The binding link is hidden whenever a model reports isOwn as "1", whether
 * cached, freshly fetched or received as an event.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.alriro.xdkk.ydq.app.util.ThirdPartyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptApprenticeActivity extends BaseActivity {

    private RelativeLayout rl_top;
    private RelativeLayout rl_code_show;
    private RelativeLayout rl_immediately_making_money;

    private LinearLayout ll_strategy;
    private LinearLayout ll_copy;
    private LinearLayout ll_wx;
    private LinearLayout ll_wb;
    private LinearLayout ll_qq;
    private LinearLayout ll_show_code;

    private LinearLayout ll_copy_url;

    private LinearLayout ll_friend;
    private LinearLayout ll_network_null;

    private LinearLayout ll_total_revenue;
    private LinearLayout ll_apprentice_num;

    private ImageView iv_top_bg;
    private ImageView iv_back;
    private ImageView iv_code_back;
    private ImageView img_zxing_code;

    private TextView tv_id_num;
    private TextView tv_money;
    private TextView tv_prentice_size;
    private TextView tv_relation_binder;

    private Dialog shareDialog;
    /**
     * Time of the last link copy in milliseconds; it starts at 0, so the first copy always passes
     * the 2000 ms throttle.
     */
    private long clickTime;

    /**
     * Request tag that routes the QR-info response to its own branch in the callback; the
     * user-info request uses 888.
     */
    private final int GET_ACCEPT_APPRENTICE_IMAGE = 999;

    /**
     * Holds the background bitmap until the nested second load delivers the code bitmap, since the
     * dialog needs both.
     */
    private Bitmap bookBgBitmap;
    private Bitmap bookCodeBitmap;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Title removal must come before setContentView or Android throws; the flags then make the
        // window full-screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accept_apprentice);
    }

    @Override
    public void initData() {

        // User info is requested only with a network and a non-empty token; otherwise the labels
        // and QR code stay as the layout leaves them.
        if (FunctionHelperUtil.isNetworkAvailable(this) && !TextUtils.isEmpty(((MyApplication) getApplication()).getToken())) {
            startHttp("post", "http://api.reader.example/UserCenter/getUserInfoByToken", null, 888);
        }
        reg();

    }

    @Override
    public void initView() {

        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_code_show = (RelativeLayout) findViewById(R.id.rl_code_show);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        ll_total_revenue = (LinearLayout) findViewById(R.id.ll_total_revenue);
        ll_apprentice_num = (LinearLayout) findViewById(R.id.ll_apprentice_num);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        ll_strategy = (LinearLayout) findViewById(R.id.ll_strategy);

        tv_id_num = (TextView) findViewById(R.id.tv_id_num);
        tv_prentice_size = (TextView) findViewById(R.id.tv_prentice_size);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_immediately_making_money = (RelativeLayout) findViewById(R.id.rl_immediately_making_money);
        tv_relation_binder = (TextView) findViewById(R.id.tv_relation_binder);

        rl_code_show = (RelativeLayout) findViewById(R.id.rl_code_show);
        ll_show_code = (LinearLayout) findViewById(R.id.ll_show_code);
        ll_copy_url = (LinearLayout) findViewById(R.id.ll_copy_url);
        img_zxing_code = (ImageView) findViewById(R.id.img_zxing_code);
        iv_code_back = (ImageView) findViewById(R.id.iv_code_back);
        // Visible by default; initFunction, the user-info response and onMessageEvent each hide it
        // once a model's isOwn is "1".
        tv_relation_binder.setVisibility(View.VISIBLE);
    }

    @Override
    public void initFunction() {
        // Uses the model cached by an earlier screen, so the link can hide before this screen's
        // own request returns.
        if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getIsOwn())
                && MainActivity.userInfoModel.getIsOwn().equals("1"))
            tv_relation_binder.setVisibility(View.GONE);

        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.VISIBLE);
        }

        rl_top.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_code_show.setOnClickListener(this);
        rl_immediately_making_money.setOnClickListener(this);
        tv_relation_binder.setOnClickListener(this);
        ll_show_code.setOnClickListener(this);
        ll_copy_url.setOnClickListener(this);
        ll_strategy.setOnClickListener(this);
        iv_code_back.setOnClickListener(this);
        ll_total_revenue.setOnClickListener(this);
        ll_apprentice_num.setOnClickListener(this);
        tv_id_num.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(tv_id_num.getText());
                showToast("复制成功");
                // Returning false leaves the long click unconsumed, so the view's default
                // long-click handling can still run after the copy.
                return false;
            }
        });
    }

    /**
     * Receives UserInfoModel events on the main thread so it can touch views; "1".equals(...)
     * keeps a null isOwn from throwing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel mainTab) {
        Logger.e(TAG, "刷新界面" + mainTab);
        if (mainTab != null)
            if ("1".equals(mainTab.getIsOwn()))
                tv_relation_binder.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Branches that read MainActivity.userInfoModel without a null check rely on this catch:
        // an exception there becomes a log line and a 数据异常 toast instead of a crash.
        try {
            switch (v.getId()) {

                case R.id.rl_immediately_making_money:
                    // Without a login the user is sent to LoginActivity and nothing is requested.
                    if (!LocalSaveServHelper.isLogin(this)) {
                        Tools.showToast("请先登录");
                        JumperHelper.launchActivity(this, LoginActivity.class);
                        return;
                    }
                    if (MainActivity.userInfoModel != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("uid", MainActivity.userInfoModel.getId());
                        // The callback closes this dialog on success, on a non-200 code, on a
                        // parse error and on a network error.
                        showLoadingDialog();
                        startHttp("get", "http://api.reader.example/Tasks/getapprenticeQrinfo", params, GET_ACCEPT_APPRENTICE_IMAGE);
                    } else Tools.showToast("数据异常");

                    break;
                case R.id.iv_code_back:
                    rl_code_show.setVisibility(View.GONE);
                    break;
                case R.id.rl_code_show:
                    rl_code_show.setVisibility(View.GONE);
                    break;
                case R.id.ll_show_code:
                    rl_code_show.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_qq:
                    showToast("分享到QQ");
                    ThirdPartyUtil.shareToQQ(this, "阅猎小说", " ",
                            null,MainActivity.userInfoModel.getJump_link());
                    shareDialog.dismiss();
                    break;
                case R.id.ll_wb:
                    ThirdPartyUtil.testShareImage(this, null, MainActivity.userInfoModel.getJump_link(), null, 0);
                    shareDialog.dismiss();
                    break;
                case R.id.ll_friend:
                    ThirdPartyUtil.shareWeChat(this, 2, null, MainActivity.userInfoModel.getJump_link(),
                            getString(R.string.app_name), "让文字直击心灵\n用故事演绎人生");
                    shareDialog.dismiss();
                    break;
                case R.id.ll_wx:
                    ThirdPartyUtil.shareWeChat(this, 1, null, MainActivity.userInfoModel.getJump_link(),
                            getString(R.string.app_name), "让文字直击心灵\n用故事演绎人生");
                    shareDialog.dismiss();
                    break;
                case R.id.ll_copy:
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(MainActivity.userInfoModel.getJump_link());
                    showToast("复制成功");
                    shareDialog.dismiss();
                    break;
                case R.id.ll_copy_url:
                    // Allows one copy per 2 s. With clickTime at 10000, a tap at 11500 is ignored
                    // (1500 ≤ 2000), while a tap at 12100 copies and sets clickTime to 12100.
                    if (System.currentTimeMillis() - clickTime > 2000) {
                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(MainActivity.userInfoModel.getJump_link());
                        showToast("复制成功");
                        clickTime = System.currentTimeMillis();
                    }


                    break;
                case R.id.iv_back:
                    ActivityTaskManager.getInstance().finisActivity(AcceptApprenticeActivity.this);
                    break;
                case R.id.rl_top:
                    WebActivity.startWebActivity(this, "http://api.reader.example/Invitation/loadStrategyView", getString(R.string.strategy));

                    break;
                case R.id.ll_total_revenue:
                    Bundle bundle = new Bundle();
                    // Passes the current total-revenue string under the key totalincome for
                    // TotalIncomeActivity.
                    bundle.putString("totalincome", MainActivity.userInfoModel.getTotal_revenue());
                    launchActivity(TotalIncomeActivity.class, bundle);
                    break;
                case R.id.ll_apprentice_num:
                    launchActivity(MyFriendActivtiy.class);
                    break;
                case R.id.tv_relation_binder:
                    launchActivity(BindingApprenticeActivity.class);
                    break;
                case R.id.ll_strategy:
                    WebActivity.startWebActivity(this, "http://api.reader.example/Invitation/loadStrategyView", getString(R.string.strategy));
                    break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "" + e);
            Tools.showToast("数据异常");
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String json, int tag) {
                super.onResponse(json, tag);
                try {
                    JSONObject object = new JSONObject(json);
                    // Every branch needs code; a reply without it throws JSONException and lands
                    // in the catch.
                    int code = object.getInt("code");
                    if (tag == 888) {
                        // Any other code is dropped silently: no toast, and the labels and QR code
                        // keep their earlier contents.
                        if (code == 200) {
                            // Overwrites the shared static model, so later screens and the click
                            // handlers here use this fresh copy.
                            MainActivity.userInfoModel = BaseJson.parserObject(UserInfoModel.class, object.getString("data"));
                            if (MainActivity.userInfoModel != null) {

                                tv_id_num.setText(MainActivity.userInfoModel.getUser_id());
                                tv_money.setText(MainActivity.userInfoModel.getTotal_revenue());
                                tv_prentice_size.setText(MainActivity.userInfoModel.getTotal_disciple());

                                if (!TextUtils.isEmpty(MainActivity.userInfoModel.getIsOwn())
                                        && MainActivity.userInfoModel.getIsOwn().equals("1"))
                                    tv_relation_binder.setVisibility(View.GONE);
                                // The QR code encodes the jump link, the same link the copy
                                // actions put on the clipboard.
                                createCode(MainActivity.userInfoModel.getJump_link(), img_zxing_code);

                            }

                        }
                    } else if (tag == GET_ACCEPT_APPRENTICE_IMAGE) {
                        if (code == 200) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // Both keys are read with getString, so if either is missing the
                            // method throws before any image loads.
                            String bookBgUrl = jsonObject.getString("signature");
                            // Declared final so the anonymous Glide target below can capture it.
                            final String bookCodeUrl = jsonObject.getString("qrcodeurl");

                            // The loads run in sequence: the code image starts only after the
                            // background arrives, and the dialog opens only when both have loaded.
                            // A failure at either step shows a toast and stops.
                            Glide.with(AcceptApprenticeActivity.this).load(bookBgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                                    bookBgBitmap = bitmap;
                                    Glide.with(AcceptApprenticeActivity.this).load(bookCodeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                                            bookCodeBitmap = bitmap;
                                            new ShowBookTagsDialog(AcceptApprenticeActivity.this, bookBgBitmap, bookCodeBitmap).show();
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            Tools.showToast("图片加载失败");
                                            Logger.e(TAG, "" + e);

                                        }
                                    });

                                }

                                @Override
                                public void onLoadFailed(Exception ex, Drawable errorDrawable) {
                                    super.onLoadFailed(ex, errorDrawable);
                                    Tools.showToast("图片加载失败");
                                    Logger.e(TAG, "" + ex);
                                }
                            });

                        } else {
                            Tools.showToast(object.optString("msg"));
                        }
                    }
                    // Runs for both tags and for any code, right after the image loads are queued,
                    // so the spinner goes away before the images arrive.
                    closeLoadingDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    closeLoadingDialog();
                    showToast("数据返回异常,请稍后再试");

                }
            }

            @Override
            public void onError(Call call, Exception e, int tag) {
                super.onError(call, e, tag);
                closeLoadingDialog();
                // Network failures close the dialog too, so a failed make-money request does not
                // leave the spinner up.
                showToast("数据返回异常,请稍后再试");
            }
        };
    }

    @Override
    public void onRefresh() {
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


    /**
     * 生成二维码
     */
    public void createCode(String userid, ImageView img_code) {
        // The userid parameter receives the jump link from the user-info response, and any string
        // that fits in a QR code is encoded as given.
        MultiFormatWriter mutiWriter = new MultiFormatWriter();
        // getDimension returns pixels as a float; the cast drops the fraction, and the same value
        // serves as width and height to give a square code.
        int code_size = (int) getResources().getDimension(R.dimen.x374);
        try {
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = mutiWriter.encode(userid, BarcodeFormat.QR_CODE, code_size, code_size);

            matrix = deleteWhite(matrix);//删除白边

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // The trimmed matrix is drawn as a bitmap, with a dark pixel for each set bit.
            Bitmap bitmap = barcodeEncoder.createBitmap(matrix);

            img_code.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // If encoding fails, the ImageView keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Crops the matrix to the rectangle that encloses its set bits, moving that rectangle's
     * top-left corner to (0, 0).
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // ZXing returns the enclosing rectangle of the set bits as {left, top, width, height}.
        int[] rec = matrix.getEnclosingRectangle();
        // The output is one larger than the rectangle in each direction: for rec {20, 20, 334,
        // 334} the result is 335 by 335.
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Each output cell (i, j) copies source cell (i + left, j + top); with left and
                // top at 20, output cell (0, 0) comes from source cell (20, 20).
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }
}
