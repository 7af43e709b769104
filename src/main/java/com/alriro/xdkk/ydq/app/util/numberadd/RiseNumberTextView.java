/*
 * A TextView that animates its text from 0 up to a target. withNumber stores the target and
 * whether to format it as an int, and start runs a ValueAnimator over the set duration. Each frame
 * is written through show, and at the end the exact target is shown before the optional end
 * listener is called. Call withNumber before start; whichever overload was called last decides the
 * format.
 */
package com.alriro.xdkk.ydq.app.util.numberadd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts up from 0 to the given number; a float shows two decimals, an int none.
 */
public class RiseNumberTextView extends TextView {
    private float number;
    private boolean isInt;
    private long duration = 1000;
    private EndListener endListener;

    public interface EndListener {
        void onEndFinish();
    }

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void withNumber(float number) {
        this.number = number;
        isInt = false;
    }

    public void withNumber(int number) {
        this.number = number;
        isInt = true;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnEnd(EndListener endListener) {
        this.endListener = endListener;
    }

    public void start() {
        // A negative target counts down from 0, and a target of 0 shows 0 throughout.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so rewriting number here makes the text
                // match the target even when the animation stops midway.
                show(number);
                if (endListener != null) endListener.onEndFinish();
            }
        });
        animator.start();
    }

    private void show(float value) {
        // Int mode truncates, so an animated 3.9 shows 3. Float mode uses two decimals in the
        // default locale, so 12.5 shows 12.50.
        setText(isInt ? String.valueOf((int) value) : String.format("%.2f", value));
    }
}
