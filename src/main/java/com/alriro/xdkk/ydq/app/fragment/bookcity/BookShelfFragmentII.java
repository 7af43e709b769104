/*
 * Shows the user's bookshelf: a list whose header holds a recommendation banner, filled from the
 * local database with shelved online books and local files, and kept in step with the server's
 * shelf list. fitDatas queries the database on a pool thread, hands the results to the main thread
 * through mHandler posts, then sends a message code that handleMessage turns into adapter updates.
 * On a non-forced load, message 1 calls http() when the user is logged in; the server list is
 * merged into the database by save(), whose message 2 reloads with force true and ends with
 * message 3 showing the combined list. The force flag, rackBookModels and mDatas carry state
 * between the worker runnables and handleMessage, and event-bus commands, pull-to-refresh and
 * login changes re-enter the same reload path.
 */
package com.alriro.xdkk.ydq.app.fragment.bookcity;

import android.content.ContentValues;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.base.CommonCallBackI;
import com.base.LocalSaveServ;
import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.banner.BannerHelper;
import com.base.base.BaseFragmentWrap;
import com.base.bean.BannerResp;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjsResp;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.Tools;
import com.base.widget.IListView;
import com.base.widget.LoadingII;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.adapter.ShujiaAdapters;
import com.alriro.xdkk.ydq.app.event.BookRackEvent;
import com.alriro.xdkk.ydq.app.event.RefreshBookRackDataEvent;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.youth.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Views are built in initViews and data starts loading in initDatas. Worker results arrive through
 * handleMessage, bus commands through doEvents, and pull-to-refresh through onRefresh.
 */
public class BookShelfFragmentII extends BaseFragmentWrap {

    /**
     * Shelf list adapter. It starts with a single LocalFiles entry and then receives rack books
     * and local files through addObjs, addObjsII and addDatas.
     */
    private ShujiaAdapters mShujiaAdapters;

    private View mBookshelfHeadView;//书架头布局,用于放置banner的
    private Banner mBanner;
    /**
     * Combined list built by fitDatas(true): shelved books, then local files, then one trailing
     * LocalFiles entry. It is only rewritten inside a main-thread post, and message 3 reads it.
     */
    public ArrayList<MultiItemEntity> mDatas = new ArrayList<>();
    public IListView mCommonRecycleview;

    /**
     * Count of rack books handed to the adapter the last time message 1 ran.
     */
    public int size;
    private MultiItemAdapterWrap mCommonAdapterII;

    /**
     * The header and banner are inflated before bookShelfLogical runs, because that method
     * attaches mBookshelfHeadView to mCommonRecycleview.
     */
    @Override
    public void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);

        mCommonRecycleview = (IListView) findViewById(R.id.common_listview_func_layout);
        mLoadingII = (LoadingII) findViewById(R.id.loading_func_view);


        //----
        mContainerFuncLayout = (FrameLayout) findViewById(R.id.container_func_layout);
        //----
        mBookshelfHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_head_func_layout, mCommonRecycleview, false);
        mBanner = (Banner) mBookshelfHeadView.findViewById(R.id.banner_func_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        bookShelfLogical();
        mCommonRecycleview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is turned off unless the list is at its very top. With no child views,
                // enable stays false, so an empty list cannot be pulled to refresh.
                enable = false;
                if (mCommonRecycleview != null && mCommonRecycleview.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mCommonRecycleview.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mCommonRecycleview.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                Logger.e(TAG, "下拉刷新状态:" + enable);
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });


        mContainerFuncLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截ViewPage 左右滑动事件
                int y = (int) event.getY();
                // A touch with y strictly between 0 and 600 asks the parents not to intercept, so
                // sideways swipes in that band stay with this layout. Any touch outside the band
                // gives interception back to the parents.
                if (y > 0 && y < 600) {
                    mContainerFuncLayout.requestDisallowInterceptTouchEvent(true);
                } else {
                    mContainerFuncLayout.requestDisallowInterceptTouchEvent(false);
                }

                // While a gesture is in progress the swipe layout is disabled. On UP or CANCEL it
                // returns to the value onScroll last computed. Returning false leaves the event to
                // normal handling.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {

                    mSwipeRefreshLayout.setEnabled(enable);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);

                }
                return false;
            }
        });
    }

    /**
     * Last top-of-list result from onScroll, also read by the touch listener when a gesture ends.
     */
    private boolean enable;
    private FrameLayout mContainerFuncLayout;


    /**
     * Fetches the server shelf and passes it to save. A network error, a code other than 200, or a
     * JSON failure instead falls back to a forced local reload.
     */
    private void http() {
        Http.doPost("http://api.reader.example/BookShelf/getMyBookShelfList", new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                fitDatas(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (200 == jo.getInt("code")) {
                        JSONArray data = jo.getJSONArray("data");
                        final List<RackBookModel> rackModels = BaseJson.parserArray(RackBookModel.class, data.toString());
                        // With no cached user id, the id is fetched first. save runs only if that
                        // request succeeds; otherwise the response is logged and the list is left
                        // as it is.
                        if (MainActivity.userInfoModel == null || Tools.isEmpty(MainActivity.userInfoModel.getUser_id())) {

                            Http.doPost("http://api.reader.example/UserCenter/getUserInfoByToken", new ResponseCallback<CommonObjResp<UserInfoModel>>() {

                                @Override
                                public void onResponse(CommonObjResp<UserInfoModel> resp, int id) {
                                    if (resp.isSuccess()) {
                                        UserInfoModel userInfoModel = resp.data;
                                        BookShelfFragmentII.this.save(rackModels, userInfoModel.user_id);
                                    }
                                    Logger.e("bg", "请求用户信息呢:" + resp);
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    Logger.e("bg", "异常:" + e);
                                }
                            });
                        } else {
                            // An empty userId makes save match and store each model under the
                            // model's own user id.
                            BookShelfFragmentII.this.save(rackModels, "");
                        }

                    } else {
                        fitDatas(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    fitDatas(true);
                }
            }
        });
    }

    /**
     * Runs on a pool thread and merges the server list into the database row by row. When the loop
     * finishes it sends message 2, which reloads the shelf from the database.
     */
    private void save(final List<RackBookModel> rackModels, final String userId) {

        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < rackModels.size(); i++) {
                    RackBookModel model = rackModels.get(i);
                    // Rows are matched on novel id plus user id. Example: with userId empty and a
                    // model whose user id is u1, only rows with user_id u1 match.
                    List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ? ", model.getNovel_id(), Tools.isEmpty(userId) ? model.getUserId() : userId).find(RackBookModel.class);
                    // For a book already stored, only rid is replaced and isChapterUpdate is set
                    // to 1. Two separate updateAll calls run on the same row set, and its other
                    // columns are left as they are.
                    if (rackBookModels.size() > 0) {
                        //说明数据库中已经存了
                        ContentValues values = new ContentValues();
                        values.put("rid", model.getRid());
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", model.getNovel_id(), Tools.isEmpty(userId) ? model.getUserId() : userId);

                        //标记为章节有更新
                        ContentValues values2 = new ContentValues();
                        values2.put("isChapterUpdate", "1");
                        DataSupport.updateAll(RackBookModel.class, values2, "novel_id = ? and user_id = ?", model.getNovel_id(), Tools.isEmpty(userId) ? model.getUserId() : userId);


                    } else {

                        // A new book is skipped if its name is empty or if the name would resolve
                        // outside the reader directory, since the name becomes part of a file path
                        // below.
                        if (TextUtils.isEmpty(model.getNovel_name())) {
                            continue;
                        }
                        if (!isInsideReaderPath(model.getNovel_name())) {
                            continue;
                        }
                        model.setAddRack(true);
                        // The percent sign is appended as text, so a progress of 35 is stored as
                        // 35%.
                        model.setReading_progress(model.getReading_progress() + "%");
                        model.setAddRackTime(System.currentTimeMillis());

                        // New shelf entries start at chapter 1 with read position 0 and are
                        // flagged as updated.
                        model.setNowChapter(1);
                        model.setChapterUpdate(true);
                        model.setReadBegin(0);


                        model.setBookPath(BookFileDownload.READER_PATH + model.getNovel_name());

                        // fitUserId is set only when a user id was passed in; otherwise the model
                        // keeps the user id it arrived with.
                        if (!Tools.isEmpty(userId)) {
                            model.fitUserId = userId;
                            Logger.e("bg", "#用户id校正#" + userId);
                        }

                        model.save();


                        // The chapter download is requested only when no file exists yet at
                        // bookPath, so books already on disk are not fetched again.
                        File file = new File(model.getBookPath());
                        if (!file.exists()) {
                            BookShelfFragmentII.this.downloadFreeBookFile(model);
                        }
                    }
                }
                mHandler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * 书架列表初始化
     */
    private void bookShelfLogical() {

        // The adapter starts with only the LocalFiles entry, and the banner header is added to the
        // list before the adapter is set. The list itself gets no item click or long-click
        // listeners.
        ArrayList<MultiItemEntity> arrayList2 = new ArrayList<>();

        arrayList2.add(new LocalFiles().type());
        mCommonRecycleview.addHeaderView(mBookshelfHeadView);
        mShujiaAdapters = new ShujiaAdapters(mContext, arrayList2);


        mCommonRecycleview.setAdapter(mShujiaAdapters);
        mCommonRecycleview.setOnItemClickListener(null);
        mCommonRecycleview.setOnItemLongClickListener(null);

    }

    /**
     * Mode of the latest fitDatas call. handleMessage reads it later to choose between full
     * replacement (true) and the append-then-sync path (false).
     */
    public boolean force;

    /**
     * Queries shelved books for the current user, newest addRackTime first, and local files,
     * newest id first. The force flag is stored before the worker starts, so any message handled
     * afterwards sees the new mode.
     */
    public void fitDatas(final boolean force) {
        this.force = force;
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {

                long parseStart = System.currentTimeMillis();
                //查询数据库看看有没有 保存过的
                final List<RackBookModel> models =
                        DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                // rackBookModels is swapped on the main thread. This post is queued ahead of
                // message 1 or 3 below, so handleMessage already sees the new list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragmentII.this.rackBookModels = models;
                    }
                });

                Logger.log("bg", "=查询书架=" + models.size() + "\n|" + String.valueOf(models));
                try {//本地书
                    final List<LocalFiles> find = DataSupport.select("*").where("user_id = ?", UserTool.optUserId()).order("id desc").find(LocalFiles.class);
                    // Forced mode builds the full replacement list and lets message 3 add it. The
                    // non-forced mode only appends local files here and leaves the rack books to
                    // message 1.
                    if (force) {
                        final ArrayList<MultiItemEntity> datas = new ArrayList<>();
                        datas.addAll(models);
                        datas.addAll(find);
                        datas.add(new LocalFiles().type());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BookShelfFragmentII.this.mDatas.clear();
                                BookShelfFragmentII.this.mDatas.addAll(datas);
                            }
                        });
                        // Sent after the post that fills mDatas, so case 3 reads the updated list.
                        BookShelfFragmentII.this.mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (find != null && !find.isEmpty()) {
                                    mShujiaAdapters.addObjsII(find);
                                }
                            }
                        });
                        BookShelfFragmentII.this.mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "查询数据库====" + e);
                }

                // Only a pull-to-refresh sets onRefreshRunning. The spinner is stopped and the
                // flag cleared after the queries finish, whether they succeeded or threw.
                if (onRefreshRunning) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            onRefreshRunning = false;
                        }
                    });
                }
                long parseEnd = System.currentTimeMillis();
                Logger.e("time", TAG + "解析耗时##" + (parseEnd - parseStart) + "##毫秒##" + (parseEnd - parseStart) / 1000 + "##秒##");
            }
        });


    }

    /**
     * Message codes come from the worker code in this class: 1 after a non-forced query, 2 after
     * save, 3 after a forced query.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:

                // Case 0 resets the adapter to just the LocalFiles entry, but only in forced mode.
                if (force) {
                    if (mShujiaAdapters != null) {
                        ArrayList<MultiItemEntity> datas1 = new ArrayList<>();
                        datas1.add(new LocalFiles().type());
                        mShujiaAdapters.items.clear();
                        mShujiaAdapters.addDatas(datas1);
                    }
                }
                break;
            case 2:
                //保存完,在读取出来
                fitDatas(true);
            case 1://查询数据库完成,刷新书架 rackBookModels

                //这里 使用了 2个 集合 做了 汇总效果,
                if (rackBookModels != null) {
                    // Non-forced path: the rack books are appended here, after local files were
                    // appended in fitDatas.
                    mShujiaAdapters.addObjs(rackBookModels);
                    size = rackBookModels.size();
                    Logger.e(TAG, "=网络小说保存数据库长度=" + rackBookModels.size());

                }
                if (force) {
                    Logger.e(TAG, "强制刷新数据");
                } else {//网络同步到这里了
                    Logger.e(TAG, "网络同步一下数据");
                    if (LocalSaveServHelper.isLogin(mContext)) {
                        http();
                    }

                }

                break;
            case 3:
                // The adapter receives mDatas as filled by the matching fitDatas(true) post; case
                // 0 is the branch that clears the adapter's items first.
                if (force) {
                    if (mShujiaAdapters != null) {
                        mShujiaAdapters.addDatas(mDatas);
                    }
                }

                break;
        }


        return super.handleMessage(msg);
    }

    /**
     * Non-forced load used on first display; when the user is logged in it leads into the server
     * sync.
     */
    private void fitDatas() {
        fitDatas(false);
    }

    @Override
    public void initDatas() {

        // Requests the banner and starts the non-forced load after passing TAG to Tools.show.
        Tools.show("" + TAG);
        bannerReq();
        fitDatas();
    }

    /**
     * Set by onRefresh and cleared by fitDatas once the queries finish, which also stops the
     * spinner.
     */
    public boolean onRefreshRunning = false;

    /**
     * 处理书架相关事件
     *
     * @param events
     */
    @Override
    public void doEvents(EventBusUtils.Events events) {
        super.doEvents(events);

        // Dispatches on numeric bus commands; commands not listed here only get the superclass
        // handling.
        switch (events.cmd) {
            // Command 120 gives the adapter the list it carries. A null or empty list is treated
            // as a request for a full forced reload instead.
            case 120://批量刷新页面
                if (mShujiaAdapters != null) {
                    ArrayList data3 = (ArrayList) events.data;
                    if (data3 == null || data3.isEmpty()) {
                        fitDatas(true);
                        break;
                    }
                    mShujiaAdapters.addDatas(data3);
                }
                break;


            case 1221://登陆成功
                Logger.e("bg", "登录成功#刷新界面");
                // After login the server shelf is fetched straight away, without first reading the
                // database.
                http();
                break;

            case 115://本地书添加
            case 116://跳转阅读

                if (events.cmd == 115) {//本地书添加
                    LocalFiles localFiles = (LocalFiles) events.data;
                    Logger.e("task", "-------本地书添加-------->>>");
                    // The local book is stamped with the current user id, stored under a key made
                    // of its name followed by that user id with value 0, then saved. saveThrows
                    // sits outside any try here, so a failure propagates to the caller, and the
                    // shelf is then reloaded.
                    localFiles.user_id = UserTool.optUserId();
                    LocalSaveServ.saveString(mContext, localFiles.name + localFiles.user_id, "0");
                    localFiles.saveThrows();
                    fitDatas(true);
                } else {
                    RackBookModel data = (RackBookModel) events.data;
                    // The shelf is recorded as the reading source for this novel before the reader
                    // opens it.
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("sjlb", data.novel_id);
                    ReaderJumpHelper.jump(getActivity(), data.novel_id);

                }
                break;
            case 117://书架Database条目

                // Only logs the size of the list from the last query.
                Logger.e("task", "=查询书架数据库=" + rackBookModels.size());

                break;
            case 126://退出登录 执行 刷新界面
                Logger.e(TAG, "#退出登录执行#");
                // After logout the reload queries with whatever UserTool.optUserId now returns.
                fitDatas(true);

                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookRackEvent event) {
        Logger.e("task", "===添加书架触发===");

        // Reloads only for event id 200 while ResLibConfig.NEW_LOGICAL is on; other ids are just
        // logged.
        if (event.getId() == 200 && ResLibConfig.NEW_LOGICAL) {
            //校验一下 数据库 实时性 的问题
            fitDatas(true);
        }
    }


    /**
     * Does nothing until initViews has found the banner. On success it binds the returned list to
     * the banner, unless the fragment has been detached in the meantime.
     */
    private void bannerReq() {
        if (mBanner == null) {
            return;
        }
        Http.doPost("http://api.reader.example/BookShelf/recommendNovel", new ResponseCallback<CommonObjsResp<BannerResp>>() {

            @Override
            public void onResponse(CommonObjsResp<BannerResp> resp, int id) {
                Logger.e("task", "banner=接口====" + resp);
                if (resp.isSuccess()) {
                    if (mBanner != null && !isDetached()) {
                        final List<BannerResp> data = resp.data;
                        BannerHelper.of(BookShelfFragmentII.this.getActivity(), mBanner, new CommonCallBackI() {
                            @Override
                            public void doCallback(Object... datas) {
                                // The callback passes the clicked position in datas[0], used as an
                                // index into the same response list. Type 2 opens jump_link in a
                                // web page; any other type opens the novel's info page.
                                int position = (int) datas[0];
                                BannerResp bannerResp = data.get(position);

                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sjbanner", bannerResp.novel_id);

                                Logger.e(TAG, "bannerResp=" + bannerResp);
                                if ("2".equals(bannerResp.type)) {//链接
                                    WebActivity.startWebActivity(mContext, bannerResp.jump_link, bannerResp.name, true);
                                } else {//小说

                                    NovelInfoActivity.launchNovelInfoActivity(mContext, bannerResp.getNovel_id(), "sjbanner");
                                }
                            }
                        }, data);
                    }
                }
            }
        });
    }


    /**
     * Reloads from the database and the banner; it does not call the server shelf sync.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();

        onRefreshRunning = true;
        fitDatas(true);
        bannerReq();
    }


    /***
     * 用于下拉刷新
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 有网络时刷新书架数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final RefreshBookRackDataEvent event) {
        // Without a network connection the event is ignored and the shelf is not reloaded.
        if (FunctionHelperUtil.isNetworkAvailable(getActivity())) {
            fitDatas(true);
        }
    }


    /**
     * Latest shelved-book query result. It is replaced only on the main thread, and messages 1 and
     * 2 plus command 117 read it.
     */
    private List<RackBookModel> rackBookModels = new ArrayList<>();
    RackBookModel mReadModel;

    /**
     * 下载书籍
     *
     * @param model
     */
    private void downloadFreeBookFile(RackBookModel model) {
        // Sends the token, novel_nid, buy_type 1 and company_type, then downloads each chapter the
        // response lists. Non-200 replies show the server's msg as a toast; parse errors are only
        // printed.
        HashMap<String, String> params = new HashMap();
        params.put("token", LocalSaveServ.getToken(getActivity()));
        params.put("novel_nid", model.getNovel_nid());
        params.put("buy_type", String.valueOf(1));
        params.put("company_type", model.getCompany_type());
        Http.doPost("https://api.reader.example/Buychapter/addUserBuyChapterInfo", params, new ResponseCallback<String>() {

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (200 == jo.getInt("code")) {

                        JSONArray chapterArr = jo.getJSONArray("data");
                        for (int i = 0; i < chapterArr.length(); i++) {
                            JSONObject chapterObj = chapterArr.getJSONObject(i);
                            String chapter_download_url = chapterObj.getString("chapter_download_url");
                            String novel_name = chapterObj.getString("novel_name");
                            // The same num field supplies both the chapter number string and,
                            // through Integer.parseInt, the integer chapter id.
                            String chapter_num = chapterObj.getString("num");
                            String web_chapter_id = chapterObj.getString("num");
                            // Chapters whose novel name would resolve outside the reader directory
                            // are skipped, as in save.
                            if (!isInsideReaderPath(novel_name)) {
                                continue;
                            }
                            BookFileDownload.downloadFile(chapter_download_url, novel_name, chapter_num, Integer.parseInt(web_chapter_id));
                        }
                    } else {
                        Tools.showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both paths are made canonical, and the target must start with the base directory plus a
     * separator. With base /r, a name a.txt gives /r/a.txt and passes, ../a.txt resolves to /a.txt
     * and fails, and an empty name resolves to /r itself and fails. Any IOException counts as
     * outside.
     */
    private static boolean isInsideReaderPath(String name) {
        try {
            String base = new File(String.valueOf(BookFileDownload.READER_PATH)).getCanonicalPath();
            String target = new File(BookFileDownload.READER_PATH + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_bookshelfii_layout;
    }
}
