/*
 * Shows the success page for two flows, chosen by the intent extra "type". "TotalIncome" and
 * "Recharge" show the purchase block with the amount, bean count and channel text. "Cash" shows
 * the withdrawal block with the amount, channel, account and remaining withdrawable balance. Every
 * value arrives as a string extra read in initData and is only displayed. On each pause the screen
 * asks ActivityTaskManager to remove the buy, recharge-record and web screens by class name.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值流程成功页面(包括提现成功)
 */


public class SuccessActivity extends BaseActivity{

    //充值金额
    private TextView tv_buy_money;
    //购买阅豆的数量
    private TextView tv_bug_bean_count;
    //充值渠道的说明
    private TextView tv_channel_countent;
    //充值金额
    private String buyMoney;
    //购买阅豆的数量
    private String buyBeanCount;
    //充值渠道的说明
    private String cannelConent;
    private TextView tv_select_buy_record;
    private TextView tv_look_cash_record;
    private TextView tv_confirm;
    private TextView tv_prompt;
    private String type;
    private LinearLayout ll_cash_ok;
    private LinearLayout ll_record_ok;
    private String cashMoney;
    private TextView tv_cash_money;
    private String channel;
    private String userName;
    private TextView tv_channel;
    private TextView tv_user_name;
    private TextView tv_cash_money_count;
    private String cashMoneyCount;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_success);
    }

    @Override
    public void initData() {
        // All extras are read as strings and are null when absent. "type" is compared with equals
        // in initView, so it must be present.
        type = getIntent().getStringExtra("type");
        buyMoney = getIntent().getStringExtra("buyMoney");
        buyBeanCount = getIntent().getStringExtra("buyBeanCount");
        cannelConent = getIntent().getStringExtra("cannelConent");

        cashMoney = getIntent().getStringExtra("tixianjine");
        channel = getIntent().getStringExtra("qudao");
        userName = getIntent().getStringExtra("zhanghu");
        cashMoneyCount = getIntent().getStringExtra("ketixianjine");
    }

    @Override
    public void initView() {
        tv_select_buy_record = (TextView) findViewById(R.id.tv_select_buy_record);
        tv_look_cash_record = (TextView) findViewById(R.id.tv_look_cash_record);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        ll_record_ok = (LinearLayout) findViewById(R.id.ll_record_ok);
        ll_cash_ok = (LinearLayout) findViewById(R.id.ll_cash_ok);
        tv_buy_money = (TextView) findViewById(R.id.tv_buy_money);
        tv_bug_bean_count = (TextView) findViewById(R.id.tv_bug_bean_count);
        tv_channel_countent = (TextView) findViewById(R.id.tv_channel_countent);
        tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);
        tv_channel = (TextView) findViewById(R.id.tv_channel_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_cash_money_count = (TextView) findViewById(R.id.tv_cash_money_count);


        // The purchase fields are filled for every type, and a missing extra prints as the text
        // "null" (here "null元").
        tv_buy_money.setText(buyMoney+"元");
        tv_bug_bean_count.setText(buyBeanCount);
        tv_channel_countent.setText(cannelConent);
        //判断是充值还是提现成功的界面
        if (type.equals("TotalIncome")||type.equals("Recharge")){
            ll_record_ok.setVisibility(View.VISIBLE);
            ll_cash_ok.setVisibility(View.GONE);
            tv_prompt.setText("购买成功！");
            changeTitleText("购买成功");

        }else if (type.equals("Cash")){
            tv_prompt.setText("提现申请成功！");
            ll_record_ok.setVisibility(View.GONE);
            ll_cash_ok.setVisibility(View.VISIBLE);
            changeTitleText("提现");
            tv_cash_money.setText("￥"+cashMoney);
            tv_channel.setText(channel);
            tv_user_name.setText(userName);
            // Both extras must parse as numbers; null or non-numeric text throws here.
            Float parseFloat1 = Float.valueOf(cashMoneyCount);
            Float parseFloat2 = Float.valueOf(cashMoney);
            // The remaining balance is the withdrawable amount minus this withdrawal. Going
            // through each Float's string form subtracts the decimals as written, so "100.5" minus
            // "20.3" gives 80.2 without float noise.
            BigDecimal cashCount= new BigDecimal(parseFloat1.toString()).subtract(new BigDecimal(parseFloat2.toString()));
            tv_cash_money_count.setText("￥"+cashCount.toPlainString());

        }
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void initFunction() {
        tv_confirm.setOnClickListener(this);
        tv_select_buy_record.setOnClickListener(this);
        tv_look_cash_record.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {//退出当前页面
            ActivityTaskManager.getInstance().finisActivity(this);

        } else if (i == R.id.tv_select_buy_record) {//查看购买记录
            // The channel text is matched against the literal names "微信" and "支付宝"; any other
            // channel opens the total income records. cannelConent must be non-null here.
            if (cannelConent.equals("微信") || cannelConent.equals("支付宝")) {
                launchActivity(RechargeRecordActivity.class);

            } else {
                launchActivity(TotalIncomeRecordActivtiy.class);
            }

        } else if (i == R.id.tv_look_cash_record) {//查看提现记录
            launchActivity(TotalIncomeRecordActivtiy.class);
        }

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
        // This runs on every pause, including when a record screen opened from here covers this
        // one.
        ActivityTaskManager.getInstance().removeActivity(BuyBeanActivtiy.class.getName());
        ActivityTaskManager.getInstance().removeActivity(RechargeRecordActivity.class.getName());
        ActivityTaskManager.getInstance().removeActivity(WebActivity.class.getName());

    }
}
