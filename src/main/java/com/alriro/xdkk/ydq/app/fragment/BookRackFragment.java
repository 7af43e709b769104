/*
 * Shows the signed-in user's bookshelf. It has a draggable grid of shelf books loaded from
 * LitePal, always ending with an "add book" tile, plus a header with a last-read or recommended
 * book, a notice banner, and free-book and welfare images. initData registers on EventBus, sends
 * the free-list and recommendation requests, and loads the shelf rows; initfunction must run next,
 * because it wraps that list in the adapter and wires the listeners. Every server reply comes back
 * through the one callback built in initNetCallback, which branches on the request code. EventBus
 * messages and grid gestures drive edit mode, where taps collect positions in posList and a delete
 * event turns them into the ids sent to the server. Opening a book reads local chapters or pages
 * the catalog from the server through readModel, page and chapterList.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResLibConfig;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.activity.SearchActivity;
import com.alriro.xdkk.ydq.app.activity.TodayFreeActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.adapter.RackBookGridAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.BookRackEvent;
import com.alriro.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.event.RefreshBookRackDataEvent;
import com.alriro.xdkk.ydq.app.event.StartShakeEvent;
import com.alriro.xdkk.ydq.app.model.BookRackRecommendModel;
import com.alriro.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.WelfareAdModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.parser.TodayFreeChargeInfoResponse;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.alriro.xdkk.ydq.app.view.rackgridview.DynamicGridView;
import com.alriro.xdkk.ydq.app.widget.BookRackAnimation;
import com.alriro.xdkk.ydq.app.widget.BookRackScrollview;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 书架
 */
public class BookRackFragment extends BaseFragment implements BookRackScrollview.ScrollViewListener {
    private TextView tv_free_tag;
    private TextView tv_befor_read_text; //顶部 上次阅读和推荐阅读
    private ImageView img_apprentice; //学徒任务按钮
    private ImageView img_today_free_two;
    private DynamicGridView dynamic_grid; //自定义gridview 支持拖动
    private RelativeLayout rl_close_message;
    private RelativeLayout rl_close_message_top;
    private TextView tv_recommend_content; //推荐书籍内容
    private TextView tv_recommend_content_top;
    private RackBookGridAdapter rackBookGridAdapter;
    /**
     * Grid position of the long-pressed book. The layout-change listener reads it to start edit
     * mode once the grid has been laid out again.
     */
    private int editModeItemPos = 0;
    /**
     * Set by a long click and cleared by the layout-change listener right after it calls
     * startEditMode, so edit mode starts only once for each long click.
     */
    private boolean isEdit = false;
    private boolean isAllSelect = false; //是否全选
    private int selectBookNum = 0; //选中的书的个数
    private HashMap<Integer, Boolean> map = new HashMap<>();
    private TextView tv_title; //顶部标题
    private RelativeLayout rl_top_bar; //顶部导航
    private RelativeLayout rl_message_show_top; //浮动消息内容
    private RelativeLayout rl_start_search; //开始搜索
    private RelativeLayout rl_message_show; //通告内容
    private ImageView img_befor_read; //上次阅读 封面
    private ImageView img_ad; //广告
    private ImageView img_search;
    private ImageView iv_top_bg;
    private BookRackScrollview brs_scrollview;

    /**
     * Pixel heights read in initView. Their difference is the scroll distance over which the top
     * bar fades from clear to opaque in onScroll.
     */
    float title_height;
    float head_height;
    /**
     * Shelf books in grid order, newest added first, followed by the "add book" placeholder as the
     * last entry. Click and long-click handlers treat position size() - 1 as that placeholder.
     */
    private List<RackBookModel> rackBookModels = new ArrayList<>();
    private List<RackBookModel> rackModels = new ArrayList<>();
    private BookRackRecommendModel recommendModel;
    private RackBookModel beforReadModel; //上一次阅读的书籍
    /**
     * True means the notice banners are closed or unavailable, not shown. It is set when either
     * close button is tapped or the recommendation request fails, and it stops onScroll from
     * showing the floating copy again.
     */
    private boolean isShowMessage = false; //通告是否已关闭 关闭后上方的浮动消息也不显示


    private BookRackTodayFreeChargeModel todayFreeChargeModel;
    private WelfareAdModel welfareAdModel;

    /**
     * Request codes passed to startHttp; the shared callback in initNetCallback matches on them to
     * decide how to parse each reply.
     */
    public final int TODAY_FREE_CHARGE = 3001; //限免信息请求
    public final int BOOK_RACK_RECOMMEND = 3002; //书架顶部推荐信息书籍
    public final int DELETEL_RACK_BOOK = 3005; //删除书籍
    public final int GET_BOOK_RACK_DATA = 3003; //更新书架所有数据
    public final int DOWNLOAD_FREE_BOOK = 3015;
    public final int CHAPTER_URL = 3013; //章节地址
    /**
     * Grid positions selected in edit mode, in tap order. Its size is posted with
     * RackChangeEditModeEvent(500, n), and event 400 maps it to novel ids for deletion.
     */
    private List<Integer> posList = new ArrayList<>();
    private RackBookModel rackBookModel;
    /**
     * While false, initfunction installs the drag, click, long-click and layout listeners on the
     * grid. No code in this class changes it.
     */
    public boolean newLogical = false;
    /**
     * Book whose chapter catalog is being fetched. getBookCatalog sets it, and the response, error
     * and CatalogInitOverEvent handlers read it to know which book to save chapters for and open.
     */
    private RackBookModel readModel;
    /**
     * These guards stop repeated initfunction calls, made on refresh and after the shelf sync,
     * from stacking another layout listener on the grid and on the root layout.
     */
    private boolean layoutChangeListenerAdded = false;
    private boolean globalLayoutListenerAdded = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreations, so the findViewById lookups in
        // initView keep pointing at the same views.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_book_rack, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // initData runs again on every refresh, and EventBus throws if a subscriber registers
        // twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The analytics event carries the user id only once MainActivity has user info; otherwise
        // no event is sent.
        if (MainActivity.userInfoModel != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(mContext, "BookRackAccess", map);
        }
        // Both requests are asynchronous; their replies arrive in the callback under
        // TODAY_FREE_CHARGE and BOOK_RACK_RECOMMEND.
        startHttp("get", "http://api.reader.example/BookShelf/getTodayFreeList", null, TODAY_FREE_CHARGE); //限免
        startHttp("get", "http://api.reader.example/BookShelf/getBookShelfRecommendInfo", null, BOOK_RACK_RECOMMEND); //推荐
        // Only rows flagged isAddRack = "1" for the current user are loaded, newest added first.
        // This replaces the list reference without the placeholder, so initfunction has to run
        // afterwards to rebuild the adapter and append the "add book" tile.
        rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
    }


    @Override
    public void initView() {
        tv_free_tag = (TextView) mRootView.findViewById(R.id.tv_free_tag);
        tv_befor_read_text = (TextView) mRootView.findViewById(R.id.tv_befor_read_text);
        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
        dynamic_grid = (DynamicGridView) mRootView.findViewById(R.id.dynamic_grid);
        rl_message_show = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show);
        rl_close_message = (RelativeLayout) mRootView.findViewById(R.id.rl_close_message);
        rl_start_search = (RelativeLayout) mRootView.findViewById(R.id.rl_start_search);
        rl_close_message_top = (RelativeLayout) mRootView.findViewById(R.id.rl_close_message_top);
        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        rl_top_bar = (RelativeLayout) mRootView.findViewById(R.id.rl_top_bar);
        brs_scrollview = (BookRackScrollview) mRootView.findViewById(R.id.brs_scrollview);
        img_search = (ImageView) mRootView.findViewById(R.id.img_search);
        rl_message_show_top = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show_top);
        img_ad = (ImageView) mRootView.findViewById(R.id.img_ad);
        iv_top_bg = (ImageView) mRootView.findViewById(R.id.iv_top_bg);
        tv_recommend_content = (TextView) mRootView.findViewById(R.id.tv_recommend_content);
        tv_recommend_content_top = (TextView) mRootView.findViewById(R.id.tv_recommend_content_top);
        rl_message_show = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show);
        img_befor_read = (ImageView) mRootView.findViewById(R.id.img_befor_read);
        img_today_free_two = (ImageView) mRootView.findViewById(R.id.img_today_free_two);
        // Dimension resources are returned in pixels, so onScroll can compare them directly with
        // scroll offsets.
        title_height = getResources().getDimension(R.dimen.y96);
        head_height = getResources().getDimension(R.dimen.y350);
    }


    @Override
    public void initfunction() {
        img_apprentice.setOnClickListener(this);
        rl_start_search.setOnClickListener(this);
        rl_message_show.setOnClickListener(this);
        img_befor_read.setOnClickListener(this);
        rl_message_show_top.setOnClickListener(this);
        rl_close_message.setOnClickListener(this);
        img_ad.setOnClickListener(this);
        rl_close_message_top.setOnClickListener(this);
        img_today_free_two.setOnClickListener(this);

        // The header is chosen before the placeholder is appended below, so when called from here
        // the size check in getBeforReadBook counts only real books.
        getBeforReadBook();

        // One-shot timer: after 5 seconds it loads the task icon from MainActivity.publicModel
        // into img_apprentice on the UI thread, if a non-empty picture URL is present. The task
        // cancels its own timer so the timer thread ends, and any load exception is swallowed.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        if (MainActivity.publicModel != null) {
                            try {
                                if ((MainActivity.publicModel.getTasklitpic() != null)
                                        && (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic()))) {
                                    Glide.with(mContext.getApplicationContext()).load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                });
            }
        };
        timer.schedule(task, 5000);


        rackBookGridAdapter = new RackBookGridAdapter(mContext, rackBookModels, 3);
        dynamic_grid.setAdapter(rackBookGridAdapter);
        // The trailing "add book" tile. A click on it posts event 700, and a long click on it is
        // ignored. For example, with 4 books the list holds 5 entries and position 4 is this tile.
        RackBookModel model = new RackBookModel();
        model.setNovel_name("添加书籍");
        model.type = 0;
        rackBookModels.add(model);

        rackBookGridAdapter.set(rackBookModels, false);

        // Recomputes the grid height now that the adapter holds the new list and the placeholder.
        setAllHeight(dynamic_grid);

        // Gives the header background image focus, so the grid does not take focus when the view
        // first appears.
        iv_top_bg.setFocusable(true);
        iv_top_bg.setFocusableInTouchMode(true);
        iv_top_bg.requestFocus();
        if (!newLogical) {
            dynamic_grid.setOnDragListener(new DynamicGridView.OnDragListener() {
                @Override
                public void onDragStarted(int position) {
                }

                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                }
            });

            dynamic_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every grid gesture is ignored while isTourist() returns false.
                    if (!isTourist()) return true;
                    if (position == rackBookModels.size() - 1) {
                        return true;
                    }
                    // Long click does not call startEditMode directly. It records the position,
                    // raises isEdit, and removes the placeholder from the adapter; the relayout
                    // that follows triggers the layout-change listener, which then enters edit
                    // mode. Returning true consumes the press so no click follows.
                    isEdit = true;
                    editModeItemPos = position;

                    rackBookGridAdapter.remove(rackBookModels.get(rackBookModels.size() - 1), true);

                    return true;
                }
            });
            dynamic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!isTourist()) return;
                    if (!dynamic_grid.isEditMode()) {
                        // Outside edit mode, the last position is the placeholder and asks another
                        // component, through event 700, to show where books are added.
                        if (position == rackBookModels.size() - 1) {
                        //跳转至 添加书籍页面
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));
                        } else { //阅读书籍
                            // Records the shelf as the read source for this novel before the
                            // reader opens.
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("sjlb", rackBookModels.get(position).getNovel_id());
                            RackBookModel model = rackBookModels.get(position);
                            // Novels with noveltype "1" open in the web reader; every other type
                            // goes through startRead's local-chapter and catalog logic.
                            if (model.getNoveltype().equals("1")) {
                                CooperationReadWebActivity.startWebActivity(mContext, model);
                            } else {
                                startRead(rackBookModels.get(position));
                            }
                            // Clears the new-chapter flag for this book and user in the database
                            // once it has been opened.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("isChapterUpdate", "0");
                            DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?", rackBookModels.get(position).getNovel_id(), UserTool.optUserId());
                        }


                    } else {
                        // Selection state lives in the check icon's view tag: null means
                        // unselected and true means selected. Each tap flips the tag and icon,
                        // updates posList, and posts the new count with event 500.
                        ImageView img_book_select = (ImageView) view.findViewById(R.id.img_book_select);
                        if (img_book_select.getTag() == null) {
                            img_book_select.setImageResource(R.mipmap.ic_book_selected);
                            img_book_select.setTag(true);
                            posList.add(position);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(500, posList.size()));
                        } else {
                            img_book_select.setImageResource(R.mipmap.ic_selected_bg);
                            img_book_select.setTag(null);
                            // posList.remove(i) with an int removes by index, which is why the
                            // loop first finds the index of the tapped position. For example, with
                            // [2, 5] and position 5 tapped again, i = 1 is removed, leaving [2],
                            // and a count of 1 is posted.
                            for (int i = 0; i < posList.size(); i++) {
                                if (position == posList.get(i)) {
                                    posList.remove(i);
                                    EventBus.getDefault().post(new RackChangeEditModeEvent(500, posList.size()));
                                    break;
                                }
                            }

                        }
                    }
                }
            });
            if (!layoutChangeListenerAdded) {
            layoutChangeListenerAdded = true;
            // Runs on every layout of the grid but acts only after a long click. On the first
            // layout with isEdit set, it tells other components that edit mode started (600, 800)
            // and disables pull-to-refresh. It then starts edit mode at the saved position and
            // clears isEdit. The first check must come before startEditMode, which makes
            // isEditMode() true.
            dynamic_grid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!dynamic_grid.isEditMode() && isEdit) {
                        //通知fragment
                        EventBus.getDefault().post(new RackChangeEditModeEvent(600, true));
                        srl_pull_frame.setEnabled(false);
                        EventBus.getDefault().post(new RackChangeEditModeEvent(800));
                    }
                    if (isEdit) {
                        dynamic_grid.startEditMode(editModeItemPos);
                        isEdit = false;
                    }
                }
            });
            }
        }
        brs_scrollview.setOnScrollListener(this); //绑定滚动回调接口
        if (!globalLayoutListenerAdded) {
        globalLayoutListenerAdded = true;
        // Re-evaluates the floating banner on every layout using the current scroll offset, so its
        // visibility is right before any scroll and after the content changes height.
        mRootView.findViewById(R.id.rl_parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(brs_scrollview.getScrollY());
            }
        });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageEvent(BookRackEvent event) {
        // When ResLibConfig.NEW_LOGICAL is set, all shelf commands are ignored. Otherwise the
        // event id selects the command: 100 exits edit mode, 200 reloads, 300 toggles select all,
        // 400 deletes, and 500 refreshes the header.
        if (ResLibConfig.NEW_LOGICAL) {
            return;
        }
        if (event.getId() == 100) { //退出编辑模式
            srl_pull_frame.setEnabled(true);
            // Exiting edit mode puts the placeholder, still the last element of rackBookModels,
            // back into the adapter. It also empties the selection and resets the check icon and
            // tag on the first size() - 1 child views.
            if (dynamic_grid.isEditMode()) {
                dynamic_grid.stopEditMode();
                rackBookGridAdapter.add(rackBookModels.get(rackBookModels.size() - 1), false);
                posList.clear();
                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                    ImageView imgView = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                    imgView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                    imgView.setTag(null);
                }
                isAllSelect = false;
            }
        } else if (event.getId() == 200) { //更新书架数据
            // Same shelf query as initData, followed by a fresh placeholder entry, then a grid
            // height recalculation.
            rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
            RackBookModel model = new RackBookModel();
            model.setNovel_name("添加书籍");
            rackBookModels.add(model);
            rackBookGridAdapter.set(rackBookModels, false);
            setAllHeight(dynamic_grid);
        }
        //全选或反选
        else if (event.getId() == 300) {
            // Toggles between selecting every book and none. For example, with 3 books the list
            // size is 4, so the loop covers i = 0 to 2 and posList becomes [0, 1, 2] with a count
            // of 3 posted. The deselect branch clears posList but posts no count.
            if (isAllSelect) { //如果全选 那么反选
                posList.clear();
                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                    ImageView imgView = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                    imgView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                    imgView.setTag(null);
                }
                isAllSelect = false;
            } else { //如果不是全选或者有反选的 那么全选
                posList.clear();
                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                    ImageView imgView = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                    imgView.setImageResource(R.mipmap.ic_book_selected);
                    imgView.setTag(true);
                    posList.add(i);
                }
                isAllSelect = true;
                EventBus.getDefault().post(new RackChangeEditModeEvent(500, posList.size()));
            }
        }
        //删除selectBook 相对应的书籍
        else if (event.getId() == 400) {
            // Builds a comma-separated list of selected novel ids with no trailing comma; ids 11
            // and 35 give "11,35". The result is kept in the ids field, because the
            // DELETEL_RACK_BOOK reply splits it again to delete local rows and files.
            ids = "";
            for (int i = 0; i < posList.size(); i++) {
                String novel_id = rackBookModels.get(posList.get(i)).getNovel_id();

                if (i == posList.size() - 1) {
                    ids += novel_id;
                } else {
                    ids += novel_id + ",";
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("token", mApp.getToken());
            params.put("ids", ids);
            startHttp("post", "http://api.reader.example/BookShelf/delMyBookShelf", params, DELETEL_RACK_BOOK);
        } else if (event.getId() == 500) {
            // Re-picks the header book, for example after reading changed the last-read mark.
            getBeforReadBook();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageEvent(UserInfoModel event) {
        // A user-info event triggers a sync of the server shelf with the current token; the reply
        // is handled under GET_BOOK_RACK_DATA.
        String token = mApp.getToken();
        checkRackBookDetail(token);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageEvent(RefreshBookRackDataEvent event) {
        // A full reload runs only with a network connection; offline the grid keeps its current
        // contents.
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            initData();
            initfunction();
        }
    }

    //启动摇晾摇一晃
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent event) {
        // After 0.5 seconds the task icon starts an infinitely repeating nope animation, which is
        // cancelled 1 second later, so it wobbles for about one second. Both Handlers use the main
        // looper, because this subscriber runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nope = BookRackAnimation.nope(img_apprentice);
                nope.setRepeatCount(ValueAnimator.INFINITE);
                nope.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nope.cancel();
                    }
                }, 1 * 1000);
            }
        }, 1 * 500);
    }


    /**
     * 从服务器获取书籍详细信息
     */
    private void checkRackBookDetail(String token) {
        // Nothing is requested offline, so the local shelf is left unchanged.
        if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        startHttp("post", "http://api.reader.example/BookShelf/getMyBookShelfList", params, GET_BOOK_RACK_DATA);
    }


    // 下载限免书籍本地文件
    private void downloadFreeBookFile(RackBookModel model) {
        // Requests download info for a book added from the server sync. The DOWNLOAD_FREE_BOOK
        // reply lists chapter file URLs, which are then handed to BookFileDownload.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", ((MyApplication) mApp).getToken());
        params.put("novel_nid", model.getNovel_nid());
        params.put("buy_type", String.valueOf(1));
        params.put("company_type", model.getCompany_type());
        startHttp("post", "http://api.reader.example/Buychapter/addUserBuyChapterInfo", params, DOWNLOAD_FREE_BOOK);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_apprentice:
                // Opens the task page from MainActivity.publicModel with the app version appended.
                // A task URL ending in /task and version code 25 becomes /task?version=25. When
                // the model or its URL is missing, the fixed welfare page opens instead.
                if (!isTourist()) return;
                if (MainActivity.publicModel != null) {
                    if ((MainActivity.publicModel.getTaskurl() != null)
                            &&
                            (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl()))) {

                        WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version="
                                + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                    } else {
                        WebActivity.startWebActivity(mContext, "http://webh5.reader.example/welfare.html",
                                getString(R.string.title_welfare_center)); //福利中心
                    }
                } else {
                    WebActivity.startWebActivity(mContext, "http://webh5.reader.example/welfare.html",
                            getString(R.string.title_welfare_center));
                }
                break;
            case R.id.rl_start_search: //开始搜索
                if (!isTourist()) return;
                launchActivity(SearchActivity.class);
                break;
            case R.id.rl_message_show: //跳转
                // recommendModel is only set once the recommendation request succeeds. Any
                // exception here, such as a tap before that, is swallowed, so the tap does
                // nothing.
                try {
                    if (!isTourist()) return;
                    if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                        showToast("网络链接不正常，请检查网络");
                        return;
                    }

                    // Type 2 recommendations open the novel detail page; every other type opens
                    // jump_link in WebActivity with the app name as title.
                    if (recommendModel.getType() == 2) { //跳转到
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("tjw", recommendModel.getNovel_id());
                        NovelInfoActivity.launchNovelInfoActivity(mContext, recommendModel.getNovel_id());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", recommendModel.getJump_link());
                        bundle.putString("title", getString(R.string.app_name));
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                break;

            // The floating copy of the banner behaves exactly like the inline one above.
            case R.id.rl_message_show_top:
                try {
                    if (!isTourist()) return;
                    if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                        showToast("网络链接不正常，请检查网络");
                        return;
                    }
                    if (recommendModel.getType() == 2) { //跳转到
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("tjw", recommendModel.getNovel_id());
                        NovelInfoActivity.launchNovelInfoActivity(mContext, recommendModel.getNovel_id());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", recommendModel.getJump_link());
                        bundle.putString("title", getString(R.string.app_name));
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                break;

            // Either close button fades out both banners and sets isShowMessage, so onScroll no
            // longer shows the floating one.
            case R.id.rl_close_message:
                hideView(rl_message_show);
                hideView(rl_message_show_top);
                isShowMessage = true;
                break;
            case R.id.rl_close_message_top:
                hideView(rl_message_show);
                hideView(rl_message_show_top);
                isShowMessage = true;
                break;
            // Opens whichever book getBeforReadBook chose, either the last read or a
            // recommendation. When none was chosen, only a toast is shown.
            case R.id.img_befor_read: //阅读
                try {
                    if (!isTourist()) return;
                    if (beforReadModel != null) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("scyd", beforReadModel.getNovel_id());
                        startRead(beforReadModel);
                    } else {
                        showToast("您还没有上次阅读的记录哟~");
                    }
                } catch (Exception e) {
                }
                break;
            // When the welfare activity is switched on (isopenacnew == 1), its URL opens with the
            // version appended. Otherwise the today-free list opens with the model from
            // TODAY_FREE_CHARGE. While welfareAdModel is still null the tap does nothing.
            case R.id.img_ad:
                try {
                    if (!isTourist()) return;
                    if (welfareAdModel!= null) {
                        if(welfareAdModel.getIsopenacnew() == 1)
                        {
                            WebActivity.startWebActivity(mContext,welfareAdModel.getAcurlnew() + "?version="
                                        + FunctionHelperUtil.getNowVersionCode(mContext), welfareAdModel.getActitlenew());
                        }
                        else{
                            if (todayFreeChargeModel == null) {
                                showToast("数据异常，请稍后再试！");
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("model", todayFreeChargeModel);
                            launchActivity(TodayFreeActivity.class, bundle);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.img_today_free_two:
                if (!isTourist()) return;

                // todayFreeChargeModel stays null until the free-list request succeeds, so the
                // list page cannot open before then.
                if (todayFreeChargeModel == null) {
                    showToast("数据异常，请稍后再试！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", todayFreeChargeModel);
                launchActivity(TodayFreeActivity.class, bundle);
                break;
        }

    }


    /**
     * Fetches one page of the chapter catalog. readModel is stored first so the reply handler,
     * which requests following pages itself, knows which book they belong to. Page numbers start
     * at 1, and the handlers reset page to 1 when a fetch ends.
     */
    private void getBookCatalog(int page, RackBookModel model) {
        try {
            this.readModel = model;
            HashMap<String, String> params = new HashMap<>();
            params.put("novel_nid", model.getNovel_nid());
            params.put("company_type", model.getCompany_type());
            params.put("novel_id", model.getNovel_id());
            params.put("page", String.valueOf(page));
            startHttp("post", "http://api.reader.example/Novelinfo/getChapterLists", params, CHAPTER_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ///刷新书架
    @Override
    public void onRefresh() {
        // Pull-to-refresh only posts a BookCityHomeInfoModel event here. The spinner is stopped in
        // onResponse by the next server reply, or immediately when offline.
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            EventBus.getDefault().post(new BookCityHomeInfoModel());
        } else {
            srl_pull_frame.setRefreshing(false);
            showToast("当前网络不佳，请稍后再试！");
        }
    }

    /**
     * Fades the view out over 300 ms, then sets it to GONE so it stops taking layout space.
     */
    private void hideView(final View view) {
        view.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onScroll(int scrollY) {
        if (isShowMessage)
            return;

        // The inline banner's on-screen top is its layout top minus the scroll offset. Once that
        // reaches the top bar's bottom, the floating copy appears. For example, with the banner
        // top at 600, the bar bottom at 96 and a scroll of 504, 96 <= 96 shows it. INVISIBLE keeps
        // the floating copy's space while it is hidden.
        if (rl_message_show.getTop() - scrollY <= rl_top_bar.getBottom()) {

            rl_message_show_top.setVisibility(View.VISIBLE);
        } else {
            rl_message_show_top.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onScroll(int scrollX, int scrollY, boolean isFixed) {
        // total is the scroll range over which the bar fades in. When isFixed is false and the
        // scroll stays within total, the alpha follows the scroll; past total the bar is fully
        // opaque with dark title and search icon. When isFixed is true and the scroll is within
        // total, the alpha follows the scroll with a white title and icon. isFixed with a scroll
        // past total changes nothing.
        float total = head_height - title_height;

        if (!isFixed && scrollY <= total) { //背景透明度变化
            rl_top_bar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            TitleAlphaChange(scrollY, total);

        } else if (!isFixed && scrollY > total) { // 固定在顶部

            TitleAlphaChange(1, 1);
            img_search.setImageResource(R.mipmap.ic_search_big);
            tv_title.setTextColor(getResources().getColor(R.color.tabs_text_color));
        } else if (isFixed && scrollY <= total) {
            TitleAlphaChange(scrollY, total);
            img_search.setImageResource(R.mipmap.ic_search_big_w);
            tv_title.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Maps the scroll offset to a 0–255 alpha; float division is used because total is a float.
     * For example, total 254 and scrollY 127 give 127.5, which truncates to 127. Calling it with
     * (1, 1) forces full opacity.
     */
    private void TitleAlphaChange(int scrollY, float total) {
        int alpha = (int) (Math.abs(scrollY) / Math.abs(total) * 255);
        rl_top_bar.getBackground().setAlpha(alpha);
    }

    /**
     * 重定义gridview的高度
     */
    private void setAllHeight(DynamicGridView myGridView) {

        // Measures the first tile with unspecified size limits and sets the grid height to that
        // tile height times the row count, plus 120 px. Rows are the item count divided by 3,
        // rounded up: 7 items give 2 with a remainder of 1, so 3 rows.
        View view = rackBookGridAdapter.getView(0, null, myGridView);
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        int count = rackBookGridAdapter.getCount() / 3;
        if (rackBookGridAdapter.getCount() % 3 > 0) {
            count++;
        }
        if (count > 1)
            count += 0;
        int totalHeight = count * height;
        ViewGroup.LayoutParams layoutParams = myGridView.getLayoutParams();
        layoutParams.height = totalHeight + 120;
        myGridView.setLayoutParams(layoutParams);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent event) {
        // Posted by the background thread after a downloaded catalog is saved. On the main thread
        // this closes the loading dialog, opens the reader for readModel, and clears the in-memory
        // chapters ready for the next book.
        if (event.getType() == 1) {
            closeLoadingDialog();
            NovelReadActivity.openBook(mContext, readModel.getNovel_id());  //打开书籍
            chapterList.clear();
        }
    }

    /**
     * Comma-separated novel ids of the pending delete, built by event 400 and split again when the
     * delete succeeds.
     */
    private String ids = "";
    /**
     * Chapters gathered across catalog pages until the last page arrives and they are saved.
     */
    private ArrayList<ChapterModel> chapterList = new ArrayList<>();

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int requestCode) {
                super.onResponse(response, requestCode);
                // Every reply, whatever its request code, ends the pull-to-refresh spinner.
                srl_pull_frame.setRefreshing(false);
                try {
                    if (requestCode == CHAPTER_URL) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                int totalpage = obj.getInt("total_page");
                                chapterList.addAll(BaseJson.parserArray(ChapterModel.class, obj.getJSONArray("lists").toString()));
                                // Pages are requested one after another until page reaches
                                // total_page. With total_page 3, the replies for pages 1 and 2
                                // each request the next page, and the reply for page 3 saves
                                // everything.
                                if (page < totalpage) {
                                    page++;
                                    getBookCatalog(page, readModel);
                                } else {
                                    // Chapters are saved off the UI thread, each tagged with the
                                    // book's novel_id. Only after all are saved is
                                    // CatalogInitOverEvent posted, so the reader opens with the
                                    // full catalog stored.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            for (int i = 0; i < chapterList.size(); i++) {
                                                ChapterModel chapterModel = chapterList.get(i);
                                                chapterModel.setNovel_id(readModel.getNovel_id());
                                                chapterModel.save();
                                            }
                                            EventBus.getDefault().post(new CatalogInitOverEvent(1));
                                        }
                                    }.start();
                                    page = 1;
                                }
                            } else {
                                // A non-200 code drops any pages gathered so far and closes the
                                // dialog without opening the book.
                                page = 1;
                                chapterList.clear();
                                closeLoadingDialog();
                            }
                        } catch (Exception e) {
                            // 目录解析失败时改用本地目录
                            page = 1;
                            chapterList.clear();
                            ArrayList<ChapterModel> localChapterList = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?",
                                    readModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                            if (localChapterList != null && localChapterList.size() > 0) {
                                NovelReadActivity.openBook(mContext, readModel.getNovel_id()); //打开书籍
                            } else {
                                showToast("未找到本地书籍请重新下载");
                                DataSupport.deleteAll(RackBookModel.class, "novel_id = ? and user_id = ? ", readModel.getNovel_id(), UserTool.optUserId());
                                NovelInfoActivity.launchNovelInfoActivity(mContext, readModel.getNovel_id());
                                rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                                RackBookModel model = new RackBookModel();
                                model.setNovel_name("添加书籍");
                                rackBookModels.add(model);
                                rackBookGridAdapter.set(rackBookModels, false);
                                setAllHeight(dynamic_grid);
                            }
                            closeLoadingDialog();
                        }
                    } else if (requestCode == TODAY_FREE_CHARGE) {
                        TodayFreeChargeInfoResponse todayFreeChargeInfoResponse = new TodayFreeChargeInfoResponse();
                        todayFreeChargeInfoResponse.parseResponse(response);
                        if (todayFreeChargeInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) { //限免数据
                            todayFreeChargeModel = (BookRackTodayFreeChargeModel) todayFreeChargeInfoResponse.getResult();
                            // The first free book's cover fills img_today_free_two. The acinfo
                            // object then decides what img_ad shows.
                            if (todayFreeChargeModel.getLists().size() > 0) {
                                GlideHelperUtil.initBookConverImage(mContext, ((NovelInfoModel) todayFreeChargeModel.getLists().get(0)).getNovel_litpic(), img_today_free_two);
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            welfareAdModel = BaseJson.parserObject(WelfareAdModel.class, jsonObject.getJSONObject("acinfo").toString());
                            // With the welfare activity on, img_ad shows its picture and the free
                            // tag is hidden. Otherwise the tag is shown and img_ad gets the second
                            // free book's cover when the list has more than one book.
                            if(welfareAdModel.getIsopenacnew() == 1)
                            {
                                GlideHelperUtil.initBookConverImage(mContext, welfareAdModel.getAclitpicurlnew(), img_ad);
                                tv_free_tag.setVisibility(View.GONE);
                            }
                            else {
                                tv_free_tag.setVisibility(View.VISIBLE);
                                if (todayFreeChargeModel.getLists().size() > 1) {
                                    GlideHelperUtil.initBookConverImage(mContext, ((NovelInfoModel) todayFreeChargeModel.getLists().get(1)).getNovel_litpic(), img_ad);
                                } else {
                                    if (todayFreeChargeModel.getLists().size() > 1) {
                                        GlideHelperUtil.initBookConverImage(mContext, ((NovelInfoModel) todayFreeChargeModel.getLists().get(1)).getNovel_litpic(), img_ad);
                                        if (todayFreeChargeModel.getLists().size() > 0) {
                                            GlideHelperUtil.initBookConverImage(mContext, ((NovelInfoModel) todayFreeChargeModel.getLists().get(0)).getNovel_litpic(), img_ad);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (requestCode == BOOK_RACK_RECOMMEND) {   //推荐数据
                        JSONObject jsonObject = new JSONObject(response);
                        // On success both banner copies get the recommendation text. On failure
                        // both are hidden and isShowMessage is set, so scrolling never brings them
                        // back.
                        if (jsonObject.getInt("code") == 200) {
                            recommendModel = BaseJson.parserObject(BookRackRecommendModel.class, jsonObject.getJSONObject("data").toString());
                            tv_recommend_content.setText(recommendModel.getRecommend_desc());
                            tv_recommend_content_top.setText(recommendModel.getRecommend_desc());
                        } else {
                            rl_message_show.setVisibility(View.GONE);
                            rl_message_show_top.setVisibility(View.GONE);
                            isShowMessage = true;
                        }
                    } else if (requestCode == DELETEL_RACK_BOOK) { //删除选中的book数据
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // For each deleted id, stored book files are removed only when the
                            // stored path resolves inside READER_PATH, then the shelf and chapter
                            // rows for that book and user are deleted. The local list shadows the
                            // field here, which is reloaded further down.
                            String[] arr = ids.split(",");
                            for (int i = 0; i < arr.length; i++) {
                                List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", arr[i], UserTool.optUserId()).find(RackBookModel.class);
                                for (RackBookModel model : rackBookModels) {
                                    if (!TextUtils.isEmpty(model.getBookPath()) && isInsideReaderPath(model.getBookPath())) {
                                        File file = new File(model.getBookPath());
                                        if (file.exists()) {
                                            deleteDir(file);
                                        }
                                    }
                                }
                                DataSupport.deleteAll(RackBookModel.class, "novel_id = ? and user_id = ?", arr[i], UserTool.optUserId());
                                DataSupport.deleteAll(ChapterModel.class, "novel_id = ?  and user_id = ?", arr[i], UserTool.optUserId());
                            }
                            posList.clear();
                            // Rebuilds the shelf and placeholder, leaves edit mode, resets the
                            // check icons and ids, and re-picks the header book, since a deleted
                            // book may have been the one shown.
                            rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                            RackBookModel model = new RackBookModel();
                            model.setNovel_name("添加书籍");
                            rackBookModels.add(model);
                            rackBookGridAdapter.set(rackBookModels, false);
                            setAllHeight(dynamic_grid);
                            if (dynamic_grid.isEditMode()) {
                                dynamic_grid.stopEditMode();
                                ids = "";
                                for (int j = 0; j < rackBookModels.size() - 1; j++) {
                                    ImageView imgView = (ImageView) dynamic_grid.getChildAt(j).findViewById(R.id.img_book_select);
                                    imgView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                                    imgView.setTag(null);
                                }
                                isAllSelect = false;
                            }
                            getBeforReadBook();
                            setAllHeight(dynamic_grid);
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (requestCode == GET_BOOK_RACK_DATA) { ///更新书架中存在的书
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // Each server book that is already stored only gets its rid updated
                            // and its new-chapter flag set to "1". A book that is not stored is
                            // saved as a new shelf row, with download path READER_PATH plus its
                            // name, but only when the name is non-empty and that path resolves
                            // inside the reader directory.
                            List<RackBookModel> rackBookModels = BaseJson.parserArray(RackBookModel.class, jsonObject.getJSONArray("data").toString());
                            for (int i = 0; i < rackBookModels.size(); i++) { //遍历书籍信息
                                RackBookModel rackBookModel = rackBookModels.get(i);
                                List<RackBookModel> rackBookModelList = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                                if (rackBookModelList.size() > 0) { //数据库有存储，仅仅更新他的新章节标签
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("rid", rackBookModel.getRid());
                                    DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                                    contentValues = new ContentValues();
                                    contentValues.put("isChapterUpdate", "1");
                                    DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                                } else { //数据库没有，存储
                                    if (!TextUtils.isEmpty(rackBookModel.getNovel_name())
                                            && isInsideReaderPath(BookFileDownload.READER_PATH + rackBookModel.getNovel_name())) { //数据不为null
                                        rackBookModel.setAddRack(true);
                                        // The server progress number gets a percent sign, so "35"
                                        // is stored as "35%". The book starts at chapter 1 with a
                                        // read offset of 0.
                                        rackBookModel.setReading_progress(rackBookModel.getReading_progress() + "%");
                                        rackBookModel.setAddRackTime(System.currentTimeMillis());
                                        rackBookModel.setNowChapter(1);
                                        rackBookModel.setChapterUpdate((true));
                                        rackBookModel.setReadBegin(0);
                                        rackBookModel.setBookPath(BookFileDownload.READER_PATH + rackBookModel.getNovel_name()); //下载本地，设置下载路径
                                        rackBookModel.save();
                                        //下载本地
                                        if (!new File(rackBookModel.getBookPath()).exists())
                                            downloadFreeBookFile(rackBookModel);
                                    }

                                }
                            }
                            // After syncing, the whole fragment reloads from the database, but
                            // only with a network connection.
                            if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                                initData();
                                initfunction();
                            }
                        }
                    } else if (requestCode == DOWNLOAD_FREE_BOOK) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each array element gives a chapter download URL, the novel name, and
                            // num. num is passed both as a string and as a parsed int, so "12"
                            // gives "12" and 12. A non-numeric num throws, which ends the loop
                            // through the outer catch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject childObj = jsonArray.getJSONObject(i);
                                String novel_path = childObj.getString("chapter_download_url"); //文件下载路徑
                                String novel_name = childObj.getString("num");
                                BookFileDownload.downloadFile(novel_path, childObj.getString("novel_name"), novel_name, Integer.parseInt(novel_name));
                            }
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                super.onError(call, e, requestCode);
                // Only catalog failures are handled here, the same way as an unparsable catalog.
                // Other request codes get no extra handling in this method.
                if (requestCode == CHAPTER_URL) {
                    page = 1;
                    chapterList.clear();
                    ArrayList<ChapterModel> chapterList = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?",
                            readModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                    if (chapterList != null && chapterList.size() > 0) {
                        NovelReadActivity.openBook(mContext, readModel.getNovel_id()); //打开书籍
                    } else {
                        showToast("未找到本地书籍请重新下载");
                        DataSupport.deleteAll(RackBookModel.class, "novel_id = ? and user_id = ? ", readModel.getNovel_id(), UserTool.optUserId());
                        NovelInfoActivity.launchNovelInfoActivity(mContext, readModel.getNovel_id());
                        rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                        RackBookModel model = new RackBookModel();
                        model.setNovel_name("添加书籍");
                        rackBookModels.add(model);
                        rackBookGridAdapter.set(rackBookModels, false);
                        setAllHeight(dynamic_grid);
                    }
                    closeLoadingDialog();
                }
            }
        };
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test, and the
     * separator makes only paths strictly below the base match. If the base resolves to
     * /data/books, then /data/books/../x gives /data/x and /data/booksX/a does not match either.
     * An IOException counts as outside.
     */
    private static boolean isInsideReaderPath(String path) {
        try {
            String base = new File(BookFileDownload.READER_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes depth first: every child is removed before the directory itself. The first failed
     * deletion returns false straight away and leaves the remaining entries in place; a plain file
     * is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /** 获取上次阅读书籍 */
    private void getBeforReadBook() {
        List<RackBookModel> rackBookModelList = new ArrayList<>();
        // Sorting by isBeforRead descending puts the highest mark first, and a mark above 0 means
        // that book was read last. Its cover fills the header and a dimmed copy fills the
        // background. Without a mark, the entry at index 3 is shown as a recommendation once
        // rackBookModels has at least 6 entries; otherwise the header shows empty placeholders and
        // beforReadModel becomes null.
        rackBookModelList = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("isBeforRead desc").find(RackBookModel.class);
        if (rackBookModelList.size() > 0) {
            if ((rackBookModelList.get(0)).getIsBeforRead() > 0) {
                tv_befor_read_text.setText(getString(R.string.befor_read));
                GlideHelperUtil.initBookConverImage(mContext, rackBookModelList.get(0).getNovel_litpic(), img_befor_read);
                beforReadModel = rackBookModelList.get(0);
                GlideHelperUtil.initDimImage(mContext, rackBookModelList.get(0).getNovel_litpic(), iv_top_bg);
            } else {
                if (rackBookModels.size() >= 6) {
                    tv_befor_read_text.setText(getString(R.string.recommend_read));
                    GlideHelperUtil.initBookConverImage(mContext, rackBookModels.get(3).getNovel_litpic(), img_befor_read);
                    beforReadModel = rackBookModels.get(3);
                    GlideHelperUtil.initDimImage(mContext, rackBookModels.get(3).getNovel_litpic(), iv_top_bg);
                } else {
                    img_befor_read.setImageResource(R.mipmap.id_befor_read_null);
                    tv_befor_read_text.setText(getString(R.string.befor_read));
                    beforReadModel = null;
                    iv_top_bg.setImageResource(R.mipmap.ic_rack_top_bg);
                }
            }
        } else {
            if (rackBookModels.size() >= 6) {
                tv_befor_read_text.setText(getString(R.string.recommend_read));
                GlideHelperUtil.initBookConverImage(mContext, rackBookModels.get(3).getNovel_litpic(), img_befor_read);
                beforReadModel = rackBookModels.get(3);
                GlideHelperUtil.initDimImage(mContext, rackBookModels.get(3).getNovel_litpic(), iv_top_bg);
            } else {
                tv_befor_read_text.setText(getString(R.string.befor_read));
                beforReadModel = null;
                img_befor_read.setImageResource(R.mipmap.id_befor_read_null);
                iv_top_bg.setImageResource(R.mipmap.ic_rack_top_bg);
            }
        }

    }

    /**
     * 打开指定阅读书籍
     */
    private void startRead(RackBookModel model) {
        // A book with no shelf row for this user is removed and sent to its detail page. Offline,
        // a book opens only from stored chapters. Online, stored chapters open at once; otherwise
        // the catalog is fetched from the current page, and the loading dialog stays open until
        // CatalogInitOverEvent arrives or the fetch fails.
        showLoadingDialog();
        List<RackBookModel> rackBookModelList = DataSupport.where("novel_id = ? and user_id = ?", model.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        if (rackBookModelList.size() > 0 && rackBookModelList.get(0) != null) { //数据库中存在
            if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
                ArrayList<ChapterModel> chapterList = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?",
                        model.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (chapterList != null && chapterList.size() > 0) {
                    NovelReadActivity.openBook(mContext, model.getNovel_id()); //打开书籍
                } else {
                    showToast("未找到本地书籍请重新下载");
                    DataSupport.deleteAll(RackBookModel.class, "novel_id = ?  and user_id = ?", model.getNovel_id(), UserTool.optUserId());
                    NovelInfoActivity.launchNovelInfoActivity(mContext, model.getNovel_id());
                    rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
                    RackBookModel model2 = new RackBookModel();
                    model2.setNovel_name("添加书籍");
                    rackBookModels.add(model2);
                    rackBookGridAdapter.set(rackBookModels, false);
                    setAllHeight(dynamic_grid);
                }
                closeLoadingDialog();
            } else {
                ArrayList<ChapterModel> chapterList = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?",
                        model.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (chapterList != null && chapterList.size() > 0) {
                    closeLoadingDialog();
                    NovelReadActivity.openBook(mContext, model.getNovel_id()); //打开书籍
                } else {
                    getBookCatalog(page, model);
                }
            }
        } else{ ///跳转到书籍介绍页面
            showToast("未找到本地书籍请重新下载");
            DataSupport.deleteAll(RackBookModel.class, "novel_id = ?  and user_id = ?", model.getNovel_id(), UserTool.optUserId());
            closeLoadingDialog();
            NovelInfoActivity.launchNovelInfoActivity(mContext, model.getNovel_id());
            rackBookModels = DataSupport.where("isAddRack = ? and user_id = ?", "1", UserTool.optUserId()).order("addRackTime desc").find(RackBookModel.class);
            RackBookModel model2 = new RackBookModel();
            model2.setNovel_name("添加书籍");
            rackBookModels.add(model2);
            rackBookGridAdapter.set(rackBookModels, false);
            setAllHeight(dynamic_grid);
        }
    }

    @Override
    public void doEvents(EventBusUtils.Events events) {
        // Command 115 carries a LocalFiles entry that is added to the grid adapter. If the adapter
        // has not been created yet, the entry is dropped.
        if (events.cmd == 115){
            LocalFiles localFiles = (LocalFiles) events.data;
            Logger.e("task","--------------->>>");
            if (rackBookGridAdapter != null){
                rackBookGridAdapter.addObj(localFiles);
            }

        }
    }
}
