/*
 * Draws a filled, anti-aliased circle centred in drawBounds, combining the colour's own alpha with
 * the sprite's animated alpha. onCreateAnimation returns null, so Sprite.start does nothing unless
 * a subclass supplies an animator, as FadingCircle's Dot does.
 */
package ss.com.reslib.progress.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A filled circle in the sprite's colour; it has no animation of its own.
 */
public class CircleSprite extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        int color = getColor();
        paint.setColor(color);
        // Set after setColor, which replaces the paint's alpha. The two alphas multiply: a colour
        // with alpha 128 at sprite alpha 128 paints at 64.
        paint.setAlpha(Color.alpha(color) * getAlpha() / 255);
        // Half the shorter side, so a non-square rectangle still gets a circle that fits inside
        // it.
        float radius = Math.min(drawBounds.width(), drawBounds.height()) / 2f;
        canvas.drawCircle(drawBounds.exactCenterX(), drawBounds.exactCenterY(), radius, paint);
    }
}
