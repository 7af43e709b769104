/*
 * Shows a vertical, divider-separated list of book lists through DefaultBookListAdapter. datas
 * starts empty, is not added to here, and is handed to the adapter in initFunction. Clicks,
 * refresh and network callbacks have empty bodies.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.DefaultBookListAdapter;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 更多书单页面
 */

public class MoreBookActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {
    private RecyclerView rv_more_book_list;
    private List<BookListModel> datas = new ArrayList<>();
    private DefaultBookListAdapter mAdapter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_book);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        rv_more_book_list = (RecyclerView) findViewById(R.id.rv_more_book_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_more_book_list.setLayoutManager(manager);
        rv_more_book_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initFunction() {
        // Uses rv_more_book_list, so initView must already have run. The adapter gets the same
        // datas instance and the item layout to inflate.
        mAdapter = new DefaultBookListAdapter(this, datas, R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_more_book_list.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page statistics; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initNetCallback() {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClickListner(View view, int position) {

    }
}
