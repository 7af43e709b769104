/*
 * Shows each income entry as a formatted time, a sentence naming the user and the recharge amount,
 * and the revenue text.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.TotalIncomeModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class TotalIincomeAdapter extends BaseRecyclerViewAdapter<TotalIncomeModel> {
	public TotalIincomeAdapter(Context context, List<TotalIncomeModel> datas, int itemRes) {
		super(context, datas, itemRes);
	}
	@Override
	protected void bindData(BaseViewHolderUtil holder, TotalIncomeModel dataBean, int position) {
		TextView tv_time= (TextView)holder.getView(R.id.tv_time);
		TextView tv_name= (TextView)holder.getView(R.id.tv_name);
		TextView tv_money_count= (TextView)holder.getView(R.id.tv_money_count);
		// The time arrives as seconds in text. Appending "000" turns it into milliseconds for
		// SimpleDateFormat, so "60" becomes 60000 ms, one minute after the epoch, shown in the
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		tv_time.setText(sdf.format(Long.parseLong(dataBean.getTime()+"000")));
		tv_name.setText("您的"+dataBean.getUser_name()+"充值"+dataBean.getRecharge_amount()+"元");
		tv_money_count.setText(dataBean.getRevenue());
	}
}
