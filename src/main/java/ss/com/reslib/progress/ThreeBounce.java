/*
 * Draws three circles in a row across the middle of a square; each grows and shrinks in turn. The
 * container places the circles when its bounds change and gives the second and third circles
 * staggered animation delays.
 */
package ss.com.reslib.progress;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import ss.com.reslib.progress.anim.SpriteAnimatorBuilder;
import ss.com.reslib.progress.sprite.CircleSprite;
import ss.com.reslib.progress.sprite.Sprite;
import ss.com.reslib.progress.sprite.SpriteContainer;

/**
 * 三点跳动动画效果
 */

public class ThreeBounce extends SpriteContainer {

    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{new Bounce(), new Bounce(), new Bounce()};
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        Rect rect = clipSquare(bounds);
        // For example, an 80 px square gives radius 10, so the circles are 20 px wide, start at
        // lefts 0, 26 and 53, and are centred vertically.
        int radius = rect.width() / 8;
        int top = rect.centerY() - radius;
        int bottom = rect.centerY() + radius;

        for (int i = 0; i < getChildCount(); ++i) {
            int left = rect.left + rect.width() * i / 3;
            getChildAt(i).setDrawBounds(left, top, left + radius * 2, bottom);
        }
    }
    @Override
    public void onChildCreated(Sprite... children) {
        super.onChildCreated(children);
        // Delays of 0, 160 and 320 ms against the 1400 ms cycle stagger the pulses; this indexing
        // assumes the three children built above.
        children[1].setAnimationDelay(160);
        children[2].setAnimationDelay(320);
    }

    private class Bounce extends CircleSprite {

        Bounce() {
            setScale(0f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Scale reaches 1 at 40% of the cycle and returns to 0 by 80%, leaving each circle
            // hidden for the last 280 ms.
            float fractions[] = new float[]{0f, 0.4f, 0.8f, 1f};
            return new SpriteAnimatorBuilder(this).
                    scale(fractions, 0f, 1f, 0f, 0f).
                    duration(1400).easeInOut(fractions).
                    build();
        }
    }
}
