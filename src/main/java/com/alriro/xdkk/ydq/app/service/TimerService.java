/*
 * Each tick and the finish look up the target button afresh through button(). The view they change
 * is whichever static field of the screen named in MyApplication.why is set at that moment, so a
 * screen that replaces its view is still reached.
 */
package com.alriro.xdkk.ydq.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.BackPasswordActivity;
import com.alriro.xdkk.ydq.app.activity.BindingNextActivity;
import com.alriro.xdkk.ydq.app.activity.PasswordResetActivity;
import com.alriro.xdkk.ydq.app.activity.RegisterActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;

/**
 * 60 s countdown of the SMS-code button of the screen named in MyApplication.why (its static
 * TextView); the button stays disabled until the end. A new start restarts the countdown.
 */
public class TimerService extends Service {
    private CountDownTimer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer != null) timer.cancel();
        // Runs 60000 ms with a tick every 1000 ms. The label shows whole seconds by integer
        // division, so 42700 ms left shows 42s.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView button = button();
                // button() returns null when why matches no screen, and the tick then changes
                // nothing.
                if (button != null) {
                    button.setEnabled(false);
                    button.setText((millisUntilFinished / 1000) + "s后重新获取");
                }
            }

            @Override
            public void onFinish() {
                TextView button = button();
                if (button != null) {
                    button.setEnabled(true);
                    button.setText("重新获取验证码");
                }
                // Stops the service once the countdown is over, so it does not keep running idle.
                stopSelf();
            }
        }.start();
        // If the process is killed, the system does not restart the service, so the countdown is
        // not resumed.
        return START_NOT_STICKY;
    }

    /**
     * why must be non-null here, because a switch on a null String throws NullPointerException.
     */
    private static TextView button() {
        switch (MyApplication.why) {
            case "RegisterActivity":
                return RegisterActivity.tv_get_verification_code;
            case "BindingNextActivity":
                return BindingNextActivity.tv_verification_code;
            case "BackPasswordActivity":
                return BackPasswordActivity.tv_get_verification_code;
            case "PasswordResetActivity":
                return PasswordResetActivity.tv_get_verification_code;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
