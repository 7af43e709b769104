/*
 * Stores app data in two private SharedPreferences files: "pref", reached through obtainSharePref,
 * and "prefglobal", reached through obtainGlobalSharePref. The token, avatar, week, bitmaps,
 * drawables and serialized objects go to the first. The bug-tag switch, phone number, ids and the
 * generic string and number accessors go to the second. Binary values are turned into Base64 text
 * before putString and decoded the same way on read. Every write uses commit, so it is written
 * synchronously and the caller waits for it.
 */
package com.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class LocalSaveServ {
    /**
     * Base name of both files: obtainSharePref appends addStr (empty by default, giving "pref")
     * and obtainGlobalSharePref appends GLOBAL (giving "prefglobal").
     */
    public static final String MY_PREF = "pref";
    public static String PHONE_COPY = "PHONE";
    private static final String GLOBAL = "global";
    public static final String SAVE_TOKEN = "save_token";
    public static final String SAVE_PHONE_NUM = "save_phone_num";
    public static  final String BUG_TAG_SWITCH="bug_tag_switch";
    private static final String SAVE_UID = "save_uid";
    private static final String SAVE_NICK = "save_nick";
    private static final String SAVE_BIND_PHONE = "save_bind_phone";
    private static final String SAVE_BIND_QQ = "save_bind_qq";
    private static final String SAVE_BIND_ZFB = "save_bind_zfb";
    private static final String SAVE_AVATAR = "save_avatar";
    private static final String SAVE_WEEK = "save_week";
    public static String STAR_ID = "star_id";
    public static String USER_ID = "user_id";
    public static String TYPE = "type";
    public static String TYPE_ID = "type_id";

    private static final String SAVE_IS_YOUKE="save_is_youke";//是否是游客登录

    /**
     * Defaults to true when nothing is stored, so the switch reads as on until first toggled.
     */
    public static boolean bugTagsSwitch(Context context){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getBoolean(BUG_TAG_SWITCH,true);
    }

    public static void changeBugTagsSwitch(Context context){
        // Reads and writes in two separate steps; on an empty file the first call stores false
        // (default true, negated).
        boolean sw = !bugTagsSwitch(context);
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putBoolean(BUG_TAG_SWITCH,sw).commit();
    }

    /**
     * Guards the key-based encode and decode helpers: a null preferences object or a null or empty
     * key throws IllegalArgumentException before anything is read or written.
     */
    private static void paraCheck(SharedPreferences sp,String key) {
        if (sp == null) {
            throw new IllegalArgumentException();
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
    }

    public static boolean putBitmap(Context context, String key, Bitmap bitmap) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp,key);
        boolean result = false;
        // A null or recycled bitmap clears the key instead; result stays false in that branch even
        // though the removal is committed.
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // PNG is lossless, so the stored image keeps full detail and transparency, and the
            // stored string grows with the image size.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
            byte[] value = bao.toByteArray();
            String value_string = new String(Base64.encode(value, Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value_string);
            result = editor.commit();
        } else {
            sp.edit().remove(key).commit();
        }
        return result;
    }

    public static Bitmap getBitmap(Context context, String key,
                                   Bitmap defaultBitmap) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp,key);
        // An absent key and a key cleared by putBitmap both read as "", which returns
        // defaultBitmap.
        String value_string = sp.getString(key, "");
        if (TextUtils.isEmpty(value_string)) {
            return defaultBitmap;
        }
        byte[] byteArray = Base64.decode(value_string.getBytes(),
                Base64.DEFAULT);
        ByteArrayInputStream bai = new ByteArrayInputStream(byteArray);
        // decodeStream returns null when the bytes are not an image, for example a value written
        // by putObject under the same key, and that falls back to defaultBitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(bai);
        if (bitmap != null) {
            return bitmap;
        }
        return defaultBitmap;
    }

    public static boolean putDrawable(Context context, String key,
                                      Drawable drawable) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp,key);
        // The cast requires a BitmapDrawable: any other Drawable type throws ClassCastException
        // before anything is stored. JPEG at quality 50 drops alpha and loses detail, so
        // getDrawable later returns a smaller, opaque copy.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ((BitmapDrawable) drawable).getBitmap().compress(
                Bitmap.CompressFormat.JPEG, 50, baos);

        byte[] value = baos.toByteArray();
        String value_string = new String(Base64.encode(value, Base64.DEFAULT));

        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key, value_string);

        return editor.commit();
    }

    public static Drawable getDrawable(Context context, String key,
                                       Drawable defaultDrawable) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp,key);
        String value_string = sp.getString(key, "");
        if (TextUtils.isEmpty(value_string)) {
            return defaultDrawable;
        }
        byte[] byteArray = Base64.decode(value_string.getBytes(),
                Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
        // createFromStream returns null for bytes it cannot decode, and defaultDrawable is
        // returned in that case.
        Drawable result = Drawable.createFromStream(bais, "");
        if (result != null) {
            return result;
        }
        return defaultDrawable;
    }

    public static boolean putObject(Context context, String key, Object object) {
        return putObject(context, key, object, "");
    }

    public static boolean putObject(Context context, String key,
                                    Object object, String preStr) {
        // same preferences file that getObject and isObjectEqual read from
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp,key);
        // Null is stored as an empty string rather than removed; getObject treats "" as absent, so
        // a later read returns its default.
        if (object == null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, "");
            return editor.commit();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // writeObject needs the whole object graph to be Serializable; otherwise it throws
            // NotSerializableException, an IOException, and false is returned with nothing
            // written.
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        byte[] value = baos.toByteArray();

        // Example: a 6-byte serialized form becomes 8 Base64 characters plus the trailing line
        // break that Base64.DEFAULT appends.
        String value_string = new String(Base64.encode(value, Base64.DEFAULT));
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value_string);
        return editor.commit();
    }

    public static SharedPreferences obtainSharePref(Context context) {
        return obtainSharePref(context, "");
    }

    public static SharedPreferences obtainSharePref(Context context,
                                                    String addStr) {
        // Example: addStr "" gives the file "pref"; addStr "x" would give "prefx".
        return context.getApplicationContext().getSharedPreferences(
                MY_PREF + addStr, Context.MODE_PRIVATE);
    }

    public static SharedPreferences obtainGlobalSharePref(Context context) {
        // The file "prefglobal" is separate from "pref"; values written through one accessor
        // family are not seen by the other.
        return context.getSharedPreferences(MY_PREF + GLOBAL,
                Context.MODE_PRIVATE);
    }

    public static void delPhoneNum(Context context,String phone){
        SharedPreferences sp = obtainGlobalSharePref(context);
        // Removes the entry whose key is the phone argument itself, not SAVE_PHONE_NUM, so only a
        // value stored under that phone string as key is cleared.
        sp.edit().remove(phone).commit();
    }

    public static void savePhoneNum(Context context,String phon){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putString(SAVE_PHONE_NUM,phon).commit();
    }


    public static void saveToken(Context context,String token){
        SharedPreferences sp = obtainSharePref(context);
        sp.edit().putString(SAVE_TOKEN,token).commit();
    }

    public static String getToken(Context context){
        SharedPreferences sp = obtainSharePref(context);
        // An empty string means no token; LocalSaveServHelper.isLogin relies on this.
        return sp.getString(SAVE_TOKEN,"");
    }

    public static void delToken(Context context){
        SharedPreferences sp = obtainSharePref(context);
        sp.edit().remove(SAVE_TOKEN).commit();
    }

    public static String getAva(Context context){
        SharedPreferences sp = obtainSharePref(context);
        return sp.getString(SAVE_AVATAR,"");
    }

    public static void saveAva(Context context,String ava){
        SharedPreferences sp = obtainSharePref(context);
        sp.edit().putString(SAVE_AVATAR,ava).commit();
    }

    public static void saveCurrentWeek(Context context,String ava){
        SharedPreferences sp = obtainSharePref(context);
        sp.edit().putString(SAVE_WEEK,ava).commit();
    }

    public static String getCurrentWeek(Context context){
        SharedPreferences sp = obtainSharePref(context);
        // The default is the string "0", not "", when no week was saved.
        return sp.getString(SAVE_WEEK,"0");
    }



    public static Object getObject(Context context, String key, Object defaultObj) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp,key);
        String strObj = sp.getString(key, "");
        if (TextUtils.isEmpty(strObj)) {
            return defaultObj;
        }
        // Base64.decode throws IllegalArgumentException if the stored text is not Base64; that
        // exception is not among those caught below.
        byte[] byteArray = Base64.decode(strObj.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
        // Each decoding failure (corrupt stream, I/O error, unknown class) returns null, not
        // defaultObj; defaultObj is returned only when nothing or "" is stored.
        try {
            ObjectInputStream iap = new ObjectInputStream(bais);
            Object obj = iap.readObject();
            return obj;
        } catch (StreamCorruptedException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }

    }

    /**
     * Serializes object the same way putObject does and compares the Base64 text with the stored
     * text, so a match means identical serialized bytes rather than equals(); a null object or a
     * serialization failure yields false.
     */
    public static boolean isObjectEqual(Context context, String key,
                                        Object object) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp,key);
        if (object == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        byte[] value = baos.toByteArray();
        String value_string = new String(Base64.encode(value, Base64.DEFAULT));
        String strObj_f = sp.getString(key, "");
        return value_string.equals(strObj_f);
    }

    public static void cleanAll(Context context) {
        // Clears only the global file; the token, avatar, week and objects in "pref" survive.
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().clear().commit();
    }

    public static void saveString(Context context,String key,String v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putString(key,v).commit();
    }

    public static String getString(Context context,String key){
        SharedPreferences sp = obtainGlobalSharePref(context);
        // Returns "" for a missing key; isAddedToBookShelf treats any non-empty value as present.
        return sp.getString(key,"");
    }

    public static void saveFloat(Context context,String key,float v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putFloat(key,v).commit();
    }
    /**
     * A missing key gives -1 here and in getLong and getInt, so a stored -1 looks the same as no
     * value.
     */
    public static float getFloat(Context context,String key){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getFloat(key,-1f);
    }

    public static void saveLong(Context context,String key,long v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putLong(key,v).commit();
    }
    public static long getLong(Context context,String key){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getLong(key,-1);
    }

    public static void saveInt(Context context,String key,int v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putInt(key,v).commit();
    }
    public static int getInt(Context context,String key){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getInt(key,-1);
    }

    /**
     * STAR_ID, USER_ID, TYPE and TYPE_ID are public non-final fields, so these accessors use
     * whatever key string each holds at call time.
     */
    public static void saveStarID(Context context,String v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putString(STAR_ID,v).commit();
    }
    public static String getStarID(Context context){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getString(STAR_ID,"");
    }

    public static void saveUserID(Context context,String v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putString(USER_ID,v).commit();
    }
    public static String getUserID(Context context){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getString(USER_ID,"");
    }


    public static void saveType(Context context,String v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putString(TYPE,v).commit();
    }
    public static String getType(Context context){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getString(TYPE,"");
    }

    public static void saveTypeID(Context context,String v){
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().putString(TYPE_ID,v).commit();
    }
    public static String getTypeID(Context context){
        SharedPreferences sp = obtainGlobalSharePref(context);
        return sp.getString(TYPE_ID,"");
    }

}
