/*
 * Binds RechargeModel records into rows that show a date, a success message holding the user's
 * name, and the user's ID in brackets. Rows are filled only when time, user ID and user name are
 * all present.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.RechargeModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeAdapter extends BaseRecyclerViewAdapter<RechargeModel>{

    public RechargeAdapter(Context context, List<RechargeModel> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindData(BaseViewHolderUtil util, RechargeModel data, int position) {
        TextView tvTime = (TextView) util.getView(R.id.tv_time);
        TextView tvName = (TextView) util.getView(R.id.tv_name);
        TextView tvId = (TextView) util.getView(R.id.tv_id);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
        // If any field is null nothing is set, so a recycled row keeps the text from its previous
        // bind.
        if(data.getTime() != null && data.getUser_id() != null && data.getUser_name() != null){
            // The stored time is in seconds; appending "000" turns it into milliseconds, for
            // example "1600000000" becomes 1600000000000, and a non-numeric value throws
            // NumberFormatException.
            String t = format.format(Long.parseLong(data.getTime()+"000"));
            tvTime.setText(t);
            tvName.setText("您成功收徒"+data.getUser_name());
            tvId.setText("(ID:"+data.getUser_id()+")");
        }
    }
}
