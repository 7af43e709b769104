/*
 * Lays out ViewPager pages as a stack of cards. Pages already flipped past (negative position)
 * keep full size and fade out as they leave. The current page and the ones after it shrink by
 * position through the ValueInterpolator and are pulled back over the current page, each nudged a
 * little further per step so its edge shows.
 */
package com.alriro.xdkk.ydq.app.widget.flippablestackview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the pages after the current one as a stack of shrinking cards behind it, shifted up
 * (VERTICAL) or right (HORIZONTAL); the current page slides away when flipped.
 */
public class StackPageTransformer implements ViewPager.PageTransformer {
    public enum Orientation {VERTICAL, HORIZONTAL}

    private final int numberOfStacked;
    private final Orientation orientation;
    private final ValueInterpolator scale;

    public StackPageTransformer(int numberOfStacked, Orientation orientation) {
        // At least one stacked page, so the range 0..numberOfStacked given to the interpolator
        // never collapses to a point.
        this.numberOfStacked = Math.max(1, numberOfStacked);
        this.orientation = orientation;
        scale = new ValueInterpolator(0, this.numberOfStacked, 1f, 0.7f);
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < 0) {
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
            // Position -0.5 gives alpha 0.5; at -1 or beyond the page is fully transparent.
            page.setAlpha(Math.max(0, 1 + position));
            return;
        }
        float s = scale.map(position);
        page.setScaleX(s);
        page.setScaleY(s);
        // Pages at or past numberOfStacked are hidden, so only that many cards show.
        page.setAlpha(position >= numberOfStacked ? 0 : 1);
        float shift = 0.04f * position;
        if (orientation == Orientation.VERTICAL) {
            // Cancels the ViewPager's side-by-side offset of width*position, so each page sits
            // over the current one and only the small shift moves it.
            page.setTranslationX(-page.getWidth() * position);
            page.setTranslationY(-page.getHeight() * ((1 - s) / 2 + shift));
        } else {
            page.setTranslationX(-page.getWidth() * (position - (1 - s) / 2 - shift));
            page.setTranslationY(0);
        }
    }
}
