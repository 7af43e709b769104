/*
 * Makes twelve CircleSprite dots in onCreateChild and staggers their start delays in
 * onChildCreated. onBoundsChange places them evenly on a ring inside a square cut from the bounds.
 * Each dot runs the same alpha pulse, so the delays alone make the light travel around the ring.
 */
package ss.com.reslib.progress;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import ss.com.reslib.progress.anim.SpriteAnimatorBuilder;
import ss.com.reslib.progress.sprite.CircleSprite;
import ss.com.reslib.progress.sprite.Sprite;
import ss.com.reslib.progress.sprite.SpriteContainer;

/**
 * Twelve dots on a ring that light up one after another, clockwise.
 */
public class FadingCircle extends SpriteContainer {
    private static final int COUNT = 12;
    private static final int DURATION = 1200;

    @Override
    public Sprite[] onCreateChild() {
        Sprite[] dots = new Sprite[COUNT];
        for (int i = 0; i < COUNT; i++) {
            dots[i] = new Dot();
        }
        return dots;
    }

    @Override
    public void onChildCreated(Sprite... sprites) {
        super.onChildCreated(sprites);
        for (int i = 0; i < sprites.length; i++) {
            // DURATION / COUNT is 100 ms, so dot i starts i × 100 ms late, and dot 11 starts at
            // 1100 ms, just before dot 0 pulses again at 1200.
            sprites[i].setAnimationDelay(DURATION / COUNT * i);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect rect = clipSquare(bounds);
        // Each dot is an eighth of the square's width, and the ring radius keeps the dots inside
        // it: a 160 px square gives dot 20 and ring 70.
        int dot = rect.width() / 8;
        double ring = (rect.width() - dot) / 2.0;
        for (int i = 0; i < getChildCount(); i++) {
            // Angle 0 points up (x offset sin 0 = 0, y offset −cos 0 = −1), and screen y grows
            // downward, so increasing i steps clockwise.
            double angle = 2 * Math.PI * i / COUNT;
            int cx = (int) (rect.centerX() + ring * Math.sin(angle));
            int cy = (int) (rect.centerY() - ring * Math.cos(angle));
            getChildAt(i).setDrawBounds(cx - dot / 2, cy - dot / 2, cx + dot / 2, cy + dot / 2);
        }
    }

    private class Dot extends CircleSprite {
        Dot() {
            // Dots start at alpha 0, so they show nothing until their delayed animation begins.
            setAlpha(0);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Alpha rises from 0 to 255 in the first 10% of the cycle (120 ms), then fades back to
            // 0 over the remaining 1080 ms.
            float[] fractions = new float[]{0f, 0.1f, 1f};
            return new SpriteAnimatorBuilder(this).
                    alpha(fractions, 0, 255, 0).
                    duration(DURATION).
                    build();
        }
    }
}
