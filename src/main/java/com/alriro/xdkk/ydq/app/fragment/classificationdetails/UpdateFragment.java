/*
 * Shows a vertical, paged list of books for the label picked in the host ClassifyDetailActivity,
 * fetched from the label rank list endpoint with type "1". initView finds the list and hides the
 * title bar, and initfunction then attaches the adapter and the scroll listener to that list, so
 * initView has to run first. initData asks for the current page, and the callback built in
 * initNetCallback adds each successful page to bookModels, which the adapter and the item-click
 * handler share. Reaching the bottom loads the next page while page < allPage, and pull-to-refresh
 * starts again from page 1.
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

public class UpdateFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {
    /**
     * Built over bookModels, so adapter positions line up with indexes into that list.
     */
    private DefaultBookListAdapter bookListAdapter;
    /**
     * Holds every page received since the last refresh; only onRefresh empties it.
     */
    private List<BookListModel> bookModels = new ArrayList<>();
    private RecyclerView rv_book_list;
    private RelativeLayout rl_layout_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once and then reused, so a second onCreateView returns the same view tree
        // with its existing children.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_book_list, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // Casting the context ties this fragment to ClassifyDetailActivity; the label chosen there
        // decides which list is fetched.
        String label_name = ((ClassifyDetailActivity) mContext).getLabel_name();
        HashMap<String, String> param = new HashMap<>();
        param.put("label_name", label_name);
        param.put("type", "1");
        // The page goes out as text, so page 3 is sent as "3".
        param.put("page", String.valueOf(page));
        startHttp("get", "http://api.novelsite.example/Class/getLabelRankList", param,0);
    }

    @Override
    public void initView() {
        rl_layout_title = (RelativeLayout) mRootView.findViewById(R.id.rl_layout_title);
        // The shared layout has a title bar that this embedded list does not show.
        rl_layout_title.setVisibility(View.GONE);

        rv_book_list = (RecyclerView) mRootView.findViewById(R.id.rv_book_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initfunction() {
        bookListAdapter = new DefaultBookListAdapter(mContext, bookModels, R.layout.layout_default_book_list_item);
        // Taps on rows come back to onItemClickListner below.
        bookListAdapter.setOnItemClickListner(this);
        rv_book_list.setAdapter(bookListAdapter);

        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only once scrolling has come to rest, not to every movement.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 means downward, so this is true once the list cannot scroll any
                    // further down, which means the last row is visible.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // allPage comes from the last successful response. For example, with page
                        // 2 of allPage 3 this loads page 3, and after that 3 < 3 is false, so no
                        // more requests are sent.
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
                // Stops the pull-to-refresh spinner for every response, whether it succeeded or
                // not.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListInfoResponse bookListInfoResponse = new BookListInfoResponse();
                    bookListInfoResponse.parseResponse(response);
                    if (bookListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        // Appends to the list, so rows from earlier pages stay above the new ones.
                        bookModels.addAll((List<BookListModel>) bookListInfoResponse.getResult());
                        // Each successful response refreshes the total page count that limits the
                        // scroll listener.
                        allPage = bookListInfoResponse.getPageNum();
                        bookListAdapter.setData(bookModels);
                    } else if (page > 1) {
                        page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Rolls page back on a network error too. If page 4 fails, page returns to 3, so
                // scrolling down again asks for 4 once more.
                if (page > 1) {
                    page--;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // The list is cleared before the request so that page 1 fills an empty list instead of
        // being added after old rows.
        page = 1;
        bookModels.clear();
        initData();
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Uses position as an index into bookModels, the same list the adapter displays.
        NovelInfoActivity.launchNovelInfoActivity(mContext, bookModels.get(position).getNovel_id());
    }
}
