package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.BeanTicketModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;

import java.util.List;

/**
 * 书币记录
 */
public class BeanTicketRecordListAdapter extends BaseRecyclerViewAdapter<BeanTicketModel> {

    public BeanTicketRecordListAdapter(Context context, List<BeanTicketModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Binds one book-coin record row: its type name, the amount with a plus sign, and the date and
     * time. A tap anywhere on the row goes to the item click listener with the row's root view and
     * position.
     */
    @Override
    protected void bindData(final BaseViewHolderUtil holder, BeanTicketModel beanTicketModel, final int position) {
        TextView tv_data_name = (TextView) holder.getView(R.id.tv_data_name);
        TextView tv_ticket_num = (TextView) holder.getView(R.id.tv_ticket_num);
        TextView tv_data_date = (TextView) holder.getView(R.id.tv_data_date);
        LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });

        // An empty type name sets the text to blank, so a recycled row does not keep the previous
        // record's name.
        if (!TextUtils.isEmpty(beanTicketModel.getType_name())) {
            tv_data_name.setText(beanTicketModel.getType_name());
        } else {
            tv_data_name.setText("");
        }

        tv_ticket_num.setText("+" + beanTicketModel.getMoney() + "书币");

        // The record time is in seconds and is multiplied by 1000L in long arithmetic to get
        // milliseconds, for example 60 becomes 60000; the formatted date and time are then joined
        // with two spaces.
        tv_data_date.setText(FunctionHelperUtil.conversionDate(beanTicketModel.getTime() * 1000L) + "  " + FunctionHelperUtil.conversionTime(beanTicketModel.getTime() * 1000L));

    }
}
