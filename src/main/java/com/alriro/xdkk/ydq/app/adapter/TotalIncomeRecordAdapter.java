/*
 * Shows each withdrawal record with its time, its payout channel and its amount prefixed by a
 * minus sign.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class TotalIncomeRecordAdapter extends BaseRecyclerViewAdapter<TotalIncomeRecordModel> {
	public TotalIncomeRecordAdapter(Context context, List<TotalIncomeRecordModel> datas, int itemRes) {
		super(context, datas, itemRes);
	}

	@Override
	protected void bindData(BaseViewHolderUtil holder, TotalIncomeRecordModel dataBean, int position) {
		TextView tv_time= (TextView)holder.getView(R.id.tv_time);
		TextView tv_mode= (TextView)holder.getView(R.id.tv_mode);
		TextView tv_money= (TextView)holder.getView(R.id.tv_money);
		// The seconds value gets "000" appended to become milliseconds, so "60" becomes 60000.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
		tv_time.setText(sdf.format(Long.parseLong(dataBean.getTime()+"000")));
		// Method "0" maps to WeChat and "1" maps to Alipay. Any other value leaves tv_mode
		// untouched, so a recycled row keeps the text of the item shown there before.
		if (dataBean.getWithdrawal_method().equals("0")){
			tv_mode.setText("提现方式：微信");
		}else if (dataBean.getWithdrawal_method().equals("1")){
			tv_mode.setText("提现方式：支付宝");
		}
		tv_money.setText("-"+dataBean.getCash_withdrawal());
	}
}
