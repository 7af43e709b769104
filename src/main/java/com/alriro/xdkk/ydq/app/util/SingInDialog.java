/*
 * Shows a sign-in result. When count is -1 only the alert panel is shown. Otherwise the default
 * panel shows the day count, the coin count and an optional highlighted message. Everything is set
 * up in onCreate from the constructor's values, and the confirm button closes the dialog.
 */
package com.alriro.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BaseActivity;

public class SingInDialog extends AlertDialog {
    private boolean hasCancel = true;

    private BaseActivity context;
    private View mView;
    private TextView tv_ticket_num,tv_day_num,tv_detail;
    private RelativeLayout rl_confirm,rl_sign_in_alert;
    private String message;
    private int coins;
    private int count;
    private LinearLayout ll_sign_in_default_show;


    /**
     * A count of -1 selects the alert-only view, in which coins and message are not shown.
     */
    public SingInDialog(BaseActivity context, int coins, int count, String message) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        this.mView = LayoutInflater.from(context).inflate(R.layout.layout_sign_in_dialog, null);
        this.coins = coins;
        this.count = count;
        this.message = message;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dim change applies to the dialog's own window. Returning early leaves the dialog
        // without content or a confirm listener.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);
        setCancelable(hasCancel);


        setContentView(mView);

        rl_confirm = (RelativeLayout)mView.findViewById(R.id.rl_confirm);
        tv_ticket_num = (TextView)mView.findViewById(R.id.tv_ticket_num);
        tv_day_num = (TextView)mView.findViewById(R.id.tv_day_num);
        ll_sign_in_default_show = (LinearLayout)mView.findViewById(R.id.ll_sign_in_default_show);

        rl_sign_in_alert = (RelativeLayout) mView.findViewById(R.id.rl_sign_in_alert);
        tv_detail = (TextView) mView.findViewById(R.id.tv_detail);

        // With -1 the default panel is hidden and its texts are left unset.
        if (count == -1) {
            ll_sign_in_default_show.setVisibility(View.GONE);
            rl_sign_in_alert.setVisibility(View.VISIBLE);
        } else {
            // String.valueOf is needed because setText with a plain int would be read as a string
            // resource id; for count 5 and coins 20 the texts become "5" and "20".
            tv_day_num.setText(String.valueOf(count));

            tv_ticket_num.setText(String.valueOf(coins));
            // A null or empty message keeps the layout's own detail text and colour.
            if (!TextUtils.isEmpty(message)) {
                tv_detail.setText(message);
                tv_detail.setTextColor(context.getResources().getColor(R.color.count_down_text_color));
            }
        }




        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With hasCancel true the default back handling closes the dialog; a false value would
        // swallow the key.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            if(hasCancel)
                return super.onKeyDown(keyCode, event);
            else
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
