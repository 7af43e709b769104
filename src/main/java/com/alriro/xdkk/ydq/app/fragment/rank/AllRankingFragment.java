/*
 * Shows one ranking from the host RankDetailActivity, fetched from the shared rank endpoint with
 * type "3", as a vertical list with dividers that loads one page at a time. initView sets up the
 * list, and initfunction then attaches the adapter and the scroll listener, which needs the list
 * from initView. initData requests the current page, and the callback from initNetCallback adds
 * successful results to datas, which the adapter and the click handler both read. Reaching the
 * bottom moves to the next page until allPage is reached, and a refresh starts over at page 1.
 */
package com.alriro.xdkk.ydq.app.fragment.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.RankDetailActivity;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.DefaultBookListAdapter;
import com.alriro.xdkk.ydq.app.fragment.BaseFragment;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BookListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AllRankingFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {
    /**
     * Holds the rows from every page loaded since the last refresh, shared with the adapter.
     */
    private List<BookListModel> datas = new ArrayList<>();
    private DefaultBookListAdapter mAdapter;
    private RecyclerView rv_all_rank_list;
    /**
     * Total pages as last reported by the server. It stays 0 until the first success, so until
     * then the scroll listener's page < allPage check fails and no further page is requested.
     */
    public int allPage;
    /**
     * The next page to ask for, counted from 1; onRefresh sets it back to 1.
     */
    public int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only on the first call and reused afterwards.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_all_ranking, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // The host has to be a RankDetailActivity, because its classification_type selects which
        // ranking is fetched.
        RankDetailActivity rankDetailActivity = (RankDetailActivity) getActivity();
        int classification_type = rankDetailActivity.getClassification_type();
        HashMap<String, String> param = new HashMap<>();
        param.put("classification_type", String.valueOf(classification_type));
        // Type "3" is what separates this list from the sibling fragments, which call the same
        // endpoint with "1" and "2".
        param.put("type", "3");
        param.put("page", String.valueOf(page));
        startHttp("get", "http://api.novelsite.example/Rank/getAllWMAMore", param, 0);
    }

    @Override
    public void initView() {
        rv_all_rank_list = (RecyclerView) mRootView.findViewById(R.id.rv_all_rank_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_all_rank_list.setLayoutManager(linearLayoutManager);
        // Adds a vertical divider between rows.
        rv_all_rank_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

    }

    @Override
    public void initfunction() {
        mAdapter = new DefaultBookListAdapter(mContext, datas, R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_all_rank_list.setAdapter(mAdapter);
        rv_all_rank_list.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only after scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True once the list cannot scroll further down, meaning the last row is in
                    // view.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // For example, page 1 with allPage 4 moves to page 2 and requests it; at
                        // page 4 the check fails and loading stops.
                        if (page < allPage) {
                            page++;
                            initData();
                        }
                    }

                }
            }
        });
    }
    @Override
    public void onRefresh() {
        page = 1;
        // Clearing first makes the new first page replace the old rows instead of being added
        // after them.
        datas.clear();
        initData();
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Stops the refresh spinner before parsing, so it stops even if parsing throws.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListInfoResponse = new BookListInfoResponse();
                    bookListInfoResponse.parseResponse(response);
                    // Only a success code changes datas and allPage.
                    if (bookListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        // Adds the new page below the rows already shown.
                        datas.addAll((List<BookListModel>) bookListInfoResponse.getResult());
                        // Updates the page limit that the scroll listener checks.
                        allPage = bookListInfoResponse.getPageNum();
                        mAdapter.setData(datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A failed request also stops the spinner. page is then stepped back so the same
                // page is asked for again, for example a failed page 2 leaves page at 1.
                srl_pull_frame.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }
        };
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Uses position as an index into datas, the list given to the adapter.
        NovelInfoActivity.launchNovelInfoActivity(mContext, datas.get(position).getNovel_id());
    }
}
