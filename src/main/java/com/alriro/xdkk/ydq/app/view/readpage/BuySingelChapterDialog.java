/*
 * Shows a dialog that prices one chapter of a shelved book and lets the user buy it. The caller
 * sets a listener, then calls showDialog with the book and chapter. initData then posts a price
 * request through startHttp, whose callback fills the price and balance labels and switches the
 * action button to the buy label when the balance covers the price. Tapping buy checks login,
 * saves the auto-purchase toggle to the local LitePal table and passes the book and chapter to the
 * listener. Any ChangeBuyDialogDataEvent on EventBus re-runs the request and view setup, and show
 * and dismiss move to the UI thread when called from another thread.
 */
package com.alriro.xdkk.ydq.app.view.readpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.ChangeBuyDialogDataEvent;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class BuySingelChapterDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "BuySingelChapterDialog";
    /**
     * Set only by the two constructors without a theme; used for the login check, request
     * parameters, the application token and posting to the UI thread.
     */
    private Context mContext;
    private TextView tv_chapter_name;
    private TextView tv_money_size;
    private TextView tv_balance;
    private TextView tv_cancel;
    private TextView tv_download;
    private ImageView img_utomatic_purchase;
    private RelativeLayout rl_open_utomatic_purchase;
    private ChapterModel chapterModel;
    private RackBookModel rackBookModel;
    private BuySingelChapterListener buySingelChapterListener;
    /**
     * Current state of the auto-purchase toggle; written to the book's row as "1" or "0" when the
     * user buys.
     */
    public boolean isOpenUtomaticPurchase = false;
    /**
     * When true the auto-purchase row is shown even if ResLibConfig.NEW_LOGICAL would hide it.
     */
    public boolean isAuto = false;
    /**
     * Raised in onCreate and lowered at the end of the first initView call.
     */
    public boolean isInit = false;

    public BuySingelChapterDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public BuySingelChapterDialog(Context context, boolean isAuto) {
        super(context);
        this.mContext = context;
        this.isAuto = isAuto;
    }

    public BuySingelChapterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    protected BuySingelChapterDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_singel_chapter_dialog);
        EventBus.getDefault().register(this);
        isInit = true;
        // Views are bound before the request is sent, because the response callback writes into
        // tv_money_size, tv_balance and tv_download.
        initView();
        initData();
    }


    /**
     * Stores the book and chapter, then shows the dialog and reloads price and labels for them.
     */
    public void showDialog(RackBookModel rackBookModel, ChapterModel chapterModel1){
        try {
            this.rackBookModel = rackBookModel;
            this.chapterModel = chapterModel1;
            // On the first show this runs onCreate, which already loads data once; the two calls
            // below repeat it for the models just passed, and on later shows they are the only
            // refresh.
            show();
            initData();
            initView();
        }catch (Exception e){
            Logger.e("time","e:"+e);
        }
    }

    /**
     * Requests the price of the current chapter, identified by book id, company type and chapter
     * number; without both models the dialog closes with an error toast instead.
     */
    private void initData() {
        try {
            if (null != rackBookModel && null != chapterModel) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("novel_nid", rackBookModel.getNovel_nid());
                hashMap.put("company_type", rackBookModel.getCompany_type());
                hashMap.put("num", String.valueOf(chapterModel.getChapter_num()));
                startHttp("post", "http://api.reader.example/Buychapter/getSingleCharterMoney", hashMap, 0);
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
     * Delivered on the main thread because both calls below touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeBuyDialogDataEvent changeBuyDialogDataEvent) {
        initData();
        initView();
    }
    private void initView() {
        tv_chapter_name = findViewById(R.id.tv_chapter_name);
        tv_money_size = findViewById(R.id.tv_money_size);
        tv_balance = findViewById(R.id.tv_balance);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_download = findViewById(R.id.tv_download);
        rl_open_utomatic_purchase = findViewById(R.id.rl_open_utomatic_purchase);
        img_utomatic_purchase = findViewById(R.id.img_utomatic_purchase);
        tv_cancel.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        rl_open_utomatic_purchase.setOnClickListener(this);
        // Order matters: NEW_LOGICAL hides the row first, then isAuto can show it again, so with
        // both true the row stays visible.
        if (ResLibConfig.NEW_LOGICAL) {
            rl_open_utomatic_purchase.setVisibility(View.GONE);
        }
        if(isAuto) {
            rl_open_utomatic_purchase.setVisibility(View.VISIBLE);
        }
        // A missing chapter throws here and closes the dialog with a toast rather than showing an
        // empty title.
        try {
            tv_chapter_name.setText(chapterModel.getChapter_name());
        } catch (Exception e) {
            dismiss();
            Tools.showToast("数据异常");
        }
        if (isInit) {
            isInit = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                // Cancel and buy call the listener directly, so setBuySingelChapterListener must
                // be called before the user can tap either.
                buySingelChapterListener.dialogCancel();
                break;
            case R.id.tv_download:
                // A logged-out user is sent to the login screen and no purchase starts.
                if (!LocalSaveServHelper.isLogin(mContext)) {
                    Tools.showToast("请先登录");
                    JumperHelper.launchActivity(mContext, LoginActivity.class);
                    return;
                }
                // The buy step runs only when the button no longer shows the recharge label; the
                // price callback switches it to the buy label once the balance suffices.
                if (!tv_download.getText().toString().equals("充值")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("automaticPurchase", isOpenUtomaticPurchase ? "1" : "0");
                    // Saves the toggle to every RackBookModel row whose novel_id matches, so later
                    // chapters of the book can follow the user's choice.
                    DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ?", rackBookModel.getNovel_id());
                    Logger.e(TAG,"#自动购买--------->>>#"+isOpenUtomaticPurchase);
                    buySingelChapterListener.startBuyChapter(rackBookModel, chapterModel);
                }
                break;
            case R.id.rl_open_utomatic_purchase:
                //自动购买
                chage();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the flag and its icon together so the picture always matches the stored state.
     */
    private void chage() {
        if (isOpenUtomaticPurchase) {
            img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
            isOpenUtomaticPurchase = false;
        } else {
            img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
            isOpenUtomaticPurchase = true;
        }
    }

    /**
     * Restores the toggle from the saved book row: a stored value of 1 turns it on, any other
     * value turns it off; with no book or no saved row the icon just mirrors the current flag.
     */
    private void isAutoBuys() {
        if (null != rackBookModel) {
            List<RackBookModel> lists = DataSupport.where( "novel_id = ?", rackBookModel.getNovel_id() ).find(RackBookModel.class);
            if (null != lists && !lists.isEmpty()) {
                RackBookModel rackBookModel = lists.get(0);
                Logger.e(TAG,"自动购买状态|"+rackBookModel.getAutomaticPurchase());
                if (rackBookModel.getAutomaticPurchase() == 1) {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
                    isOpenUtomaticPurchase = true;
                } else {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
                    isOpenUtomaticPurchase = false;
                }
            } else {
                if (isOpenUtomaticPurchase) {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
                } else {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
                }
            }
        } else {
            if (isOpenUtomaticPurchase) {
                img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
            } else {
                img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
            }
        }
    }

    /**
     * Implemented by the host to run the actual chapter purchase or react to a cancel.
     */
    public interface BuySingelChapterListener {
        void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel);

        void dialogCancel();
    }

    public void setBuySingelChapterListener(BuySingelChapterListener buySingelChapterListener) {
        this.buySingelChapterListener = buySingelChapterListener;
    }


    /**
     * Shortcut that keeps the toast flag at its default of true.
     */
    protected void startHttp(String method, String url, HashMap<String, String> map, int id) {
        startHttp(method, url, map, id, true);
    }

    /**
     * Adds shared request parameters to the caller's map in place, builds a POST or GET call from
     * method, and sends it asynchronously; id travels with the request and comes back in the
     * callback.
     */
    protected void startHttp(String method, String url, HashMap<String, String> map, int id, boolean isToast) {
        if (null == map) {
            map = new HashMap<>();
        }
        map.put("platform", "2");
        map.put("api_version", "");
        // Channel and token are added only when non-empty, so they are absent instead of blank for
        // a build without a channel or a logged-out user.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext)))
            map.put("channel", FunctionHelperUtil.getChannel(mContext));
        map.put("device_id", FunctionHelperUtil.getImei(mContext));
        map.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        if (!TextUtils.isEmpty(((MyApplication) mContext.getApplicationContext()).getToken()))
            map.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
        OkHttpRequestBuilder okHttpRequestBuilder = null;
        // Only the exact strings "post" and "get" select a builder.
        if ("post".equals(method)) {
            OkHttpUtils.getInstance();
            okHttpRequestBuilder = OkHttpUtils.post().params(map);
        } else if ("get".equals(method)) {
            OkHttpUtils.getInstance();
            okHttpRequestBuilder = OkHttpUtils.get().params(map);
        }
        okHttpRequestBuilder.id(id).url(url).build()
                .execute(new DefaultHttpCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Code 200 carries the price and balance in data; any other code shows
                            // the server's msg as a toast.
                            if (code == 200) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                tv_money_size.setText(dataObj.getString("chapter_money") + " 书币");
                                // Balance is the sum of the two coin kinds, e.g. beans_coin 30
                                // plus give_coin 20 shows 50.
                                tv_balance.setText((dataObj.getInt("beans_coin") + dataObj.getInt("give_coin")) + " 书币");
                                // With that balance of 50 and chapter_money 45, 50 minus 45 is 5,
                                // so the label becomes buy; with a price of 60 the result is
                                // negative and the label is left unchanged.
                                if (dataObj.getInt("beans_coin") + dataObj.getInt("give_coin") - dataObj.getInt("chapter_money") >= 0) {
                                    tv_download.setText("购买");
                                }
                            } else {
                                Tools.showToast(jsonObject.getString("msg"));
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


    @Override
    public void show() {
        Logger.e(TAG,"==========show==========");
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        // Dialog windows must be shown on the UI thread, so a call from another thread is posted
        // through the Activity, which requires mContext to be an Activity.
        if(mainLooper.equals(myLooper)){
            super.show();
            Logger.e(TAG,"==========主程show==========");
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BuySingelChapterDialog.super.show();
                }
            });
        }

    }

    @Override
    public void dismiss() {
        Logger.e(TAG,"==========dismiss==========");
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        // Same thread rule as show: off the main thread the dismissal is posted to the Activity's
        // UI thread and runs later, not before this method returns.
        if(mainLooper.equals(myLooper)){
            super.dismiss();
            Logger.e(TAG,"==========主程==========");
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BuySingelChapterDialog.super.dismiss();
                }
            });
        }
    }
}
