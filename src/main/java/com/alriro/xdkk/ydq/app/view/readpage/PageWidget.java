package com.alriro.xdkk.ydq.app.view.readpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 显示 PageFactory 画好的当前页/下一页位图。点左三分之一翻上一页、右三分之一翻下一页、中间回调 center()；
 * 左右滑动跟手翻页，滑回起点则取消。仿真和覆盖用覆盖动画，滑动用平移动画，无动画直接换页。
 */
public class PageWidget extends View {
    private Bitmap mCurPageBitmap;
    private Bitmap mNextPageBitmap;
    private int mWidth;
    private int mBgColor = 0xFFCEC29C;
    private int mPageMode = Config.PAGE_MODE_SIMULATION;
    private TouchListener mTouchListener;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private boolean isRunning;
    private boolean isNext;
    private boolean isMove;
    private boolean isTurned;
    private boolean showCur;
    private float mDownX;
    private float mOffset;

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mCurPageBitmap = Bitmap.createBitmap(mWidth, metrics.heightPixels, Bitmap.Config.RGB_565);
        mNextPageBitmap = Bitmap.createBitmap(mWidth, metrics.heightPixels, Bitmap.Config.RGB_565);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Bitmap getCurPage() {
        return mCurPageBitmap;
    }

    public Bitmap getNextPage() {
        return mNextPageBitmap;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public void setPageMode(int pageMode) {
        mPageMode = pageMode;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.end();
                }
                mDownX = x;
                isMove = false;
                isTurned = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove && Math.abs(x - mDownX) > mTouchSlop) {
                    isMove = true;
                    isTurned = turn(x < mDownX);
                }
                if (isTurned) {
                    mOffset = isNext ? Math.max(-mWidth, Math.min(0, x - mDownX)) : Math.max(0, Math.min(mWidth, x - mDownX));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    if (x > mWidth / 3 && x < mWidth * 2 / 3) {
                        if (mTouchListener != null) {
                            mTouchListener.center();
                        }
                    } else if (turn(x >= mWidth * 2 / 3)) {
                        animateTo(isNext ? -mWidth : mWidth);
                    }
                } else if (isTurned) {
                    if (isNext ? x > mDownX : x < mDownX) {
                        mTouchListener.cancel();
                        showCur = true;
                        animateTo(0);
                    } else {
                        animateTo(isNext ? -mWidth : mWidth);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isTurned) {
                    mTouchListener.cancel();
                    showCur = true;
                    animateTo(0);
                }
                break;
        }
        return true;
    }

    /**
     * 让监听者换页；换了页就开始一次翻页（当前页 -> 下一页位图）
     */
    private boolean turn(boolean next) {
        if (mTouchListener == null) {
            return false;
        }
        Boolean turned = next ? mTouchListener.nextPage() : mTouchListener.prePage();
        if (turned == null || !turned) {
            return false;
        }
        isNext = next;
        isRunning = true;
        showCur = false;
        mOffset = 0;
        return true;
    }

    private void animateTo(float target) {
        if (mPageMode == Config.PAGE_MODE_NONE) {
            isRunning = false;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration((long) (300 * Math.abs(target - mOffset) / mWidth) + 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (!isRunning) {
            canvas.drawBitmap(showCur ? mCurPageBitmap : mNextPageBitmap, 0, 0, null);
        } else if (mPageMode == Config.PAGE_MODE_SLIDE) {
            canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
            canvas.drawBitmap(mNextPageBitmap, isNext ? mOffset + mWidth : mOffset - mWidth, 0, null);
        } else if (isNext) {
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
            canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
        } else {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            canvas.drawBitmap(mNextPageBitmap, mOffset - mWidth, 0, null);
        }
    }

    public interface TouchListener {
        void center();

        Boolean prePage();

        Boolean nextPage();

        void cancel();
    }
}
