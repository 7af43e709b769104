/*
 * Base drawable for animated spinner parts: subclasses supply drawSelf and onCreateAnimation. An
 * animator, such as one built by SpriteAnimatorBuilder, writes scale, rotate and alpha through the
 * public setters. Each animation frame calls invalidateSelf, and draw applies the current rotation
 * and scale before handing the canvas to drawSelf. drawBounds follows setBounds, but a container
 * can set it directly, as FadingCircle does for its dots.
 */
package ss.com.reslib.progress.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Animated drawable: draws itself inside drawBounds, scaled and rotated about their centre, with
 * the animator from onCreateAnimation changing scale, rotation or alpha.
 */
public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private float scale = 1f;
    private int rotate;
    private int alpha = 255;
    private int color = Color.WHITE;
    private int animationDelay;
    /**
     * Created on the first start() and reused afterwards.
     */
    private ValueAnimator animator;
    /**
     * The rectangle drawSelf uses and the pivot for rotation and scale; it can differ from
     * getBounds().
     */
    protected Rect drawBounds = new Rect();

    public abstract ValueAnimator onCreateAnimation();

    protected abstract void drawSelf(Canvas canvas);

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Milliseconds before the animation starts; a negative value starts it that far advanced.
     */
    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds.set(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Copies new bounds into drawBounds, replacing any rectangle set earlier through
        // setDrawBounds.
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to the saved count keeps this sprite's transform from affecting other sprites
        // drawn on the same canvas.
        int count = canvas.save();
        // Translating to the centre, rotating and scaling, then translating back makes both pivot
        // on the centre of drawBounds rather than on the canvas origin.
        canvas.translate(drawBounds.exactCenterX(), drawBounds.exactCenterY());
        canvas.rotate(rotate);
        canvas.scale(scale, scale);
        canvas.translate(-drawBounds.exactCenterX(), -drawBounds.exactCenterY());
        drawSelf(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void start() {
        if (animator == null) {
            // When a subclass returns null, start() does nothing, and the next start() asks again
            // because animator stays null.
            animator = onCreateAnimation();
            if (animator == null) {
                return;
            }
            animator.addUpdateListener(this);
        }
        // An animator that has started, including one still waiting out its delay, is left alone,
        // so repeated start() calls don't restart it.
        if (!animator.isStarted()) {
            // A negative delay becomes 0 here and is applied as a jump instead: a delay of −300
            // starts at once, 300 ms into the cycle.
            animator.setStartDelay(Math.max(animationDelay, 0));
            animator.start();
            if (animationDelay < 0) {
                animator.setCurrentPlayTime(-animationDelay);
            }
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            // end() rather than cancel() moves the animated properties to their end values as the
            // animation stops.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame's property change asks the host to redraw; without this, the new values would
        // not appear on screen.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because sprites draw with varying alpha over what lies beneath
        // them.
        return PixelFormat.TRANSLUCENT;
    }
}
