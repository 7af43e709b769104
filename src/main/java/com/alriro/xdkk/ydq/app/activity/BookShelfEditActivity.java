/*
 * Hosts a BookShelfEditFragment and hands it the selected novel ids the caller put in the intent's
 * "bean" extra as a serializable list.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.support.v4.app.Fragment;

import com.base.base.BaseActivityWraps;
import com.alriro.xdkk.ydq.app.fragment.bookcity.BookShelfEditFragment;

import java.util.ArrayList;

public class BookShelfEditActivity extends BaseActivityWraps {
    BookShelfEditFragment mBookShelfEditFragment;

    @Override
    public void initDatas() {

    }

    @Override
    public Fragment initFragments() {
        // The extra is cast to a raw ArrayList; if it is missing, null is passed to newInstance.
        ArrayList mSelNovelIds = (ArrayList) getIntent().getSerializableExtra("bean");
        mBookShelfEditFragment = BookShelfEditFragment.newInstance(new BookShelfEditFragment(),mSelNovelIds);
        return mBookShelfEditFragment;
    }


    @Override
    public void initViewX() {
    }


}
