/*
 * Draws two circles that pulse in size while the whole group spins. The container creates both
 * dots and offsets the second dot's pulse. It rotates itself a full turn every 2000 ms and places
 * the dots again whenever its bounds change.
 */
package ss.com.reslib.progress;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import ss.com.reslib.progress.anim.SpriteAnimatorBuilder;
import ss.com.reslib.progress.sprite.CircleSprite;
import ss.com.reslib.progress.sprite.Sprite;
import ss.com.reslib.progress.sprite.SpriteContainer;

/**
 * 两点旋转动画
 */
public class ChasingDots extends SpriteContainer {

    /**
     * 内部创建点
     */
    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{new Dot(), new Dot()};
    }


    @Override
    public void onChildCreated(Sprite... sprites) {
        super.onChildCreated(sprites);
        // The offset's magnitude, 1000 ms, is half the dots' 2000 ms pulse cycle; its sign depends
        // on the platform version.
        sprites[1].setAnimationDelay(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                1000 : -1000);
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        // Two keyframes with a linear interpolator give a constant-speed turn from 0 to 360
        // degrees.
        float[] fractions = new float[]{0f, 1f};
        return new SpriteAnimatorBuilder(this).
                rotate(fractions, 0, 360).
                duration(2000).
                interpolator(new LinearInterpolator()).
                build();
    }

    /**
     * 动作绑定（设置点的位置）
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        Rect rect = clipSquare(bounds);
        // Each dot is 60% of the clipped square. A 100 px square gives 60 px dots, flush right, at
        // y 0..60 and 40..100, so they overlap by 20 px.
        int dotSize = (int) (rect.width() * 0.6f);
        getChildAt(0).setDrawBounds(rect.right - dotSize, rect.top, rect.right, rect.top + dotSize);
        getChildAt(1).setDrawBounds(rect.right - dotSize, rect.bottom - dotSize, rect.right, rect.bottom);
    }

    /**
     * 圆形点（内部类）
     */
    private class Dot extends CircleSprite {

        Dot() {
            // Dots start at scale 0, so they stay invisible until their animation scales them up.
            setScale(0f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Scale rises from 0 to 0.8 at mid-cycle and eases back to 0.
            float fractions[] = new float[]{0f, 0.5f, 1f};
            return new SpriteAnimatorBuilder(this).
                    scale(fractions, 0, 0.8f, 0).
                    duration(2000).
                    easeInOut(fractions).
                    build();
        }
    }
}
