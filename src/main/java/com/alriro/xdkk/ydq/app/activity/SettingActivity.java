/*
 * Runs the settings screen, where switching account, password reset, cache clearing and logout all
 * go through one onClick switch on the view id. On entry it shows the size of the NovelReaderCache
 * folder under the app cache directory. getFolderSize sums that folder recursively and
 * getFormatSize renders the total. The logout row is visible only when LocalSaveServHelper reports
 * a login. A successful logout blanks the token both in LocalSaveServ and in the "userInfo"
 * preferences, posts an EventBus event with code 126, records the sign-off and closes the screen.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.bean.CommonObjResp;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.util.DialogAlertUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideCatchUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {


    private RelativeLayout rl_password_reset;
    private TextView exit;
    private LinearLayout rl_clear;
    private TextView tv_clean_count;
    private TextView tv_replace_user;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.setting));
        tv_replace_user = (TextView) findViewById(R.id.tv_replace_user);
        tv_clean_count = (TextView) findViewById(R.id.tv_clean_count);
        rl_password_reset = (RelativeLayout) findViewById(R.id.rl_password_reset);
        exit = (TextView) findViewById(R.id.exit_func_tv);
        View exitV = findViewById(R.id.exit_func_layout);

        rl_clear = (LinearLayout) findViewById(R.id.rl_clear);
        // The size is computed once here; afterwards the label changes only when a clear succeeds.
        tv_clean_count.setText(getCacheSize());
        if (LocalSaveServHelper.isLogin(this)) {
            exitV.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the logout row but keeps its space in the layout, unlike GONE.
            exitV.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void initFunction() {
        // All four views send clicks to onClick below, which tells them apart by id.
        tv_replace_user.setOnClickListener(this);
        rl_password_reset.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_replace_user) {
            launchActivity(LoginActivity.class);
            // The settings screen finishes after starting login, so it is not left in the back
            // stack.
            finish();
        } else if (id == R.id.rl_password_reset) {
            launchActivity(PasswordResetActivity.class);

        } else if (id == R.id.rl_clear) {
            // The dialog text measures the cache again at click time, so it can differ from the
            // label set in initView.
            DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(this, getString(R.string.clear_cache), "缓存总数据大小：" + getCacheSize() + "\n" + "\n" + "是否要立即清空？", "取消", "清除");
            dialogAlertUtil.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                @Override
                public void confirm() {
                    // On success the label is set to a fixed "0.0KB" text rather than measured
                    // again.
                    if (GlideCatchUtil.getInstance().clearCacheDiskSelf()) {
                        tv_clean_count.setText("0.0KB");
                        showToast("清除成功");
                    } else {
                        showToast("清除失败");
                    }
                }

                @Override
                public void cancel() {

                }
            });

        } else if (id == R.id.exit_func_tv) {//退出
            // Both onResponse and onError close this dialog, so it never stays up after the
            // request ends.
            showLoadingDialog();
            Http.doPost("http://api.reader.example/UserAccount/loginOut", new ResponseCallback<CommonObjResp>() {
                @Override
                public void onResponse(CommonObjResp resp, int requestId) {
                    closeLoadingDialog();
                    if (resp.isSuccess()) {
                        // The token is stored in two places, and both are blanked so that neither
                        // one still reads as logged in.
                        LocalSaveServ.saveToken(ResLibConfig.CONTEXT, "");//清除之前用户登录状态的token
                        SharedPreferences shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        // commit writes synchronously, so the empty token is saved before finish
                        // runs.
                        shared.edit().putString("user_token", "").commit();
                        // Subscribers react to the number 126, so it must match the value they
                        // check.
                        EventBus.getDefault().post(new EventBusUtils.Events(126));
                        MobclickAgent.onProfileSignOff();//退出时用户推出
                        Tools.showToast("退出成功");
                        finish();
                    } else {
                        Tools.showToast("" + resp.msg);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int requestId) {
                    super.onError(call, e, requestId);
                    closeLoadingDialog();
                    Tools.showToast("请求失败,稍候重试");
                }
            });

        }
    }

    //获取缓存大小
    public String getCacheSize() {
        try {
            // The path is the app cache directory with "/NovelReaderCache" appended. A missing
            // folder gives 0 through getFolderSize, which prints as "0.0B".
            File cacheDir = new File(getCacheDir() + "/" + "NovelReaderCache");
            return getFormatSize(getFolderSize(cacheDir));

        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the label shows an empty string instead of a size.
            return "";

        }

    }

    /**
     * Adds up file lengths, descending into every subdirectory. When the path is not a listable
     * directory, listFiles returns null and the loop throws. The catch then returns what was
     * summed so far, which is 0 for that call, so an unreadable subfolder adds nothing.
     */
    public long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 until the value drops below 1 in the next unit, then rounds half-up to two
     * places. For example, 1536 bytes gives kiloByte 1.5 and "1.50KB". 500 bytes stays in bytes
     * and prints as "500.0B", because a double is concatenated as it is.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";

        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the short decimal form, so BigDecimal rounds the digits as
            // printed and not the full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // TB is the largest unit: 2048 TB prints as "2048.00TB".
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
