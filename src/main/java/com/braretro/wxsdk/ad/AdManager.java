/*
 * Builds JSON ad requests from app keys, screen size, device IDs and network details, sends them
 * through DataServices with a Handler, and passes the reply to the caller's listener. Each entry
 * point creates its own Handler. A message with what equal to 0 is a success carrying a
 * Serializable result, and any other value is a failure whose "code" string goes to the listener's
 * fail method. Banner, center and full requests go through show, which first checks the view type
 * against the static dic table. The video SDK path sends a separate flat payload through
 * getSdkVideoData, and getVideoSdkId forwards its result to TTVideoManager.
 */
package com.braretro.wxsdk.ad;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.braretro.wxsdk.entity.ParamInfo;
import com.braretro.wxsdk.entity.SdkVideoInfo;
import com.braretro.wxsdk.entity.VideoInfo;
import com.braretro.wxsdk.event.AdInfoListener;
import com.braretro.wxsdk.event.AdListener;
import com.braretro.wxsdk.event.AdSdkVideoListener;
import com.braretro.wxsdk.event.AdVideoListener;
import com.braretro.wxsdk.event.WxVideoAdListener;
import com.braretro.wxsdk.fragment.WxBannerFragment;
import com.braretro.wxsdk.fragment.WxCenterFragment;
import com.braretro.wxsdk.fragment.WxFullFragment;
import com.braretro.wxsdk.safe.PhoneManager;
import com.braretro.wxsdk.service.DataServices;
import com.braretro.wxsdk.utils.AppInfo;
import com.braretro.wxsdk.utils.MD5Util;
import com.braretro.wxsdk.video.TTVideoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {

    /**
     * adUrl returns this endpoint when its test flag is false and the one below when it is true.
     */
    public static String AD_URL_ONLINE = "https://api.acmeads.example/v1.api";
    public static String AD_URL_TEST = "http://192.168.0.250:9121/v1.api";

    public static String VIDEO_URL_ONLINE = "https://sdk.acmeads.example/justsdk.api";

    /**
     * getRequestData branches on these adType values: WXAD selects the wx_appid keys (with test
     * variants under DEBUG) and WXVIDEO selects wx_video_appid.
     */
    public static int WXAD = 1;
    public static int WXVIDEO = 2;

    /**
     * 是否为debug模式
     */
    public static boolean DEBUG = false;

    /**
     * Maps the view types used by showBanner (1), showCenter (2) and showFull (3) to fragment
     * classes; show rejects any type not in this map before sending a request.
     */
    private static Map<Integer, Class> dic = new HashMap<Integer, Class>();

    static {
        dic.put(1, WxBannerFragment.class);
        dic.put(2, WxCenterFragment.class);
        dic.put(3, WxFullFragment.class);
    }

    public static String adUrl(boolean test) {
        return test ? AD_URL_TEST : AD_URL_ONLINE;
    }

    /**
     * 将Fragment添加到指定的容器中
     *
     * @param activity    {@link Activity}
     * @param containerId 容器id
     * @param adFragment  {@link Fragment}
     */

    private static void addViewFrame(Activity activity, int containerId, Fragment adFragment) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(containerId, adFragment);
        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state, at the cost that the add can be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    public static void showBanner(final Activity activity, final String adslot, final AdListener adListener) {
        show(activity, adslot, 1, adListener);
    }

    public static void showCenter(final Activity activity, final String adslot, final AdListener adListener) {
        show(activity, adslot, 2, adListener);
    }

    public static void showFull(final Activity activity, final String adslot, final AdListener adListener) {
        show(activity, adslot, 3, adListener);
    }


    /**
     * 获取list 信息
     *
     * @param activity
     * @param adslot
     * @param listener
     */
    public static void getListInfo(Context activity, final String adslot, final AdInfoListener listener) {

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread, and the listener callbacks then run
        // on that thread.
        android.os.Handler mHandler = new android.os.Handler() {
            public void handleMessage(android.os.Message msg) {

                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    ParamInfo info = (ParamInfo) bundle.getSerializable("params");
                    // The result is read from the "params" key of the message Bundle; if that key
                    // is absent the listener receives null.
                    listener.onSuccess(info);
                } else {
                    Bundle bundle = msg.getData();
                    String msgInfo = bundle.getString("code");
                    listener.onFaile(msgInfo);
                }
            }
        };

        DataServices.getInstance().getAdData(getRequestData(activity, adslot, WXAD), mHandler);
    }


    /**
     * 获取视频
     *
     * @param activity
     * @param adslot
     * @param listener
     */
    public static void getVideoInfo(Activity activity, String adslot, final AdVideoListener listener) {

        android.os.Handler mHandler = new android.os.Handler() {
            public void handleMessage(android.os.Message msg) {

                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    VideoInfo info = (VideoInfo) bundle.getSerializable("params");
                    listener.onSuccess(info);
                } else {
                    Bundle bundle = msg.getData();
                    String msgInfo = bundle.getString("code");
                    listener.onFaile(msgInfo);
                }
            }
        };

        // WXVIDEO makes the request carry the video app id, and the reply is read as a VideoInfo
        // rather than a ParamInfo.
        DataServices.getInstance().getVideoAdData(getRequestData(activity, adslot, WXVIDEO), mHandler);
    }

    /**
     * view_type is checked against dic before the network call, so an unknown type only logs and
     * never reaches the listener.
     */
    private static void show(final Activity activity, final String adslot, final int view_type, final AdListener listener) {
        if (!dic.containsKey(view_type)) {
            Log.d("TypeError", "The ad type is error , please check !");
            return;
        }
        android.os.Handler mHandler = new android.os.Handler() {
            public void handleMessage(android.os.Message msg) {

                if (msg.what == 0) {
                    Class clazz = dic.get(view_type);
                    try {
                        // newInstance needs an accessible no-argument constructor; if it throws,
                        // the exception is printed and onSuccess is not called for this reply.
                        Fragment fragment = (Fragment) clazz.newInstance();
                        Bundle bundle = new Bundle();
                        Bundle bun = msg.getData();
                        ParamInfo info = (ParamInfo) bun.getSerializable("params");
                        listener.onSuccess(info);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    Bundle bundle = msg.getData();
                    String msgInfo = bundle.getString("code");
                    listener.onFaile(msgInfo);
                }
            }
        };


        // The request is the same WXAD payload for every view type; view_type only chooses which
        // fragment class is instantiated.
        DataServices.getInstance().getAdData(getRequestData(activity, adslot, WXAD), mHandler);

    }

    /**
     * Returns compact JSON with top-level sign, apptoken and data, where data nests the app,
     * adslot, device and network groups. sign is the MD5 of the app key string followed by the app
     * id string, both looked up through AppInfo.getAppId. An adType other than 1 or 2 leaves out
     * sign and apptoken and sends only data.
     */
    private static String getRequestData(Context activity, String adslot, int adType) {
        Map<String, Object> llHeard = new HashMap<String, Object>();

        if (adType == 1){
            // DEBUG only switches the keys for adType 1; the video branch always uses the non-test
            // keys.
            if (DEBUG) {
                llHeard.put("sign", MD5Util.MD5(AppInfo.getAppId(activity, "wx_appkey_test") + AppInfo.getAppId(activity, "wx_appid_test")));
                llHeard.put("apptoken", AppInfo.getAppId(activity, "wx_appid_test"));
            } else {
                llHeard.put("sign", MD5Util.MD5(AppInfo.getAppId(activity, "wx_appkey") + AppInfo.getAppId(activity, "wx_appid")));
                llHeard.put("apptoken", AppInfo.getAppId(activity, "wx_appid"));
            }
        }else if(adType == 2){
            llHeard.put("sign", MD5Util.MD5(AppInfo.getAppId(activity, "wx_appkey") + AppInfo.getAppId(activity, "wx_video_appid")));
            llHeard.put("apptoken", AppInfo.getAppId(activity, "wx_video_appid"));
        }


        String imei = PhoneManager.getPhoneIMEI(activity) + PhoneManager.getAndroidid(activity) + PhoneManager.getMac(activity) + adslot + MD5Util.MD5("acmeads");

        //封装报文
        Map<String, Object> data = new HashMap<>();

        Map<String, Object> app = new HashMap<>();
        Map<String, Object> app_version = new HashMap<>();
        // Only major carries a value; minor and micro are sent as empty strings, and the same
        // layout is used for os_version.
        app_version.put("major", PhoneManager.getVersion(activity));
        app_version.put("minor", "");
        app_version.put("micro", "");
        app.put("app_version", app_version);

        data.put("app", app);

        Map<String, Object> adslot_params = new HashMap<>();
        adslot_params.put("adslot_id", adslot);

        Map<String, Object> adslot_size = new HashMap<>();
        // Width and height are turned into strings by concatenation; index 0 is taken as width and
        // index 1 as height.
        adslot_size.put("width", "" + PhoneManager.getDeviceScreenSizeWithInt(activity)[0]);
        adslot_size.put("height", "" + PhoneManager.getDeviceScreenSizeWithInt(activity)[1]);
        adslot_params.put("adslot_size", adslot_size);


        data.put("adslot", adslot_params);

        Map<String, Object> device = new HashMap<>();
        device.put("device_type", "1");
        device.put("os_type", "1");

        Map<String, Object> os_version = new HashMap<>();
        // The whole Build.VERSION.RELEASE string goes into major without being split.
        os_version.put("major", Build.VERSION.RELEASE);
        os_version.put("minor", "");
        os_version.put("micro", "");
        device.put("os_version", os_version);

        device.put("vendor", Build.BRAND);
        device.put("model", Build.MODEL);

        Map<String, Object> screen_size = new HashMap<>();
        screen_size.put("width", "" + PhoneManager.getDeviceScreenSizeWithInt(activity)[0]);
        screen_size.put("height", "" + PhoneManager.getDeviceScreenSizeWithInt(activity)[1]);
        device.put("screen_size", screen_size);

        Map<String, Object> udid = new HashMap<>();
        udid.put("imei", PhoneManager.getPhoneIMEI(activity));
        udid.put("android_id", PhoneManager.getAndroidid(activity));
        udid.put("mac", PhoneManager.getMacString());
        udid.put("idfa", "");
        udid.put("ua", PhoneManager.UserAgent(activity));
        device.put("udid", udid);

        data.put("device", device);


        Map<String, Object> network = new HashMap<>();
        network.put("connection_type", PhoneManager.getAPNType(activity));
        network.put("operator_type", PhoneManager.getOperatorName(activity));
        network.put("ipv4", PhoneManager.getIPV4(activity));

        data.put("network", network);

        llHeard.put("data", data);

        // JSONObject wraps the nested maps as nested JSON objects. HashMap does not fix key order,
        // so field order in the output can vary, e.g.
        // {"data":{"adslot":{"adslot_id":"x","adslot_size":{"width":"1080","height":"1920"}},...},"sign":"...","apptoken":"..."}.
        JSONObject jsonObject = new JSONObject(llHeard);
        return jsonObject.toString();
    }


    /**
     * Sends the init request with type "0"; a non-null SdkVideoInfo is passed on to TTVideoManager
     * with userid and the listener, a failure calls onAdFailed, and a null info calls neither.
     */
    public static void getVideoSdkId(final Activity activity, String adslot, final String userid, final WxVideoAdListener listener) {
        initAd(activity, adslot, "0", new AdSdkVideoListener() {
            @Override
            public void onSuccess(SdkVideoInfo sdkVideoInfo) {
                if (sdkVideoInfo != null) {
                    TTVideoManager.TTVideoInfo(activity, userid, sdkVideoInfo, listener);
                }
            }

            @Override
            public void onFail(String str) {
                listener.onAdFailed(str);
            }
        });

    }

    /**
     * Sends the same type "0" request as getVideoSdkId but gives the caller the raw SdkVideoInfo
     * instead of handing it to TTVideoManager.
     */
    public static void getVideoSdkInfo(Activity acitivity, String adslot, final AdSdkVideoListener listener) {
        initAd(acitivity, adslot, "0", listener);
    }

    private static void initAd(final Activity acitivity, String adslot, String type, final AdSdkVideoListener listener) {
        android.os.Handler mHandler = new android.os.Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    // This path reads its result from the "sdkvideoinfo" key, not "params" as the
                    // other handlers do.
                    SdkVideoInfo info = (SdkVideoInfo) bundle.getSerializable("sdkvideoinfo");
                    listener.onSuccess(info);
                } else {
                    Bundle bundle = msg.getData();
                    String msgInfo = bundle.getString("code");
                    listener.onFail(msgInfo);
                }
            }
        };
        DataServices.getInstance().getSdkVideoData(getInitData(acitivity, adslot, type), mHandler);
    }

    /**
     * Builds a flat JSON object of four strings; sign is the MD5 of the fixed key string followed
     * by the same token that is placed in apptoken, the same key-then-id pattern as
     * getRequestData.
     */
    private static String getInitData(Activity acitivity, String adslot, String type) {
        Map<String, String> init = new HashMap<String, String>();
        init.put("sign", MD5Util.MD5("YOUR_APP_KEYYOUR_APP_TOKEN"));
        init.put("apptoken", "YOUR_APP_TOKEN");
        init.put("adslot_id", adslot);
        init.put("type", type);
        JSONObject jsonObject = new JSONObject(init);
        return jsonObject.toString();
    }

    /**
     * Static pass-through to TTVideoManager; any required order between loading and showing is
     * decided there.
     */
    public static void loadTTVideo(String videoId) {
        TTVideoManager.loadVideo(videoId);
    }

    public static void showTTVideo() {
        TTVideoManager.showVideo();
    }

}
