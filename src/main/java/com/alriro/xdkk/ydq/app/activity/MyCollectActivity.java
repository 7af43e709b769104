/*
 * Shows the user's collected novels as a paged list and lets the user select entries in an edit
 * mode and delete them on the server. initData posts the current page number, and the callback
 * built in initNetCallback appends each successful page to myCollectModelList and hands it to the
 * adapter. When scrolling stops at the bottom, the next page is requested until allPageNum is
 * reached. The text of tv_title_right_btn doubles as the mode state: 编辑 is normal browsing, 全选 is
 * edit mode offering select-all, 取消全选 is edit mode with everything selected, and an empty string
 * means the list came back empty. The static novelIDs and allBookCount hold the current selection
 * between clicks and are reset whenever edit mode ends.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.MyCollectAdapter;
import com.alriro.xdkk.ydq.app.model.MyCollectModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.MyCollectionDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:我的收藏界面
 */
public class MyCollectActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {
    /**
     * Request codes passed to startHttp and returned as whichRequest, so the shared callback can
     * tell a list page from a delete result.
     */
    public static final int MY_COLLECTION = 1;
    public static final int COLLECTION_DELETE = 2;
    /**
     * Total page count from the last successful list response; scroll paging stops once page
     * reaches it.
     */
    public int allPageNum;
    /**
     * Selected novel ids joined with a trailing comma, sent unchanged as the novel_id parameter of
     * the delete request; for selected ids 5 and 9 it holds "5,9,".
     */
    public static String novelIDs = "";
    private MyCollectAdapter myCollectAdapter;
    private TextView tv_title_right_btn;
    private RecyclerView rv_collect;
    public LinearLayout ll_bottom_editmode_bar;
    private RelativeLayout rl_ok;
    private RelativeLayout rl_back;
    /**
     * Static so the counter label can be reached outside this instance; onDestroy drops it only
     * while it still belongs to this activity.
     */
    public static TextView tv_select_book_num;
    /**
     * Number of selected books; the delete button refuses to open its dialog while this is 0, and
     * the dialog text quotes it.
     */
    public static int allBookCount;
    private TextView tv_remove_books;
    private TextView tv_dialog_title;
    private TextView tv_content;
    /**
     * Single backing list shared with the adapter; list responses append to it, and only onRefresh
     * clears it.
     */
    private List<MyCollectModel> myCollectModelList = new ArrayList<>();
    public Animation bottombar_open;
    public Animation bottombar_close;
    private LinearLayout ll_network_null;
    private TextView tv_link_network;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    public void initData() {
        // page is inherited state, last set by the scroll listener or onRefresh, so this fetches
        // whichever page they chose.
        LogUtil.e("page", page + "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        startHttp("post", "https://api.reader.example/UserCenter/getCollectionListByToken", params, MY_COLLECTION);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.my_collection));
        ll_bottom_editmode_bar = (LinearLayout) findViewById(R.id.ll_bottom_editmode_bar);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rv_collect = (RecyclerView) findViewById(R.id.rv_collect);
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);
        tv_title_right_btn.setVisibility(View.VISIBLE);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        tv_remove_books = (TextView) findViewById(R.id.tv_remove_books);
        tv_select_book_num = (TextView) findViewById(R.id.tv_select_book_num);
        rv_collect.setLayoutManager(new LinearLayoutManager(this));
        rv_collect.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the same list instance that responses later fill, and setData is called
        // again after each append.
        myCollectAdapter = new MyCollectAdapter(this, myCollectModelList, R.layout.layout_my_collect_item);
        rv_collect.setAdapter(myCollectAdapter);
        // Both animations are loaded once and reused by barController for every open and close of
        // the bottom bar.
        bottombar_open = AnimationUtils.loadAnimation(this, R.anim.rack_bottombar_open);
        bottombar_close = AnimationUtils.loadAnimation(this, R.anim.rack_bottombar_close);
    }

    @Override
    public void initFunction() {
        tv_title_right_btn.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        tv_remove_books.setOnClickListener(this);
        // Loads the next page when scrolling stops and the list cannot move further down, but only
        // in normal mode. With allPageNum 3 and page 1, two stops at the bottom fetch pages 2 and
        // 3, and a third does nothing.
        rv_collect.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    //滑到底部
                    if (tv_title_right_btn.getText().equals("编辑") && page < allPageNum) {
                        page++;
                        initData();
                    }
                }
            }
        });
        myCollectAdapter.setOnItemClickListner(this);
        tv_link_network.setOnClickListener(this);
        // Connectivity is checked once per call; tapping tv_link_network reruns this method to
        // update the offline panel.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int whichRequest) {
                super.onError(call, e, whichRequest);
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int whichRequest) {
                super.onResponse(response, whichRequest);
                srl_pull_frame.setRefreshing(false);
                if (whichRequest == MY_COLLECTION) {
                    MyCollectionDefaultListInfoResponse myCollectionDefaultListInfoResponse = new MyCollectionDefaultListInfoResponse();
                    myCollectionDefaultListInfoResponse.parseResponse(response);
                    LogUtil.d(response);
                    // A failed list response shows a toast and leaves the list and page unchanged.
                    if (myCollectionDefaultListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                        allPageNum = myCollectionDefaultListInfoResponse.getPageNum();
                        // Appends rather than replaces, so a page-1 reload depends on onRefresh
                        // clearing the list first.
                        myCollectModelList.addAll((List) myCollectionDefaultListInfoResponse.getResult());
                        myCollectAdapter.setData(myCollectModelList);
                        // An empty result ends any edit mode and blanks the title button, so the
                        // 编辑 checks in onRefresh and the scroll listener no longer match.
                        if (myCollectModelList.size() <= 0) {
                            barController(false);
                            tv_title_right_btn.setText("");
                            changeTitleText(getString(R.string.my_collection));
                            rl_back.setVisibility(View.VISIBLE);
                            rl_ok.setVisibility(View.GONE);
                        } else {
                            tv_title_right_btn.setText("编辑");
                            srl_pull_frame.setEnabled(true);
                        }
                    } else {
                        showToast("数据返回异常,请稍后再试");
                    }
                } else if (whichRequest == COLLECTION_DELETE) {
                    // The delete reply is read directly as JSON with code and msg fields; an
                    // unparsable reply only prints a stack trace.
                    try {
                        JSONObject res = new JSONObject(response);
                        int code = res.getInt("code");
                        // Success reloads from page 1 through onRefresh, whose 编辑 check passes
                        // because the confirm handler set the button back to 编辑 right after
                        // sending this request.
                        if (code == 200)
                            onRefresh();
                        else {
                            showToast(res.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);
        // In edit mode the list is neither cleared nor refetched and pull-to-refresh is switched
        // off, so the rows being selected stay in place.
        if (tv_title_right_btn.getText().equals("编辑")) {
            page = 1;
            myCollectModelList.clear();
            initData();
            srl_pull_frame.setEnabled(true);
        } else {
            srl_pull_frame.setRefreshing(false);
            srl_pull_frame.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static label is cleared only when this instance inflated it, so a newer instance
        // that has already stored its own label keeps it.
        if (tv_select_book_num != null && tv_select_book_num.getContext() == this) {
            tv_select_book_num = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right_btn:
                // The button goes from 编辑 to 全选, then toggles between 全选 and 取消全选. Entering edit
                // mode starts with nothing selected and shows the bottom bar; leaving it happens
                // only through rl_ok or a confirmed delete.
                if (myCollectModelList.size() > 0) {
                    if (tv_title_right_btn.getText().toString().equals("编辑")) {
                        tv_title_right_btn.setText("全选");
                        changeTitleText("编辑我的收藏");
                        rl_back.setVisibility(View.GONE);
                        rl_ok.setVisibility(View.VISIBLE);
                        tv_select_book_num.setText("选中0本书籍");
                        myCollectAdapter.setIsShow(true, false);
                        barController(true);
                        srl_pull_frame.setEnabled(false);
                    } else if (tv_title_right_btn.getText().toString().equals("全选")) {
                        srl_pull_frame.setEnabled(false);
                        myCollectAdapter.setIsShow(true, true);
                        // Select-all covers only the rows loaded so far: it counts them and
                        // appends each of their ids to novelIDs. With three loaded rows the
                        // counter reads 选中3本书籍.
                        allBookCount = myCollectModelList.size();
                        tv_select_book_num.setText("选中" + myCollectModelList.size() + "本书籍");
                        for (int i = 0; i < myCollectModelList.size(); i++) {
                            novelIDs = novelIDs + myCollectModelList.get(i).getNovel_id() + ",";
                        }
                        tv_title_right_btn.setText("取消全选");
                    } else if (tv_title_right_btn.getText().toString().equals("取消全选")) {
                        srl_pull_frame.setEnabled(false);
                        tv_title_right_btn.setText("全选");
                        // Clearing the selection resets both statics, so the delete button sees 0
                        // again.
                        allBookCount = 0;
                        novelIDs = "";
                        myCollectAdapter.setIsShow(true, false);
                        tv_select_book_num.setText("选中0本书籍");
                    }
                }
                break;
            case R.id.rl_ok:
                // Leaving edit mode clears the selection and restores normal browsing,
                // pull-to-refresh and the back button.
                tv_title_right_btn.setText("编辑");
                allBookCount = 0;
                novelIDs = "";
                changeTitleText("我的收藏");
                rl_back.setVisibility(View.VISIBLE);
                rl_ok.setVisibility(View.GONE);
                myCollectAdapter.setIsShow(false, false);
                barController(false);
                srl_pull_frame.setEnabled(true);
                break;
            case R.id.tv_remove_books:
                if (allBookCount == 0) {
                    showToast("请选择要删除的书籍！");
                } else {
                    LogUtil.e("noveid", novelIDs);
                    // The confirmation dialog reuses a generic layout and relabels its two buttons
                    // as cancel and confirm.
                    final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                    dialog.setContentView(R.layout.dialog_clean);
                    tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
                    tv_content = (TextView) dialog.findViewById(R.id.tv_content);
                    tv_content.setText("确定删除选中" + allBookCount + "个文件");
                    tv_dialog_title.setText("温馨提示");
                    TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_clean);
                    TextView tv_determine = (TextView) dialog.findViewById(R.id.tv_updates);
                    tv_cancel.setText("取消");
                    tv_determine.setText("确定");
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // novelIDs is read into the request before the statics are reset
                            // below; the screen returns to normal mode at once, without waiting
                            // for the reply.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("novel_id", novelIDs);
                            startHttp("post", "https://api.reader.example/UserCenter/collectionDeleteByNovelId", params, COLLECTION_DELETE);
                            tv_title_right_btn.setText("编辑");
                            changeTitleText("我的收藏");
                            rl_back.setVisibility(View.VISIBLE);
                            rl_ok.setVisibility(View.GONE);
                            myCollectAdapter.setIsShow(false, false);
                            barController(false);
                            srl_pull_frame.setEnabled(true);
                            allBookCount = 0;
                            novelIDs = "";
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_link_network:
                // Retry from the offline panel: refetches the current page and reruns
                // initFunction, which re-registers listeners and rechecks connectivity.
                initData();
                initFunction();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only back, hides the bar and clears the selection before default key
        // handling runs.
        barController(false);
        novelIDs = "";
        allBookCount = 0;
        return super.onKeyDown(keyCode, event);
    }

    public void barController(boolean flag) {
        if (flag) {//显示
            ll_bottom_editmode_bar.setVisibility(View.VISIBLE);
            // The bar is made visible first so that the opening animation can be seen. When
            // closing, the close animation starts before the bar is hidden.
            ll_bottom_editmode_bar.startAnimation(bottombar_open);
        } else {
            ll_bottom_editmode_bar.startAnimation(bottombar_close);
            ll_bottom_editmode_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Rows open the novel details only in normal mode; taps in edit mode do nothing here.
        if (tv_title_right_btn.getText().toString().equals("编辑")) {
            Bundle bundle = new Bundle();
            bundle.putString("novel_id", myCollectModelList.get(position).getNovel_id());
            launchActivity(NovelInfoActivity.class, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume and pause to Umeng analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
