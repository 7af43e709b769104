/*
 * Shows a dialog where the user types how many of the following chapters to buy and download,
 * prices that count on each edit, and then buys and downloads them. Each text change posts a quote
 * request tagged 1006, whose reply is drawn by manuelInput into price, balance and button labels.
 * Tapping the button while it reads "立即下载" (download now) makes sure a local RackBookModel row
 * exists for the book, then posts the purchase tagged 4002. That reply starts one download per
 * returned chapter and, two seconds later, closes the dialog and posts a catalog refresh. The
 * inherited bookModel is cast to RackBookModel when NovelInfoActivity.isRead is true and to
 * NovelInfoModel otherwise, and every branch depends on that pairing.
 */
package com.alriro.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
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
 * Relies on inherited state: bookModel, chapterWholeInfoModel, mContext and mNetResponseCallback,
 * plus startHttp and the loading-dialog helpers, none of which are declared here.
 */
public class ManualDowloadDialog extends BatchBuyDialog {
    private TextView tv_manual_back;
    private TextView tv_beans_coin;
    private TextView tv_present_price;
    private TextView tv_should_beans_coin;
    private TextView tv_manual_down;
    private TextView tv_buy_discount;
    private TextView tv_chapter_pay_num;
    private TextView tv_surplus_count;
    private TextView tv_chapter_gratis_num;
    private EditText et_chapter_num;
    /**
     * Set again on each successful purchase reply; the task it runs cancels this timer after its
     * single run.
     */
    private Timer timer;
    private TimerTask task;

    public ManualDowloadDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_manual_down);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tv_manual_back = (TextView) findViewById(R.id.tv_manual_back);
        tv_buy_discount = (TextView) findViewById(R.id.tv_buy_discount);
        tv_chapter_gratis_num = (TextView) findViewById(R.id.tv_chapter_gratis_num);
        tv_chapter_pay_num = (TextView) findViewById(R.id.tv_chapter_pay_num);
        tv_beans_coin = (TextView) findViewById(R.id.tv_beans_coin);
        tv_present_price = (TextView) findViewById(R.id.tv_present_price);
        tv_should_beans_coin = (TextView) findViewById(R.id.tv_should_beans_coin);
        tv_manual_down = (TextView) findViewById(R.id.tv_manual_down);
        tv_surplus_count = (TextView) findViewById(R.id.tv_surplus_count);
        et_chapter_num = (EditText) findViewById(R.id.et_chapter_num);
        // The watcher is attached only after every view is looked up, because its first call
        // writes to tv_buy_discount and reads et_chapter_num.
        tv_manual_down.setOnClickListener(this);
        et_chapter_num.addTextChangedListener(textWatcher);
        tv_manual_back.setOnClickListener(this);
    }

    @Override
    public void initFunction() {
        tv_manual_back.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests; the request tag picks the branch, 1006 for a price
        // quote and 4002 for a purchase.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String result, int tag) {
                super.onResponse(result, tag);
                try {
                    if (tag == 1006) {
                        JSONObject obj = new JSONObject(result);
                        int netCode = obj.getInt("code");
                        if (netCode == 200) {
                            // Only a reply with code 200 updates the views; any other code leaves
                            // the previous quote on screen.
                            ChapterWholeInfoModel model = (ChapterWholeInfoModel) BaseJson.parserObject(
                                    ChapterWholeInfoModel.class, obj.getString("data"));
                            manuelInput(model);
                        }
                    }
                    if (tag == 4002) {
                        JSONObject obj = new JSONObject(result);
                        int netCode = obj.getInt("code");
                        if (netCode == 200) {
                            JSONArray array = obj.getJSONArray("data");
                            // The loading dialog closes before the downloads start, and
                            // closeLoadingDialog is called again when the delayed task runs.
                            closeLoadingDialog();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject downJsonObject = array.getJSONObject(i);
                                // Each array element supplies a download URL and a chapter number;
                                // num is passed both as text and as an int, so a non-numeric num
                                // throws NumberFormatException, which the JSONException handler
                                // below does not catch.
                                String chapter_download_url = downJsonObject
                                        .getString("chapter_download_url");
                                String num = downJsonObject.getString("num");
                                // The novel name comes from whichever model type isRead selects,
                                // matching the cast used when the purchase was sent.
                                if (NovelInfoActivity.isRead) {
                                    BookFileDownload.downloadFile(chapter_download_url,
                                            ((RackBookModel) bookModel).getNovel_name(),
                                            num, Integer.parseInt(num));
                                } else {
                                    BookFileDownload.downloadFile(chapter_download_url,
                                            ((NovelInfoModel) bookModel).getNovel_name(),
                                            num, Integer.parseInt(num));
                                }
                            }
                            // The completion step is scheduled 2000 ms after the downloads are
                            // started; nothing here waits for them to finish.
                            timer = new Timer();
                            // A final local copy lets the task cancel the exact timer that
                            // scheduled it, even if the field is replaced by a later reply.
                            final Timer doneTimer = timer;
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast("下载完成");
                                            dismiss();
                                            closeLoadingDialog();
                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    });
                                    // Cancelling after the one-shot run lets the timer's thread
                                    // end.
                                    doneTimer.cancel();
                                }
                            };
                            timer.schedule(task, 2000);
                            // A new UserInfoModel is posted on the event bus right away, before
                            // the delayed completion step runs.
                            EventBus.getDefault().post(new UserInfoModel());
                        } else {
                            // On a non-200 purchase reply the server's msg text is shown as a
                            // toast.
                            closeLoadingDialog();
                            Tools.showToast(obj.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeLoadingDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int request_tag) {
                super.onError(call, e, request_tag);
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes this dialog and opens a new CustomChapterDialog in its place.
            case R.id.tv_manual_back:
                dismiss();
                new CustomChapterDialog(mContext).show();
                break;
            case R.id.tv_manual_down://下载
                // The button acts only when its label is "立即下载"; when manuelInput has set "余额不足"
                // (insufficient balance), a tap does nothing. Buy type "2" is sent with the typed
                // count.
                if (tv_manual_down.getText().toString().equals("立即下载"))
                    nowDownloadFile("2", et_chapter_num.getText().toString());
                break;
        }
    }

    /**
     * 手动输入章节数返回的数据
     */
    public void manuelInput(ChapterWholeInfoModel model) {
        // The discount is in tenths of full price, so "10" means no discount and the label is
        // hidden; for example "8" shows "全节下载8折".
        if (model.getBuy_discount().equals("10"))
            tv_buy_discount.setVisibility(View.INVISIBLE);
        else {
            tv_buy_discount.setVisibility(View.VISIBLE);
            tv_buy_discount.setText("全节下载" + model.getBuy_discount() + "折");
        }

        tv_chapter_pay_num.setText(model.getChapter_pay_num() + "章");
        // Balance is paid coins plus gift coins, e.g. "120" and "30" give "150书币"; either value
        // being empty or non-numeric throws NumberFormatException.
        tv_beans_coin.setText(
                (Integer.parseInt(model.getBeans_coin()) + Integer.parseInt(model.getGive_coin())
                ) + "书币");
        tv_chapter_gratis_num.setText(model.getChapter_gratis_num() + "章");
        // An empty should-pay value is shown as "0书币".
        if (TextUtils.isEmpty(model.getShould_beans_coin())) {
            tv_should_beans_coin.setText("0书币");

        } else {
            tv_should_beans_coin.setText(model.getShould_beans_coin() + "书币");

        }
        // When the should-pay and present prices match, only one price shows and any strikethrough
        // is cleared; otherwise the should-pay price is struck through and the present price
        // shown, e.g. should "100", present "80" shows 100 struck and 80 beside it.
        if (TextUtils.equals(model.getShould_beans_coin(), model.getPresent_price())) {
            tv_present_price.setVisibility(View.GONE);
            tv_should_beans_coin.setPaintFlags(tv_should_beans_coin.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            tv_present_price.setVisibility(View.VISIBLE);
            tv_should_beans_coin.setPaintFlags(tv_should_beans_coin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_present_price.setText(model.getPresent_price() + "书币");
        }
        // The remaining count is read from the inherited chapterWholeInfoModel, not from the model
        // argument.
        tv_surplus_count.setText("剩余" + chapterWholeInfoModel.getChapter_after_num() + "节");

        // Writing "0" back into the model lets the parse below succeed instead of throwing on an
        // empty string.
        if (TextUtils.isEmpty(model.getShould_beans_coin())) {
            model.setShould_beans_coin("0");
        }

        int result = Integer.parseInt(model.getBeans_coin()) + Integer.parseInt(model.getGive_coin());
        // The cost may equal the balance: should 150 with paid 120 plus gift 30 still gives
        // "立即下载".
        if (Integer.parseInt(model.getShould_beans_coin()) <= result) {
            tv_manual_down.setText("立即下载");
        } else {
            tv_manual_down.setText("余额不足");
        }
    }

    /**
     * 立即下载
     */
    private void nowDownloadFile(final String buy_type, final String chapter_after_num) {
        // The work runs on a pool thread, so the network check and the local database query run
        // off the UI thread.
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                // Without a network only a toast is shown and no request is sent.
                if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
                    showLoadingDialog();
                    // A rack row is saved only if none matches this novel_id and the current user
                    // id, so repeated downloads do not add duplicate rows.
                    RackBookModel model = new RackBookModel();
                    if (NovelInfoActivity.isRead) {
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", ((RackBookModel) bookModel).getNovel_id(), UserTool.optUserId())
                                .find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((RackBookModel) bookModel).getNovel_id());
                            model.setNovel_nid(((RackBookModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            model.setRid(((RackBookModel) bookModel).getRid());
                            model.setReadBegin(0);
                            // The book path is READER_PATH followed by the novel name, the same
                            // name passed to downloadFile for each chapter.
                            model.setBookPath(BookFileDownload.READER_PATH + ((RackBookModel) bookModel).getNovel_name());
                            model.setAuthor_name(((RackBookModel) bookModel).getAuthor_name());
                            model.setNovel_name(((RackBookModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((RackBookModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((RackBookModel) bookModel).getCompany_type());
                            model.setShare_url(((RackBookModel) bookModel).getShare_url());
                            model.save();
                        }
                    } else {
                        List<RackBookModel> list = DataSupport.where("novel_id = ? and user_id = ?", ((NovelInfoModel) bookModel).getNovel_id(), UserTool.optUserId())
                                .find(RackBookModel.class);
                        if (list.size() == 0) {
                            model.setNovel_id(((NovelInfoModel) bookModel).getNovel_id());
                            model.setNovel_nid(((NovelInfoModel) bookModel).getNovel_nid());
                            model.setReading_progress("未读");
                            model.setAddRackTime(System.currentTimeMillis());
                            model.setNowChapter(1);
                            model.setAddRack(false);
                            // NovelInfoModel holds the chapter rid as text, so a non-numeric value
                            // throws here before any request is sent.
                            model.setRid(Integer.parseInt(((NovelInfoModel) bookModel).getChapter_rid()));
                            model.setReadBegin(0);
                            model.setBookPath(BookFileDownload.READER_PATH + ((NovelInfoModel) bookModel).getNovel_name());
                            model.setAuthor_name(((NovelInfoModel) bookModel).getAuthor_name());
                            model.setNovel_name(((NovelInfoModel) bookModel).getNovel_name());
                            model.setNovel_litpic(((NovelInfoModel) bookModel).getNovel_litpic());
                            model.setCompany_type(((NovelInfoModel) bookModel).getCompany_type());
                            model.setShare_url(((NovelInfoModel) bookModel).getShare_url());
                            model.save();
                        }
                    }
                    showLoadingDialog();
                    HashMap<String, String> param = new HashMap<>();
                    param.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
                    param.put("buy_type", buy_type);
                    // With an empty input field the purchase is sent without chapter_after_num.
                    if (!TextUtils.isEmpty(chapter_after_num))
                        param.put("chapter_after_num", chapter_after_num);
                    if (NovelInfoActivity.isRead) {
                        param.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                        param.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                    } else {
                        param.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                        param.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());

                    }
                    // addRackRack is cleared before the purchase request goes out.
                    NovelInfoActivity.addRackRack = false;
                    // Tag 4002 routes the reply to the download branch of the callback.
                    startHttp("post", "https://api.bookstore.example/Buychapter/addUserBuyChapterInfo",
                            param, 4002);
                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });

    }

    /**
     * Every edit of the chapter count triggers a fresh quote request, with the count first
     * normalised and capped.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Setting "1" calls this watcher again before the outer call finishes, so one typed
            // "0" produces a nested pass with "1" and then the rest of this pass.
            if (et_chapter_num.getText().toString().equals("0"))
                et_chapter_num.setText("1");
            // The discount label is refreshed from the cached quote right away, before the new
            // quote arrives.
            if (chapterWholeInfoModel.getBuy_discount().equals("10"))
                tv_buy_discount.setVisibility(View.INVISIBLE);
            else {
                tv_buy_discount.setVisibility(View.VISIBLE);
                tv_buy_discount.setText("全节下载" + chapterWholeInfoModel.getBuy_discount() + "折");
            }
            if (!TextUtils.isEmpty(et_chapter_num.getText().toString())) {
                // The count is capped at the remaining chapters, e.g. remaining "35" and typed
                // "50" resets the field to "35"; the values are compared as Float, so non-numeric
                // text throws NumberFormatException.
                if (Float.valueOf(et_chapter_num.getText().toString()) > Float.valueOf(chapterWholeInfoModel.getChapter_after_num().toString())) {
                    et_chapter_num.setText(chapterWholeInfoModel.getChapter_after_num());
                }
                // Input with more digits than the remaining count is also reset, e.g. "0035"
                // against "35", even though its value is not larger.
                if (et_chapter_num.getText().toString().length() > chapterWholeInfoModel.getChapter_after_num().toString().length()) {
                    et_chapter_num.setText(chapterWholeInfoModel.getChapter_after_num());
                }
                // The quote request reads the field after any reset above, so it carries the
                // capped count.
                HashMap<String, String> param = new HashMap<>();
                if (NovelInfoActivity.isRead) {
                    param.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                    param.put("chapter_num", et_chapter_num.getText().toString());
                    param.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                } else {
                    param.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                    param.put("chapter_num", et_chapter_num.getText().toString());
                    param.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
                }
                startHttp("post", "https://api.bookstore.example/Buychapter/getBuyChapterManualInfo", param, 1006);
            } else {
                // An empty field shows hint "0", hides the discount and still requests a quote for
                // zero chapters, so the prices reset.
                et_chapter_num.setHint("0");
                tv_buy_discount.setVisibility(View.INVISIBLE);
                HashMap<String, String> param = new HashMap<>();
                if (NovelInfoActivity.isRead) {
                    param.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                    param.put("chapter_num", "0");
                    param.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                } else {
                    param.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                    param.put("chapter_num", "0");
                    param.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
                }
                startHttp("post", "https://api.bookstore.example/Buychapter/getBuyChapterManualInfo", param, 1006);
            }
            // setText moves the cursor to the start, so it is put back at the end for continued
            // typing.
            et_chapter_num.setSelection(et_chapter_num.getText().length());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
