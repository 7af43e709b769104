/*
 * Binds payment records into rows showing the payment time, a label for the payment method and the
 * amount with a leading minus sign. Nothing is written unless method, amount and time are all
 * non-null.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.RechargeRecordModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeRecordAdapter extends BaseRecyclerViewAdapter<RechargeRecordModel> {

    public RechargeRecordAdapter(Context context, List<RechargeRecordModel> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindData(BaseViewHolderUtil util, RechargeRecordModel data, int position) {
        TextView tvTime = (TextView) util.getView(R.id.tv_time);
        TextView tvWx = (TextView) util.getView(R.id.tv_mode);
        TextView tvMoney = (TextView) util.getView(R.id.tv_money);
        if (data.getPayment_method()!=null&&data.getPayment_amount()!=null&&data.getTime()!=null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            // Appending "000" converts the seconds value to milliseconds before formatting; a
            // non-numeric time throws NumberFormatException.
            String t = format.format(Long.parseLong(data.getTime()+"000"));
            tvTime.setText(t);
            // Method codes "1", "2" and "3" each map to a fixed label; any other code sets no
            // text, so the view keeps what it showed before.
            if(data.getPayment_method().equals("1")){
                tvWx.setText("支付方式：微信");
            }else if (data.getPayment_method().equals("2")){
                tvWx.setText("支付方式：扫码");
            }else if (data.getPayment_method().equals("3")){
                tvWx.setText("支付方式：支付宝");
            }
            // The amount is shown as received, with only a minus sign prepended.
            tvMoney.setText("-"+data.getPayment_amount());
        }
    }

}
