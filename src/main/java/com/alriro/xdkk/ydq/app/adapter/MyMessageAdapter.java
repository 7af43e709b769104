/*
 * Binds system messages: each message text gets a fixed link suffix, and tapping only that suffix
 * forwards the row's root view and position to the inherited click listener. The post time is
 * shown beneath the message when present and hidden otherwise.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.MessageModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * 个人中心->系统消息 适配器
 */

public class MyMessageAdapter extends BaseRecyclerViewAdapter<MessageModel> {
    public MyMessageAdapter(Context context, List<MessageModel> models, int layoutID) {
        super(context, models, layoutID);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil helper, final MessageModel data, final int position) {
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);//消息内容
        TextView tv_day = (TextView) helper.getView(R.id.tv_day);//时间

        final String temp = data.getSystem_content() + "【点击查看书籍】";

        SpannableString spannableString = new SpannableString(temp);
        ClickableSpan clickableSpan_ying = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(helper.getRootView(), position);
                }
            }
        };

        // The span starts at the end of the message text and runs to the end of temp, so only the
        // appended suffix is clickable; exclusive bounds keep text inserted at either edge outside
        // the link.
        spannableString.setSpan(clickableSpan_ying, data.getSystem_content().length(), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setHighlightColor(context.getResources().getColor(R.color.progress_text_color));

        tv_content.setText(spannableString);

        // Without LinkMovementMethod, the TextView does not pass touches to the ClickableSpan and
        // onClick would not run.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty or null time hides the view, so a recycled row does not keep an earlier
        // message's time.
        if (TextUtils.isEmpty(data.getPostTime())) {
            tv_day.setVisibility(View.GONE);
        } else {
            tv_day.setVisibility(View.VISIBLE);
            tv_day.setText(data.getPostTime());
        }
    }
}
