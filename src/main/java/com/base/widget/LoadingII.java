/*
 * Shows either a rotating loading image or a no-network view, both inflated from one layout
 * resource. fitDatas looks up the views, applies an optional background flag from the inflation
 * attributes and sets isNotNet from the jump flag or from current connectivity. start runs when
 * the view is attached to a window and spins the image only when isNotNet is false. stop runs on
 * detach and cancels the spin. exec builds one ObjectAnimator lazily and reuses it across starts.
 */
package com.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.base.R;

public class LoadingII extends BaseLinearViewGroup {
    ImageView mRotateIv;

    public ObjectAnimator objAnim;
    public static final int ANIM_TIME = 3000;

    public LoadingII(Context context) {
        super(context);
        init(context);
    }

    public LoadingII(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingII(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingII(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public int resid() {
        return R.layout.common_loading_layout;
    }

    @Override
    public void fitDatas() {
        // The image view is looked up and given its drawable only once; later calls reuse it.
        if (mRotateIv == null) {
            mRotateIv = (ImageView) findViewById(R.id.common_loading_iv);
            mRotateIv.setImageResource(R.mipmap.bga_refresh_loading01);
        }

        System.out.println("init====>>>");

        noNet = findViewById(R.id.no_net);
        mBgImg = (ImageView) findViewById(R.id.bg);
        // show_bg is read from the inflation attributes; when attrs is null the background
        // visibility is left as the layout declares it.
        if (attrs != null) {
            boolean showBg = attrs.getAttributeBooleanValue(nameSpace, "show_bg", false);
            if (showBg) {
                mBgImg.setVisibility(View.VISIBLE);
            } else {
                mBgImg.setVisibility(View.INVISIBLE);
            }
        }

        // With jump at its default of true, the no-network view is shown and the spinner hidden
        // without checking connectivity. Only when jump is false does the real network state
        // decide.
        if (jump) {
            isNotNet = true;
            noNet.setVisibility(View.VISIBLE);
            mRotateIv.setVisibility(View.GONE);
        } else {
            if (isConnection(getContext())) {
                isNotNet = false;
                noNet.setVisibility(View.GONE);
                mRotateIv.setVisibility(View.VISIBLE);
            } else {
                isNotNet = true;
                noNet.setVisibility(View.VISIBLE);
                mRotateIv.setVisibility(View.GONE);
            }
        }
    }

    public View noNet;

    public ImageView mBgImg;

    /**
     * Checked in fitDatas, so it must be set to false before fitDatas runs for connectivity to be
     * tested.
     */
    public boolean jump = true;

    /**
     * Read by start; true blocks the rotation animation.
     */
    public boolean isNotNet = false;

    public void init(Context context) {
        this.setGravity(Gravity.CENTER);
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        } else {
            return connectivity;
        }
    }


    /**
     * Returns true only when there is an active network that reports itself available. A null
     * context, a missing connectivity service or no active network each give false.
     */
    public boolean isConnection(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivity = getConnectivityManager(context);
            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                boolean connection = info != null && info.isAvailable();
                Log.i("ConnectionVerdict", "" + connection);
                return connection;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        System.out.println("onFinishInflate====>>>");
    }

    /**
     * Creates the animator on first use from mRotateIv, so fitDatas must have set that view first.
     * A running animation is cancelled, so the returned animator restarts from 0 degrees. Each
     * turn takes ANIM_TIME, 3000 ms, at constant speed and repeats without end.
     */
    public ObjectAnimator exec() {
        if (objAnim == null) {
            objAnim = ObjectAnimator.ofFloat(mRotateIv, "rotation", 0f, 360f);
        }
        if (objAnim.isRunning()) {
            objAnim.cancel();
        }
        objAnim.setDuration(ANIM_TIME).setRepeatCount(ValueAnimator.INFINITE);
        //设置插入器
        objAnim.setInterpolator(new LinearInterpolator());
        return objAnim;
    }

    public void start() {
        if (!isNotNet) {
            exec().start();
        }
    }

    public void stop() {
        if (objAnim != null && objAnim.isRunning()) {
            objAnim.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        System.out.println("onAttachedToWindow====>>>");
        // Attaching starts the spin and detaching cancels it, so the endlessly repeating animator
        // does not keep running for a view that is no longer in a window.
        start();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.out.println("onDetachedFromWindow====>>>");
        stop();
    }
}
