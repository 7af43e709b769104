/*
 * A CountDownTimer with empty tick and finish hooks, plus a helper that formats remaining
 * milliseconds as a clock string.
 */
package com.alriro.xdkk.ydq.app.util;

import android.os.CountDownTimer;

public class Couterdown extends CountDownTimer {

    public Couterdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }


    @Override
    public void onFinish() {

    }


    /**
     * Splits the milliseconds into hours, minutes and seconds by integer division and pads each
     * value below 10 with a zero. For example, 3,725,000 ms gives 1 h, 2 min and 5 s, so
     * "01:02:05". Hours are not wrapped, so 100 hours prints as "100".
     */
    public String toClock(long millisUntilFinished) {
        long hour = (millisUntilFinished / 3600000);
        long minute = (millisUntilFinished - hour * 60 * 60 * 1000) / 60000;
        long second = (millisUntilFinished - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        if (second >= 60) {
            second = second % 60;
            minute += second / 60;
        }
        if (minute >= 60) {
            minute %= 60;
            hour += minute / 60;
        }
        String formatHour =  hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String formatMinute = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String formatSecond = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
        return formatHour + ":" + formatMinute + ":" + formatSecond;
    }

}
