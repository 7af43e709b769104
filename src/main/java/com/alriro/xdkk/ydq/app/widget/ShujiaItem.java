/*
 * A bookshelf item view group. It names item_bookshelf_layout through resid, and in fitDatas it
 * looks up the item container, picture, update and edit icons and the mBookeNameFuncTv text into
 * public fields that other code can fill. fitDatas must run after that layout is present, or the
 * lookups return null.
 */
package com.alriro.xdkk.ydq.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.widget.BaseLinearViewGroup;
import com.alriro.xdkk.ydq.app.R;

public class ShujiaItem extends BaseLinearViewGroup {
    public ShujiaItem(Context context) {
        super(context);
    }

    public ShujiaItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShujiaItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShujiaItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resid() {
        return R.layout.item_bookshelf_layout;
    }
    /**
     * These fields stay null until fitDatas runs; after that they hold the views found by id in
     * the layout from resid.
     */
    public LinearLayout mItemView;
    public ImageView mPicture;
    public ImageView mUpdateFuncIv;
    public ImageView mEditFuncIv;
    public TextView mBookeNameFuncTv;
    @Override
    public void fitDatas() {
        mItemView = (LinearLayout) findViewById(R.id.item_view);
        mPicture = (ImageView) findViewById(R.id.picture);
        mUpdateFuncIv = (ImageView) findViewById(R.id.update_func_iv);
        mEditFuncIv = (ImageView) findViewById(R.id.edit_func_iv);
        mBookeNameFuncTv = (TextView) findViewById(R.id.booke_name_func_tv);
    }
}
