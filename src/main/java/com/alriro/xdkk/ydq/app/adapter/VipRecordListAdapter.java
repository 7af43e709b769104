/*
 * Shows each VIP purchase record: its title, its price wrapped in ￥ and 元, and its trading and
 * validity times exactly as the model gives them, with no date formatting.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.VipRecordModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

public class VipRecordListAdapter extends BaseRecyclerViewAdapter<VipRecordModel> {
	public VipRecordListAdapter(Context context, List<VipRecordModel> datas, int itemRes) {
		super(context, datas, itemRes);
	}

	@Override
	protected void bindData(BaseViewHolderUtil holder, VipRecordModel dataBean, int position) {
		TextView tv_item_title= (TextView)holder.getView(R.id.tv_item_title);
		TextView tv_consume_size= (TextView)holder.getView(R.id.tv_consume_size);
		TextView tv_trading_time= (TextView)holder.getView(R.id.tv_trading_time);
		TextView tv_valid_time= (TextView)holder.getView(R.id.tv_valid_time);
		tv_item_title.setText(dataBean.getTitle());
		tv_consume_size.setText("￥"+dataBean.getMoney()+"元");
		tv_trading_time.setText(dataBean.getTime());
		// The validity period is shown as start 至 end, with both strings joined unchanged.
		tv_valid_time.setText(dataBean.getStart_time()+" 至 "+dataBean.getEnd_time());
	}
}
