/*
 * Shows the ranking of type "2" for the host RankDetailActivity's classification_type, one page at
 * a time in a vertical list with dividers. initView prepares the list that initfunction then gives
 * an adapter and a bottom-of-list scroll listener. initData requests the current page, and the
 * callback built in initNetCallback adds each successful page to datas, the list that the adapter
 * displays and that item taps index into. page and allPage limit how far scrolling loads, and
 * onRefresh resets them to reload from page 1.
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

public class MoonRankingFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {
    /**
     * Every row loaded since the last refresh, in page order, shared with the adapter.
     */
    private List<BookListModel> datas = new ArrayList<>();
    private DefaultBookListAdapter mAdapter;
    private RecyclerView rv_moon_rank_list;
    /**
     * Page count from the latest successful response. It is 0 before the first one, so no extra
     * page is requested until then.
     */
    public int allPage;
    /**
     * The 1-based page that initData will request.
     */
    public int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflates only the first time, so later calls keep the same views.
            mRootView = inflater.inflate(R.layout.fragment_day_ranking, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // Needs a RankDetailActivity host to read the classification_type that selects the
        // ranking.
        RankDetailActivity rankDetailActivity = (RankDetailActivity) getActivity();
        int classification_type = rankDetailActivity.getClassification_type();
        HashMap<String, String> param = new HashMap<>();
        param.put("classification_type", String.valueOf(classification_type));
        // Type "2" picks this fragment's ranking from the endpoint that the sibling fragments also
        // call.
        param.put("type", "2");
        param.put("page", String.valueOf(page));
        startHttp("get", "http://api.novelsite.example/Rank/getAllWMAMore", param, 0);
    }

    @Override
    public void initView() {
        rv_moon_rank_list = (RecyclerView) mRootView.findViewById(R.id.rv_moon_rank_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_moon_rank_list.setLayoutManager(linearLayoutManager);
        // Draws a divider between rows.
        rv_moon_rank_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initfunction() {
        mAdapter = new DefaultBookListAdapter(mContext, datas, R.layout.layout_default_book_list_item);
        mAdapter.setOnItemClickListner(this);
        rv_moon_rank_list.setAdapter(mAdapter);
        rv_moon_rank_list.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only looks at the list once scrolling has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // False while more content lies below. Once the bottom row is reached, the
                    // next page may be loaded.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // For example, page 3 with allPage 3 stops here; page 2 with allPage 3
                        // becomes 3 and is requested.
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
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Stops the refresh spinner no matter how the response is handled.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListInfoResponse = new BookListInfoResponse();
                    bookListInfoResponse.parseResponse(response);
                    // Anything other than a success code leaves datas and allPage as they were.
                    if (bookListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        // Adds the page below the rows already listed.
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
                // On failure the spinner stops, and page steps back so the same page is requested
                // on the next bottom scroll; it never goes below 1.
                srl_pull_frame.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Emptying the list first keeps old rows from showing above the reloaded first page.
        datas.clear();
        initData();
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Uses position as an index into datas, the list held by the adapter.
        NovelInfoActivity.launchNovelInfoActivity(mContext, datas.get(position).getNovel_id());
    }


}
