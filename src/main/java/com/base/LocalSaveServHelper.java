/*
 * Typed wrappers over LocalSaveServ: getBeans and saveBeans store a Serializable value through
 * putObject and getObject, getUserInfos and saveUserInfos fix the key "key_user_infos", and two
 * checks read plain strings.
 */
package com.base;

import android.content.Context;
import android.text.TextUtils;

public class LocalSaveServHelper implements Keys{

    public static<T>T getUserInfos(Context context){
        return getBeans(context,"key_user_infos");
    }

    public static<T>boolean saveUserInfos(Context context,T bres){
        return saveBeans(context,"key_user_infos",bres);
    }

    public static<T>T getBeans(Context context,String key){
        // The unchecked cast means a type mismatch surfaces as ClassCastException where the caller
        // assigns the result; a missing or unreadable value gives null.
        return (T) LocalSaveServ.getObject(context,key,null);
    }

    public static<T>boolean saveBeans(Context context,String key,T bres){
        return LocalSaveServ.putObject(context,key, bres);
    }

    public static boolean isLogin(Context context){
        if (context == null){
            return false;
        }
        String token = LocalSaveServ.getToken(context);
        return !TextUtils.isEmpty(token);
    }

    public static boolean isAddedToBookShelf(Context context,String bid){
        String isBooked = LocalSaveServ.getString(context,bid);
        return !TextUtils.isEmpty(isBooked);
    }

}
