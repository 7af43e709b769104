/*
 * A chapter page view whose child views are looked up by id in fitDatas, so fitDatas must run
 * after the layout named by resid is in place, because the other methods use those fields. It
 * keeps an automatic-purchase flag that clicks on its icon toggle. setSize and setBg restyle the
 * text, always making the chapter name 10 pixels larger than the content text. Most child views
 * are held in public fields, reachable by other code.
 */
package com.alriro.xdkk.ydq.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.bean.ChangePrams;
import com.base.util.PhoneUtils;
import com.base.widget.BaseLinearViewGroup;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.view.readpage.Config;

public class ChapterPreviousView extends BaseLinearViewGroup {





    public TextView mChapterTitleFuncTv;
    public TextView mChapterNameFuncTv;
    public TextView mChapterContentFuncTv;
    public TextView mBuyChapterFuncTv;
    public LinearLayout watchVideo;
    public ImageView adImage;
    public View mStatusbarView;
    public RelativeLayout rlAdParent;
    public LinearLayout mbg;
    public TextView mTv3;
    private TextView mTipsFuncTv;
    public TextView mTvBalance;
    public ImageView mImgUtomaticPurchase;
    public RelativeLayout mRlOpenUtomaticPurchase;
    /**
     * Scaled touch slop for this view's context, in pixels, filled in fitDatas.
     */
    public float mSmallTouchSlop;
    /**
     * Applied to the content text's paint in fitDatas, before any color from setBg.
     */
    public int color = Color.rgb(50, 65, 78);
    public View.OnTouchListener mOnTouchListener = null;
    /**
     * 是否开启自动购买
     */
    public boolean isOpenUtomaticPurchase = true;


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public ChapterPreviousView(Context context) {
        super(context);
    }

    public ChapterPreviousView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterPreviousView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChapterPreviousView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public int resid() {
        return R.layout.chapter_content_previous_layout;
    }

    @Override
    public void fitDatas() {
        mSmallTouchSlop = (float) ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        mChapterTitleFuncTv = (TextView) findViewById(R.id.chapter_title_func_tv);
        mbg = (LinearLayout) findViewById(R.id.bg);
        mChapterNameFuncTv = (TextView) findViewById(R.id.chapter_name_func_tv);
        mChapterContentFuncTv = (TextView) findViewById(R.id.chapter_content_func_tv);
        // The content text is forced visible and given the reader's configured typeface each time
        // fitDatas runs.
        mChapterContentFuncTv.setVisibility(View.VISIBLE);
        mChapterContentFuncTv.getPaint().setColor(color);
        mChapterContentFuncTv.setTypeface(Config.getInstance(getContext()).getTypeface());
        mBuyChapterFuncTv = (TextView) findViewById(R.id.buy_chapter_func_tv);
        watchVideo = (LinearLayout) findViewById(R.id.wacth_video_func_tv);
        adImage = (ImageView) findViewById(R.id.ad_image_func_tv);
        rlAdParent = (RelativeLayout) findViewById(R.id.rl_ad_parent);
        mTv3 = (TextView) findViewById(R.id.tv_3);

        mTipsFuncTv = (TextView) findViewById(R.id.tips_func_tv);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mRlOpenUtomaticPurchase = (RelativeLayout) findViewById(R.id.rl_open_utomatic_purchase);
        mImgUtomaticPurchase = (ImageView) findViewById(R.id.img_utomatic_purchase);
        // Clicks on the purchase icon are routed to this view's onClick, which toggles
        // isOpenUtomaticPurchase.
        mImgUtomaticPurchase.setOnClickListener(this);

        // The spacer view is sized to the device status bar height. Any failure here, such as
        // findViewById returning null, is printed and ignored, so the lookups above stay in
        // effect.
        try {
            mStatusbarView = findViewById(R.id.starbar_height);
            int statusbarheigth = PhoneUtils.getStatusBarHeight(this.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusbarheigth);
            mStatusbarView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the purchase icon is handled here.
        super.onClick(v);
        if (v == mImgUtomaticPurchase) {
            // Each click flips the flag and shows the matching icon: when on it switches to
            // ic_false_icon and off, and when off it switches to ic_true and on.
            if (isOpenUtomaticPurchase) {
                mImgUtomaticPurchase.setImageResource(R.mipmap.ic_false_icon);
                isOpenUtomaticPurchase = false;
            } else {
                mImgUtomaticPurchase.setImageResource(R.mipmap.ic_true);
                isOpenUtomaticPurchase = true;
            }
        }
    }


    /**
     * 设置文字大小
     */
    public void setSize(float ts) {
        // Zero means no size and leaves both views unchanged. Sizes are raw pixels, so ts 30 gives
        // content text at 30px and the chapter name at 40px.
        if (ts != 0) {
            mChapterContentFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
            mChapterNameFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts + 10);
        }
    }


    public void setBg(ChangePrams bgResId) {

        // A null bundle is ignored. Inside it, each field applies only when set: a non-null
        // bitmap, or a non-zero color or size.
        if (bgResId == null) {
            return;
        }
        try {
            if (bgResId.bg != null) {
                mbg.setBackground(new BitmapDrawable(bgResId.bg));
            }
            // A color of 0 counts as unset. A non-zero color goes to six text views, while
            // mBuyChapterFuncTv keeps its own color.
            if (bgResId.color!=0){
                mChapterContentFuncTv.setTextColor(bgResId.color);
                mChapterNameFuncTv.setTextColor(bgResId.color);
                mChapterTitleFuncTv.setTextColor(bgResId.color);
                mTvBalance.setTextColor(bgResId.color);
                mTipsFuncTv.setTextColor(bgResId.color);
                mTv3.setTextColor(bgResId.color);
            }
            // Same 10px offset as setSize, e.g. txtSize 36 gives the name 46px.
            if (bgResId.txtSize!=0){
                mChapterContentFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bgResId.txtSize);
                mChapterNameFuncTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bgResId.txtSize + 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
