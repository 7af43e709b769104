/*
 * Shows the logged-in user's reading history in a swipe-to-refresh list and lets each row either
 * go back to reading or be deleted on the server. historyReq posts to the history endpoint, and
 * the inherited onRefresh flag decides whether the result replaces the list or is added to it.
 * cancelRefresh stops the spinner and clears that flag. Loading starts when the fragment is first
 * visible, when it becomes visible again with an empty list, on a pull-to-refresh, and on event
 * 1221. Event 126 empties the list without a request.
 */
package com.alriro.xdkk.ydq.app.fragment.bookcity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.base.BaseFragmentWrap;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjTypeResp;
import com.base.bean.CommonResp;
import com.base.bean.ReadHistorResp;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.rv.VerticalRecyclerView;
import com.base.util.Tools;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ReadHistoryFragment extends BaseFragmentWrap {


    public VerticalRecyclerView mCommonRecycleview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MultiItemAdapterWrap mCommonAdapterII;

    @Override
    protected int getContentViewRsId() {
        return R.layout.common_recycleview_layout;
    }

    @Override
    public void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        mCommonRecycleview = (VerticalRecyclerView) findViewById(R.id.common_recycleview);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        List<MultiItemEntity> objects = new ArrayList<>();
        // Item type 0 and item type 110 each map to their own row layout. Row text and the cover
        // image are filled only for ReadHistorResp items. Other items still get click handlers,
        // which only show a toast or write a log.
        mCommonAdapterII = new MultiItemAdapterWrap<MultiItemEntity>(objects) {
            @Override
            public void inject(int type) {
                addItemType(0, R.layout.item_read_history_layout);
                addItemType(110, R.layout.item_read_history_child_layout);
            }

            @Override
            protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
                final TextView subView = ((TextView) helper.getView(R.id.del_func_tv));
                ImageView picture = ((ImageView) helper.getView(R.id.picture));
                TextView titleTv = ((TextView) helper.getView(R.id.title_func_tv));
                TextView contentTv = ((TextView) helper.getView(R.id.content_func_tv));
                TextView timesTv = ((TextView) helper.getView(R.id.times_func_tv));
                TextView chapterTv = ((TextView) helper.getView(R.id.chapter_func_tv));
                TextView looksTv = (TextView) helper.getView(R.id.looks_func_tv);
                if (item instanceof ReadHistorResp) {
                    ReadHistorResp data = (ReadHistorResp) item;
                    // String concatenation turns fields such as time and rid into text before they
                    // are shown.
                    titleTv.setText("" + data.novel_name);
                    contentTv.setText("" + data.chapter_name);
                    timesTv.setText("" + data.time);
                    chapterTv.setText("" + data.rid);
                    GlideHelperUtil.initBookConverImage(mContext, data.litpic, picture);
                }
                looksTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.e("task", "====继续看书====");
                        if (item instanceof ReadHistorResp) {
                            ReadHistorResp data = (ReadHistorResp) item;
                            //来源统计
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("lsyd",data.novel_id);
                            //跳转的阅读界面
                            ReaderJumpHelper.jump(getActivity(), data.novel_id, "lsyd");
                        } else {
                            Tools.showToast("书籍信息有误~");
                        }
                    }
                });
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item instanceof ReadHistorResp) {
                            final ReadHistorResp data = (ReadHistorResp) item;
                            // The delete request sends this entry's id. On success the server
                            // message is shown as a toast and only this row is removed. The
                            // loading view is hidden on success, on failure and on error.
                            delHistoryReq(new ResponseCallback<CommonResp>() {
                                @Override
                                public void onResponse(CommonResp response, int id) {
                                    hideLoadings();
                                    Logger.e("task", "删除阅读历史====" + response);
                                    if (response.isSuccess()) {
                                        Tools.show(response.msg + "");
                                        removeObj(data);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    hideLoadings();
                                }
                            }, data.id + "");
                        } else {
                            Logger.e("task", "===数据不匹配===");
                        }
                    }
                });
            }
        };
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
        // The empty layout shows whenever the adapter has no rows, for example before the first
        // load or after event 126 clears the list.
        mCommonAdapterII.setEmptyView(R.layout.layout_data_null_item);
        mCommonAdapterII.setEnableLoadMore(true);
    }

    @Override
    public void initDatas() {
        // No data is loaded here. Requests start from the visibility callbacks, from onRefresh and
        // from event 1221.
        Tools.show(TAG + "");
    }

    @Override
    public void doEvents(EventBusUtils.Events events) {
        super.doEvents(events);
        try {
            // Command 126 clears the rows locally, with no request. Command 1221 reloads through
            // onRefresh. Any exception raised while handling the event is caught and printed.
            if (events.cmd == 126) {
                if (mCommonAdapterII != null) {
                    mCommonAdapterII.getData().clear();
                    mCommonAdapterII.notifyDataSetChanged();
                }
            } else if (events.cmd == 1221) {
                onRefresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 阅读历史
     */
    public void historyReq() {
        // If no user is logged in, the spinner and loading view are stopped and no request is
        // sent.
        if (!LocalSaveServHelper.isLogin(mContext)) {
            cancelRefresh();
            return;
        }
        // This first post to the history endpoint only logs the raw response body. The list is
        // filled by the typed request that follows.
        Http.doPost("http://api.example/BookShelf/userReadHistory", new ResponseCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e("task", "阅读历史====" + response);
            }
        });
        showLoadings();
        Http.doPost("http://api.example/BookShelf/userReadHistory", new ResponseCallback<CommonObjResp<CommonObjTypeResp<ReadHistorResp>>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                cancelRefresh();
            }

            @Override
            public void onResponse(CommonObjResp<CommonObjTypeResp<ReadHistorResp>> response, int id) {
                Logger.e("task", "阅读历史====" + response);
                if (response.isSuccess()) {
                    CommonObjTypeResp<ReadHistorResp> data = response.data;
                    if (data != null) {
                        List<ReadHistorResp> dataList = data.getList();
                        Logger.e("task", "阅读历史====" + dataList.size());
                        // While onRefresh is true, the list is replaced by the new data. Otherwise
                        // the new entries are added to the end.
                        if (onRefresh) {
                            mCommonAdapterII.refreshData(dataList);
                        } else {
                            mCommonAdapterII.addData(dataList);
                        }
                    }
                }
                // This runs for both successful and failed responses, so the spinner always stops
                // once a response arrives.
                cancelRefresh();
            }
        });
    }

    private void cancelRefresh() {
        // The spinner is stopped, and the flag flipped from true to false, only when a refresh is
        // in progress and the spinner is still turning. The loading view is hidden in every case.
        if (onRefresh && mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            onRefresh = !onRefresh;
        }
        hideLoadings();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Setting the flag before the request makes the coming result replace the list instead of
        // being added to it.
        onRefresh = true;
        mSwipeRefreshLayout.setRefreshing(true);
        historyReq();
    }

    /**
     * 删除阅读历史
     */
    public void delHistoryReq(ResponseCallback responseCallback, String... values) {
        HashMap<String, String> map = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]).append(",");
        }
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        map.put("ids", sb.toString());
        showLoadings();
        Http.doPost("http://api.example/BookShelf/deleteNovelHistory", map, responseCallback == null ? new ResponseCallback<CommonResp>() {
            @Override
            public void onResponse(CommonResp response, int id) {
                hideLoadings();
                Logger.e("task", "删除阅读历史====" + response);
                if (response.isSuccess()) {
                    Tools.show(response.msg + "");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                hideLoadings();
            }
        } : responseCallback);

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Logger.log("time", TAG + "=界面状态=" + isVisible);
        // The adapter check sets the flag either way, but the line after it sets it to true again.
        // So the first visible load always replaces the list.
        if (isVisible) {
            onRefresh = true;
            if (mCommonAdapterII != null) {
                if (mCommonAdapterII.getData().isEmpty()) {
                    onRefresh = true;
                } else {
                    onRefresh = false;
                }
            }
            onRefresh = true;
            historyReq();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Logger.log("time", TAG + "=界面状态=" + isVisible);
        // When the fragment becomes visible again, the history is reloaded only if the list is
        // empty. A filled list stays as it is until a refresh or event 1221.
        if (isVisible) {
            onRefresh = true;
            if (mCommonAdapterII != null && mCommonAdapterII.getData().isEmpty()) {
                historyReq();
            }
        }
    }
}
