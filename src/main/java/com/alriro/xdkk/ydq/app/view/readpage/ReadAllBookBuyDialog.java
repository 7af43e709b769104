/*
 * Shows a dialog that prices and offers a whole-book purchase. showDialog stores the book and
 * chapter, then shows the dialog. The first show runs onCreate, which registers with EventBus,
 * binds the views and calls initData to request price info through startHttp. The response fills
 * in the chapter count, price and balance, and labels the download button by comparing the balance
 * with the price. Tapping download requires a login, then either opens the recharge web page or
 * hands the models to ReadAllBookBuyInterface. show and dismiss are routed onto the UI thread and
 * skip redundant calls.
 */
package com.alriro.xdkk.ydq.app.view.readpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.ChangeBuyDialogDataEvent;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadAllBookBuyDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "ReadAllBookBuyDialog";
    private Context mContext;

    /**
     * This is the only constructor that sets mContext. startHttp, the login check and showing or
     * dismissing off the main thread all depend on it.
     */
    public ReadAllBookBuyDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ReadAllBookBuyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ReadAllBookBuyDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Passed to the HTTP builder as the request id and handed back to the callbacks as id.
     */
    private final int BUY_CHAPTER_MONEY_INFO_URL = 1111;
    private RackBookModel rackBookModel;
    private ChapterModel chapterModel;
    private TextView tv_chapter_name;
    private TextView tv_money_size;
    private TextView tv_balance;
    private TextView tv_cancel;
    private TextView tv_download;
    private AllBookInfoModel allBookInfoModel;
    private ReadAllBookBuyInterface readAllBookBuyInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_all_book_dialog);
        EventBus.getDefault().register(this);
        // initView runs before initData because the response callback writes into the views bound
        // here.
        initView();
        initData();
    }

    /**
     * The models must be set before show, because the first show runs onCreate and then initData,
     * which reads them. Later calls on the same instance do not send a new request unless a
     * ChangeBuyDialogDataEvent is posted.
     */
    public void showDialog(RackBookModel rackBookModel, ChapterModel chapterModel) {
        this.rackBookModel = rackBookModel;
        this.chapterModel = chapterModel;
        show();
    }

    /**
     * 方法描述：请求全本购买的价格信息
     */
    private void initData() {
        try {
            // If either model is missing, the dialog closes with a toast instead of sending the
            // request.
            if (rackBookModel != null && chapterModel != null) {
                HashMap<String, String> params = new HashMap<>();
                // 小说id
                params.put("novel_nid", rackBookModel.getNovel_nid());
                // 所属公司
                params.put("company_type", rackBookModel.getCompany_type());
                startHttp("get", "http://api.novel.example/Buychapter/getBuyChapterMoneyInfo", params, BUY_CHAPTER_MONEY_INFO_URL);
            } else {
                dismiss();
                Tools.showToast("数据异常，请稍后再试");
            }
        } catch (Exception e) {
            dismiss();
            Tools.showToast("数据异常，请稍后再试");
        }
    }

    /**
     * 方法描述：更新dialog数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeBuyDialogDataEvent event) {
        // Re-requests the price for the current models. initView binds the same views again; the
        // reply arrives asynchronously, so calling it second still happens before the views are
        // written.
        initData();
        initView();
    }

    /**
     * 方法描述：初始化控件
     */
    private void initView() {
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        tv_money_size = (TextView) findViewById(R.id.tv_money_size);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_cancel.setOnClickListener(this);
        tv_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel://取消购买
                dismiss();
                // The interface must have been set through setReadAllBookBuyInterface, because it
                // is called without a null check.
                readAllBookBuyInterface.dialogCancel();
                break;
            case R.id.tv_download://去购买或充值
                //查看是否登录
                if (!LocalSaveServHelper.isLogin(mContext)) {
                    Tools.showToast("请先登录");
                    JumperHelper.launchActivity(mContext, LoginActivity.class);
                    return;
                }
                // The label is compared literally. The response sets it to "余额不足" or "购买", and any
                // label other than "充值" goes to startBuyChapter.
                if (tv_download.getText().toString().equals("充值")) {
                    WebActivity.startWebActivity(mContext, "http://webh5.novel.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                } else {
                    //全订阅
                    readAllBookBuyInterface.startBuyChapter(rackBookModel, chapterModel);
                }
                break;
        }
    }

    public void setReadAllBookBuyInterface(ReadAllBookBuyInterface readAllBookBuyInterface) {
        this.readAllBookBuyInterface = readAllBookBuyInterface;
    }

    /**
     * 启动请求
     *
     * @param method
     * @param url
     * @param params
     * @param requestId
     */
    protected void startHttp(String method, String url, HashMap<String, String> params, int requestId) {
        startHttp(method, url, params, requestId, true);
    }

    protected void startHttp(String method, String url, HashMap<String, String> params, int requestId, boolean showDialog) {
        // The shared fields (platform, version, device, system version, plus channel and token
        // when non-empty) are added to the caller's map itself.
        if (params == null) params = new HashMap<String, String>();
        params.put("platform", "2");
        params.put("api_version", "");
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext))) {
            params.put("channel", FunctionHelperUtil.getChannel(mContext));
        }
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplicationContext()).getToken())) {
            params.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
        }
        OkHttpRequestBuilder builder = null;
        // Only "post" and "get" create a builder, so method must be one of them.
        if ("post".equals(method)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.post().params(params);
        } else if ("get".equals(method)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.get().params(params);
        }
        builder.id(requestId).url(url).build().execute(new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // 200 means success. Any other code shows the server's msg and closes the
                    // dialog.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray all_gratis = data.getJSONArray("all_gratis");
                        // When all_gratis has entries, the first entry's strings are shown as they
                        // are, with no units. Otherwise chapter_all_buy is parsed into
                        // AllBookInfoModel.
                        if (all_gratis.length() > 0) {
                            String chapter_gratis_num = all_gratis.getJSONObject(0).getString("chapter_gratis_num");
                            String should_beans_coin = all_gratis.getJSONObject(0).getString("should_beans_coin");
                            String beans_coin = all_gratis.getJSONObject(0).getString("beans_coin");
                            tv_chapter_name.setText(chapter_gratis_num);
                            tv_money_size.setText(should_beans_coin);
                            tv_balance.setText(beans_coin);
                        } else {
                            allBookInfoModel = (AllBookInfoModel) BaseJson.parserObject(AllBookInfoModel.class, data.getJSONObject("chapter_all_buy").toString());
                            tv_chapter_name.setText(allBookInfoModel.getChapter_gratis_num() + "章");
                            tv_money_size.setText(allBookInfoModel.getShould_beans_coin() + "书币");
                            // The balance is beans_coin plus give_coin. With 30 + 20 = 50 against
                            // a price of 60, the button reads "余额不足"; against a price of 50 it
                            // reads "购买", because the check is strictly less-than.
                            tv_balance.setText((Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin())) + "书币");
                            if ((Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin())) < Integer.parseInt(allBookInfoModel.getShould_beans_coin())) {
                                tv_download.setText("余额不足");
                            } else {
                                tv_download.setText("购买");
                            }
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        Tools.showToast(msg);
                        ReadAllBookBuyDialog.this.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    public interface ReadAllBookBuyInterface {
        //去购买章节
        void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel);

        //取消购买
        void dialogCancel();
    }

    @Override
    public void show() {
        Logger.e(TAG, "==========show==========");
        // On the main thread it shows directly. Otherwise it posts to the Activity's UI thread, so
        // mContext must be an Activity. isShowing is checked again inside the runnable because the
        // state can change before it runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (isShowing()) {
                Logger.e(TAG, "=已经打开了阿=");
            } else {
                super.show();
            }
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        Logger.e(TAG, "=已经打开了阿=");
                    } else {
                        // Calling Dialog's show directly bypasses this override, so the thread
                        // check is not repeated.
                        ReadAllBookBuyDialog.super.show();
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        Logger.e(TAG, "==========dismiss==========");
        // Same routing as show. When the dialog is not showing, this does nothing.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (isShowing()) {
                super.dismiss();
            }
            Logger.e(TAG, "==========主程==========");
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        ReadAllBookBuyDialog.super.dismiss();
                    }
                }
            });
        }
    }
}
