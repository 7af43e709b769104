package com.alriro.xdkk.ydq.app.activity;

import com.alriro.xdkk.ydq.app.R;

/**
 * Free books: the book list of type GENG_DUO_MIAN_FEI (/Index/getIndexFreeInfo), opened without extras.
 */
public class FreeChargeActivity extends BookListActivity {

    @Override
    public void initData() {
        getIntent().putExtra("type", GENG_DUO_MIAN_FEI).putExtra("title", getString(R.string.more_book_no_money));
        super.initData();
    }
}
