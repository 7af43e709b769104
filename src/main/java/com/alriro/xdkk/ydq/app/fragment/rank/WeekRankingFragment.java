/*
 * Shows the ranking of type "1" for the classification_type taken from the host
 * RankDetailActivity, in a vertical list with dividers that grows one page at a time. initView
 * finds the list, and initfunction attaches the adapter and the scroll listener to it, so it
 * relies on initView running first. initData requests the current page. The callback from
 * initNetCallback adds successful pages to datas and stores allPage, and the scroll listener uses
 * allPage to decide whether another page exists. Pull-to-refresh clears the list and restarts at
 * page 1.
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

public class WeekRankingFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {
    /**
     * Rows from every page loaded since the last refresh; the adapter and the click handler both
     * read this list.
     */
    private List<BookListModel> datas = new ArrayList<>();
    private DefaultBookListAdapter mAdapter;
    private RecyclerView rv_week_rank_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated on the first call and returned unchanged afterwards.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_week_ranking, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // Casts the host to RankDetailActivity, whose classification_type picks the ranking.
        RankDetailActivity rankDetailActivity = (RankDetailActivity) getActivity();
        int classification_type = rankDetailActivity.getClassification_type();
        HashMap<String, String> param = new HashMap<>();
        param.put("classification_type", String.valueOf(classification_type));
        // Type "1" selects this fragment's ranking from the endpoint shared with the other ranking
        // fragments.
        param.put("type", "1");
        param.put("page", String.valueOf(page));
        // page is the inherited counter that the scroll listener raises and onRefresh resets.
        startHttp("get", "http://api.novelsite.example/Rank/getAllWMAMore", param, 0);

    }

    @Override
    public void initView() {
        rv_week_rank_list = (RecyclerView) mRootView.findViewById(R.id.rv_week_rank_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_week_rank_list.setLayoutManager(linearLayoutManager);
        // Puts a divider line between rows.
        rv_week_rank_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initfunction() {
        mAdapter = new DefaultBookListAdapter(mContext, datas, R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_week_rank_list.setAdapter(mAdapter);
        rv_week_rank_list.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling has come to a stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True when the list cannot scroll further down, so the last row is on screen.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // For example, page 2 with allPage 5 becomes page 3 and initData requests
                        // it.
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
        // Clearing first lets the reloaded first page replace the old rows rather than follow
        // them.
        datas.clear();
        initData();
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Uses position as an index into datas, which is the list the adapter shows.
        NovelInfoActivity.launchNovelInfoActivity(mContext, datas.get(position).getNovel_id());
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Stops the refresh spinner before parsing, so it stops whatever the outcome.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListInfoResponse = new BookListInfoResponse();
                    bookListInfoResponse.parseResponse(response);
                    // Only a success code adds rows and updates allPage.
                    if (bookListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        // New rows go below those already shown.
                        datas.addAll((List<BookListModel>) bookListInfoResponse.getResult());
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
                // A network failure rolls page back, for example from 3 to 2, so the next bottom
                // scroll asks for page 3 again; page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
            }
        };
    }

}
