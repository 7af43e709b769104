/*
 * A ScrollView that passes scroll changes to one optional listener. It reports every new vertical
 * offset, and when the vertical offset actually moved it also reports the old and new offsets with
 * a direction flag.
 */
package com.alriro.xdkk.ydq.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BookRackScrollview extends ScrollView {
	/**
	 * Null until setOnScrollListener is called; a later call replaces it, and passing null stops
	 * all callbacks.
	 */
	private ScrollViewListener scrollViewListener = null;

	public BookRackScrollview(Context context) {
		super(context);
	}

	public BookRackScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public BookRackScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setOnScrollListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	//l Current horizontal scroll origin.
//t Current vertical scroll origin.
//oldl Previous horizontal scroll origin.
//oldt Previous vertical scroll origin

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScroll(t);
			// A purely horizontal change leaves oldt equal to t, so only the single-argument
			// callback fires; isUp is true when the offset shrinks, e.g. 120 to 80.
			if (oldt < t) {
				scrollViewListener.onScroll(oldt, t, false);
			} else if (oldt > t) {
				scrollViewListener.onScroll(oldt, t, true);
			}

		}
	}
	public interface ScrollViewListener {

		void onScroll(int scrollY);

		void onScroll(int oldY, int y, boolean isUp);
	}
}
