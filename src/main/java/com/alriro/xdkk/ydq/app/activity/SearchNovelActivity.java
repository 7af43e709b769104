/*
 * Shows a paged hot-novel list and opens a novel's detail screen when a row is tapped. initData
 * requests the current value of page. Scrolling an idle list to its end raises page and calls
 * initData again while page is below allPageNum, and pull-to-refresh sets page back to 1 and
 * clears the rows. The callback appends each successful page to list and hands it to the adapter,
 * and on failure it steps page back so the same page can be requested again.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.SearchNovelAdapter;
import com.alriro.xdkk.ydq.app.model.SearchNovelModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.HotNovelListResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SearchNovelActivity extends BaseActivity {

    /**
     * Total page count from the last successful reply. It starts at 0, so no next page is
     * requested before the first reply.
     */
    public int allPageNum;
    /**
     * Backing rows for the adapter. Each page is appended here, and tap positions index into this
     * list.
     */
    private List<SearchNovelModel> list = new ArrayList<>();
    private SearchNovelAdapter searchNovelAdapter;
    private RecyclerView rv_search_top;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_novel);
    }

    @Override
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // Request id 0 is not checked in the callback, which treats every reply as a hot-list
        // page.
        startHttp("get", "http://api.reader.example/Search/getHotNovelList", map, 0);
    }

    @Override
    public void initView() {
       changeTitleText("书友热搜榜");
        rv_search_top = (RecyclerView) findViewById(R.id.rv_search_top);
        rv_search_top.setLayoutManager(new LinearLayoutManager(this));
        rv_search_top.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        searchNovelAdapter = new SearchNovelAdapter(this, list, R.layout.layout_search_novel_top_item);
        rv_search_top.setAdapter(searchNovelAdapter);
    }

    @Override
    public void initFunction() {
        rv_search_top.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //0 闲置状态，1,2 拖拽中或被惯性的滑动时的状态
                if (newState == 0) {
                    // The list cannot scroll further down, so the last row is visible. Example:
                    // with allPageNum 4 and page 2, one more bottom scroll requests page 3.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // 已滑到底部
                        if (page < allPageNum) {
                            // 加载下一页
                            page ++;
                            initData();
                        }

                    }
                }
            }
        });
        searchNovelAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // 进入小说详情
                String novelId = list.get(position).getNovel_id();
                // The same source tag goes both to the statistics singleton, together with the
                // novel id, and to the detail screen launch.
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("syrsb", novelId);
                NovelInfoActivity.launchNovelInfoActivity(SearchNovelActivity.this, novelId, "syrsb");
            }
        });
    }


    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                super.onError(call, e, requestId);
                srl_pull_frame.setRefreshing(false);
                // Undoes the increment made by the scroll listener, so a failed page can be
                // retried by scrolling again. Example: page 3 fails and page drops back to 2, but
                // a failed page 1 stays at 1.
                if (page > 1) {
                    page --;
                }
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int requestId) {
                super.onResponse(response, requestId);
                srl_pull_frame.setRefreshing(false);
                HotNovelListResponse hotNovelListResponse = new HotNovelListResponse();
                hotNovelListResponse.parseResponse(response);
                // Only a SUCCESS error code updates the total and appends rows. Any other code
                // leaves the list unchanged and shows a toast.
                if (hotNovelListResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                    allPageNum = hotNovelListResponse.getPageNum();

                    list.addAll((List<SearchNovelModel>) hotNovelListResponse.getResult());
                    searchNovelAdapter.setData(list);
                } else {
                    showToast("数据返回异常,请稍后再试");
                }

            }
        };
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onRefresh() {
        // Resets to page 1 and drops the old rows, so the fresh first page replaces the list
        // instead of adding to it.
        page = 1;
        list.clear();
        initData();
    }
}
