/*
 * Stopwatch for a sequence of steps. Creating it starts the clock, and each addStep records the
 * time since the previous step. outputTimeList prints the tag, each step and the total from start
 * to the last step.
 */
package com.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Records named steps with the milliseconds since the previous step.
 */
public class TimeWatchUtil {
    private final String mTag;
    private final long mStart;
    private long mLast;
    private final List<String> mSteps = new ArrayList<>();

    private TimeWatchUtil(String tag) {
        mTag = tag;
        mStart = mLast = System.currentTimeMillis();
    }

    public static TimeWatchUtil createTimeWatch(String tag) {
        return new TimeWatchUtil(tag);
    }

    public synchronized void addStep(String step) {
        long now = System.currentTimeMillis();
        // Steps at 120 ms and 350 ms after start record 120ms and 230ms.
        mSteps.add(step + ": " + (now - mLast) + "ms");
        mLast = now;
    }

    public synchronized String outputTimeList() {
        StringBuilder sb = new StringBuilder(mTag).append('\n');
        for (String step : mSteps) {
            sb.append(step).append('\n');
        }
        // The total ends at the last addStep, not when this method is called; with no steps it is
        // 0ms.
        return sb.append("total: ").append(mLast - mStart).append("ms").toString();
    }
}
