/*
 * A TextView that, while animating, skips normal text drawing and draws one string from a
 * three-frame array, moving on one frame every ANIM_DURATION ms. onDraw draws the current frame,
 * marks the view dirty and posts this Runnable. run clears dirty and invalidates, so the next
 * onDraw advances the frame. A dirty redraw repeats the frame, so extra invalidations do not speed
 * it up. pauseAnim and stop cancel the pending post; performAnim clears the pause.
 */
package ss.com.reslib.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.common.progress.R;

@SuppressLint("AppCompatCustomView")
public class ITextView extends TextView implements Runnable {
    /**
     * Used by setTextSize and, converted from sp, by the paint on the first draw.
     */
    public final int TXT_SIZE = 16; // 默认文字大小单位为sp
    private int color_2;
    private Rect bounds;
    /**
     * Frames are picked modulo 3, so any array given to attach needs at least three entries;
     * entries past the third are never drawn.
     */
    String[] mAnimValues = new String[]{"加载中.", "加载中..", "加载中..."};
    private int txtWidth;
    private int txtHeight;
    private int width;
    private int height;
    private TextPaint paint;
    public boolean dirty;
    public boolean performAnim = true;
    private boolean pause = false;
    public int ANIM_DURATION = 500; //默认动画执行频率500毫秒执行一次
    private int framStep = 0;
    public boolean isOpenServLogical = false;

    public ITextView(Context context) {
        super(context);
        init(context);
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ITextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ITextView attach(String[] values) {
        mAnimValues = values;
        return this;
    }

    /**
     * Read only on the first animated draw, when the paint is set up. A value of 0 selects the
     * default white color resource.
     */
    public ITextView attachColor(int color) {
        color_2 = color;
        return this;
    }

    public void performAnim() {
        // Does nothing while already running, which is the initial state, so it only acts after
        // pauseAnim or stop.
        if (!performAnim || pause) {
            performAnim = true;
            pause = false;
            dirty = false;
            removeCallbacks(this);
            postInvalidate();
        }
    }

    public void pauseAnim() {
        removeCallbacks(this);
        pause = true;
        postInvalidate();
    }

    public boolean isRunning() {
        return performAnim && !pause;
    }

    public void init(Context context) {
        bounds = new Rect();
        // When performAnim is false, the normal TextView draws this text: the last default frame
        // plus two spaces.
        setText(this.mAnimValues[2] + "  ");
        setTextColor(context.getResources().getColor(R.color.color_func_white));
        setTextSize(TXT_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (performAnim) {
            // 之前已经进行过绘制操作
            if (dirty) {
                if (paint != null) {
                    framStep = framStep % 3; // 实现循环动画
                    canvas.drawText(mAnimValues[framStep], (width - txtWidth) / 2,
                            (height - txtHeight) / 2, paint);
                }
                return;
            }
            // 设置文字垂直居中
            setGravity(Gravity.CENTER_VERTICAL);

            // 首次初始化
            if (paint == null) {
                // This reuses the TextView's own paint, so the size and color set here apply to
                // that paint as well.
                paint = getPaint();
                // 文字大小
                DisplayMetrics dm = this.getContext().getResources()
                        .getDisplayMetrics();
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        TXT_SIZE, dm));
                // 文字颜色
                if (color_2 == 0) {
                    paint.setColor(this.getContext().getResources().getColor(R.color.color_func_white));
                } else {
                    paint.setColor(color_2);
                }
                // 文字宽高
                paint.getTextBounds(mAnimValues[0], 0, mAnimValues[0].length(),
                        bounds);
                // Text metrics from the first frame and the view size are captured only on the
                // first draw; later resizes or attach calls do not move the drawing.
                txtWidth = bounds.left + bounds.right;
                txtHeight = bounds.top + bounds.bottom;
                // 视图宽高
                width = this.getWidth();
                height = this.getHeight();
            }

            framStep = framStep % 3; // 实现循环动画
            // 绘制当前帧文字
            canvas.drawText(mAnimValues[framStep], (width - txtWidth) / 2,
                    (height - txtHeight) / 2, paint);
            // Advancing after drawing gives the frame sequence 0, 1, 2, 0, with one step per
            // posted cycle.
            framStep++;
            // 标记为已绘制
            dirty = true;
            if (!pause) {
                removeCallbacks(this);
                // Removing the callback before posting keeps at most one run pending.
                postDelayed(this, ANIM_DURATION);
            } else {
                // 暂停时绘制首帧文字
                canvas.drawText(mAnimValues[0], (width - txtWidth) / 2,
                        (height - txtHeight) / 2, paint);
            }

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void run() {
        // A run that arrives after a pause is ignored, so the frame stays frozen.
        if (!pause) {
            dirty = false;
            postInvalidate();
        }
    }

    public void stop() {
        removeCallbacks(this);
        pause = true;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending callback so nothing is redrawn after the view leaves the window.
        this.stop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
