/*
 * Linear mapping from one float range to another: map(v) = toMin + (v - fromMin) * scale. For
 * example, mapping [0,1] to [10,20] turns 0.5 into 15.
 */
package com.alriro.xdkk.ydq.app.widget.flippablestackview;

public class ValueInterpolator {
	private float mScaleFactor;
	private float mRangeMapFromMin;
	private float mRangeMapToMin;

	public ValueInterpolator(float[] rangeFrom, float[] rangeTo) {
		// Each array needs at least two elements; only the first two are read.
		this(rangeFrom[0], rangeFrom[1], rangeTo[0], rangeTo[1]);
	}

	public ValueInterpolator(float rangeFromMin, float rangeFromMax, float rangeToMin, float rangeToMax) {
		mRangeMapFromMin = rangeFromMin;
		mRangeMapToMin = rangeToMin;
		// Equal from-bounds make the divisor zero, so the scale becomes infinite or NaN.
		mScaleFactor = (rangeToMax - mRangeMapToMin) / (rangeFromMax - mRangeMapFromMin);
	}

	public float map(float value) {
		return mRangeMapToMin + (value - mRangeMapFromMin) * mScaleFactor;
	}
}
