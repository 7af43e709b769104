/*
 * Shows a bottom dialog holding one of three share cards and turns the visible card into an image
 * to share or save. The constructor chosen sets the type field to 1 (book card with text, cover
 * and code), 2 (user card with code) or 3 (public code only). onCreate reads that field to pick
 * the visible container and to place the bitmaps. Each share button renders the visible container
 * in viewBitmap and hands the result to saveBitmap. saveBitmap writes a PNG to one fixed file,
 * then starts a chat-app friend share or timeline share, or inserts the image into the media
 * store; the dialog closes right after.
 */
package com.alriro.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.Logger;
import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BaseActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * hasCancel starts true and no shown code changes it, so the dialog is cancelable and the back key
 * closes it.
 */
public class ShowBookTagsDialog extends AlertDialog {
    public static final String TAG = "ShowBookTagsDialog";
    private boolean hasCancel = true;
    private BaseActivity context;
    private View mView;
    private TextView tv_content_text,tv_user_name;
    private ImageView iv_bg,iv_public_code,iv_book_image,iv_bg_2,iv_code_image_2,iv_user_head,iv_back;
    private ImageView iv_code_image;
    private LinearLayout ll_wx,ll_friend,ll_save_locality;
    private LinearLayout rl_frame;
    private RelativeLayout rl_top;
    private Bitmap bookBgBitmap;
    private Bitmap bookCodeBitmap;
    private Bitmap bookImage;
    private String text;
    /**
     * Each constructor sets this again, so the initial 1 is only a default. saveBitmap's parameter
     * of the same name is a different value: the share mode (1 friend, 2 timeline, 3 save).
     */
    private int type=1;
    private String nid;
    private RelativeLayout rl_iv_bg_2,rl_iv_bg,rl_iv_bg_3;
    /**
     * Type 3 keeps no bitmaps or text, so only the layout's own iv_public_code is shown and
     * captured.
     */
    public ShowBookTagsDialog(BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        type=3;
        this.mView = LayoutInflater.from(context).inflate(R.layout.layout_show_book_tags_dialog, null);
    }

    /**
     * Type 2 puts its bitmaps into iv_bg_2 and iv_code_image_2, and text and nid stay null.
     */
    public ShowBookTagsDialog(BaseActivity context, Bitmap bookBgBitmap,Bitmap bookCodeBitmap) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.bookBgBitmap = bookBgBitmap;
        this.bookCodeBitmap = bookCodeBitmap;
        type=2;
        this.mView = LayoutInflater.from(context).inflate(R.layout.layout_show_book_tags_dialog, null);
    }

    /**
     * Type 1 is the only constructor that keeps text, a cover bitmap and nid; nid is later sent
     * with the share statistics.
     */
    public ShowBookTagsDialog(BaseActivity context, String text,Bitmap bookBgBitmap,Bitmap bookCodeBitmap,Bitmap bookImage,String nid) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.bookBgBitmap = bookBgBitmap;
        this.bookCodeBitmap = bookCodeBitmap;
        this.bookImage = bookImage;
        this.text = text;
        this.nid = nid;
        type=1;
        this.mView = LayoutInflater.from(context).inflate(R.layout.layout_show_book_tags_dialog, null);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The attributes changed here belong to the dialog's own window. If either lookup returns
        // null, the dim amount is left as it is.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window == null ? null : window.getAttributes();
        if (layoutParams != null) {
            // A dim amount of 0 leaves whatever is behind the dialog undarkened.
            layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
        }
        setCancelable(hasCancel);
        setContentView(mView);

        iv_bg = (ImageView)mView.findViewById(R.id.iv_bg);

        iv_public_code = (ImageView)mView.findViewById(R.id.iv_public_code);
        rl_iv_bg_3 = (RelativeLayout)mView.findViewById(R.id.rl_iv_bg_3);
        tv_content_text = (TextView)mView.findViewById(R.id.tv_content_text);
        iv_code_image = (ImageView)mView.findViewById(R.id.iv_code_image);
        iv_book_image = (ImageView)mView.findViewById(R.id.iv_book_image);

        rl_iv_bg_2 = (RelativeLayout)mView.findViewById(R.id.rl_iv_bg_2);
        rl_iv_bg = (RelativeLayout)mView.findViewById(R.id.rl_iv_bg);
        iv_bg_2 = (ImageView)mView.findViewById(R.id.iv_bg_2);
        iv_code_image_2 = (ImageView)mView.findViewById(R.id.iv_code_image_2);
        tv_user_name = (TextView)mView.findViewById(R.id.tv_user_name);
        iv_user_head = (ImageView)mView.findViewById(R.id.iv_user_head);
        iv_back = (ImageView)mView.findViewById(R.id.iv_back);
        ll_wx = (LinearLayout)mView.findViewById(R.id.ll_wx);
        ll_friend = (LinearLayout)mView.findViewById(R.id.ll_friend);
        rl_frame = (LinearLayout)mView.findViewById(R.id.rl_frame);
        ll_save_locality = (LinearLayout)mView.findViewById(R.id.ll_save_locality);
        rl_top = (RelativeLayout)mView.findViewById(R.id.rl_top);



        // Exactly one of the three card containers stays visible, and the buttons later capture
        // that one. Type 3 also hides the save button, so the save listener's else branch only
        // runs for type 2.
        if(type==1){
            rl_iv_bg_2.setVisibility(View.GONE);
            rl_iv_bg.setVisibility(View.VISIBLE);
            rl_iv_bg_3.setVisibility(View.GONE);
        }else if(type==2){
            rl_iv_bg_2.setVisibility(View.VISIBLE);
            rl_iv_bg_3.setVisibility(View.GONE);
            rl_iv_bg.setVisibility(View.GONE);
            // The name and avatar are replaced only when a user model is loaded and the field is
            // non-empty; otherwise the layout's defaults remain.
            if(MainActivity.userInfoModel!=null&&!TextUtils.isEmpty(MainActivity.userInfoModel.getUser_name())){
                tv_user_name.setText(MainActivity.userInfoModel.getUser_name());
            }
            if(MainActivity.userInfoModel!=null&&!TextUtils.isEmpty(MainActivity.userInfoModel.getUser_litpic())){
                Glide.with(context).load(MainActivity.userInfoModel.getUser_litpic()).into(iv_user_head);
            }
        }else {
            rl_iv_bg_2.setVisibility(View.GONE);
            rl_iv_bg_3.setVisibility(View.VISIBLE);
            rl_iv_bg.setVisibility(View.GONE);
            ll_save_locality.setVisibility(View.GONE);
        }
        // Null or recycled bitmaps are skipped, since a recycled bitmap cannot be drawn. Any type
        // other than 1 sends the bitmap to the type-2 views; for type 3 both bitmaps are null, so
        // nothing is set.
        if(!(bookBgBitmap==null||true==bookBgBitmap.isRecycled())){
            if(type==1){
                iv_bg.setImageBitmap(bookBgBitmap);
            }else{
                iv_bg_2.setImageBitmap(bookBgBitmap);
            }
        }
        if(!(bookCodeBitmap==null||true==bookCodeBitmap.isRecycled())){
            if(type==1){
                iv_code_image.setImageBitmap(bookCodeBitmap);
            }else{
                iv_code_image_2.setImageBitmap(bookCodeBitmap);
            }
        }

        // Only the type-1 constructor supplies bookImage and text, so for the other types these
        // two steps do nothing.
        if(!(bookImage==null||true==bookImage.isRecycled())){

            iv_book_image.setImageBitmap(bookImage);
        }
        if(!TextUtils.isEmpty(text)){
            tv_content_text.setText(text);
        }


        // The top area, the frame and the back arrow all close the dialog without sharing.
        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rl_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the chat app is missing, a toast is shown and nothing is captured or shared.
                // Any exception from the check is swallowed.
                try {
                    // 未安装微信时提示
                    if (!MyApplication.iwxapi.isWXAppInstalled()) {
                        Tools.showToast("请先安装微信客户端");
                        return;
                    }
                }catch (Exception e){

                }
                // Mode 1 is the friend share, and the captured view is the container made visible
                // for this type, at its current on-screen size.
                if (type == 1) {
                    viewBitmap(rl_iv_bg, 1);
                }else if(type==2){ //用户分享
                    viewBitmap(rl_iv_bg_2,1);
                }else{
                    viewBitmap(iv_public_code,1);
                }
                // dismiss comes after viewBitmap returns, because capture, file write and share
                // launch all run synchronously while the view is still laid out.
                dismiss();
            }
        });
        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 2 is the timeline share. No install check is done here, because
                // shareImageTWeChat performs its own before launching.
                if (type == 1) {
                    viewBitmap(rl_iv_bg, 2);
                }else if(type==2){ //用户分享
                    viewBitmap(rl_iv_bg_2,2);
                }else {
                    viewBitmap(iv_public_code,2);
                }
                dismiss();
            }
        });
        ll_save_locality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 3 writes the share file and also inserts the image into the media store.
                if (type == 1) {
                    viewBitmap(rl_iv_bg, 3);
                }else{
                    viewBitmap(rl_iv_bg_2,3);
                }
                // saveBitmap shows whether saving succeeded.
                dismiss();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With hasCancel true, the default handling closes the dialog; a false value would consume
        // the key and keep the dialog open.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            if(hasCancel)
                return super.onKeyDown(keyCode, event);
            else
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享图片给微信好友
     *
     * @param path
     */
    private void shareImageToWeChat(String path) {
        // Any failure shows a toast. The statistics upload happens only after the launch succeeds.
        try {
            // An explicit ACTION_SEND intent aimed at the chat app's image-share activity carries
            // a file Uri of the saved PNG. If that activity cannot be started, startActivity
            // throws and the statistics call below is skipped.
            Intent intent = new Intent();
            intent.setType("image/*");
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            context.startActivity(intent);
            UserShareStatisticsUtil.upLoadData((BaseActivity) context,nid);
        } catch (Exception e) {
            Tools.showToast("分享失败");
        }
    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param path
     */
    private void shareImageTWeChat(String path) {
        Logger.e(TAG, "shareImageTWeChat----->>");
        try {
            // Both the install check and the statistics upload come before the launch, so here the
            // upload runs even if starting the activity then fails.
            if (!MyApplication.iwxapi.isWXAppInstalled()) {
                Tools.showToast("请先安装微信客户端");
                return;
            }
            UserShareStatisticsUtil.upLoadData((BaseActivity) context,nid);
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);//传递URI给其他应用时授予读权限

            ArrayList<String> imageUris = new ArrayList<String>();

            Uri u = Uri.fromFile(new File(path));

            Uri imageUri = Uri.fromFile(new File(path));
            imageUris.add(imageUri.getPath());
            intent.putExtra(Intent.EXTRA_STREAM, u);
            // Request code 1000 goes through the host activity, so any result is delivered to that
            // activity rather than to this dialog.
            context.startActivityForResult(intent,1000);
        } catch (Exception e) {
            Tools.showToast("分享失败");
        }


    }



    /**
     * 将截取的view图片保存到sdcard，再按type分享或存入相册
     *
     * @param bitmap
     */
    public void saveBitmap(Bitmap bitmap, int type) {
        // Every share uses this one file, so each capture replaces the last. It is deleted, its
        // folder is created if needed, and then it is recreated empty before writing.
        File file = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");

        try {

            /*将bitmap导入文件中*/
            file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            //压缩bitmap图片到fOut中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Modes 1 and 2 pass the file path on. Mode 3 inserts the bitmap itself, and a null
            // result from insertImage means the save failed. Any other mode only leaves the file
            // written.
            if (type == 1) {
                shareImageToWeChat(file.getPath());
            }else if(type==2){
                shareImageTWeChat(file.getPath());
            }else if(type==3){
                if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, context.getString(R.string.app_name), "小豆读书") != null) {
                    Tools.showToast("保存完毕");
                } else {
                    Tools.showToast("保存失败");
                }
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Tools.showToast("保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            Tools.showToast("保存失败");
        }
    }


    /*将view转换成bitmap*/
    public void viewBitmap(View v, int type) {
        // The view must already be laid out, since a width or height of 0 makes createBitmap
        // throw. At 4 bytes per pixel, a 720 x 1280 card takes 720 × 1280 × 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        saveBitmap(bitmap, type);
    }


}
