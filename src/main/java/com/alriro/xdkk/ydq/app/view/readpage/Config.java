package com.alriro.xdkk.ydq.app.view.readpage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.alriro.xdkk.ydq.app.view.readpage.util.CommonUtil;

/**
 * 阅读器设置（两个阅读器共用）：字号、字体、背景、日夜间、翻页方式、亮度，存在SharedPreferences里
 */
public class Config {
    public static final int PAGE_MODE_SIMULATION = 0;
    public static final int PAGE_MODE_COVER = 1;
    public static final int PAGE_MODE_SLIDE = 2;
    public static final int PAGE_MODE_NONE = 3;

    private static final String FONT_SIZE = "fontSize";
    private static final String TYPEFACE = "typeface";
    private static final String BOOK_BG = "bookBg";
    private static final String NIGHT = "night";
    private static final String PAGE_MODE = "pageMode";
    private static final String LIGHT = "light";
    private static final String SYSTEM_LIGHT = "systemLight";

    private static Config config;
    private final Context mContext;
    private final SharedPreferences sp;

    private Config(Context context) {
        mContext = context.getApplicationContext();
        sp = mContext.getSharedPreferences("read_config", Context.MODE_PRIVATE);
    }

    public static synchronized Config createConfig(Context context) {
        if (config == null) {
            config = new Config(context);
        }
        return config;
    }

    /**
     * createConfig must have run (MyApplication does it).
     */
    public static Config getInstance() {
        return config;
    }

    public static Config getInstance(Context context) {
        return createConfig(context);
    }

    public float getFontSize() {
        return sp.getFloat(FONT_SIZE, CommonUtil.sp2px(mContext, 18));
    }

    public void setFontSize(float fontSize) {
        sp.edit().putFloat(FONT_SIZE, fontSize).apply();
    }

    /**
     * 字体族名，null为系统默认
     */
    public String getTypefaceName() {
        return sp.getString(TYPEFACE, null);
    }

    public Typeface getTypeface() {
        return Typeface.create(getTypefaceName(), Typeface.NORMAL);
    }

    public void setTypeface(String familyName) {
        sp.edit().putString(TYPEFACE, familyName).apply();
    }

    public int getBookBgType() {
        return sp.getInt(BOOK_BG, 0);
    }

    public void setBookBg(int type) {
        sp.edit().putInt(BOOK_BG, type).apply();
    }

    /**
     * @return true 夜间模式
     */
    public boolean getDayOrNight() {
        return sp.getBoolean(NIGHT, false);
    }

    public void setDayOrNight(boolean isNight) {
        sp.edit().putBoolean(NIGHT, isNight).apply();
    }

    public int getPageMode() {
        return sp.getInt(PAGE_MODE, PAGE_MODE_SIMULATION);
    }

    public void setPageMode(int pageMode) {
        sp.edit().putInt(PAGE_MODE, pageMode).apply();
    }

    public boolean isSystemLight() {
        return sp.getBoolean(SYSTEM_LIGHT, true);
    }

    public void setSystemLight(Boolean isSystemLight) {
        sp.edit().putBoolean(SYSTEM_LIGHT, isSystemLight).apply();
    }

    public float getLight() {
        return sp.getFloat(LIGHT, 0.5f);
    }

    public void setLight(float light) {
        sp.edit().putFloat(LIGHT, light).apply();
    }
}
