/*
 * Shows a paged list of books ranked for the category label held by the host
 * ClassifyDetailActivity, requested with type "2". initfunction binds the adapter to bookModels
 * and adds a scroll listener that requests the next page when the list rests at its bottom and
 * page is below allPage. initNetCallback appends each successful page, updates allPage and rolls
 * page back on failure. onRefresh starts over from page 1 with an empty list. The fields page,
 * allPage, srl_pull_frame and mNetResponseCallback are inherited from BaseFragment.
 */
package com.alriro.xdkk.ydq.app.fragment.classificationdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.ClassifyDetailActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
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

public class SellingFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {

    private RecyclerView rv_book_list;
    private DefaultBookListAdapter bookListAdapter;
    private RelativeLayout rl_layout_title;
    /**
     * Accumulates every loaded page and is shared with the adapter; only onRefresh clears it.
     */
    private List<BookListModel> bookModels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_book_list, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // The host must be a ClassifyDetailActivity; any other host makes this cast throw
        // ClassCastException.
        String label_name = ((ClassifyDetailActivity) mContext).getLabel_name();
        HashMap<String, String> params = new HashMap<>();
        params.put("label_name", label_name);
        params.put("type", "2");
        params.put("page", String.valueOf(page));
        // Requests the current page with request id 0; the result arrives in the callback built by
        // initNetCallback.
        startHttp("get", "http://api.reader.example/" + "Class/getLabelRankList", params, 0);
    }

    @Override
    public void initView() {
        rl_layout_title = (RelativeLayout) mRootView.findViewById(R.id.rl_layout_title);
        rl_layout_title.setVisibility(View.GONE);
        rv_book_list = (RecyclerView) mRootView.findViewById(R.id.rv_book_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.setLayoutManager(layoutManager);
    }

    @Override
    public void initfunction() {
        bookListAdapter = new DefaultBookListAdapter(mContext, bookModels, R.layout.layout_default_book_list_item);
        bookListAdapter.setOnItemClickListner(this);
        rv_book_list.setAdapter(bookListAdapter);

        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The list is treated as at its end when scrolling has stopped and it cannot
                // scroll further down. For example, with page 1 and allPage 3, page 2 is requested
                // next.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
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
    public void onClick(View view) {

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The refresh spinner stops on every response, whether or not it succeeds.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListInfoResponse = new BookListInfoResponse();
                    bookListInfoResponse.parseResponse(response);
                    if (bookListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        bookModels.addAll((List) bookListInfoResponse.getResult());
                        // The total page count from the server limits how far scroll loading can
                        // go.
                        allPage = bookListInfoResponse.getPageNum();
                        bookListAdapter.setData(bookModels);
                    } else if (page > 1) {
                        page--;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network error rolls page back in the same way, so the failed page is retried
                // on the next scroll.
                if (page > 1) {
                    page--;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and empties the list before requesting, so the fresh results replace
        // the old ones instead of being appended.
        page = 1;
        bookModels.clear();
        initData();
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // position indexes bookModels, the same list the adapter displays.
        NovelInfoActivity.launchNovelInfoActivity(mContext, bookModels.get(position).getNovel_id());
    }
}
