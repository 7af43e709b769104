/*
 * Runs the novel search screen. On start it requests hot words with hot novels and the category
 * list, loads saved queries newest first from the LitePal table, and wires the search box, history
 * list, hot-word labels and a right-side filter drawer. Text searches go through startSearch,
 * which records the query and requests a page using the filters held in map. Scrolling to the
 * bottom calls pageInit for the next page while page is below allPage. Every response comes back
 * through the single callback built in initNetCallback, which branches on the request code.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.DefaultBookListAdapter;
import com.alriro.xdkk.ydq.app.adapter.HotNovelListAdapter;
import com.alriro.xdkk.ydq.app.adapter.ScreendAdapter;
import com.alriro.xdkk.ydq.app.adapter.SearchHistoryListAdapter;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.model.ScreenModel;
import com.alriro.xdkk.ydq.app.model.SearchHotBookModel;
import com.alriro.xdkk.ydq.app.model.litepal.SearchHistoryModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.BookListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.parser.ScreenDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.view.FlowLayout;
import com.alriro.xdkk.ydq.app.widget.FullyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 搜索页
 *
 */
public class SearchActivity extends BaseActivity {

    private FlowLayout fl_search_hot;//热门标签
    private RecyclerView rv_search_history_list; //搜索历史
    private RecyclerView rv_search_result_list;//搜索结果
    private RecyclerView rv_hot_nove_list;//热门小说
    private TextView tv_all_history, tv_search;//全部历史搜索
    private ImageView img_all_history;//全部历史搜索右边的小箭头
    private RelativeLayout rl_history_switch, rl_delete_all_history, rl_search, rl_search_new;//搜索历史的切换
    private LinearLayout ll_history_parent;//搜索历史
    private EditText et_input_search;//编辑框
    private DrawerLayout drawer_layout;
    private GridView gv_screen;
    private TextView tv_link_network;//链接网络
    private LinearLayout ll_network_null;//网络错误

    /**
     * Newest first. It is replaced as a whole when the box is emptied, so the adapter is handed
     * each new list through setData rather than keeping this first reference.
     */
    private List<SearchHistoryModel> searchHistoryModels = new ArrayList<>();//搜索历史
    /**
     * Shared with searchResultListAdapter and appended to page by page. A new search, refresh or
     * filter confirm clears it before page 1 is requested.
     */
    private List<BookListModel> searchResultModels = new ArrayList<>();//搜索结果
    private SearchHistoryListAdapter searchHistoryListAdapter;
    private DefaultBookListAdapter searchResultListAdapter;
    private ActionBarDrawerToggle toggle;
    private Animation list_open;//箭头的动画
    /**
     * When true, the next changeListState call shows only the first three entries and sets this to
     * false. When false, it shows the full list and sets it back to true.
     */
    private boolean isOpen = true;//上面的箭头是否处于展开状态

    /**
     * Request codes passed to startHttp and handed back to onResponse, which uses them to choose
     * how to parse each body.
     */
    public static final int GET_SEARCH_HOT_TEXT = 301; //获取热门搜索标签以及热门小说
    public static final int GET_SEARCH_RESULT = 302; //正常搜索结果,分页
    public static final int CLASS_LIST = 303; //栏目列表-默认

    private List<SearchHotBookModel> searchHotBookModels = new ArrayList<>();
    private HotNovelListAdapter hotNovelListAdapter;

    // 状态筛选
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight, tv_reset, tv_confirm;
    private ScreendAdapter screendAdapter;
    private List<ScreenModel> screenModelList = new ArrayList<>();
    /**
     * Raw-typed parameters for startSearch. Filter taps write into it directly, and its entries
     * stay between searches until map.clear() runs. Label taps and refresh don't clear it, so
     * earlier filters are sent with those searches too.
     */
    private HashMap map = new HashMap<>();
    /**
     * pageInit and startSearch add a filter only when its string is non-empty, so null and "" both
     * mean no filter.
     */
    private String state;// 完结或者连载
    private String attribute;// 收费还是免费
    private String numberCount;//字数
    private String type;

    /**
     * Last searched text, read by the scroll listener to fetch later pages. It becomes "" when the
     * box is emptied or the clear icon is tapped.
     */
    private String searchText;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() {
        // The two requests go out together and their responses are told apart only by request
        // code, so they may arrive in either order.
        startHttp("get", "http://api.reader.example/Search/getHotNovelListAndHotWordsList", null, GET_SEARCH_HOT_TEXT);
        startHttp("get", "http://api.reader.example/Search/getClassList", null, CLASS_LIST);
    }

    @Override
    public void initView() {
        initBack();
        fl_search_hot = (FlowLayout) findViewById(R.id.fl_search_hot);
        rv_search_history_list = (RecyclerView) findViewById(R.id.rv_search_history_list);
        rl_history_switch = (RelativeLayout) findViewById(R.id.rl_history_switch);
        ll_history_parent = (LinearLayout) findViewById(R.id.ll_history_parent);
        et_input_search = (EditText) findViewById(R.id.et_input_search);
        img_all_history = (ImageView) findViewById(R.id.img_all_history);
        rl_delete_all_history = (RelativeLayout) findViewById(R.id.rl_delete_all_history);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rv_search_result_list = (RecyclerView) findViewById(R.id.rv_search_result_list);
        rv_hot_nove_list = (RecyclerView) findViewById(R.id.rv_hot_nove_list);
        tv_all_history = (TextView) findViewById(R.id.tv_all_history);
        tv_search = (TextView) findViewById(R.id.tv_search);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        gv_screen = (GridView) findViewById(R.id.gv_screen);
        rl_search_new = (RelativeLayout) findViewById(R.id.rl_search_new);

        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);

        // 筛选界面的按钮
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);
        tv_seven = (TextView) findViewById(R.id.tv_seven);
        tv_eight = (TextView) findViewById(R.id.tv_eight);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // All three lists use FullyLinearLayoutManager. Nested scrolling is turned off for the
        // history and hot-novel lists, while the result list keeps it.
        rv_search_history_list.setLayoutManager(new FullyLinearLayoutManager(this));
        rv_hot_nove_list.setLayoutManager(new FullyLinearLayoutManager(this));
        rv_search_result_list.setLayoutManager(new FullyLinearLayoutManager(this));
        rv_hot_nove_list.setNestedScrollingEnabled(false);
        rv_search_history_list.setNestedScrollingEnabled(false);

        // The grid starts with the empty screenModelList. The CLASS_LIST response later passes the
        // loaded categories in through setData.
        screendAdapter = new ScreendAdapter(this, screenModelList);
        gv_screen.setAdapter(screendAdapter);

        rv_search_history_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_hot_nove_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_search_result_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    @Override
    public void initFunction() {

        // 状态筛选
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        tv_five.setOnClickListener(this);
        tv_six.setOnClickListener(this);
        tv_seven.setOnClickListener(this);
        tv_eight.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Category buttons act as a single choice: every button is deselected, then the tapped one
        // is selected. Its class_id goes both into type and straight into map.
        screendAdapter.setOnItemClickListner(new ScreendAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(List<TextView> btnLists, int position) {
                for (int i = 0; i < btnLists.size(); i++) {
                    btnLists.get(i).setSelected(false);
                }
                btnLists.get(position).setSelected(true);
                type = screenModelList.get(position).getClass_id();
                map.put("class_id", type);
            }
        });
        rl_search_new.setOnClickListener(this);

        // The drawer stays locked shut until initDrawerLayout opens it from the 筛选 button, so it
        // cannot be swiped open from the edge.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // timestamp is saved as a string of milliseconds, so this ordering compares text. That
        // matches numeric order while all values have the same digit count.
        searchHistoryModels = DataSupport.order("timestamp desc").find(SearchHistoryModel.class);
        searchHistoryListAdapter = new SearchHistoryListAdapter(this, searchHistoryModels, R.layout.layout_search_history_item);
        rv_search_history_list.setAdapter(searchHistoryListAdapter);

        searchResultListAdapter = new DefaultBookListAdapter(this, searchResultModels, R.layout.layout_default_book_list_item);
        rv_search_result_list.setAdapter(searchResultListAdapter);
        searchResultListAdapter.setData(searchResultModels);

        hotNovelListAdapter = new HotNovelListAdapter(this, searchHotBookModels, R.layout.layout_hot_novel_item);
        rv_hot_nove_list.setAdapter(hotNovelListAdapter);

        // History block. It is hidden when there are no entries. With more than three, the toggle
        // is shown and changeListState(true) collapses the list, so five saved queries show three
        // rows and the expand label. With one to three entries, all are shown and the toggle is
        // hidden.
        if (searchHistoryModels.size() > 0) {
            ll_history_parent.setVisibility(View.VISIBLE);
            if (searchHistoryModels.size() > 3) {
                rl_history_switch.setVisibility(View.VISIBLE);
                changeListState(isOpen);
            } else {
                rl_history_switch.setVisibility(View.GONE);
                searchHistoryListAdapter.setData(searchHistoryModels);
            }
        } else {
            ll_history_parent.setVisibility(View.GONE);
        }

        rl_search.setOnClickListener(this);
        rl_history_switch.setOnClickListener(this);
        rl_delete_all_history.setOnClickListener(this);

        rv_search_result_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops and the list cannot move further down,
                // as long as page < allPage. With allPage 3, reaching the bottom on page 2 asks
                // for page 3, and nothing more is requested after that. The query text comes from
                // searchText, not from the box.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (page < allPage) {
                        page++;
                        pageInit(searchText, page);
                    }
                }
            }
        });

        searchResultListAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View which, int positon) {
                // Records the source string and novel id for read statistics before opening the
                // detail page. The hot-novel list below passes a different source string.
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sejglb", searchResultModels.get(positon).getNovel_id());
                NovelInfoActivity.launchNovelInfoActivity(SearchActivity.this, searchResultModels.get(positon).getNovel_id());
            }
        });

        hotNovelListAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View which, int positon) {
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sermxs", searchHotBookModels.get(positon).getNovel_id());
                NovelInfoActivity.launchNovelInfoActivity(SearchActivity.this, searchHotBookModels.get(positon).getNovel_id());
            }
        });

        // Re-running a past query first drops every filter: buttons, fields and map are cleared
        // and page goes back to 1, so only the text and page are sent.
        searchHistoryListAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View which, int position) {
                setTypeStateA();
                setTypeStateB();
                setTypeStateC();
                state = null;
                attribute = null;
                numberCount = null;
                type = null;
                map.clear();
                page = 1;
                // startSearch runs before setText. setText fires beforeTextChanged, which sets the
                // button to 搜索, so 筛选 is written last to leave the filter action showing.
                startSearch(searchHistoryModels.get(position).getSearchContent());
                et_input_search.setText(searchHistoryModels.get(position).getSearchContent());
                tv_search.setText("筛选");
            }
        });

        et_input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles the soft keyboard's search action or an Enter key event. If the box
                // holds exactly the hint string, the hint is shown as a toast and false is
                // returned, leaving the event unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (et_input_search.getText().toString().equals(getString(R.string.search_input_hint_text))) {
                        showToast(getString(R.string.search_input_hint_text));
                        return false;
                    } else {
                        setTypeStateA();
                        setTypeStateB();
                        setTypeStateC();
                        state = null;
                        attribute = null;
                        numberCount = null;
                        type = null;
                        map.clear();
                        page = 1;
                        // Unlike the rl_search path, this path does not trim the text and does not
                        // switch tv_search to 筛选.
                        startSearch(et_input_search.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });

        et_input_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit sets the button back to 搜索, so the next tap on rl_search runs a new
                // search instead of opening the drawer.
                tv_search.setText("搜索");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box returns to the start state. It clears searchText, removes the
                // clear icon, reloads history from the database, drops results and fades the
                // result area out.
                if (s.toString().length() == 0) {
                    searchText = "";
                    et_input_search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_search_left_icon), null, null, null);
                    searchHistoryModels = DataSupport.order("timestamp desc").find(SearchHistoryModel.class);
                    searchResultModels.clear();
                    searchHistoryListAdapter.setData(searchHistoryModels);
                    if (searchHistoryModels.size() > 0) {
                        ll_history_parent.setVisibility(View.VISIBLE);
                        ll_history_parent.setAlpha(1.0f);
                        if (searchHistoryModels.size() > 3) {
                            rl_history_switch.setVisibility(View.VISIBLE);
                            // Passes true directly rather than isOpen, so the reloaded history
                            // always starts collapsed to three rows.
                            changeListState(true);
                        } else {
                            rl_history_switch.setVisibility(View.GONE);
                            searchHistoryListAdapter.setData(searchHistoryModels);
                        }
                    } else {
                        ll_history_parent.setVisibility(View.GONE);
                    }
                    hideView(srl_pull_frame);
                    tv_search.setText("搜索");
                } else {
                    // Non-empty text shows the clear icon on the right, which the touch listener
                    // below treats as a button.
                    et_input_search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_search_left_icon), null, getResources().getDrawable(R.mipmap.ic_et_clear), null);
                }
            }
        });

        et_input_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. It is null while the
                // box is empty, so touches are ignored then.
                Drawable rightDrawable = et_input_search.getCompoundDrawables()[2];
                if (rightDrawable == null) return false;
                if (event.getAction() != MotionEvent.ACTION_UP) return false;
                // A release counts as a tap on the clear icon when its x lies inside the icon's
                // intrinsic width, measured left of the right padding. Width 600, padding 20 and
                // icon 40 give x > 540. Returning false still lets the EditText handle the touch
                // normally.
                if (event.getX() > et_input_search.getWidth() - et_input_search.getPaddingRight() - rightDrawable.getIntrinsicWidth()) {
                    et_input_search.setText("");
                    searchText = "";
                }
                return false;
            }
        });
        list_open = AnimationUtils.loadAnimation(this, R.anim.rack_topbar_open);

        tv_link_network.setOnClickListener(this);

        // Shows the network-error panel only if there is no connection when setup runs.
        // tv_link_network is the retry.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                // rl_search does two jobs, chosen by its label. On 搜索 it clears all filters and
                // searches page 1 with the trimmed text. On any other label it opens the filter
                // drawer.
                if (tv_search.getText().toString().equals("搜索")) {
                    setTypeStateA();
                    setTypeStateB();
                    setTypeStateC();
                    state = null;
                    attribute = null;
                    numberCount = null;
                    type = null;
                    map.clear();
                    page = 1;
                    startSearch(et_input_search.getText().toString().trim());
                    // Switches to 筛选 only when the box has text, so an empty search keeps the
                    // button in search mode.
                    if (et_input_search.getText().toString().length() > 0) {
                        tv_search.setText("筛选");
                    }
                } else {
                    // 调用右菜单
                    initDrawerLayout();
                }
                break;
            case R.id.rl_delete_all_history:
                // Removes every saved query from the database and fades the history block out.
                DataSupport.deleteAll(SearchHistoryModel.class);
                hideView(ll_history_parent);
                break;
            case R.id.rl_history_switch:
                changeListState(isOpen);
                break;
            case R.id.rl_search_new:
                launchActivity(SearchNovelActivity.class);
                break;
            // Retry sends both start-up requests again and repeats all of initFunction, which
            // reloads history, recreates the adapters and registers the listeners again.
            case R.id.tv_link_network:
                initData();
                initFunction();
                break;
            // 筛选界面的状态栏
            case R.id.tv_one:
                // Each filter group is exclusive: setTypeStateA, B or C deselects its group before
                // the tapped button is selected. The value is written both to its field and to
                // map. Progress uses "1" for the first button and "0" for the second.
                setTypeStateA();
                tv_one.setSelected(true);
                state = "1";
                map.put("progress", state);
                break;
            case R.id.tv_two:
                setTypeStateA();
                tv_two.setSelected(true);
                state = "0";
                map.put("progress", state);
                break;
            case R.id.tv_three:
                // Charge filter: "1" for the third button and "0" for the fourth, stored under
                // free_type.
                setTypeStateB();
                tv_three.setSelected(true);
                attribute = "1";
                map.put("free_type", attribute);
                break;
            case R.id.tv_four:
                setTypeStateB();
                tv_four.setSelected(true);
                attribute = "0";
                map.put("free_type", attribute);
                break;
            case R.id.tv_five:
                // Word-count filter: buttons five to eight set numberCount to "1" through "4".
                setTypeStateC();
                tv_five.setSelected(true);
                numberCount = "1";
                map.put("number_words", numberCount);
                break;
            case R.id.tv_six:
                setTypeStateC();
                tv_six.setSelected(true);
                numberCount = "2";
                map.put("number_words", numberCount);
                break;
            case R.id.tv_seven:
                setTypeStateC();
                tv_seven.setSelected(true);
                numberCount = "3";
                map.put("number_words", numberCount);
                break;
            case R.id.tv_eight:
                setTypeStateC();
                tv_eight.setSelected(true);
                numberCount = "4";
                map.put("number_words", "");
                break;
            // The selection, the fields and the entries already in map are reset here.
            case R.id.tv_reset:
                setTypeStateA();
                setTypeStateB();
                setTypeStateC();
                // Fields are reset to "" here but to null on the search paths. TextUtils.isEmpty
                // treats both the same.
                state = "";
                attribute = "";
                numberCount = "";
                type = "";
                map.clear();
                page = 1;
                // Passes the category list back to the grid with the flag true, where the
                // CLASS_LIST load passes false.
                screendAdapter.setData(screenModelList, true);
                break;
            case R.id.tv_confirm:
                LogUtil.e("lock", state);
                LogUtil.e("lock", attribute);
                LogUtil.e("lock", numberCount);
                LogUtil.e("lock", type);
                // Confirm restarts the results from page 1 through pageInit. pageInit builds its
                // parameters from the four fields, so entries in the field map are not what is
                // sent here. Setting the lock mode to locked closed also shuts the open drawer.
                searchResultModels.clear();
                page = 1;
                pageInit(et_input_search.getText().toString().trim(), 1);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setTypeStateA();
        setTypeStateB();
        setTypeStateC();
    }

    @Override
    public void initNetCallback() {
        // One callback serves all three request codes. Each response and each error first stops
        // the pull-to-refresh spinner.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int requestCode) {
                super.onResponse(response, requestCode);
                srl_pull_frame.setRefreshing(false);
                try {
                    if (requestCode == GET_SEARCH_HOT_TEXT) {
                        // data is read before code is checked, so a body without data ends in the
                        // JSONException catch below and is only printed.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (jsonObject.getInt("code") == 200) {
                            // The field is replaced by the parsed list. The hot-novel click
                            // handler reads this field, so tapped positions match what setData
                            // shows.
                            searchHotBookModels = BaseJson.parserArray(SearchHotBookModel.class, dataObject.getJSONObject("hot_novel_list").getJSONArray("lists").toString());
                            rv_hot_nove_list.setAdapter(hotNovelListAdapter);
                            hotNovelListAdapter.setData(searchHotBookModels);

                            // Hot words are copied from data.hot_words_list.lists into an array of
                            // their hot_words_name values, then turned into labels.
                            JSONArray hotWordsArray = dataObject.getJSONObject("hot_words_list").getJSONArray("lists");
                            String[] stringArray = new String[hotWordsArray.length()];
                            for (int j = 0; j < stringArray.length; j++) {
                                JSONObject stringObject = hotWordsArray.getJSONObject(j);
                                stringArray[j] = stringObject.getString("hot_words_name");
                            }
                            initLabel(fl_search_hot, stringArray);
                        }
                    } else if (requestCode == GET_SEARCH_RESULT) {
                        // The result area is made visible and fully opaque again, because emptying
                        // the box fades it to alpha 0 and sets it GONE.
                        srl_pull_frame.setVisibility(View.VISIBLE);
                        srl_pull_frame.setAlpha(1.0f);
                        BookListInfoResponse result = new BookListInfoResponse();
                        result.parseResponse(response);
                        if (result.getErrorCode() == ResponseMessage.SUCCESS) {
                            // Results are appended, not replaced. Callers clear the list before
                            // page 1, so later pages extend it. allPage is updated from each
                            // page's response.
                            searchResultModels.addAll(result.getResult());
                            allPage = result.getPageNum();
                            searchResultListAdapter.setData(searchResultModels);
                        }
                    } else if (requestCode == CLASS_LIST) {
                        ScreenDefaultListInfoResponse result = new ScreenDefaultListInfoResponse();
                        result.parseResponse(response);
                        if (result.getErrorCode() == ResponseMessage.SUCCESS) {
                            // Replaces the field, so the category click handler indexes into the
                            // newly loaded list.
                            screenModelList = result.getResult();
                            screendAdapter.setData(screenModelList, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                super.onError(call, e, requestCode);
                srl_pull_frame.setRefreshing(false);
            }
        };
    }

    private void hideView(final View view) {
        // Fades the view over 300 ms and marks it GONE only when the fade ends. A view shown again
        // needs its alpha set back to 1, as the callers do.
        view.animate().alpha(0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows either the first three entries or all of them, then flips the field isOpen, which this
     * parameter shadows. subList(0, 3) needs at least three entries; every caller checks for more
     * than three first.
     */
    private void changeListState(boolean isOpen) {
        if (isOpen) {
            List<SearchHistoryModel> arraylist = searchHistoryModels.subList(0, 3);
            searchHistoryListAdapter.setData(arraylist);
            img_all_history.setImageResource(R.mipmap.ic_arrow_down);
            tv_all_history.setText(getString(R.string.open_search_history));
            this.isOpen = false;
        } else {
            searchHistoryListAdapter.setData(searchHistoryModels);
            img_all_history.setImageResource(R.mipmap.ic_arrow_up);
            tv_all_history.setText(getString(R.string.close_search_history));
            this.isOpen = true;
        }
    }

    /**
     * Shared entry for text searches. It stores the text for paging and hides the keyboard. For
     * non-empty text, it deletes any earlier copy of the query and saves it with the current time,
     * so each query is kept once and moves to the top. It then clears results, copies the
     * non-empty filter fields into map and requests the current page.
     */
    private void startSearch(String contentString) {
        searchText = contentString;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (!TextUtils.isEmpty(contentString)) {
            DataSupport.deleteAll(SearchHistoryModel.class, "searchContent = ? ", contentString);
            SearchHistoryModel model = new SearchHistoryModel();
            model.setSearchContent(contentString);
            model.setTimestamp(String.valueOf(System.currentTimeMillis()));
            model.save();
            searchResultModels.clear();
            if (!TextUtils.isEmpty(state)) {
                map.put("progress", state);
            }
            if (!TextUtils.isEmpty(attribute)) {
                map.put("free_type", attribute);
            }
            if (!TextUtils.isEmpty(numberCount)) {
                map.put("number_words", numberCount);
            }
            if (!TextUtils.isEmpty(type)) {
                map.put("class_id", type);
            }
            map.put("search_content", contentString);
            map.put("page", String.valueOf(page));
            startHttp("get", "http://api.reader.example/Search/getSearchListByContent", map, GET_SEARCH_RESULT);
        } else {
            showToast(getString(R.string.search_input_hint_text));
        }
    }

    /**
     * 按筛选条件分页搜索
     *
     * @param content
     * @param page
     */
    private void pageInit(String content, int page) {
        // A new local map that shadows the field, so only the text, page and non-empty filter
        // fields are sent. With state "1" and the other fields empty, it sends search_content,
        // page and progress.
        HashMap<String, String> map = new HashMap<>();
        map.put("search_content", content);
        map.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(state)) {
            map.put("progress", state);
        }
        if (!TextUtils.isEmpty(attribute)) {
            map.put("free_type", attribute);
        }
        if (!TextUtils.isEmpty(numberCount)) {
            map.put("number_words", numberCount);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("class_id", type);
        }
        startHttp("get", "http://api.reader.example/Search/getSearchListByContent", map, GET_SEARCH_RESULT);
    }

    private void initLabel(FlowLayout flowLayout, final String[] strings) {
        // All labels share one MarginLayoutParams. Margins and padding are raw pixel values.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 10, 10);
        for (int i = 0; i < strings.length; i++) {
            TextView label = new TextView(this);
            label.setTag(i);
            label.setTextSize(14);
            label.setText(strings[i]);
            label.setPadding(24, 11, 24, 11);
            label.setTextColor(Color.WHITE);
            Random random = new Random();
            // nextInt(6) + 1 gives 1 to 6, one value per case, so each label gets one of six
            // backgrounds at random.
            int randomNumber = random.nextInt(6) + 1;
            switch (randomNumber) {
                case 1:
                    label.setBackgroundResource(R.drawable.search_hot_frame_red);
                    break;
                case 2:
                    label.setBackgroundResource(R.drawable.search_hot_frame_blue);
                    break;
                case 3:
                    label.setBackgroundResource(R.drawable.search_hot_frame_yellow);
                    break;
                case 4:
                    label.setBackgroundResource(R.drawable.search_hot_frame_light_green);
                    break;
                case 5:
                    label.setBackgroundResource(R.drawable.search_hot_frame_drak_green);
                    break;
                case 6:
                    label.setBackgroundResource(R.drawable.search_hot_frame_violet);
                    break;
            }
            flowLayout.addView(label, layoutParams);
            // A label tap fills the box, searches page 1 with its text and switches the button to
            // 筛选. Filter fields and map are left as they are.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_input_search.setText(((TextView) v).getText().toString());
                    page = 1;
                    startSearch(((TextView) v).getText().toString());
                    tv_search.setText("筛选");
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with the box's untrimmed text and keeps the current
        // filters.
        page = 1;
        searchResultModels.clear();
        startSearch(et_input_search.getText().toString());
    }

    private void initDrawerLayout() {

        // Opens or closes the right-hand drawer, then sets a transparent scrim and a listener. The
        // listener unlocks the drawer while it is open and locks it shut once it closes, so it can
        // be swiped closed but not swiped open.
        toggleRightSliding();
        drawer_layout = (DrawerLayout) super.findViewById(R.id.drawer_layout);
        // 透明遮罩
        drawer_layout.setScrimColor(Color.TRANSPARENT);
        toggle = new ActionBarDrawerToggle(this, drawer_layout, 0, 0) {
            /**
             * 菜单关闭触发
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /**
             * 菜单打开触发
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // setDrawerListener holds a single listener, so the second call replaces the toggle and
        // only the anonymous listener below receives drawer events.
        drawer_layout.setDrawerListener(toggle);
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            /**
             * 抽屉被完全展示后触发
             */
            @Override
            public void onDrawerOpened(View arg0) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            /**
             * 抽屉被完全隐藏后触发
             */
            @Override
            public void onDrawerClosed(View view) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int arg0) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * 抽屉开关
     */
    private void toggleRightSliding() {

        // Works on the END edge, where the filter drawer sits.
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END);
        } else {
            drawer_layout.openDrawer(GravityCompat.END);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are intercepted here, before any view receives them. Enter runs a filter-free
        // search only on key release but consumes the press as well, so a hardware Enter never
        // reaches the editor action listener.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                setTypeStateA();
                setTypeStateB();
                setTypeStateC();
                state = null;
                attribute = null;
                numberCount = null;
                type = null;
                map.clear();
                page = 1;
                searchResultModels.clear();
                startSearch(et_input_search.getText().toString().trim());
                tv_search.setText("筛选");
                return true;
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // Backspace is handled here by deleting the selection, or the character before the
            // cursor when nothing is selected.
            Editable text = et_input_search.getText();
            int start = et_input_search.getSelectionStart();
            int end = et_input_search.getSelectionEnd();
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back finishes this activity through ActivityTaskManager instead of the default back
            // handling.
            ActivityTaskManager.getInstance().finisActivity(this);
            return true;
        }
        // Other keys go through the normal dispatch, so the focused view and the system still
        // receive them.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Deselects the two progress buttons. These helpers change only the buttons' selected state,
     * not the filter fields or map.
     */
    public void setTypeStateA() {
        tv_one.setSelected(false);
        tv_two.setSelected(false);
    }

    /**
     * Deselects the two charge buttons.
     */
    public void setTypeStateB() {
        tv_three.setSelected(false);
        tv_four.setSelected(false);
    }

    /**
     * Deselects the four word-count buttons.
     */
    public void setTypeStateC() {
        tv_five.setSelected(false);
        tv_six.setSelected(false);
        tv_seven.setSelected(false);
        tv_eight.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent is notified on every resume and pause, so it can track this screen's
        // sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
