/*
 * Returns the current user id as a string, falling back to "游客" when the user is not logged in or
 * no user model is loaded.
 */
package com.alriro.xdkk.ydq.app.util;

import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.activity.MainActivity;

public class UserTool {

    public static String optUserId(){
        String id = "游客";
        if (LocalSaveServHelper.isLogin(ResLibConfig.CONTEXT)){
            if(MainActivity.userInfoModel != null)
            id = MainActivity.userInfoModel.getUser_id();
        }
        Logger.log("bg","#用户id#" + id);
        // Concatenating with "" turns a null id into the string "null".
        return id + "";
    }
}
