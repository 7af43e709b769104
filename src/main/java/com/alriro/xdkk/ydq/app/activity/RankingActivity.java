/*
 * Lists the ranking categories and opens a category's detail page on tap. initData sends a GET
 * whose reply RankBookListInfoResponse parses into a list of book lists, one inner list per
 * category. The callback hands that list to the adapter. A tap at positions 0–3 maps to a
 * RankDetailActivity type constant and records a source tag in the
 * UserReadOrRechargeStatisticsUtil singleton. It then launches the detail page with that type.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.bookcity.BookRankListAdapter;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.RankBookListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 排行榜列表
 */
public class RankingActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {

    private RecyclerView rv_rank_list;
    private BookRankListAdapter mAdapter;

    /**
     * Each inner list holds one ranking's books. It starts empty so the adapter can be built in
     * initFunction before the reply arrives.
     */
    private List<List<BookListModel>> datas = new ArrayList<>();


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
    }

    @Override
    public void initData() {
        // Tag 0 is the only request this page sends, so the callback does not check the tag.
        startHttp("get", "http://api.novelapp.example/Rank/getRankList", null, 0);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.rank));

        rv_rank_list = (RecyclerView) findViewById(R.id.rv_rank_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_rank_list.setLayoutManager(manager);
        rv_rank_list.addItemDecoration(new DividerItemDecoration(RankingActivity.this, DividerItemDecoration.VERTICAL));

    }

    @Override
    public void initFunction() {

        // The adapter starts with the empty list and is filled later by setData in the response
        // callback.
        mAdapter = new BookRankListAdapter(this, datas, R.layout.layout_rank_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_rank_list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClickListner(View view, int position) {

        // Defaults to MAN_HOT, so a tap at position 4 or beyond opens the first category and
        // leaves the source tag unchanged.
        int type = RankDetailActivity.MAN_HOT;
        switch (position) {
            case 0:
                type = RankDetailActivity.MAN_HOT;
                // The source tag is set before launchActivity, so it is already in place when the
                // detail page opens.
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("ransrqb");
                break;
            case 1:
                type = RankDetailActivity.WOMAN_HOT;
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("ragirlrqb");
                break;
            case 2:
                type = RankDetailActivity.OVER_HOT;
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("rawbphb");
                break;
            case 3:
                type = RankDetailActivity.NEW_BOOK_HOT;
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("raqlxsb");
                break;
        }
        Bundle bundle = new Bundle();
        // The key "type" matches what RankDetailActivity.initData reads.
        bundle.putInt("type", type);
        launchActivity(RankDetailActivity.class, bundle);


    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int tag) {
                // Network failures get no toast here; only the base class handling runs.
                super.onError(call, e, tag);

            }

            @Override
            public void onResponse(String response, int tag) {
                super.onResponse(response, tag);

                try {
                    RankBookListInfoResponse infoResponse = new RankBookListInfoResponse();
                    infoResponse.parseResponse(response);
                    if (infoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        // The parser's result is cast to the nested list type and replaces the
                        // datas reference before it is passed to the adapter.
                        datas = (List<List<BookListModel>>) infoResponse.getResult();
                        mAdapter.setData(datas);
                    } else {
                        showToast(infoResponse.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
