/*
 * Wraps one SharedPreferences store, either a named private file or the app's default preferences.
 * Its typed getters return the caller's default when a key is absent, and its setters each write
 * one key immediately.
 */
package com.alriro.xdkk.ydq.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {
    private Context ctx;
    private SharedPreferences sp;
    /**
     * Reassigned on every put, so each setter uses a fresh editor and writes only its own key.
     */
    private SharedPreferences.Editor editor;

    public PreferencesUtils(Context ctx, String user_info) {
        this.ctx = ctx;
        sp = this.ctx.getSharedPreferences(user_info,Context.MODE_PRIVATE);
    }

    public PreferencesUtils(Context ctx) {
        this.ctx = ctx;
        sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
    }

    public boolean getBoolean(String key,boolean defValue) {
        return this.sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key,boolean value){
        this.editor = this.sp.edit();
        this.editor.putBoolean(key, value);
        // commit() writes synchronously on the calling thread and returns whether it succeeded,
        // but these setters discard that result.
        this.editor.commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key,String value){
        this.editor = sp.edit();
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int i) {
        this.editor = this.sp.edit();
        this.editor.putInt(key, i);
        this.editor.commit();
    }

    public void putLong(String key, long i) {
        this.editor = this.sp.edit();
        this.editor.putLong(key, i);
        this.editor.commit();
    }

    /**
     * The boxed defValue is unboxed for the lookup, so passing null throws NullPointerException.
     */
    public long getLong(String key, Long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }
}
