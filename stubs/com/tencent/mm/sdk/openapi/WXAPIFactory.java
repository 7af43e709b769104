// Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk), written from the app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Sign-in answers with a code "<openid>.<nonce>"; pay answers unpaid unless a test called setPayForTests(true);
 * a share answers success without sending anything.
 */
public class WXAPIFactory {
    private static volatile boolean payForTests;

    /**
     * appId and checkSignature are ignored; unlike the SDK, which hands requests to the WeChat
     * app, the returned object answers them itself.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context.getApplicationContext());
    }

    public static void setPayForTests(boolean pay) {
        payForTests = pay;
    }

    private static final String TYPE = "wx_standin_type", ERR = "wx_standin_err", CODE = "wx_standin_code",
            STATE = "wx_standin_state", PREPAY = "wx_standin_prepayid", EXT = "wx_standin_ext";

    private static class StandIn implements IWXAPI {
        private final Context context;

        StandIn(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /**
         * Instead of waiting for WeChat to start the app's .wxapi activity, this starts
         * WXEntryActivity or WXPayEntryActivity itself with the answer in extras, and it never
         * returns false.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                deliver("WXEntryActivity", new Intent().putExtra(TYPE, req.getType()).putExtra(ERR, 0)
                        .putExtra(CODE, openId() + "." + UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(STATE, ((SendAuth.Req) req).state));
            } else if (req instanceof PayReq) {
                final PayReq pay = (PayReq) req;
                final Intent answer = new Intent().putExtra(TYPE, req.getType())
                        .putExtra(PREPAY, pay.prepayId).putExtra(EXT, pay.extData);
                if (!payForTests) {
                    deliver("WXPayEntryActivity", answer.putExtra(ERR, BaseResp.ErrCode.ERR_USER_CANCEL));
                    return true;
                }
                // With test pay on, the prepayid is POSTed to api.server off the main thread;
                // ERR_OK comes back only on a 2xx status, and ERR_COMM otherwise or when
                // api.server is unset.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        answer.putExtra(ERR, notifyServer(pay.prepayId) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                deliver("WXPayEntryActivity", answer);
                            }
                        });
                    }
                }).start();
            } else {
                deliver("WXEntryActivity", new Intent().putExtra(TYPE, req.getType()).putExtra(ERR, 0));
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only intents built by sendReq here are recognised; anything else returns false
            // without calling handler.
            if (intent == null || !intent.hasExtra(TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                auth.state = intent.getStringExtra(STATE);
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(PREPAY);
                pay.extData = intent.getStringExtra(EXT);
                resp = pay;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(ERR, 0);
            // consumed: a second handleIntent on the same intent delivers nothing
            intent.removeExtra(TYPE);
            handler.onResp(resp);
            return true;
        }

        private void deliver(String activity, Intent intent) {
            intent.setClassName(context, context.getPackageName() + ".wxapi." + activity);
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        private String openId() {
            SharedPreferences sp = context.getSharedPreferences("wx_standin", Context.MODE_PRIVATE);
            String id = sp.getString("openid", null);
            if (id == null) {
                id = "wx" + UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("openid", id).apply();
            }
            return id;
        }

        private static boolean notifyServer(String prepayId) {
            String server = System.getProperty("api.server");
            if (server == null) {
                return false;
            }
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(server + "/WxPay/notify").openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = con.getOutputStream();
                out.write(("prepayid=" + URLEncoder.encode(prepayId == null ? "" : prepayId, "UTF-8")).getBytes("UTF-8"));
                out.close();
                int status = con.getResponseCode();
                con.disconnect();
                return status / 100 == 2;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
