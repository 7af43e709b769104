/*
 * Reads one package's price and bean count from the starting intent in initData and shows them in
 * initView. A tap on the pay button then starts a payment through UserPayHelperUtil.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.util.UserPayHelperUtil;

/**
 * Native recharge of one bean package (extras buyMoney, buyBeanCount) paid with WeChat (channel "1");
 * WXPayEntryActivity closes it after a successful payment.
 */
public class BuyBeanActivtiy extends BaseActivity {

    /**
     * Static, so other code can read the count of the package being bought after this screen
     * starts. Each start of this activity overwrites it, and it stays null when the extra is
     * missing.
     */
    public static String buyBeanCount;
    private String buyMoney;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_bean);
    }

    @Override
    public void initData() {
        buyMoney = getIntent().getStringExtra("buyMoney");
        buyBeanCount = getIntent().getStringExtra("buyBeanCount");
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.buy_bean_coins));
        ((TextView) findViewById(R.id.tv_bean_count)).setText(buyBeanCount + "书币  " + buyMoney + "元");
    }

    @Override
    public void initFunction() {
        findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new UserPayHelperUtil(this).startPay(buyMoney, buyBeanCount, "1");
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {

    }
}
