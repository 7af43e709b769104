/*
 * A centred confirm dialog whose title, content, cancel and OK views come from dialog_tip_layout
 * in onCreate. The push methods fill those views and return this for chaining. create shows the
 * dialog at once, so onCreate has run and the views exist when the push methods are called. On an
 * instance that was never shown, those calls find null fields and do nothing. OK and cancel both
 * go through exe, which runs the one stored callback with the clicked view and then dismisses.
 */
package com.base.tip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.R;

public class TipDialog extends Dialog {

    /**
     * Defaults to true, so onCreate makes the dialog non-cancellable by the back key unless
     * banCancel(false) is called.
     */
    public boolean banCancel = true;

    public TextView mTitleTv;
    public TextView mContentTv;
    public TextView mCancelTv, mOkTv;
    Context mContext;

    public TipDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom2);
        mContext = context;
        setCanceledOnTouchOutside(false);
        // This true is replaced in onCreate by !banCancel.
        setCancelable(true);
    }

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * Converts dp to px and truncates, e.g. 10 dp at density 2.75 gives 27 px.
     */
    public static int getDpValue(Context context, float unit) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, dm);
    }

    public static int getPhoneWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_layout);

        // Width is eight ninths of the display, divided first: 1080 / 9 * 8 = 960, and any
        // remainder of the division by 9 is dropped before multiplying.
        getWindow().setLayout(getPhoneWidth(getContext()) / 9 * 8, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        mTitleTv = (TextView) findViewById(R.id.titel_tv);
        mContentTv = (TextView) findViewById(R.id.ask_desc_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mDivierLineView = findViewById(R.id.divier_line_view);
        mOkTv = (TextView) findViewById(R.id.ok_tv);

        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exe(v);
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exe(v);
            }
        });
        // Applies banCancel here because the constructors set cancelable to true.
        setCancelable(!banCancel);
    }

    private View mDivierLineView;

    /**
     * Works before or after show, since it both stores the flag and applies it at once.
     */
    public TipDialog banCancel(boolean isBan) {
        banCancel = isBan;
        setCancelable(!banCancel);
        return this;
    }

    public static TipDialog create(Context context) {
        return create(context, false);
    }

    /**
     * hasStyle true picks MyDialogStyleBottom2, while false, the one-argument default, picks
     * MyDialogStyleBottomAlpha.
     */
    public static TipDialog create(Context context, boolean hasStyle) {
        TipDialog dialog = null;
        if (hasStyle) {
            dialog = new TipDialog(context, R.style.MyDialogStyleBottom2);
        } else {
            dialog = new TipDialog(context, R.style.MyDialogStyleBottomAlpha);
        }
        dialog.show();
        return dialog;
    }

    public TipDialog pushTitle(String title) {
        if (mTitleTv != null) mTitleTv.setText(title);
        return this;
    }

    public TipDialog pushContent(String title) {
        if (mContentTv != null) mContentTv.setText(title);
        return this;
    }

    public TipDialog pushContent(SpannableStringBuilder msg) {
        if (mContentTv != null) mContentTv.setText(msg);
        return this;
    }

    public TipDialog pushContent(Spanned msg) {
        if (mContentTv != null) mContentTv.setText(msg);
        return this;
    }

    public TipDialog pushCmd(int cmdId) {
        return this;
    }

    public TipDialog setHasAnim(boolean hasAnim) {
        this.hasAnim = hasAnim;
        return this;
    }

    /**
     * Makes the cancel button and its divider visible; does nothing unless onCreate has run.
     */
    public TipDialog showCancel() {
        if (mCancelTv != null) mCancelTv.setVisibility(View.VISIBLE);
        if (mDivierLineView != null) mDivierLineView.setVisibility(View.VISIBLE);

        return this;
    }

    public View.OnClickListener mCallback;

    public TipDialog pushCallback(View.OnClickListener callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * The callback runs before dismiss, so it still sees a showing dialog; v tells OK from cancel,
     * e.g. by its id ok_tv or cancel_tv.
     */
    public void exe(View v) {
        if (this.mCallback != null) mCallback.onClick(v);
        if (isShowing()) dismiss();
    }

    /**
     * Centres the content text; like the other push methods it needs the dialog to have been
     * created.
     */
    public TipDialog pushTxtCenter() {
        if (mContentTv != null) mContentTv.setGravity(Gravity.CENTER);
        return this;
    }

    boolean hasAnim;
}
