/*
 * Shows a vertical list of books for one category, chosen by the type extra, and opens a book's
 * detail page on tap. initData maps the type to an endpoint and a type parameter, then starts the
 * request for the current page. The callback parses the reply with BookListDefaultInfoResponse,
 * appends the books to bookModels, and stores the total page count in allPage. Scrolling to the
 * bottom loads the next page by calling initData again. Pull-to-refresh resets to page 1 and
 * clears the list first. page, allPage and srl_pull_frame are inherited members shared by these
 * steps.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.BookListAdapter;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BookListDefaultInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描    述：精品推荐界面
 */

public class BookListActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {
    /**
     * Category codes passed as the type extra through launchBookListActivity. In initData each one
     * selects an endpoint and, for most, a type parameter.
     */
    public static final int CITY = 1;
    public static final int EROTICA = 2;
    public static final int OVER = 3;
    public static final int WOMAN = 4;
    public static final int MAN = 5;
    public static final int JIGN_PIN_FENG_TUI = 6;
    public static final int XIAN_DAI_DU_SHI = 7;
    public static final int DONG_FANG_XUAN_HUAN = 8;
    public static final int XIU_ZHEN_XIAN_XIA = 9;
    public static final int XUAN_YI_LING_YI = 10;
    public static final int CHANG_XIAO_RE_WEN = 11;
    public static final int GENG_DUO_MIAN_FEI = 12;
    public static final int SPECIAL_LIST= 13;
    private RecyclerView rv_book_list;
    /**
     * Holds every page loaded so far. New pages are appended, and only onRefresh empties it.
     */
    private List<BookListModel> bookModels = new ArrayList();
    private BookListAdapter bookListAdapter;
    private int nowType;
    private String title;
    private String id;
    /**
     * Tells the parser the reply is paged. It is set for every category except WOMAN and MAN and
     * is never set back to false in this class.
     */
    private boolean isPage = false;       //是否需要分页

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_list);
    }

    @Override
    public void initData() {
        Intent i = getIntent();
        // A missing type extra falls back to 1, the CITY category.
        nowType = i.getIntExtra("type", 1);
        title = i.getStringExtra("title");
        id = i.getStringExtra("id");

        Map<String, String> params = new HashMap<>();
        // Each call sends whatever page is current, which the scroll listener raises and onRefresh
        // resets to 1.
        params.put("page", String.valueOf(page));
        switch (nowType) {
            // CITY, EROTICA and OVER share one endpoint and differ only in the type value: 1, 2 or
            // 3.
            case CITY:
                params.put("type", String.valueOf(1));
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexThreeKindsByType", params, 0);
                break;
            case EROTICA:
                params.put("type", String.valueOf(2));
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexThreeKindsByType", params, 0);
                break;
            case OVER:
                params.put("type", String.valueOf(3));
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexThreeKindsByType", params, 0);
                break;
            // The two red-text lists send type 1 or 2 and leave isPage false.
            case WOMAN:
                params.put("type", "1");
                startHttp("get", "http://api.novel.example/Index/getIndexRedText", params, 0);
                break;
            case MAN:
                params.put("type", "2");
                startHttp("get", "http://api.novel.example/Index/getIndexRedText", params, 0);
                break;
            // Five categories share getManMore and send type values 1 to 5.
            case JIGN_PIN_FENG_TUI:
                params.put("type", "1");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", params, 0);
                break;
            case XIAN_DAI_DU_SHI:
                params.put("type", "2");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", params, 0);
                break;
            case DONG_FANG_XUAN_HUAN:
                params.put("type", "3");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", params, 0);
                break;
            case XIU_ZHEN_XIAN_XIA:
                params.put("type", "4");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", params, 0);
                break;
            case XUAN_YI_LING_YI:
                params.put("type", "5");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", params, 0);
                break;
            // These two endpoints receive only the page parameter.
            case CHANG_XIAO_RE_WEN:
                isPage = true;
                startHttp("get", "http://api.novel.example/Woman/getWomanMore", params, 0);
                break;
            case GENG_DUO_MIAN_FEI:
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexFreeInfo", params, 0);
                break;
            case SPECIAL_LIST:
                isPage = true;
                // Without an id, no request is sent and the list stays empty.
                if(!TextUtils.isEmpty(id)) {
                    params.put("id", id);
                    startHttp("post", "http://api.novel.example/Index/themeList", params, 0);
                }
                break;
        }
    }

    @Override
    public void initView() {
        changeTitleText(title);
        rv_book_list = (RecyclerView) findViewById(R.id.rv_book_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_book_list.setLayoutManager(layoutManager);
    }

    @Override
    public void initFunction() {
        bookListAdapter = new BookListAdapter(this, bookModels, R.layout.layout_default_book_list_item);
        rv_book_list.setAdapter(bookListAdapter);
        bookListAdapter.setOnItemClickListner(this);

        /*************************自动加载更多****************************/
        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More is loaded only when scrolling has stopped, the list cannot scroll further
                // down, and pages remain. For example, with allPage 3, reaching the bottom on page
                // 1 requests page 2, and after page 3 nothing more is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) && page < allPage) {
                    page++;
                    initData();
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
                // The refresh spinner is stopped on both success and error, so it never stays on
                // after a load.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListDefaultInfoResponse bookListDefaultInfoResponse = new BookListDefaultInfoResponse(isPage);
                    bookListDefaultInfoResponse.parseResponse(response);

                    if (bookListDefaultInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        // Results are appended rather than replaced, so later pages extend the
                        // list; an exception while parsing leaves the list unchanged.
                        bookModels.addAll((List) bookListDefaultInfoResponse.getResult());
                        // allPage is updated from every successful reply and bounds the next
                        // scroll load.
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        bookListAdapter.setData(bookModels);
                    } else {
                        showToast(bookListDefaultInfoResponse.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                srl_pull_frame.setRefreshing(false);
            }
        };
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Resetting page before clearing and reloading makes the new request fetch only the first
        // page.
        page = 1;
        bookModels.clear();
        initData();
    }

    public static void launchBookListActivity(Context mContext, int type, String title) {
        Intent intent = new Intent(mContext, BookListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * Adds the id needed by the SPECIAL_LIST category; the three-argument form leaves id null.
     */
    public static void launchBookListActivity(Context mContext, int type, String title, String id) {
        Intent intent = new Intent(mContext, BookListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // position indexes bookModels, the same list given to the adapter in setData.
        NovelInfoActivity.launchNovelInfoActivity(BookListActivity.this, bookModels.get(position).getNovel_id());
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟进行界面数据统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟进行界面数据统计
        MobclickAgent.onPause(this);
    }
}
