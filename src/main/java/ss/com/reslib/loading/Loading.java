/*
 * Wraps a progress layout in an undimmed dialog bound to an Activity, so a loading indicator can
 * be shown and hidden from any thread. Both constructors inflate the same layout and look up two
 * views: a plain title TextView, which ends up hidden, and an animated ITextView. show and dismiss
 * act directly on the main thread and otherwise post the dialog call through the Activity. They
 * also start or stop the ITextView animation.
 */
package ss.com.reslib.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.progress.R;

import ss.com.reslib.progress.ITextView;

/**
 * 相当于一个View 通过控制Doalog从而达到对一个View的显示与隐藏
 * 异步操作时显示与删除，同时在被调用（外部） activity的销毁方法执行dismiss()
 */

public class Loading extends Dialog {

    public static final String TAG = "Loading";
    private int mTitleResId;
    /**
     * Only the back-key check in onKeyDown reads this; the constructors pass false to
     * setCancelable, so setting it true later changes only back-key handling.
     */
    public boolean hasCancel = false;// 能否被用户取消

    public TextView mTitleFuncTv;//默认loading框文字

    // loading框标题提示文字
    public String mTitleContent;

    public Activity mContext;// 内部需要在ui线程中更新，因此需要Activity#runOnUiThread()

    public ITextView mTitleFuncTvII;

    public Loading(Context context, String title) {
        super(context, R.style.dialog_custom);
        // The context must be an Activity, or this cast throws ClassCastException; it is later
        // needed for runOnUiThread.
        mContext = (Activity) context;
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        // hasCancel is still false here, because its initializer runs before this body.
        setCancelable(hasCancel);//点击返回键与外部区域是否被cancel
        mTitleContent = title;
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        //背景透明
        params.dimAmount = 0f;
        this.getWindow().setAttributes(params);
        //获取默认Loading框文字
        mTitleFuncTv = (TextView) this.findViewById(R.id.loadingdialog_tv_title);
        //获取可变的文字View
        mTitleFuncTvII = (ITextView) this.findViewById(R.id.loadingdialog_title_func_tv);
        // init reads both mTitleContent and mTitleFuncTv, so it has to come after both are
        // assigned.
        init();//初始化原始View
        // This runs after init, so the plain title starts hidden whatever init set; only its text
        // is kept.
        mTitleFuncTv.setVisibility(View.GONE);//默认不显示文字loading
    }

    public Loading(Context context) {
        // Delegates to the resource-id constructor with the library's default loading string.
        this(context, R.string.loading);
    }

    public Loading(Context context, int titleResId) {
        super(context, R.style.dialog_custom);
        mContext = (Activity) context;
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        // Passes false directly instead of reading hasCancel.
        setCancelable(false);//点击返回键与外部区域是否被cancel
        mTitleResId = titleResId;
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        //背景透明
        params.dimAmount = 0f;
        this.getWindow().setAttributes(params);
        //获取默认文字loading框
        mTitleFuncTv = (TextView) this.findViewById(R.id.loadingdialog_tv_title);
        //获取可变的文字View
        mTitleFuncTvII = (ITextView) this.findViewById(R.id.loadingdialog_title_func_tv);
        //初始化View
        initRes();
        //默认不显示文字loading
        mTitleFuncTv.setVisibility(View.GONE);
    }

    /**
     * 初始化View
     */
    private void init() {
        // TextUtils.isEmpty treats null the same as an empty string, so a null title also hides
        // the view.
        if (TextUtils.isEmpty(mTitleContent)) {
            //文字为空不显示View
            mTitleFuncTv.setVisibility(View.GONE);
        } else {
            mTitleFuncTv.setVisibility(View.VISIBLE);
            //设置loading框上方提示文字内容
            mTitleFuncTv.setText(mTitleContent);
        }
    }

    /**
     * Resolves mTitleResId: 0 hides the title, a valid id sets its string, and an id that does not
     * resolve falls back to a fixed loading text.
     */
    private void initRes() {
        try {
            if (mTitleResId == 0) {
                mTitleFuncTv.setVisibility(View.GONE);
            } else {
                mTitleFuncTv.setVisibility(View.VISIBLE);
                mTitleFuncTv.setText(this.getContext().getResources().getString(mTitleResId));
            }
        } catch (Resources.NotFoundException e) {
            mTitleFuncTv.setVisibility(View.VISIBLE);
            mTitleFuncTv.setText("加载中...");
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // The isShowing guard keeps repeated show calls from showing an already visible dialog
            // again.
            if (!this.isShowing()) {
                super.show();
            }
        } else {
            // From a worker thread the show is posted, so this method returns before the dialog
            // appears.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The state is checked again inside the task because it can change before the
                    // task runs.
                    if (!Loading.this.isShowing()) {
                        Loading.super.show();
                    }
                }
            });
        }

        // 启动动画
        if (mTitleFuncTvII != null) {
            // performAnim only restarts the text animation after a pause or stop, such as a
            // previous dismiss.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitleFuncTvII.performAnim();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Mirrors show: a direct dismiss on the main thread, posted otherwise, and skipped when
        // the dialog is not showing.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (this.isShowing()) {
                super.dismiss();
            }
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (Loading.this.isShowing()) {
                        Loading.super.dismiss();
                    }
                }
            });
        }
        // 关闭动画
        if (mTitleFuncTvII != null) {
            // stop runs on the calling thread, not through runOnUiThread.
            mTitleFuncTvII.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key unless hasCancel is set; any other key gets default
        // Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasCancel) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
