/*
 * A sprite built from the child sprites that onCreateChild returns, which it keeps for its whole
 * life. The constructor makes the children and registers itself as their drawable callback, so any
 * child's invalidation redraws the container. Colour, start, stop and drawing are passed down to
 * every child in array order. Subclasses place the children when bounds change, and can use
 * clipSquare for a square area.
 */
package ss.com.reslib.progress.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Sprite made of child sprites from onCreateChild; subclasses place them in onBoundsChange. It
 * animates, colours and redraws them together.
 */
public abstract class SpriteContainer extends Sprite implements Drawable.Callback {
    private final Sprite[] sprites;

    /**
     * The children exist, with callbacks set, before onChildCreated runs, so that hook can already
     * adjust them.
     */
    public SpriteContainer() {
        sprites = onCreateChild();
        for (Sprite sprite : sprites) {
            sprite.setCallback(this);
        }
        onChildCreated(sprites);
    }

    public abstract Sprite[] onCreateChild();

    public void onChildCreated(Sprite... sprites) {
    }

    /**
     * A null animation here means the container has none of its own; its motion comes from
     * starting the children.
     */
    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    public int getChildCount() {
        return sprites.length;
    }

    public Sprite getChildAt(int index) {
        return sprites[index];
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (Sprite sprite : sprites) {
            sprite.setColor(color);
        }
    }

    /**
     * The largest square centred in rect.
     */
    public Rect clipSquare(Rect rect) {
        // Example: rect (0,0,100,60) gives size 60, centre (50,30), left 20, top 0, so the result
        // is (20,0,80,60).
        int size = Math.min(rect.width(), rect.height());
        int left = rect.centerX() - size / 2;
        int top = rect.centerY() - size / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    public void start() {
        super.start();
        for (Sprite sprite : sprites) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        for (Sprite sprite : sprites) {
            sprite.stop();
        }
    }

    /**
     * Any running child makes the container count as running, even if its own state says stopped.
     */
    @Override
    public boolean isRunning() {
        for (Sprite sprite : sprites) {
            if (sprite.isRunning()) {
                return true;
            }
        }
        return super.isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }
}
