/*
 * Lists book-coin exchanges paid from income balance, one row per record. Each row shows the time,
 * a fixed payment-mode text and the amount as a deduction.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 描述：兑换书币Adapter
 */

public class ExchangeBeansAdapter extends BaseRecyclerViewAdapter<TotalIncomeRecordModel> {

    public ExchangeBeansAdapter(Context mContext, List<TotalIncomeRecordModel> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }
    @Override
    protected void bindData(final BaseViewHolderUtil holder, final TotalIncomeRecordModel model,final int position) {

        TextView tvTime       = holder.getView(R.id.tv_time);
        TextView tvMode       = holder.getView(R.id.tv_mode);
        TextView tvMoney      = holder.getView(R.id.tv_money);

        // Seconds become milliseconds by appending "000" before parsing. The pattern includes
        // hours and minutes, formatted in the device time zone.
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.valueOf(Long.parseLong(model.getTime() + "000"))));
        tvMode.setText("支付方式："+"收益余额");
        // The amount is shown with a minus sign in front, e.g. "20" shows as -20.
        tvMoney.setText("-" + model.getPayment_amount());


    }


}
