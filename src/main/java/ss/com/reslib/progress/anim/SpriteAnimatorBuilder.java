/*
 * Collects PropertyValuesHolders for a Sprite's scale, rotation and alpha, each built from paired
 * fraction and value arrays. build() then combines them into one ObjectAnimator that repeats
 * forever. The three Property objects call the sprite's own getters and setters, so the animator
 * changes sprite state directly. Add properties first, optionally set a duration (2000 ms by
 * default) and an interpolator, then call build(). Of interpolator and easeInOut, only the last
 * one called takes effect.
 */
package ss.com.reslib.progress.anim;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;

import java.util.ArrayList;
import java.util.List;

import ss.com.reslib.progress.sprite.Sprite;

/**
 * Builds an endless keyframe animator for a sprite: values[i] is reached at fractions[i] of the
 * duration.
 */
public class SpriteAnimatorBuilder {
    /**
     * The name strings are only labels; get and set go straight to the Sprite accessors.
     */
    private static final Property<Sprite, Float> SCALE = new Property<Sprite, Float>(Float.class, "scale") {
        @Override
        public Float get(Sprite sprite) {
            return sprite.getScale();
        }

        @Override
        public void set(Sprite sprite, Float value) {
            sprite.setScale(value);
        }
    };
    private static final Property<Sprite, Integer> ROTATE = new Property<Sprite, Integer>(Integer.class, "rotate") {
        @Override
        public Integer get(Sprite sprite) {
            return sprite.getRotate();
        }

        @Override
        public void set(Sprite sprite, Integer value) {
            sprite.setRotate(value);
        }
    };
    private static final Property<Sprite, Integer> ALPHA = new Property<Sprite, Integer>(Integer.class, "alpha") {
        @Override
        public Integer get(Sprite sprite) {
            return sprite.getAlpha();
        }

        @Override
        public void set(Sprite sprite, Integer value) {
            sprite.setAlpha(value);
        }
    };

    private final Sprite sprite;
    /**
     * Holders are added in call order, and nothing merges repeated calls for the same property.
     */
    private final List<PropertyValuesHolder> holders = new ArrayList<>();
    private long duration = 2000;
    private TimeInterpolator interpolator;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    /**
     * fractions and values pair up by index. Extra values are ignored, and a values array shorter
     * than fractions throws ArrayIndexOutOfBoundsException.
     */
    public SpriteAnimatorBuilder scale(float[] fractions, float... values) {
        Keyframe[] frames = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe(SCALE, frames));
        return this;
    }

    public SpriteAnimatorBuilder rotate(float[] fractions, int... values) {
        return ints(ROTATE, fractions, values);
    }

    public SpriteAnimatorBuilder alpha(float[] fractions, int... values) {
        return ints(ALPHA, fractions, values);
    }

    /**
     * Shared by rotate and alpha, which differ only in the Property they drive; the same length
     * rule as scale applies.
     */
    private SpriteAnimatorBuilder ints(Property<Sprite, Integer> property, float[] fractions, int[] values) {
        Keyframe[] frames = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            frames[i] = Keyframe.ofInt(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe(property, frames));
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public SpriteAnimatorBuilder interpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Eases in and out within each span between consecutive fractions.
     */
    public SpriteAnimatorBuilder easeInOut(final float... fractions) {
        // Each span is eased with a half cosine and mapped back onto itself, so the curve still
        // passes through every given fraction. With fractions 0, 0.5, 1 and input 0.125: part is
        // 0.25, eased is about 0.146, and the output is about 0.073.
        this.interpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                for (int i = 0; i < fractions.length - 1; i++) {
                    float from = fractions[i], to = fractions[i + 1];
                    // Zero-width or reversed spans are skipped. An input outside every span is
                    // returned unchanged, e.g. 0.9 when the fractions end at 0.8.
                    if (input >= from && input <= to && to > from) {
                        float part = (input - from) / (to - from);
                        float eased = (float) (1 - Math.cos(part * Math.PI)) / 2f;
                        return from + eased * (to - from);
                    }
                }
                return input;
            }
        };
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite,
                holders.toArray(new PropertyValuesHolder[holders.size()]));
        animator.setDuration(duration);
        // With infinite repeats the animator runs until end() or cancel() is called, as
        // Sprite.stop does with end().
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Without an interpolator the animator keeps ValueAnimator's default interpolator.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }
}
