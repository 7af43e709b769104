/*
 * Starts a WeChat recharge. startPay checks that WeChat is installed, stores the money and bean
 * amounts in statics for later screens, and posts the order to the server with the common request
 * params. It then turns the returned signed fields into a PayReq and sends it through
 * MyApplication's WeChat API. Every failure ends in a toast, and nothing is returned to the
 * caller.
 */
package com.alriro.xdkk.ydq.app.util;

import android.content.Context;

import com.alriro.xdkk.ydq.app.activity.BuyBeanActivtiy;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.fragment.BaseFragment;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.base.util.Tools;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * WeChat recharge: the server makes the order (/Recharge/createOrder), WeChat pays it and answers
 * WXPayEntryActivity; the server credits the beans when the pay service notifies it.
 */
public class UserPayHelperUtil {
    /**
     * Money of the last order, shown on the success page.
     */
    public static String buyBeanCount;
    private Context context;

    public UserPayHelperUtil(Context context) {
        this.context = context;
    }

    public void startPay(String money, String bean, String channel) {
        if (!MyApplication.iwxapi.isWXAppInstalled()) {
            Tools.showToast("请先安装微信");
            return;
        }
        // Both statics are set before the order request, so they keep these values even if the
        // order then fails.
        buyBeanCount = money;
        BuyBeanActivtiy.buyBeanCount = bean;
        // Starts from the shared params built by BaseFragment with a null second argument, then
        // adds amount, beans and channel.
        HashMap<String, String> params = BaseFragment.addCommonParams(context, null);
        params.put("money", money);
        params.put("bean", bean);
        params.put("channel", channel);
        OkHttpUtils.post().params(params).url("http://api.reader.example/Recharge/createOrder").build()
                .execute(new DefaultHttpCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The superclass handler runs first, then this body parses the JSON.
                        super.onResponse(response, id);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Any code other than 200 shows the server's msg, or an empty toast if
                            // it is absent, and sends nothing to WeChat.
                            if (json.getInt("code") != 200) {
                                Tools.showToast(json.optString("msg"));
                                return;
                            }
                            JSONObject data = json.getJSONObject("data");
                            PayReq req = new PayReq();
                            // Each getString throws on a missing key, which lands in the catch
                            // below; of these fields only order_no is optional.
                            req.appId = data.getString("appid");
                            req.partnerId = data.getString("partnerid");
                            req.prepayId = data.getString("prepayid");
                            req.nonceStr = data.getString("noncestr");
                            req.timeStamp = data.getString("timestamp");
                            req.packageValue = data.getString("package");
                            req.sign = data.getString("sign");
                            // extData carries order_no, or an empty string when it is absent.
                            req.extData = data.optString("order_no");
                            MyApplication.iwxapi.sendReq(req);
                        } catch (Exception e) {
                            // Malformed JSON, a missing data object or a missing required field
                            // all end here with a generic order-failed toast.
                            Tools.showToast("下单失败,请稍后重试");
                        }
                    }
                });
    }
}
