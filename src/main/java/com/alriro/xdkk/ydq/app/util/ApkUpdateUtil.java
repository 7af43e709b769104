/*
 * UpdateSoft compares the versions and, when the server one is newer, shows a confirm dialog whose
 * confirm button calls download. The download callback then starts the installer through the held
 * activity.
 */
package com.alriro.xdkk.ydq.app.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alriro.xdkk.ydq.app.model.PublicModel;
import com.base.base.BaseActivityWrap;
import com.base.util.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Offers the version of PublicModel (vnumber = version code, url = APK, content = notes) when it is
 * newer than the app, then downloads the APK and hands it to the installer. type 1 also tells that
 * the app is up to date.
 */
public class ApkUpdateUtil {
    private BaseActivityWrap activity;
    private PublicModel publicModel;
    private int type;

    public ApkUpdateUtil(BaseActivityWrap activity, PublicModel publicModel, int type) {
        this.activity = activity;
        this.publicModel = publicModel;
        this.type = type;
    }

    public void UpdateSoft() {
        int latest, current;
        try {
            // Trimmed before parsing, so " 13 " yields 13.
            latest = Integer.parseInt(publicModel.getVnumber().trim());
            current = Integer.parseInt(String.valueOf(FunctionHelperUtil.getNowVersionCode(activity)));
        } catch (Exception e) {
            // A null vnumber, or any text that fails to parse, lands here. With both values at 0,
            // the check below sees no update.
            latest = current = 0;
        }
        // For example, latest 13 against current 12 goes on to the dialog, while 12 against 12, or
        // an empty url, ends here.
        if (latest <= current || TextUtils.isEmpty(publicModel.getUrl())) {
            if (type == 1) Tools.showToast("已是最新版本");
            return;
        }
        // A null content becomes "", so the dialog never gets a null message.
        new DialogAlertUtil(activity, "发现新版本", publicModel.getContent() == null ? "" : publicModel.getContent(), "以后再说", "立即更新")
                .showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {
                        download();
                    }

                    // Cancel does nothing and stores nothing, so the next call offers the same
                    // version again.
                    @Override
                    public void cancel() {
                    }
                });
    }

    private void download() {
        Tools.showToast("正在下载新版本...");
        // The APK is saved as update.apk in the cache folder under BookFileDownload.READER_PATH;
        // download progress is ignored.
        OkHttpUtils.get().url(publicModel.getUrl()).build().execute(new FileCallBack(BookFileDownload.READER_PATH + "cache", "update.apk") {
            @Override
            public void inProgress(float progress, long total, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Tools.showToast("下载失败,请稍后重试");
            }

            @Override
            public void onResponse(File file, int id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Marks the file as an APK, so the system installer handles the VIEW intent.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
        });
    }
}
