package ss.com.reslib.progress;

/**
 * Spinner styles that SpriteFactory can build.
 */
public enum Style {
    CHASING_DOTS,
    THREE_BOUNCE,
    FADING_CIRCLE
}
