/*
 * Maps a Style value to a new animated sprite container.
 */
package ss.com.reslib.progress;

import ss.com.reslib.progress.sprite.Sprite;
import ss.com.reslib.progress.sprite.SpriteContainer;

public class SpriteFactory {

    public static Sprite create(Style style) {
        SpriteContainer drawable = null;
        // No default case: a style not listed returns null, and a null style makes the switch
        // throw NullPointerException.
        switch (style) {
            case CHASING_DOTS:
                drawable = new ChasingDots();
                break;
            case THREE_BOUNCE:
                drawable = new ThreeBounce();
                break;
            case FADING_CIRCLE:
                drawable = new FadingCircle();
                break;
        }
        return drawable;
    }
}
