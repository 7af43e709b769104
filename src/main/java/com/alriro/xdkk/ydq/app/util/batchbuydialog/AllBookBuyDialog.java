/*
 * Implements the whole-book purchase dialog on top of BatchBuyDialog's bottom-sheet lifecycle. On
 * creation, initData requests the book's price info, and the shared callback fills the chapter
 * count, price and balance views, setting the button label by whether beans plus gift coins cover
 * the price. Tapping the button while it shows the sufficient-balance label runs
 * nowDownloadOverBookFile on a pool thread, which makes sure a local shelf record exists and then
 * posts the purchase request. The purchase response starts one file download per returned entry,
 * then dismisses the dialog after a two-second timer and posts refresh events. Both requests share
 * one callback and are told apart by their request id.
 */
package com.alriro.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 全本购买
 */

public class AllBookBuyDialog extends BatchBuyDialog {

    private TextView tv_book_all_chapter;
    private TextView tv_book_all_money;
    private TextView tv_balance;
    private TextView tv_down;

    /**
     * Holds the one-shot timer created after a successful purchase; its task cancels the timer
     * when it runs.
     */
    private Timer  timer;
    /**
     * Shadows the protected field of the same name in BatchBuyDialog; the super constructor and
     * this one set both to the same context, which is later cast to Activity for UI-thread posting
     * and the network check.
     */
    private Context mContext;
    private TimerTask task;

    /**
     * bookModel must be a RackBookModel when NovelInfoActivity.isRead is true and a NovelInfoModel
     * otherwise, because every later use casts it by that flag; the assignment writes the static
     * field shared by all BatchBuyDialog instances.
     */
    public AllBookBuyDialog(@NonNull Context mContext, Object bookModel) {
        super(mContext, bookModel);
        this.mContext = mContext;
        this.bookModel = bookModel;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.layout_all_book_buy_dialog);
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        if (NovelInfoActivity.isRead) {
            RackBookModel  mRackBookModel = (RackBookModel) bookModel;
            params.put("novel_nid", mRackBookModel.getNovel_nid());
            params.put("company_type", mRackBookModel.getCompany_type());
        }else {
            NovelInfoModel  mNovelInfoModel = (NovelInfoModel) bookModel;
            params.put("novel_nid", mNovelInfoModel.getNovel_nid());
            params.put("company_type", mNovelInfoModel.getCompany_type());
        }
        // startHttp adds the common device and token parameters and builds the callback through
        // initNetCallback on first use.
        startHttp(HTTP_GET, "https://api.reader.example/Buychapter/getBuyChapterMoneyInfo", params, BUY_CHAPTER_ALL_INFO);
    }

    @Override
    public void initView() {
        tv_book_all_chapter = (TextView) findViewById(R.id.tv_book_all_chapter);
        tv_book_all_money = (TextView) findViewById(R.id.tv_book_all_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_down = (TextView) findViewById(R.id.tv_down);
    }

    @Override
    public void initFunction() {
        tv_down.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_down) {
            // Matches only the exact label set when the balance covers the price, so taps are
            // ignored while the insufficient-balance label or the layout's initial text is shown.
            if (tv_down.getText().equals("立即下载")) {
                nowDownloadOverBookFile();
            }
        }
    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests; the id given to startHttp is echoed back here and
        // picks the branch.
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                try {
                    JSONObject object = new JSONObject(response);

                    if (id == BUY_CHAPTER_ALL_INFO) {
                        if (object.getInt("code") == 200) {
                            JSONObject dataObject = object.getJSONObject("data");
                            JSONArray   jsonArray = dataObject.getJSONArray("all_gratis");
                            // A non-empty all_gratis array shows its first element's raw values
                            // without units and leaves the button label as it is; otherwise
                            // chapter_all_buy is parsed into the static allBookInfoModel and the
                            // label is decided below.
                            if (jsonArray.length() > 0) {
                                String chapter_gratis_num = jsonArray.getJSONObject(0).getString("chapter_gratis_num");
                                String should_beans_coin = jsonArray.getJSONObject(0).getString("should_beans_coin");
                                String beans_coin = jsonArray.getJSONObject(0).getString("beans_coin");
                                tv_book_all_chapter.setText(chapter_gratis_num);
                                tv_book_all_money.setText(should_beans_coin);
                                tv_balance.setText(beans_coin);
                            }else {
                                allBookInfoModel  = (AllBookInfoModel) BaseJson.parserObject(AllBookInfoModel.class, dataObject.getJSONObject("chapter_all_buy").toString());

                                tv_book_all_chapter.setText(allBookInfoModel.getChapter_gratis_num() + "章");
                                tv_book_all_money.setText(allBookInfoModel.getShould_beans_coin() + "书币");
                                // The two parsed ints are added before the unit is appended,
                                // because + evaluates left to right; for example beans 300 and
                                // give 50 show 350 followed by the coin unit, not 30050.
                                tv_balance.setText(Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin()) + "书币");

                                // With beans 300, give 50 and a price of 400, 350 < 400 sets the
                                // insufficient-balance label and clicks are ignored; a price of
                                // 350 or less sets the download label.
                                if (Integer.parseInt(allBookInfoModel.getBeans_coin()) + Integer.parseInt(allBookInfoModel.getGive_coin()) < Integer.parseInt(allBookInfoModel.getShould_beans_coin())) {
                                    tv_down.setText("余额不足！");
                                }else {
                                    tv_down.setText("立即下载");
                                }
                            }

                            closeLoadingDialog();
                        }else {
                            closeLoadingDialog();
                            showToast(object.getString("msg"));
                            dismiss();
                        }
                    }else if (id == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                        if (object.getInt("code") == 200) {
                            JSONArray   jsonArray = object.getJSONArray("data");
                            // Each data entry is one downloadable part; num is passed both as text
                            // and parsed to int, along with the book name of whichever model
                            // isRead selects, and a non-numeric num throws from parseInt.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject   jsonObject = jsonArray.getJSONObject(i);
                                String       downUrl = jsonObject.getString("chapter_download_url");
                                String       num     = jsonObject.getString("num");
                                if (NovelInfoActivity.isRead) {
                                    RackBookModel  mRackBookModel = (RackBookModel) bookModel;
                                    BookFileDownload.downloadFile(downUrl, mRackBookModel.getNovel_name(), num, Integer.parseInt(num));
                                }else {
                                    NovelInfoModel  mNovelInfoModel = (NovelInfoModel) bookModel;
                                    BookFileDownload.downloadFile(downUrl, mNovelInfoModel.getNovel_name(), num, Integer.parseInt(num));
                                }
                            }

                            // The timer is kept in a final local so the anonymous task can cancel
                            // it; after 2000 ms the task runs on the Timer's own thread, so it
                            // posts the dismiss and event through the Activity to the UI thread.
                            final Timer taskTimer = new Timer();
                            timer = taskTimer;
                            task =  new TimerTask() {
                                @Override
                                public void run() {
                                    taskTimer.cancel();
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                            closeLoadingDialog();
                                            // Asks the catalog screen to refresh once the
                                            // downloads have been started.
                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    });
                                }
                            };
                            timer.schedule(task, 2000);

                            // Posted at once, before the two-second delay ends, so user-info
                            // subscribers react before the dialog closes.
                            EventBus.getDefault().post(new UserInfoModel());
                        }else{
                            // On a failed purchase the loading indicator closes but the dialog
                            // stays open.
                            closeLoadingDialog();
                            Tools.showToast(object.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据获取异常，请稍后再试");
                    closeLoadingDialog();
                    dismiss();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                closeLoadingDialog();
                showToast("数据获取异常，请稍后再试");
            }
        };


    }


    /**
     * Runs on a ThreadPoolProxy thread so the LitePal query and save happen off the UI thread. It
     * looks up a shelf record by novel id and current user id; if none is found it builds and
     * saves a new one marked unread, not added to the rack, at chapter 1 and offset 0, with its
     * book path being BookFileDownload.READER_PATH followed by the novel name; otherwise it reuses
     * the first match. Only that record's novel id is sent with the purchase.
     */
    private void nowDownloadOverBookFile() {
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                if (FunctionHelperUtil.isNetworkAvailable((Activity)mContext)) {
                    showLoadingDialog();

                    RackBookModel    rackBookModel = new RackBookModel();

                    if (NovelInfoActivity.isRead) {
                        RackBookModel   mRackBookModel = (RackBookModel) bookModel;
                        List<RackBookModel> mRackBookModels = DataSupport.where("novel_id = ? and user_id = ?"
                                , mRackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        // A record is created only when none exists for this novel and user, so
                        // repeat purchases reuse it instead of inserting another.
                        if (mRackBookModels.size() == 0) {
                            rackBookModel.setNovel_id(mRackBookModel.getNovel_id());
                            rackBookModel.setNovel_nid(mRackBookModel.getNovel_nid());
                            rackBookModel.setReading_progress("未读");
                            rackBookModel.setAddRackTime(System.currentTimeMillis());
                            rackBookModel.setNowChapter(1);
                            rackBookModel.setAddRack(false);
                            rackBookModel.setRid(mRackBookModel.getRid());
                            rackBookModel.setReadBegin(0);
                            rackBookModel.setBookPath(BookFileDownload.READER_PATH + mRackBookModel.getNovel_name());
                            rackBookModel.setAuthor_name(mRackBookModel.getAuthor_name());
                            rackBookModel.setNovel_name(mRackBookModel.getNovel_name());
                            rackBookModel.setNovel_litpic(mRackBookModel.getNovel_litpic());
                            rackBookModel.setCompany_type(mRackBookModel.getCompany_type());
                            rackBookModel.setShare_url(mRackBookModel.getShare_url());
                            rackBookModel.setLength(mRackBookModel.getLength());
                            rackBookModel.setProgress(mRackBookModel.getProgress());
                            rackBookModel.save();
                        }else {
                            rackBookModel = mRackBookModels.get(0);
                        }
                    }else {
                        NovelInfoModel mNovelInfoModel = (NovelInfoModel) bookModel;
                        List<RackBookModel> mBookCaseModels = DataSupport.where("novel_id = ? and user_id = ?"
                                , mNovelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);

                        if (mBookCaseModels.size() == 0) {
                            rackBookModel.setNovel_id(mNovelInfoModel.getNovel_id());
                            rackBookModel.setNovel_nid(mNovelInfoModel.getNovel_nid());
                            rackBookModel.setReading_progress("未读");
                            rackBookModel.setAddRackTime(System.currentTimeMillis());
                            rackBookModel.setNowChapter(1);
                            rackBookModel.setAddRack(false);
                            // chapter_rid is a string on NovelInfoModel and is parsed to the int
                            // that setRid takes; a non-numeric value throws here.
                            rackBookModel.setRid(Integer.parseInt(mNovelInfoModel.getChapter_rid()));
                            rackBookModel.setReadBegin(0);
                            rackBookModel.setBookPath(BookFileDownload.READER_PATH + mNovelInfoModel.getNovel_name());
                            rackBookModel.setAuthor_name(mNovelInfoModel.getAuthor_name());
                            rackBookModel.setNovel_name(mNovelInfoModel.getNovel_name());
                            rackBookModel.setNovel_litpic(mNovelInfoModel.getNovel_litpic());
                            rackBookModel.setCompany_type(mNovelInfoModel.getCompany_type());
                            rackBookModel.setShare_url(mNovelInfoModel.getShare_url());
                            rackBookModel.setLength(mNovelInfoModel.getLength());
                            rackBookModel.setProgress(mNovelInfoModel.getProgress());
                            rackBookModel.save();
                        }else {
                            rackBookModel = mBookCaseModels.get(0);
                        }
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("novel_id", rackBookModel.getNovel_id());

                    NovelInfoActivity.addRackRack = false;
                    // Any exception thrown while building or queuing the request is turned into a
                    // busy-network toast, which showToast posts to the UI thread.
                    try {
                        startHttp(HTTP_POST, "https://api.reader.example/Buychapter/BuyEntirely ", params, ADD_USER_BUY_ALL_BOOK_INFO_URL);
                    } catch (Exception e) {
                        showToast("网络繁忙,请稍后再试");
                    }
                }else {
                    // Without a network the loading indicator is not shown and no record or
                    // request is made.
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });
    }
}
