package com.base.util;

/**
 * Screens that library code opens by class name through JumperHelper.
 */
public class ComponentParams {
    /**
     * The local .txt reader; takes the LocalFiles as Serializable extra "bean".
     */
    public static final String LOCAL_TXT_READS_TYPE = "com.alriro.xdkk.ydq.app.readlogical.NovelReadLocalTxtActivity";
}
