/*
 * Draws a text message onto a custom view and, separately, renders a fixed block of text lines
 * into a bitmap saved as a PNG. Callers set color, size and typeface through chained setters, then
 * call beginDraw, which stores the message and invalidates the view. onDraw then lays the message
 * out with a StaticLayout as wide as the canvas. Unset color and size get defaults at first draw
 * and keep them in the fields afterwards. printBill is static, does not use any view instance and
 * reports success as a Boolean.
 */
package com.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.base.R;
import com.base.log.Logger;
import com.base.util.Tools;

import java.io.File;
import java.io.FileOutputStream;

public class IView extends View {
    private Typeface typeface;

    /**
     * Zero means unset; onDraw replaces it with a default and stores that back here, as it does
     * for size.
     */
    public int color;
    public float size;

    public IView(Context context) {
        super(context);
    }

    public IView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IView setTxtColor(int color) {
        this.color = color;
        return this;
    }

    public IView setTxtSize(float size) {
        this.size = size;
        return this;
    }


    public IView setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Text drawn by onDraw; null or empty means nothing is drawn.
     */
    public String msg;

    public IView beginDraw(String msg) {
        this.msg = msg;
        // Requests a redraw so onDraw picks up the new message; the drawing itself happens later,
        // in the view's normal draw pass.
        invalidate();
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!Tools.isEmpty(msg)) {
            // A color value of 0 counts as unset, so fully transparent black cannot be chosen. The
            // fixed rgb(50, 65, 78) default is written into the field and reused on later draws.
            if (this.color == 0)
                this.color = Color.rgb(50, 65, 78);

            if (size == 0)
                size = getResources().getDimension(R.dimen.sp18);

            canvas.save();
            TextPaint textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textpaint.setColor(color);
            textpaint.setStyle(Paint.Style.FILL);
            textpaint.setTextSize(size);

            if (typeface != null) {
                textpaint.setTypeface(typeface);
            }

            float lineSpace = getResources().getDimension(R.dimen.reading_line_spacing);

            // Wraps the message to the full canvas width with normal alignment, a 1.0 line
            // multiplier and no extra spacing, then draws it from the canvas origin. The
            // surrounding save and restore leave the canvas state as it was.
            StaticLayout myStaticLayout = new StaticLayout(msg, textpaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            myStaticLayout.draw(canvas);
            canvas.restore();

            int lineCount = myStaticLayout.getLineCount();


            int first2 = myStaticLayout.getLineStart(1);



            Logger.log("bug", "lineCount=" + lineCount);
            Logger.log("bug", "myStaticLayout.getHeight()=" + myStaticLayout.getHeight());
            Logger.log("bug", "getHeight=" + this.getHeight());
        }
    }

    /**
     * Builds an 800 by 470 white bitmap, stacks seven single-text layouts down it and writes it to
     * image.png at the external storage root, replacing any earlier file there. Returns false when
     * PNG compression reports failure or when any exception occurs, such as a failed file open;
     * otherwise returns true.
     */
    public static Boolean printBill(Activity context) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(800, 470, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            TextPaint textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textpaint.setStrokeWidth(1);
            textpaint.setColor(Color.BLACK);
            textpaint.setTypeface(Typeface.SANS_SERIF);
            textpaint.setTextSize(32);

            // Every layout is 400 pixels wide, so text wraps within the left half of the 800-pixel
            // bitmap, and this centered title is centered within that half, around x 200.
            StaticLayout myStaticLayout = new StaticLayout("备注信息", textpaint, 400, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            canvas.translate(0, 0);
            myStaticLayout.draw(canvas);

            myStaticLayout = new StaticLayout("======================\r\n", textpaint, 400, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            // Translations add up on the same canvas, so each 50-pixel step moves the next line
            // further down: the seven layouts start at y 0, 50, 100 and so on through 300.
            canvas.translate(0, 50);
            myStaticLayout.draw(canvas);

            myStaticLayout = new StaticLayout("客户姓名： 9\r\n", textpaint, 400, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            canvas.translate(0, 50);
            myStaticLayout.draw(canvas);

            myStaticLayout = new StaticLayout("门店名称： 9\r\n", textpaint, 400, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            canvas.translate(0, 50);
            myStaticLayout.draw(canvas);

            myStaticLayout = new StaticLayout("款项类型： 9\r\n", textpaint, 400, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            canvas.translate(0, 50);
            myStaticLayout.draw(canvas);

            myStaticLayout = new StaticLayout("ERP单号： 9\r\n", textpaint, 400, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            canvas.translate(0, 50);
            myStaticLayout.draw(canvas);

            myStaticLayout = new StaticLayout("HY单号: 9\r\n", textpaint, 400, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            canvas.translate(0, 50);
            myStaticLayout.draw(canvas);
            canvas.save(Canvas.ALL_SAVE_FLAG);

            canvas.restore();

            String path = Environment.getExternalStorageDirectory() + "/image.png";
            System.out.println(path);
            FileOutputStream fos;

            fos = new FileOutputStream(new File(path));
            boolean written;
            // Close runs in finally so the stream is released even if compress or flush throws;
            // that exception then reaches the outer catch and the method returns false.
            try {
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            if (!written) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
