/*
 * Builds a full-screen background bitmap for the reading page from the reader config. It makes an
 * RGB_565 bitmap sized to the phone's width and height and draws into it through a canvas. In
 * night mode it fills black. Otherwise the background type picks a fill: type 0 swaps in the paper
 * drawable decoded at screen size, and types 1 to 6 fill with their own background colours. If
 * decoding the paper runs out of memory, the read_bg_1 colour is drawn on the original bitmap
 * instead.
 */
package com.alriro.xdkk.ydq.app.readlogical.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.base.util.PhoneUtils;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.view.readpage.Config;
import com.alriro.xdkk.ydq.app.view.readpage.util.BitmapUtil;

public class Bmps {

    /**
     * mBContext must not be null; only its application context is used for sizes, config and
     * resources.
     */
    public static Bitmap exe(Context mBContext) {
        Context mContext = mBContext.getApplicationContext();

        int PhoneWidth = PhoneUtils.getPhoneWidth(mContext);
        int PhoneHeight = PhoneUtils.getPhoneHeight(mContext);
        //得到管理器
        Config mNovelReaderConfig = Config.getInstance(mContext);
        //得到画布
        Bitmap bmp = Bitmap.createBitmap(PhoneWidth, PhoneHeight, Bitmap.Config.RGB_565);
        // The canvas targets the first bitmap only; when type 0 decodes the paper image, bmp is
        // replaced and this canvas no longer draws into the returned bitmap.
        Canvas canvas = new Canvas(bmp);

        // A true value selects night mode, which ignores the background type entirely.
        if (mNovelReaderConfig.getDayOrNight()) {
            canvas.drawColor(Color.BLACK);
        } else {
            switch (mNovelReaderConfig.getBookBgType()) {
                case 0:
                    try {// 绘制背景色
                        // The drawable is sampled down toward the screen width and height.
                        bmp = BitmapUtil.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.paper, PhoneWidth, PhoneHeight);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        // Fallback for low memory: bmp still refers to the canvas's bitmap, so
                        // this fill ends up in the result.
                        canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                    }
                    mContext.getResources().getColor(R.color.read_font_default);
                    break;
                case 1:
                    // 绘制背景
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                    mContext.getResources().getColor(R.color.read_font_1);
                    break;
                case 2:
                    // 绘制背景
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_2));
                    mContext.getResources().getColor(R.color.read_font_2);
                    break;
                case 3:
                    // 绘制背景
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_3));
                    mContext.getResources().getColor(R.color.read_font_3);
                    break;
                case 4:
                    // 绘制背景
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_4));
                    mContext.getResources().getColor(R.color.read_font_4);
                    break;
                case 5:
                    // Types 5 and 6 have their own background colours.
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_5));
                    mContext.getResources().getColor(R.color.read_font_4);
                    break;
                case 6:
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_6));
                    mContext.getResources().getColor(R.color.read_font_4);
                    break;
            }
        }
        // A background type outside 0 to 6 returns the bitmap as created, with nothing drawn.
        return bmp;
    }


}
