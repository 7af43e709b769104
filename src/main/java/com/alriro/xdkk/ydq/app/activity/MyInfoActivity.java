/*
 * Shows and edits the user's profile: nickname, gender, avatar, user id and bound phone number,
 * all first read from the launching intent. Tapping a row opens one of four things: a bottom
 * gender dialog, the nickname editor, a camera or gallery chooser, or the phone-binding screens.
 * Gender saves and avatar saves go through startHttp with a request id (SEX, HEAD_IMAGE_UPLOAD or
 * HEAD), and the single callback built in initNetCallback uses that id to tell the replies apart.
 * An avatar moves from the camera or gallery to onActivityResult, then to a background thread that
 * compresses it to a file and uploads it. The filename the server returns is then saved to the
 * profile, and the local temp files are deleted when that save answers. The static filename field
 * links compressImage to deleteFile2.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的资料
 */
public class MyInfoActivity extends BaseActivity {
    /**
     * 我的资料里面的TextView
     */
    public static TextView tv_nick_name;
    /**
     * 返回结果CODE
     **/
    public static final int FILE_SAVE = 456;
    /**
     * Permission request codes passed to permissionsValidation and matched in
     * onRequestPermissionsResult; the camera permission is checked first and the storage
     * permission (FILE_SAVE) second.
     */
    public static final int CAMERA_PERMISSION = 234;
    /**
     * Request id for saving the uploaded avatar name to the profile; onResponse matches it after
     * the upload reply has arrived.
     */
    public static final int HEAD = 521;
    /**
     * Request id of the avatar upload, whose JSON reply carries the server-side filename.
     */
    public static final int HEAD_IMAGE_UPLOAD = 100;
    /**
     * Request id for the gender save; on success its branch shows the pending gender label.
     */
    public static final int SEX = 520;
    /**
     * Activity request codes: PICK is a camera capture into mPhotoPath, and PICK2 is a gallery
     * pick read through a content Uri.
     */
    private final int PICK = 1;
    private final int PICK2 = 2;
    /**
     * 布局LinearLayout
     */
    private LinearLayout ll_nick_name, ll_gender, ll_pic, ll_binding, ll_network_null;
    /**
     * 文本TextView
     */
    private TextView tv_gender, tv_binding, tv_user_id, tv_link_network;
    /**
     * 影像ImageView
     */
    private ImageView iv_boy, iv_girl, iv_secrecy;
    /**
     * 背景布局RelativeLayout
     */
    private RelativeLayout rl_secrecy, rl_girl, rl_boy;
    /**
     * 弹出的对话框
     */
    private Dialog dialog;
    /**
     * 存储待压缩的图片
     */
    private Bitmap bitmap = null;
    /**
     * filename=文件名
     **/
    private static String filename;
    /**
     * mPhotoPath
     **/
    private String mPhotoPath;
    /**
     * 临时文件，存放拍照图片
     */
    private File mPhotoFile;
    /**
     * 个人信息中的头像
     */
    public ImageView iv_pic;
    /**
     * 手机绑定号
     */
    private String bindingPhoneNumber;
    /**
     * 性别
     */
    private String gender;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 头像地址
     */
    private String userPic;
    /**
     * id
     */
    private String userID;
    /**
     * 性别
     */
    private String sex;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_info);
    }

    @Override
    public void initData() {
        /**接收个人信息页面里面的数据值**/
        bindingPhoneNumber = getIntent().getStringExtra("bindingPhoneNumber");/**绑定帐号**/
        // An extra missing from the intent leaves its field null; the key "gender" fills sex,
        // while gender holds the choice made in the dialog.
        nickName = getIntent().getStringExtra("nickName");/**昵称**/
        sex = getIntent().getStringExtra("gender");/**性别**/
        userPic = getIntent().getStringExtra("userPic");/**头像**/
        userID = getIntent().getStringExtra("userID");/**ID**/
    }

    @Override
    public void initView() {
        // This thread policy only logs disk and network use on the main thread (penaltyLog) and
        // never throws; the decodeFile and decodeStream calls in onActivityResult run on the main
        // thread and get logged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        changeTitleText("我的资料");
        ll_nick_name = (LinearLayout) findViewById(R.id.ll_nick_name);
        // tv_nick_name is static, so it outlives this instance; onDestroy clears it only while it
        // still holds this screen's view.
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_user_id = (TextView) findViewById(R.id.tv_user_id);
        ll_binding = (LinearLayout) findViewById(R.id.ll_binding);
        tv_binding = (TextView) findViewById(R.id.tv_binding);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        /** 接收上一个页面传递过来的值**/
        tv_gender.setText(sex);
        // These texts come from fields filled in initData, so they are only set if initData ran
        // first.
        tv_binding.setText(bindingPhoneNumber);
        tv_nick_name.setText(nickName);
        tv_user_id.setText(userID);

        // Loads the avatar from userPic, the address passed in the intent.
        GlideHelperUtil.initUserHeadImage(MyInfoActivity.this, userPic, iv_pic);
    }

    @Override
    public void initFunction() {
        ll_nick_name.setOnClickListener(this);
        ll_gender.setOnClickListener(this);
        ll_pic.setOnClickListener(this);
        ll_binding.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        // The no-network banner is set here once; tapping tv_link_network calls this method again
        // to re-check, and re-registering the listeners simply replaces them.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        // One callback serves every startHttp call on this screen; id is the request id given to
        // startHttp, and an id other than SEX, HEAD_IMAGE_UPLOAD or HEAD gets only the super
        // handling.
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jo = new JSONObject(response);
                    // getInt throws JSONException when "code" is missing, which jumps to the catch
                    // below and skips every branch, including the temp-file cleanup.
                    int code = jo.getInt("code");
                    if (id == SEX) {

                        if (code == 200) {
                            showToast("修改成功");
                            EventBus.getDefault().post(new UserInfoModel());/** 刷新个人中心**/
                            // tv_gender changes only on success, using the label stored by the
                            // dialog click; sex keeps the value from the intent.
                            tv_gender.setText(gender);
                        } else {
                            showToast(jo.getString("msg"));
                        }

                    } else if (id == HEAD_IMAGE_UPLOAD) {
                        // This local filename shadows the static field, which still holds the
                        // compressed file's name for deleteFile2. A missing or empty value counts
                        // as a failed upload, and both temp files are removed.
                        String filename = jo.optString("filename");
                        if (TextUtils.isEmpty(filename)) {
                            showToast(jo.optString("msg", "数据返回异常,请稍后再试"));
                            deleteFile();
                            deleteFile2();
                            return;
                        }
                        HashMap<String, String> eparams = new HashMap<String, String>();
                        eparams.put("user_litpic", filename);
                        // Second step: stores the returned name as user_litpic under request id
                        // HEAD; the local files stay until that reply arrives.
                        MyInfoActivity.this.startHttp("post",
                                "http://api.reader.example/UserCenter/saveUserInfoByToken", eparams, HEAD);
                        Logger.e("task", "上传图片成功" + filename);
                    } else if (id == HEAD) {
                        Logger.e("task", "修改成功");
                        if (code == 200) {
                            showToast("修改成功");
                            EventBus.getDefault().post(new UserInfoModel());/** 刷新个人中心**/
                        } else {
                            showToast(jo.getString("msg"));
                        }
                        // Cleanup runs after both a successful and a failed save, so captured and
                        // compressed files don't pile up in external storage.
                        deleteFile();
                        deleteFile2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "e:" + e);
                    Logger.e("task", "#异常信息#" + e);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_gender:
                /**性别编辑的弹出框**/
                dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.dialog_gender);
                iv_boy = (ImageView) dialog.findViewById(R.id.iv_boy);
                iv_girl = (ImageView) dialog.findViewById(R.id.iv_girl);
                iv_secrecy = (ImageView) dialog.findViewById(R.id.iv_secrecy);
                rl_boy = (RelativeLayout) dialog.findViewById(R.id.rl_boy);
                rl_girl = (RelativeLayout) dialog.findViewById(R.id.rl_girl);
                rl_secrecy = (RelativeLayout) dialog.findViewById(R.id.rl_secrecy);
                // Preselects the icon that matches the gender text shown; any other text, such as
                // empty, leaves the icons as the layout sets them.
                if (tv_gender.getText().toString().equals("男")) {
                    this.cleanImageViewstate();
                    iv_boy.setSelected(true);
                } else if (tv_gender.getText().toString().equals("女")) {
                    this.cleanImageViewstate();
                    iv_girl.setSelected(true);
                } else if (tv_gender.getText().toString().equals("保密")) {
                    this.cleanImageViewstate();
                    iv_secrecy.setSelected(true);
                }
                rl_boy.setOnClickListener(this);
                rl_girl.setOnClickListener(this);
                rl_secrecy.setOnClickListener(this);
                dialog.findViewById(R.id.clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.ll_nick_name:
                /*编辑昵称**/
                Bundle bundle = new Bundle();
                bundle.putString("nickName", tv_nick_name.getText().toString());
                launchActivity(UpdateNickNameActivity.class, bundle);
                break;
            case R.id.ll_pic:
                /**弹出拍照或从相册中选择**/
                if (permissionsValidation(Manifest.permission.CAMERA, CAMERA_PERMISSION)) {
                    if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, FILE_SAVE)) {
                        this.showCameraDialog();
                    }
                }
                break;
            case R.id.rl_girl:
                /**更改性别为女**/
                this.cleanImageViewstate();
                iv_girl.setSelected(true);
                gender = "女";
                HashMap<String, String> params2 = new HashMap<String, String>();
                // user_sex codes used by the three rows: 0 with 女, 1 with 男, 2 with 保密; gender
                // keeps the label to show once the SEX reply succeeds.
                params2.put("user_sex", "0");
                startHttp("post", "http://api.reader.example/UserCenter/saveUserInfoByToken", params2, SEX);
                dialog.dismiss();
                break;
            case R.id.rl_boy:
                /**更改性别为男**/
                this.cleanImageViewstate();
                iv_boy.setSelected(true);
                gender = "男";
                dialog.dismiss();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_sex", "1");
                startHttp("post", "http://api.reader.example/UserCenter/saveUserInfoByToken", params, SEX);
                break;
            case R.id.rl_secrecy:
                /**更改性别为保密**/
                this.cleanImageViewstate();
                iv_secrecy.setSelected(true);
                gender = "保密";
                HashMap<String, String> params3 = new HashMap<String, String>();
                params3.put("user_sex", "2");
                startHttp("post", "http://api.reader.example/UserCenter/saveUserInfoByToken", params3, SEX);
                dialog.dismiss();
                break;
            case R.id.ll_binding:
                /**手机账号绑定 **/
                if (TextUtils.isEmpty(bindingPhoneNumber)) {
                    launchActivity(BindingActivity.class);
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("bindingPhoneNumber", bindingPhoneNumber);
                    launchActivity(BindingThreeActivity.class, bundle1);
                }
                break;
            case R.id.tv_link_network:
                /**断网时的刷新初始化重新加载数据**/
                this.initData();
                this.initFunction();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh has nothing to reload on this screen, so the spinner stops at once.
        srl_pull_frame.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery screen returns here and nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        /**上传头像**/
        if (requestCode == PICK) {
            try {
                // The full-size bitmap is kept in the field so the worker thread can read it;
                // compressImage recycles it after writing. Glide separately loads the preview from
                // the same path.
                bitmap = BitmapFactory.decodeFile(mPhotoPath);
                new Thread() {
                    public void run() {
                        super.run();
                        String url = "http://upload.reader.example/UploadPicture/upload";
                        // Compression and upload run off the main thread; the reply comes back
                        // through the HEAD_IMAGE_UPLOAD branch of onResponse.
                        File file = compressImage(bitmap);
                        startUploadPic(url, null, file, HEAD_IMAGE_UPLOAD);
                    }
                }.start();
                Glide.with(MyInfoActivity.this).load(mPhotoPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_pic.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK2) {
            LogUtil.e("", "");
            ContentResolver resolver = getContentResolver();
            try {
                // Gallery picks are read through the content resolver from the returned Uri rather
                // than a file path; finally closes the stream even if decoding throws.
                InputStream in = resolver.openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                Glide.with(MyInfoActivity.this).load(data.getDataString()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_pic.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same compress-and-upload path as the camera branch, started after the preview load
            // is queued.
            new Thread() {
                public void run() {
                    super.run();
                    String url = "http://upload.reader.example/UploadPicture/upload";
                    File file = compressImage(bitmap);
                    startUploadPic(url, null, file, HEAD_IMAGE_UPLOAD);
                }
            }.start();
        }
    }

    /**
     * 清空ImageView状态
     **/
    private void cleanImageViewstate() {
        iv_boy.setSelected(false);
        iv_girl.setSelected(false);
        iv_secrecy.setSelected(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked; any denial shows the permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case CAMERA_PERMISSION:
                    // After the camera permission is granted, storage is still checked; a storage
                    // grant on its own opens the chooser directly.
                    if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, FILE_SAVE)) {
                        showCameraDialog();
                    }
                    break;
                case FILE_SAVE:
                    showCameraDialog();
                    break;
            }
        } else {
            showPermissionDialog(false);
        }
    }


    /**
     * 向对话框添加图片内容选择项
     */
    private void showCameraDialog() {
        // Replaces the shared dialog field with the chooser, so later dismiss calls act on it.
        dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_camera);
        dialog.findViewById(R.id.clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The path is the storage root plus a time-based IMG_ name. The empty file is
                    // created first so FileProvider can hand the camera app a content Uri to write
                    // into, and the authority must match the provider declared as package name +
                    // ".provider".
                    mPhotoPath = getSDPath() + "/" + getPhotoFileName();
                    mPhotoFile = new File(mPhotoPath);
                    if (!mPhotoFile.exists()) {
                        mPhotoFile.createNewFile();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MyInfoActivity.this, getApplicationContext().getPackageName() + ".provider", mPhotoFile));
                    // The result returns under PICK, and onActivityResult then reads mPhotoPath,
                    // so that field must still hold this path.
                    startActivityForResult(intent, PICK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.thisLocality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK2);
                dialog.dismiss();
            }
        });
        dialog.show();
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

    @Override
    public void onDestroy() {
        // Clears the static view only while it points at this instance's view, so a newer
        // MyInfoActivity that has already replaced it keeps its own.
        if (tv_nick_name != null && tv_nick_name.getContext() == this) {
            tv_nick_name = null;
        }
        super.onDestroy();
    }

    /**
     * 压缩图片
     *
     * @param bitmap 图片
     * @return 返回文件
     */
    public static File compressImage(Bitmap bitmap) {
        // First pass uses quality 100; while the output exceeds 500 KB (integer KB), it re-encodes
        // 10 lower. Example: 1,400,000 bytes is 1367 KB, so quality 90; if that gives 600,000
        // bytes (585 KB), quality 80; 480,000 bytes (468 KB) stops. 512,999 bytes counts as 500 KB
        // and passes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩100
        }
        while (baos.toByteArray().length / 1024 > 500) {// 循环判断大于500KB,则继续压缩
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            int length = baos.toByteArray().length;
        }
        // The name comes from the current time to the second, with a .png suffix on JPEG bytes;
        // the base name goes into static filename so deleteFile2 can rebuild the path. Two
        // compressions in the same second reuse one name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        filename = format.format(date);
        File file = new File(Environment.getExternalStorageDirectory(), filename + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled once its bytes are written, so the caller's Bitmap (here the
        // bitmap field) can't be drawn afterwards.
        recycleBitmap(bitmap);
        return file;
    }

    /**
     * 回收图片
     **/
    public static void recycleBitmap(Bitmap... bitmaps) {
        // A null array returns at once; null or already recycled entries are skipped, so repeat
        // calls are harmless.
        if (null == bitmaps) {
            return;
        }
        for (Bitmap bmp : bitmaps) {
            if (null != bmp && !bmp.isRecycled()) {// 该bitmap不为null并且没有回收过
                bmp.recycle();
            }
        }
    }


    /**
     * 获取SD卡路径
     **/
    public String getSDPath() {
        File sdDir = null;
        // Uses the root of external storage only when its state is MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
        }
        return sdDir.toString();
    }


    /**
     * 用当前时间命名文件
     **/
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives "IMG_", then 8 date digits, "_" and 6 time digits, plus ".jpg"; the
        // quoted IMG is literal text.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 删除拍照生成的文件
     **/
    public boolean deleteFile() {
        // A no-argument overload, separate from Context.deleteFile(String). It deletes only the
        // last captured photo and returns false when mPhotoFile was never set by a capture.
        if (mPhotoFile != null && mPhotoFile.isFile() && mPhotoFile.exists()) {
            return mPhotoFile.delete();
        }
        return false;
    }

    /**
     * 删除压缩后的文件
     **/
    public boolean deleteFile2() {
        // Rebuilds the path from the static filename set by the last compressImage; before any
        // compression, filename is null and string concatenation yields "null.png".
        File file = new File(Environment.getExternalStorageDirectory(), filename + ".png");
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

}
