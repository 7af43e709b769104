// Plain stand-in for the eschao PageFlip renderer, written from the app's callers: keeps textures and flip state, draws nothing.
package com.eschao.android.widget.pageflip;

import android.content.Context;

/**
 * Single-page flip state machine: a drag or a tap picks the direction (asking the listener once), finger up
 * starts the flip, and the next animating() call ends it with END_WITH_FORWARD or END_WITH_BACKWARD.
 */
public class PageFlip {
    private final Page page = new Page();
    private OnPageFlipListener listener;
    private PageFlipState state = PageFlipState.END_WITH_RESTORE;
    private boolean animating;
    private boolean autoPage = true;
    private float startX;
    private int width;
    private int height;

    public PageFlip(Context context) {
    }

    public PageFlip setListener(OnPageFlipListener listener) {
        this.listener = listener;
        return this;
    }

    public PageFlip setSemiPerimeterRatio(float ratio) {
        return this;
    }

    public PageFlip setShadowWidthOfFoldEdges(float min, float max, float ratio) {
        return this;
    }

    public PageFlip setShadowWidthOfFoldBase(float min, float max, float ratio) {
        return this;
    }

    public PageFlip setPixelsOfMesh(int pixels) {
        return this;
    }

    public void enableAutoPage(boolean enable) {
        autoPage = enable;
    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getSurfaceWidth() {
        return width;
    }

    public int getSurfaceHeight() {
        return height;
    }

    public Page getFirstPage() {
        return page;
    }

    /** Single-page mode only: there is no second page. */
    public Page getSecondPage() {
        return null;
    }

    public PageFlipState getFlipState() {
        return state;
    }

    public void onFingerDown(float x, float y) {
        if (animating) {
            animating();
        }
        startX = x;
        state = PageFlipState.BEGIN_FLIP;
    }

    /** Returns true while a flip is under way. */
    public boolean onFingerMove(float x, float y) {
        if (state == PageFlipState.BEGIN_FLIP && Math.abs(x - startX) > Math.max(8, width / 50)) {
            start(x < startX);
        }
        return state == PageFlipState.FORWARD_FLIP || state == PageFlipState.BACKWARD_FLIP;
    }

    /** For a tap: the right half flips forward, the left half backward. */
    public boolean canAnimate(float x, float y) {
        if (!autoPage || animating || state != PageFlipState.BEGIN_FLIP) {
            return false;
        }
        start(x > width / 2f);
        return state != PageFlipState.END_WITH_RESTORE;
    }

    /** Starts the flip animation; false when no flip was started. */
    public boolean onFingerUp(float x, float y, int duration) {
        if (state == PageFlipState.FORWARD_FLIP || state == PageFlipState.BACKWARD_FLIP) {
            animating = true;
            return true;
        }
        state = PageFlipState.END_WITH_RESTORE;
        return false;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Steps the animation; the stand-in has one step, so this ends the flip and returns false. */
    public boolean animating() {
        if (animating) {
            animating = false;
            state = state == PageFlipState.FORWARD_FLIP ? PageFlipState.END_WITH_FORWARD : PageFlipState.END_WITH_BACKWARD;
        }
        return false;
    }

    public void deleteUnusedTextures() {
    }

    public void drawFlipFrame() {
    }

    public void drawPageFrame() {
    }

    private void start(boolean forward) {
        if (listener != null && (forward ? listener.canFlipForward() : listener.canFlipBackward())) {
            state = forward ? PageFlipState.FORWARD_FLIP : PageFlipState.BACKWARD_FLIP;
        } else {
            state = PageFlipState.END_WITH_RESTORE;
        }
    }
}
