/*
 * Base for request helpers. It holds the activity, request map, novel and loading dialog that
 * subclasses fill in, and offers dialog, toast and error utilities. exec returns this instance
 * cast to the subclass type Y so calls can be chained; subclasses override it to do their work and
 * then return super.exec().
 */
package com.alriro.xdkk.ydq.app.readlogical.helper;

import android.app.Activity;

import com.base.log.Logger;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.util.CustomLoadingDialog;

import java.util.HashMap;

public class CommonHelper<Y extends CommonHelper> {

    public Activity mContext;
    /**
     * Taken from the runtime class, so logs from this base show the subclass name.
     */
    public final String TAG = this.getClass().getSimpleName();
    /**
     * One map per instance; a reused helper keeps earlier keys, and put only overwrites keys of
     * the same name.
     */
    public HashMap<String, String> map = new HashMap<>();
    public int cmd;
    public NovelInfoModel mNovelInfoModel;
    public CustomLoadingDialog mLoadingDialog;

    //显示Dialog
    public void showLoadingDialog() {
        if (mLoadingDialog != null)
            mLoadingDialog.show();
    }

    //显示提示
    public void showToast(String msg) {
        Tools.showToast(msg);
    }

    //隐藏Dialog
    public void closeLoadingDialog() {
        Logger.e(TAG, "=======隐藏=======");
        // Dismisses only while the dialog is showing, so repeated calls are harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    //接口请求出现异常弹层
    public void errors() {
        Logger.e(TAG,"#跳转异常#");
        closeLoadingDialog();
        Tools.showToast("数据加载异常..");
    }

    public Y exec() {
        // Unchecked cast to the subclass type named by Y.
        return (Y) this;
    }

    //获得当前类的实例
    public static <X extends CommonHelper> X newInstance(X mSingeTonHelper, Activity mContext) {
        mSingeTonHelper.mContext = mContext;
        return mSingeTonHelper;
    }

}
