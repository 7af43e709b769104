/*
 * Runs a bottom-anchored, full-width reading-settings panel that controls screen brightness, the
 * eye-protection (day/night) switch and a keep-screen-lit mode. onCreate binds the views, creates
 * a screen-bright wake lock and loads the starting state from the Config singleton. It then
 * attaches the seekbar listener. Brightness changes from the seekbar or the system button both go
 * through changeBright, which saves the flag and level to Config and reports them to the
 * SettingListener. keepLongLuminance toggles the wake lock, and releaseLongLuminance lets the
 * owner drop it when reading ends.
 */
package com.alriro.xdkk.ydq.app.view.readpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;

public class LuminanceDialog extends Dialog implements View.OnClickListener {
    private LuminanceDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    /**
     * onCreate needs mContext to get the power service, and setTextViewSelect needs it to look up
     * colors.
     */
    public LuminanceDialog(Context context) {
        this(context, R.style.setting_dialog);
        mContext = context;
    }

    public LuminanceDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    private Config config;
    private SettingListener mSettingListener;
    // 相关系统类
    private PowerManager powerManager = null;
    /**
     * The lock is created in onCreate but is held only while isLongLuminance is true.
     */
    private PowerManager.WakeLock wakeLock = null;
    private Context mContext;
    /**
     * Loaded from Config by initDayOrNight, then flipped locally by changeDayOrNight on each
     * eye-row click.
     */
    private Boolean mDayOrNight;
    private boolean isLongLuminance;
    /**
     * True while system brightness is followed. Dragging the seekbar above 10 clears it, and
     * tv_xitong toggles it.
     */
    private Boolean isSystem;
    SeekBar sb_brightness;
    TextView tv_dark;
    TextView tv_bright;

    RelativeLayout rl_long_luminance;
    TextView tv_xitong;
    RelativeLayout rl_eyes;
    ImageView img_long_luminance;
    ImageView img_eyeshield;
    TextView tv_long_luminance;
    TextView tv_eyeshield;
    private PageFactory pageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity plus a width equal to the display width makes the dialog a full-width
        // strip along the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_luminance);

        tv_dark = (TextView) findViewById(R.id.tv_dark);
        sb_brightness = (SeekBar) findViewById(R.id.sb_brightness);
        tv_bright = (TextView) findViewById(R.id.tv_bright);

        tv_xitong = (TextView) findViewById(R.id.tv_xitong);
        rl_eyes = (RelativeLayout) findViewById(R.id.rl_eyes);
        rl_long_luminance = (RelativeLayout) findViewById(R.id.rl_long_luminance);
        img_long_luminance = (ImageView) findViewById(R.id.img_long_luminance);
        img_eyeshield = (ImageView) findViewById(R.id.img_eyeshield);
        tv_long_luminance = (TextView) findViewById(R.id.tv_long_luminance);
        tv_eyeshield = (TextView) findViewById(R.id.tv_eyeshield);

        tv_dark.setOnClickListener(this);
        tv_bright.setOnClickListener(this);
        tv_xitong.setOnClickListener(this);
        rl_eyes.setOnClickListener(this);
        rl_long_luminance.setOnClickListener(this);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = display.getWidth();
        this.getWindow().setAttributes(p);

//        初始化长量
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held. It is only created
        // here; keepLongLuminance acquires it.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");

        config = Config.getInstance();
        pageFactory = PageFactory.getInstance();

//        初始化白天和夜间模式
        initDayOrNight();
//        设置系统亮度
        isSystem = config.isSystemLight();
        setTextViewSelect(isSystem, viewTag.XITONG);

        // The saved level is applied before the listener is attached, so restoring it does not
        // call changeBright or rewrite Config.
        setBrightness(config.getLight());
        sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress above 10 counts as a manual choice. Values 0–10 leave system mode
                // and the saved level unchanged. For example, dragging to 45 clears isSystem and
                // saves 0.45 through changeBright(false, 45).
                if (progress > 10) {
                    isSystem = false;
                    changeBright(false, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    /**
     * 设置seekbar的进度
     *
     * @param f
     */
    public void setBrightness(float f) {
        // f is a fraction of full brightness: 0.45 becomes progress 45. This needs onCreate to
        // have run, because sb_brightness is bound there.
        sb_brightness.setProgress((int) (f * 100));

    }

    enum viewTag {
        HUYAN,
        CHANGLIANG,
        XITONG
    }

    /**
     * 设置textview的状态
     *
     * @param isSelect true为选中
     */
    private void setTextViewSelect(Boolean isSelect, viewTag index) {
        // HUYAN and CHANGLIANG recolor their label and swap the icon between green and plain.
        // XITONG swaps the button background and recolors the text instead.
        switch (index) {
            case HUYAN:
                if (isSelect) {
                    tv_eyeshield.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    img_eyeshield.setImageResource(R.mipmap.ic_read_eyes_green);
                } else {
                    tv_eyeshield.setTextColor(mContext.getResources().getColor(R.color.progress_text_color));
                    img_eyeshield.setImageResource(R.mipmap.ic_read_eyes);
                }
                break;
            case CHANGLIANG:
                if (isSelect) {
                    tv_long_luminance.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    img_long_luminance.setImageResource(R.mipmap.ic_read_luminance_green);
                } else {
                    tv_long_luminance.setTextColor(mContext.getResources().getColor(R.color.progress_text_color));
                    img_long_luminance.setImageResource(R.mipmap.ic_read_luminance);
                }
                break;
            case XITONG:
                if (isSelect) {
                    tv_xitong.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_bg));
                    tv_xitong.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                } else {
                    tv_xitong.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_bg_default));
                    tv_xitong.setTextColor(getContext().getResources().getColor(R.color.progress_text_color));
                }
                break;
        }

    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public Boolean isShow() {
        return isShowing();
    }

    /**
     * 方法描述：初始化夜间白天模式
     */
    public void initDayOrNight() {
        mDayOrNight = config.getDayOrNight();
        setTextViewSelect(mDayOrNight, viewTag.HUYAN);
    }

    /**
     * 方法描述：切换夜间白天模式
     */
    public void changeDayOrNight() {
//        设置按钮状态和当前模式状态
        if (mDayOrNight) {
            mDayOrNight = false;
            setTextViewSelect(mDayOrNight, viewTag.HUYAN);
        } else {
            mDayOrNight = true;
            setTextViewSelect(mDayOrNight, viewTag.HUYAN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_eyes:
                changeDayOrNight();
                // The listener is called without a null check, so setSettingListener must be
                // called before the eye row can be clicked.
                mSettingListener.changeDayOrNight();
                break;
            case R.id.rl_long_luminance:
                keepLongLuminance();
                break;
            case R.id.tv_xitong:
                // The current seekbar position is saved along with the new flag, so switching
                // system mode off brings back the same manual level.
                isSystem = !isSystem;
                changeBright(isSystem, sb_brightness.getProgress());
                break;
        }
    }

    /**
     * 长量模式
     */
    public void keepLongLuminance() {
        // The flag pairs each acquire with exactly one release, so the toggle never releases a
        // lock it does not hold.
        if (isLongLuminance) {
            wakeLock.release();
            isLongLuminance = false;
        } else {
            wakeLock.acquire();
            isLongLuminance = true;
        }
        setTextViewSelect(isLongLuminance, viewTag.CHANGLIANG);
    }

    /**
     * Releases the keep-lit wake lock when the reader closes.
     */
    public void releaseLongLuminance() {
        // Does nothing when the lock is not held. Otherwise it goes through the toggle, so the
        // flag and the icon are reset too.
        if (isLongLuminance) {
            keepLongLuminance();
        }
    }


    /**
     * 开启系统亮度
     *
     * @param i
     * @param isSystemBright 是否开启系统亮度
     */
    public void changeBright(Boolean isSystemBright, int i) {
        // Dividing by 100.0 gives a fraction, so progress 45 becomes 0.45. Config is updated
        // before the listener is told, and here the listener is optional.
        float f = (float) (i / 100.0);
        setTextViewSelect(isSystemBright, viewTag.XITONG);
        config.setSystemLight(isSystemBright);
        config.setLight(f);
        if (mSettingListener != null) {
            mSettingListener.changeSystemBright(isSystemBright, f);
        }
    }


    /**
     * 方法描述：设置监听
     */
    public void setSettingListener(SettingListener settingListener) {
        mSettingListener = settingListener;
    }

    /**
     * 方法描述：护眼模式和亮度变化的监听通知接口
     */
    public interface SettingListener {
        void changeDayOrNight();

        void changeSystemBright(Boolean isSysBright, float currentBrightness);

    }
}
