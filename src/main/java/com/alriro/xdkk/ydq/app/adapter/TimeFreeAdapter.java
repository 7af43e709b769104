/*
 * Shows each time-limited free offer as its purchase type plus a start-to-end date range.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.TimeFreeModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class TimeFreeAdapter extends BaseRecyclerViewAdapter<TimeFreeModel> {
	public TimeFreeAdapter(Context context, List<TimeFreeModel> datas, int itemRes) {
		super(context, datas, itemRes);
	}
	@Override
	protected void bindData(BaseViewHolderUtil holder, TimeFreeModel dataBean, int position) {
		ImageView iv_pic= (ImageView)holder.getView(R.id.iv_pic);
		TextView tv_name= (TextView)holder.getView(R.id.tv_name);
		TextView tv_time_content= (TextView)holder.getView(R.id.tv_time_content);
		tv_name.setText(dataBean.getPurchase_type());
		// Start and end times arrive as whole seconds in text. Appending "000" makes milliseconds,
		// so "86400" becomes 86400000, one day after the epoch, printed as a date in the device
		// time zone with 至 between the two dates. A value that is not a number throws
		// NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		tv_time_content.setText(sdf.format(Long.parseLong(dataBean.getStart_time()+"000"))+" 至 "+sdf.format(Long.parseLong(dataBean.getEnd_time()+"000")));
	}
}
