/*
 * Shows a bottom-styled dialog in one of three modes picked by the constructor: a login prompt, an
 * award display with up to three book covers, or a coin-granted notice. Each constructor records
 * the mode in contentType and inflates the matching layout. onCreate installs that view and runs
 * the mode's init method, which looks up only the views that layout contains and routes their
 * clicks to the single onClick. The login click sends an authorization request and starts a timer
 * that later closes the dialog and its loading spinner, and onStop cancels that timer. The award
 * and coin buttons post a RackChangeEditModeEvent and then dismiss.
 */
package com.alriro.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BaseActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.model.LoginAlertAwardModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录弹出框
 */

public class LoginAlertDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Mode values stored in contentType; onCreate compares against them to choose which init
     * method binds the views.
     */
    public static final int LOGIN_ALERT = 1;

    public static final int AWARD_ALERT = 2;

    public static final int PRESENT_COIN = 3;

    private BaseActivity context;

    private View mView;

    /**
     * Spinner shown while the login request is pending; showLoadingDialog recreates it if it has
     * become null.
     */
    protected CustomLoadingDialog mLoadingDialog;

    /**
     * Pending auto-close for the login flow. Only the login click sets it, and it is cancelled
     * before a new one is scheduled or in onStop.
     */
    private Timer mLoginTimer;

    private ImageView iv_close;

    /**
     * Which of these are non-null depends on the mode: each init method looks up only the views
     * its own layout has, so another mode's fields stay null.
     */
    private TextView tv_wechat_login, tv_replace_user, tv_money, tv_check_award_detail, tv_award_detail;

    private CardView cv_one, cv_tow, cv_three;

    private ImageView iv_book_cover_one, iv_book_cover_tow, iv_book_cover_three;

    private TextView tv_book_coin;

    private int contentType;

    private LoginAlertAwardModel loginAlertAwardModel;

    /**
     * Login mode keeps no award model, so loginAlertAwardModel stays null here.
     */
    public LoginAlertDialog(BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
        contentType = LOGIN_ALERT;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_login_alert_dialog_wechat_login, null);
    }

    /**
     * Award mode. The argument order matters: context first selects AWARD_ALERT, while the
     * overload taking the model first selects PRESENT_COIN.
     */
    public LoginAlertDialog(BaseActivity context, LoginAlertAwardModel loginAlertAwardModel) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
        this.loginAlertAwardModel = loginAlertAwardModel;
        contentType = AWARD_ALERT;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_login_alert_dialog_award_show, null);
    }

    /**
     * Coin-granted mode, chosen only by passing the model before the context.
     */
    public LoginAlertDialog(LoginAlertAwardModel loginAlertAwardModel, BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
        contentType = PRESENT_COIN;
        this.loginAlertAwardModel = loginAlertAwardModel;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_login_alert_dialog_sho, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the dialog's own window, so dimAmount 0 keeps the activity behind it undimmed.
        final Window window = getWindow();
        // If the window or its attributes are missing, the method returns before setContentView
        // and before any init method, so no click listeners are wired.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        setCancelable(true);
        setContentView(mView);
        if (contentType == LOGIN_ALERT) {
            initLoginAlertView();
        } else if (contentType == AWARD_ALERT) {
            initAwardAlertView();
        } else if (contentType == PRESENT_COIN) {
            initPresentCoinView();
        }
        // Posted on every creation whatever the mode, after the views have been bound.
        EventBus.getDefault().post(new BookCityHomeInfoModel());
    }

    /**
     * 初始化登录view
     */
    private void initLoginAlertView() {
        tv_wechat_login = (TextView) mView.findViewById(R.id.tv_wechat_login);
        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);
    }

    private void initAwardAlertView() {
        iv_book_cover_one = (ImageView) mView.findViewById(R.id.iv_book_cover_one);
        iv_book_cover_tow = (ImageView) mView.findViewById(R.id.iv_book_cover_tow);
        iv_book_cover_three = (ImageView) mView.findViewById(R.id.iv_book_cover_three);
        cv_one = (CardView) mView.findViewById(R.id.cv_one);
        cv_tow = (CardView) mView.findViewById(R.id.cv_tow);
        cv_three = (CardView) mView.findViewById(R.id.cv_three);
        tv_money = (TextView) mView.findViewById(R.id.tv_money);
        tv_replace_user = (TextView) mView.findViewById(R.id.tv_replace_user);
        tv_replace_user.setOnClickListener(this);
        // Covers come from the model's book list. Type "2" needs at least one book, and any other
        // type reads indexes 0 to 2, so it needs at least three.
        ArrayList<RackBookModel> rackBookModels = loginAlertAwardModel.getBooksdata();
        // Type "2" hides the two outer cards and puts the first book's cover in the middle card.
        if (loginAlertAwardModel.getType().equals("2")) {
            cv_one.setVisibility(View.GONE);
            cv_three.setVisibility(View.GONE);
            Glide.with(context).load(rackBookModels.get(0).getNovel_litpic()).into(iv_book_cover_tow);
        } else {
            Glide.with(context).load(rackBookModels.get(0).getNovel_litpic()).into(iv_book_cover_one);
            Glide.with(context).load(rackBookModels.get(1).getNovel_litpic()).into(iv_book_cover_tow);
            Glide.with(context).load(rackBookModels.get(2).getNovel_litpic()).into(iv_book_cover_three);
        }
        // For a coin value of 50 this shows "+50" followed by the currency_beans string.
        tv_money.setText("+" + loginAlertAwardModel.getCoin() + context.getString(R.string.currency_beans));
    }

    private void initPresentCoinView() {
        tv_money = (TextView) mView.findViewById(R.id.tv_money);
        tv_award_detail = (TextView) mView.findViewById(R.id.tv_award_detail);
        tv_check_award_detail = (TextView) mView.findViewById(R.id.tv_check_award_detail);
        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_check_award_detail.setOnClickListener(this);
        // The coin value is shown bare here, while the detail line below places the same value
        // inside a fixed sentence.
        tv_money.setText(loginAlertAwardModel.getCoin());
        tv_award_detail.setText("恭喜您成功领取了" + loginAlertAwardModel.getCoin() + "书币");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat_login:
                showLoadingDialog();
                // The request is sent through the shared iwxapi held by MyApplication. This class
                // never receives the login result.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test_neng";
                MyApplication.iwxapi.sendReq(req);
                // Cancelling any earlier timer means repeated taps leave only one pending
                // auto-close.
                if (mLoginTimer != null) {
                    mLoginTimer.cancel();
                }
                mLoginTimer = new Timer();
                // After 3000 ms the spinner and dialog close whether or not a login result
                // arrived. Timer runs its task on a background thread, so the work is posted to
                // the UI thread.
                mLoginTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips closing anything once the host activity is finishing.
                                if (context.isFinishing()) {
                                    return;
                                }
                                closeLoadingDialog();
                                dismiss();
                            }
                        });
                    }
                }, 3000);
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_check_award_detail:
                // 900 here and 1000 below are passed as-is to RackChangeEditModeEvent; the event's
                // subscribers decide what they mean.
                EventBus.getDefault().post(new RackChangeEditModeEvent(900));
                dismiss();
                break;
            case R.id.tv_replace_user:
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
                dismiss();
                break;
        }
    }

    protected void showLoadingDialog() {
        // Any exception from creating or showing the spinner is ignored, so the login request
        // still goes out without it.
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new CustomLoadingDialog(context);
            }
            mLoadingDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling and clearing the timer stops a pending auto-close from running after the
        // dialog has stopped.
        if (mLoginTimer != null) {
            mLoginTimer.cancel();
            mLoginTimer = null;
        }
    }

    protected void closeLoadingDialog() {
        // Exceptions from dismissing the spinner are ignored.
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
