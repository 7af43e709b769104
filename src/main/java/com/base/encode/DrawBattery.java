/*
 * Draws a battery icon into a 200x200 bitmap and sets it on an ImageView. of() stores the context
 * and view and calls attach(), which creates the fill paint and reads the battery broadcast;
 * beginDraw() needs that paint, so it must run after attach() and again whenever the level
 * changes.
 */
package com.base.encode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.base.util.PhoneUtils;

public class DrawBattery {
    public Context mContext;
    public ImageView mImageView;
    public Intent batteryInfoIntent;
    public Paint batterryPaint;

    public static DrawBattery of(Context context, ImageView view) {
        DrawBattery db = new DrawBattery();
        db.mImageView = view;
        db.mContext = context;
        return db.attach();
    }

    public DrawBattery attach() {
        batterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batterryPaint.setTextAlign(Paint.Align.LEFT);
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent,
        // without listening for later changes.
        batteryInfoIntent = mContext.getApplicationContext().registerReceiver(
            null,
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );
        return this;
    }

    /**
     * 电池信息改变时重新调用该方法即可
     */
    public DrawBattery beginDraw() {
        int width = 200;
        int height = 200;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0);
        Paint paint = new Paint();
        // Read again here so each draw uses the current level, not the one seen at attach().
        batteryInfoIntent = mContext.getApplicationContext().registerReceiver(
            null,
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );
        // The fraction is level over scale, e.g. 45/100 gives 0.45; without the extras it falls
        // back to 0/100, an empty fill.
        int level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        float levelah = (float) level / scale;
        //最外层电池
        RectF backRect = new RectF();
        //电池内电量
        RectF levelRect = new RectF();
        // Sizes are in dp and converted to pixels, so the icon keeps its size across screen
        // densities.
        int batteryW = PhoneUtils.dip2px(mContext, 20);
        int batteryH = PhoneUtils.dip2px(mContext, 10);
        int lineWidth = PhoneUtils.dip2px(mContext, 1);
        int headerHeight = PhoneUtils.dip2px(mContext, 5);

        int backLeft = 0;//left
        int backTop = 0;//top
        int backRight = batteryW;//left+w
        int backBottom = batteryH;//top+h
        backRect.set(backLeft, backTop, backRight, backBottom);
        // The fill width scales with the fraction, e.g. 20dp at density 2 is 40px, times 0.45
        // gives 18px.
        levelRect.set(backLeft, backTop, backRight * levelah, backBottom);
        // A copy switched to STROKE draws the outline while batterryPaint keeps its default fill
        // style for the level bar.
        Paint backPaint = new Paint(batterryPaint);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(lineWidth);
        canvas.drawRect(backRect, backPaint);
        canvas.drawRect(levelRect, batterryPaint);
        //临时的canvas画出来的图片需要显示在imageview上
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Each call creates a new bitmap and replaces the image shown.
        mImageView.setImageBitmap(bitmap);
        return this;
    }
}
