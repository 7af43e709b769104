/*
 * Lists the current user's bookshelf books so automatic purchase can be managed for each one.
 * initData reads the rows from the local LitePal database, and initView finds the empty
 * RecyclerView and gives it a layout. initFunction attaches the adapter and the count text, so it
 * needs both earlier steps to have run first. Tapping a row opens that book's detail screen.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.AutomaticBuySettingAdapter;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 自动购买设置
 */

public class AutomaticBuySettingActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {

    private RecyclerView rv_automatic_buy;
    private AutomaticBuySettingAdapter automaticBuySettingAdapter;
    private TextView tv_count;
    private List<RackBookModel> rackBookModels = new ArrayList<>();

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_automatic_buy_setting);
    }

    @Override
    public void initData() {

        // Matches rows whose isAddRack column is 1 and whose user_id equals the logged-in user's
        // id, both passed as string bind values. An empty result gives an empty list and a count
        // of 0.
        rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?","1", UserTool.optUserId()).find(RackBookModel.class);

    }

    @Override
    public void initView() {

        changeTitleText(getString(R.string.auto_purchase_settings));
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_automatic_buy = (RecyclerView) findViewById(R.id.rv_automatic_buy);
        rv_automatic_buy.setLayoutManager(new LinearLayoutManager(this));
        rv_automatic_buy.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initFunction() {

        automaticBuySettingAdapter = new AutomaticBuySettingAdapter(this, rackBookModels, R.layout.layout_automatic_buy_item);
        rv_automatic_buy.setAdapter(automaticBuySettingAdapter);

        automaticBuySettingAdapter.setData(rackBookModels);

        // Builds the count sentence from the list size, so three matching rows show the number 3.
        tv_count.setText("共" + rackBookModels.size() + "本书可设置自动购买功能");

        automaticBuySettingAdapter.setOnItemClickListner(this);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClickListner(View view, int position) {

        // The position indexes rackBookModels directly. This works because the adapter was given
        // this same list, and the list is not replaced after initFunction.
        NovelInfoActivity.launchNovelInfoActivity(this, rackBookModels.get(position).getNovel_id());
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the analytics session start to Umeng and is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
