/*
 * Application subclass that sets up process-wide state when the app starts. attachBaseContext
 * installs MultiDex and starts Sophix hot-fix patch loading. onCreate does the rest only in the
 * main process, whose name equals the package name. There it sets the static instance, initializes
 * JPush on the calling thread, and hands database, reader, share-SDK and Umeng setup to a
 * thread-pool task. It then registers a receiver that routes notification clicks to PushJump. The
 * static SDK handles are filled by that background task, and the token helpers keep two stores in
 * step.
 */
package com.alriro.xdkk.ydq.app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.brodcastreceive.BroadcastTaskImpl;
import com.base.brodcastreceive.RecvCallBack;
import com.base.log.Logger;
import com.base.util.PhoneUtils;
import com.base.util.TimeWatchUtil;
import com.base.util.Tools;
import com.bugtags.library.Bugtags;
import com.jiguang.push.ExampleUtil;
import com.jiguang.push.Push;
import com.jiguang.push.PushMsgBean;
import com.alriro.xdkk.ydq.app.helper.PushJump;
import com.alriro.xdkk.ydq.app.util.share.ShareUtil;
import com.alriro.xdkk.ydq.app.view.readpage.Config;
import com.alriro.xdkk.ydq.app.view.readpage.PageFactory;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
    public static final String TAG = "MyApplication";
    /**
     * Assigned by initWXSDK on the pool thread, so it stays null until that task has run, and
     * stays null in any process other than the main one.
     */
    public static IWXAPI iwxapi;
    public static Tencent mTencent;//QQSDK
    public static IWeiboShareAPI mWeiboShareAPI;//微博SDK
    private BroadcastTaskImpl mBroadcastTaskImpl;
    Push mPush;
    private SharedPreferences setting;
    /**
     * Set only in the main process's onCreate; getInstance returns null in other processes or if
     * called before onCreate.
     */
    public static Application instance;
    public static String why = "";

    public static MyApplication getInstance() {
        return (MyApplication) instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long mStartTime = System.currentTimeMillis();
        // MultiDex is installed before the hot-fix SDK is touched, so classes in secondary dex
        // files can be loaded from here on.
        MultiDex.install(this);
        //初始化热修复
        initAliHotFix();
        long mEndTime = System.currentTimeMillis();
        // Elapsed time is shown as milliseconds and as whole seconds; the integer division
        // truncates, so 1500 ms prints as 1 second.
        System.out.println("##启动解析耗时##" + (mEndTime - mStartTime) + "##毫秒##" + ((mEndTime - mStartTime) / 1000) + "##秒##");
        Logger.log("MyApplication", "##启动解析耗时##" + (mEndTime - mStartTime) + "##毫秒##" + ((mEndTime - mStartTime) / 1000) + "##秒##");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every process of the app creates its own Application; non-main processes return here and
        // skip all setup below, including the instance, receiver and SDK init.
        if (!isAppMainProcess(this)) {
            Logger.log("time", "MyApplication非主进程");
            return;
        }
        long mStartTime = System.currentTimeMillis();
        instance = this;
        TimeWatchUtil watch = TimeWatchUtil.createTimeWatch("time");
        ResLibConfig.CONTEXT = getApplicationContext();
        watch.addStep("1");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        watch.addStep("2");


        //初始化极光推送
        push();
        watch.addStep("3");
        Logger.e("task", "==极光推送key==" + ExampleUtil.getAppKey(MyApplication.this));
        watch.addStep("4");
        //子线程做初始化
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                initAppForMainProcess();
            }
        });
        //初始化bugtags
        initBugTags();
        watch.addStep("5");
        // Registered last, after push() has initialized JPush; the registration is kept in
        // mBroadcastTaskImpl so onTerminate can undo it.
        notificationCick();
        watch.addStep("6");
        Logger.log("MyApplication", watch.outputTimeList());
        long mEndTime = System.currentTimeMillis();
        System.out.println("##启动解析耗时##" + (mEndTime - mStartTime) + "##毫秒##" + ((mEndTime - mStartTime) / 1000) + "##秒##");
        Logger.log("time", "MyApplication" + "##启动解析耗时##" + (mEndTime - mStartTime) + "##毫秒##" + ((mEndTime - mStartTime) / 1000) + "##秒##");
        Logger.log("MyApplication", "宽:" + PhoneUtils.getPhoneWidth(this) + "\n" + "高:" + PhoneUtils.getPhoneHeight(this));
    }

    /**
     * 极光推送点击监听，主要用来做跳转
     */
    private void notificationCick() {
        mBroadcastTaskImpl = BroadcastTaskImpl.of(MyApplication.this, new RecvCallBack() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionStr = intent.getAction();
                Logger.e("task", "=====推送消息跳转=====" + actionStr);
                // Only this action with a non-null PushMsgBean under the "bean" extra leads to a
                // jump; any other broadcast is just logged.
                if ("act_notification_clicks".equals(actionStr)) {
                    PushMsgBean serializableExtra = (PushMsgBean) intent.getSerializableExtra("bean");
                    if (serializableExtra != null) {
                        PushJump.jumps(context, serializableExtra);
                    }
                }
            }
        }, false).register("act_notification_clicks");
    }

    /**
     * Initializes JPush and returns its registration ID. If the first read is empty, it attaches
     * the Push helper and reads once more, returning whatever that second read yields without
     * checking it again.
     */
    public String push() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // The Push helper is created once and reused if push() is called again.
        if (mPush == null) {
            mPush = new Push();
        }
        String udid = JPushInterface.getRegistrationID(getApplicationContext());

        if (Tools.isEmpty(udid)) {
            mPush.attach(MyApplication.this);
            udid = JPushInterface.getRegistrationID(getApplicationContext());
        }
        return udid;
    }

    /**
     * 主进程做的初始化
     */
    private void initAppForMainProcess() {
        TimeWatchUtil watch = TimeWatchUtil.createTimeWatch("timeII");
        // Runs first in the background task; the later steps follow strictly in order on the same
        // pool thread, each timed under the "timeII" watch.
        LitePalApplication.initialize(this);
        watch.addStep("1");
        Config.createConfig(this);
        watch.addStep("2");
        PageFactory.createPageFactory(this);
        watch.addStep("3");
        initWXSDK();
        watch.addStep("4");
        initQQSDK();
        watch.addStep("5");
        initWBSDK();
        watch.addStep("6");
        initUmeng();
        watch.addStep("7");
        watch.addStep("8");
        Logger.log("MyApplication", watch.outputTimeList());
    }

    /**
     * BUGTAGS初始化
     */
    private void initBugTags() {
        Bugtags.start("", this, 0);
    }

    private void initAliHotFix() {
        String appVersion;
        try {
            // If the version lookup throws, an empty string is passed to Sophix as the app
            // version.
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        // Sophix must be initialized before queryAndLoadNewPatch below; the load-status listener
        // ignores every result.
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                    }
                }).
                initialize();

        SophixManager.getInstance().queryAndLoadNewPatch();

    }

    private void initUmeng() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * 初始化微信开发包
     */
    public void initWXSDK() {
        iwxapi = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        //插入数据
        ShareUtil.insertShareInfo(this);

    }

    public void initQQSDK() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    public void initWBSDK() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    }

    public String getToken() {
        setting = getSharedPreferences("userInfo", 0);
        setting.getString("user_token", "");
        // The value returned always comes from LocalSaveServ.
        return LocalSaveServ.getToken(this);
    }

    public void setToken(String token) {
        setting = getSharedPreferences("userInfo", 0);
        // Writes the token to the "userInfo" preferences under "user_token" and to LocalSaveServ;
        // commit() writes to disk on the calling thread.
        setting.edit().putString("user_token", token).commit();
        LocalSaveServ.saveToken(this, token);
    }

    /**
     * 根据 Pid 获取当前进程名字
     *
     * @param context
     * @param pid     进程号
     * @return 进程名
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Returns null when the process list is null or no entry has the given pid.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        // mBroadcastTaskImpl is only set in the main process, hence the null check.
        if (mBroadcastTaskImpl != null)
            mBroadcastTaskImpl.unregister();
        super.onTerminate();
    }

    /**
     * 获取当前进程名
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike getProcessName, this returns "" when no pid matches and has no null check on the
        // list; a throw here is caught by isAppMainProcess.
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            Logger.log("time", "pid=" + pid + "|===>" + processInfo.pid);
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * 是否为主进程
     */
    public static boolean isAppMainProcess(Context context) {
        try {
            // For example, a process named "<package>:pushcore" does not match the package name
            // and gives false; an empty name or any exception also gives false.
            String process = getAppNameByPID(context, android.os.Process.myPid());
            Logger.log("time", "process:" + process);
            if (TextUtils.isEmpty(process)) {
                return false;
            } else if (context.getPackageName().equalsIgnoreCase(process)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
