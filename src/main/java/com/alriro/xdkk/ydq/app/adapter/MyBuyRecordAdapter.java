/*
 * Shows the user's purchase history, one row per record: date, total coins, and name, content and
 * mode texts chosen by purchase type. Numeric fields arrive as strings and are parsed while
 * binding, so a non-numeric value throws NumberFormatException from the bind. Row taps go to the
 * inherited item listener.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.MyBuyRecordModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的购买记录Adapter
 */

public class MyBuyRecordAdapter extends BaseRecyclerViewAdapter<MyBuyRecordModel> {

    public MyBuyRecordAdapter(Context mContext, List<MyBuyRecordModel> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }
    @Override
    protected void bindData(final BaseViewHolderUtil holder, final MyBuyRecordModel model,final int position) {

        TextView tvName       = holder.getView(R.id.tv_name);
        TextView tvContent    = holder.getView(R.id.tv_content);
        TextView tvTime       = holder.getView(R.id.tv_time);
        TextView tvMoney      = holder.getView(R.id.tv_money);
        TextView tvMode       = holder.getView(R.id.tv_mode);
        RelativeLayout rlInfo      = holder.getView(R.id.rl_info);

        // Appending "000" turns the seconds value into milliseconds before the date is formatted
        // in the device time zone.
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd ").format(Long.valueOf(Long.parseLong(model.getTime() + "000"))));
        // Both strings are parsed and added as ints before 书币 is appended, because + is evaluated
        // left to right. For example, "30" and "5" show 35书币, not 305书币.
        tvMoney.setText(Integer.parseInt(model.getPayment_amount()) + Integer.parseInt(model.getGive_coin()) + "书币");

        // Purchase types 1 to 5 each set their own texts. Any other value matches no case, so
        // name, content and mode keep whatever the reused row last showed.
        switch (Integer.valueOf(model.getPurchase_type())){
            case 1: //包月
                // count_type values 1 to 7 pick the membership duration text, and other values set
                // no content text. The string is parsed again for each comparison.
                if (Integer.valueOf(model.getCount_type()).intValue() == 1){
                    tvContent.setText("VIP会员：半小时畅读全站");
                } else if (Integer.valueOf(model.getCount_type()).intValue() == 2){
                    tvContent.setText("VIP会员：一小时畅读全站");
                } else if (Integer.valueOf(model.getCount_type()).intValue() == 3){
                    tvContent.setText("VIP会员：两小时畅读全站");
                } else if (Integer.valueOf(model.getCount_type()).intValue() == 4){
                    tvContent.setText("VIP会员：全天畅读全站");
                } else if (Integer.valueOf(model.getCount_type()).intValue() == 5){
                    tvContent.setText("VIP会员：一个月畅读全站");
                } else if (Integer.valueOf(model.getCount_type()).intValue() == 6){
                    tvContent.setText("VIP会员：一年畅读全站");
                } else if (Integer.valueOf(model.getCount_type()).intValue() == 7){
                    tvContent.setText("VIP会员：7天畅读全站");
                }
                tvName.setText("包月");
                tvMode.setText("");
                break;
            // Type 2 sets the name and clears the mode but sets no content text.
            case 2:
                tvName.setText("普通会员");
                tvMode.setText("");

                break;
            // A per-chapter purchase shows the book name and the chapter name.
            case 3: //按章
                tvMode.setText("更新购买");
                tvName.setText(model.getNovel_name());
                tvContent.setText(model.getChapter_name());
                break;
            // Types 4 and 5 share the mode text. Their content differs only in its prefix, 全本购买
            // for type 4 and 批量购买 for type 5, each followed by the chapter count.
            case 4:
                tvMode.setText("批量购买");
                tvName.setText(model.getNovel_name());
                tvContent.setText("全本购买"+model.getChapter_num()+"章");
                break;
            case 5: //批量
                tvMode.setText("批量购买");
                tvName.setText(model.getNovel_name());
                tvContent.setText("批量购买"+model.getChapter_num()+"章");
                break;
        }

        // The tap reports the holder root view and the captured position, and only when a listener
        // is registered.
        rlInfo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClickListner(holder.getRootView(),position);
            }
        });
    }


}
