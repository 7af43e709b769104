/*
 * Runs the batch-download dialog for a book, starting from the free-chapter option. initData reads
 * the book's progress and ids from bookModel, which is either a RackBookModel or a NovelInfoModel,
 * and sends request 4001 for price data. One callback handles every reply and tells them apart by
 * request id. For 4001 it fills the price labels and stores the parsed price models in inherited
 * fields, which later clicks read. The download button runs nowDownloadFile (request 4002) or
 * nowDownloadOverBookFile (request 1007) on a pool thread; their replies start chapter downloads
 * and set a timer that closes the dialog.
 */
package com.alriro.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.log.Logger;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterGratisInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.view.novelreadview.download.NovelDownloadUtil;

import java.util.ArrayList;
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
 * 购买弹窗（全部不付费）
 */
public class FreeChapterDialog extends BatchBuyDialog {

    /**
     * Copied from bookModel in initData. When it equals "1", initFunction, the 4001 handler,
     * allChapter and the download button all switch to whole-book mode.
     */
    private String progress;
    /**
     * task and timer hold the delayed close set up after the latest download reply; each new reply
     * replaces both.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * Set to true by the free option and the custom option, and to false by the all-chapters
     * option. When true, the download button always sends buy_type "1", before any progress or
     * selection check runs.
     */
    public boolean isFree = false;

    /**
     * These two options are the selectable frames; downBookFrameState keeps exactly one of them
     * selected. Whether tv_all_chapter is selected decides between a remaining-chapters download
     * and a normal one.
     */
    private TextView tv_no_money_chapter;
    private TextView tv_all_chapter;

    /**
     * Price summary labels. Their text comes from whichever price model the current option uses.
     */
    private TextView tv_chapter_size_title;
    private TextView tv_no_money_count;
    private TextView tv_cope_with;
    private TextView tv_balance;
    private TextView tv_discount;
    private TextView tv_pay_chapter;
    private TextView tv_pay_chapter_count;
    private TextView tv_actual;

    /**
     * Action buttons: open the custom picker, start the download, reload price data.
     */
    private TextView tv_custom_chapter;
    private TextView tv_down;
    private TextView tv_refresh;

    /**
     * Writing through the class name stores the model in BatchBuyDialog's static field, so the
     * value is shared by every dialog of that type, not held only by this instance.
     */
    public FreeChapterDialog(@NonNull Context context, Object bookModel) {
        super(context, bookModel);
        BatchBuyDialog.bookModel=bookModel;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_no_money);
    }

    @Override
    public void initData() {
        // Query parameters for the price-info request: the book's novel_nid and company_type.
        HashMap<String,String> map=new HashMap<>();
        // The cast to RackBookModel is tried first. A ClassCastException falls through to
        // NovelInfoModel, and if that cast fails too, the error is logged and the dialog is
        // dismissed.
        try{
            progress=((RackBookModel)bookModel).getProgress();
            map.put("novel_nid",((RackBookModel) bookModel).getNovel_nid());
            map.put("company_type",((RackBookModel)bookModel).getCompany_type());
        }catch (ClassCastException e){
            try{
                progress=((NovelInfoModel)bookModel).getProgress();
                map.put("novel_nid",((NovelInfoModel)bookModel).getNovel_nid());
                map.put("company_type",((NovelInfoModel)bookModel).getCompany_type());
            }catch (Exception exception){
                Logger.e(TAG,""+exception);
                e.printStackTrace();
                dismiss();
            }

        }
        // The reply arrives in initNetCallback's onResponse with id 4001.
        startHttp("get","http://api.reader.example/Buychapter/getBuyChapterMoneyInfo",map,4001);
    }

    @Override
    public void initView() {
        // Every view field is bound here. The click handlers, initFunction and the network
        // callback all dereference them, so they need this to have run first.
        tv_chapter_size_title=(TextView)findViewById(R.id.tv_chapter_size_title);
        tv_all_chapter=(TextView)findViewById(R.id.tv_all_chapter);
        tv_no_money_chapter=(TextView)findViewById(R.id.tv_no_money_chapter);
        tv_custom_chapter=(TextView)findViewById(R.id.tv_custom_chapter);
        tv_no_money_count=(TextView)findViewById(R.id.tv_no_money_count);
        tv_cope_with=(TextView)findViewById(R.id.tv_cope_with);
        tv_balance=(TextView)findViewById(R.id.tv_balance);
        tv_discount=(TextView)findViewById(R.id.tv_discount);
        tv_pay_chapter=(TextView)findViewById(R.id.tv_pay_chapter);
        tv_pay_chapter_count=(TextView)findViewById(R.id.tv_pay_chapter_count);
        tv_actual=(TextView)findViewById(R.id.tv_actual);
        tv_down =(TextView)findViewById(R.id.tv_down);
        tv_refresh=(TextView)findViewById(R.id.tv_refresh);
    }

    @Override
    public void initFunction() {
        // The dialog opens in the free-chapter layout: discount, paid-chapter and actual-price
        // rows stay hidden until allChapter shows them.
        tv_discount.setVisibility(View.INVISIBLE);
        tv_pay_chapter.setVisibility(View.INVISIBLE);
        tv_pay_chapter_count.setVisibility(View.INVISIBLE);
        tv_actual.setVisibility(View.INVISIBLE);
        tv_no_money_chapter.setOnClickListener(this);
        tv_custom_chapter.setOnClickListener(this);
        tv_all_chapter.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        // In whole-book mode the all-chapters option is relabelled with the whole-book purchase
        // string. The TextUtils check keeps a null or empty progress from reaching equals.
        if(!TextUtils.isEmpty(progress)){
            if(progress.equals("1")){
                tv_all_chapter.setText(mContext.getString(R.string.all_book_buy));
            }
        }
    }

    @Override
    public void initNetCallback() {
        // A single callback serves three requests: 4001 is price info, 4002 is the chapter
        // purchase from nowDownloadFile, and 1007 is the whole-book purchase from
        // nowDownloadOverBookFile.
        mNetResponseCallback=new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject mJsonObject=new JSONObject(response);
                    if(id==4001){
                        // code 200 means success. Any other code closes the loading dialog, shows
                        // the server message and dismisses the dialog.
                        if(mJsonObject.getInt("code")== 200){
                            JSONObject mJsonDataObject=mJsonObject.getJSONObject("data");
                                JSONArray all_gratis=mJsonDataObject.getJSONArray("all_gratis");
                                // If all_gratis is non-empty, only its first element is read and
                                // the three labels get the raw strings with no unit suffix. The
                                // four price models are then not parsed, so the option clicks
                                // still find chapterGratisInfoModel as it was.
                                if(all_gratis.length()>0){
                                    String chapter_gratis_num=all_gratis.getJSONObject(0).getString("chapter_gratis_num");
                                    String should_beans_coin=all_gratis.getJSONObject(0).getString("should_beans_coin");
                                    String beans_coin=all_gratis.getJSONObject(0).getString("beans_coin");
                                    tv_no_money_count.setText(chapter_gratis_num);
                                    tv_cope_with.setText(should_beans_coin);
                                    tv_balance.setText(beans_coin);
                                }else{
                                    // These inherited fields are what FreeChapter, allChapter and
                                    // the download button read later. They are filled only on this
                                    // branch.
                                    chapterGratisInfoModel = (ChapterGratisInfoModel) BaseJson.parserObject(ChapterGratisInfoModel.class, mJsonDataObject.getJSONObject("chapter_gratis_info").toString());
                                    chapterCustomInfoModels=(List) BaseJson.parserArray(ChapterCustomInfoModel.class,mJsonDataObject.getJSONArray("chapter_custom_info").toString());
                                    chapterWholeInfoModel=(ChapterWholeInfoModel) BaseJson.parserObject(ChapterWholeInfoModel.class,mJsonDataObject.getJSONObject("chapter_whole_info").toString());
                                    allBookInfoModel=(AllBookInfoModel) BaseJson.parserObject(AllBookInfoModel.class,mJsonDataObject.getJSONObject("chapter_all_buy").toString());
                                    tv_no_money_count.setText(chapterGratisInfoModel.getChapter_gratis_num()+"章");
                                    tv_cope_with.setText(chapterGratisInfoModel.getShould_beans_coin()+"书币");
                                    // The shown balance is paid coins plus gift coins. For
                                    // example, beans_coin "120" and give_coin "30" display as
                                    // "150书币".
                                    tv_balance.setText((Integer.parseInt(chapterGratisInfoModel.getBeans_coin())+Integer.parseInt(chapterGratisInfoModel.getGive_coin()))+"书币");
                                    // Whole-book mode preselects the all-chapters frame and fills
                                    // whole-book prices straight away. Otherwise the free frame is
                                    // selected and the free prices set above stay.
                                    if(progress.equals("1")){
                                        downBookFrameState(tv_all_chapter);
                                        allChapter();
                                    }else{
                                        downBookFrameState(tv_no_money_chapter);
                                    }
                                }
                                closeLoadingDialog();
                        }else{
                            closeLoadingDialog();
                            showToast(mJsonObject.getString("msg"));
                            dismiss();
                        }
                        // Logged after both the success and the failure branch.
                        Logger.e(TAG,mJsonObject+"=获取所需全部信息="+mJsonObject.getString("msg"));
                    }else if(id==4002){
                        Logger.e(TAG,"=立即下载="+mJsonObject.getString("msg"));
                        // The two lists run in parallel: the URL at index i belongs to the chapter
                        // number at the same index. Both go to NovelDownloadUtil together.
                        List<String> down_url_list=new ArrayList<>();
                        List<String> down_num_list=new ArrayList<>();
                        if(mJsonObject.getInt("code")== 200){
                            JSONArray mArray=mJsonObject.getJSONArray("data");
                            for(int i=0;i<mArray.length();i++){
                                JSONObject mObject=mArray.getJSONObject(i);
                                String chapter_download_url=mObject.getString("chapter_download_url");
                                String num=mObject.getString("num");
                                down_url_list.add(chapter_download_url);
                                down_num_list.add(num);
                            }
                            // NovelInfoActivity.isRead decides which model type bookModel is cast
                            // to for the book name. The download methods use the same flag to pick
                            // their casts.
                            if(NovelInfoActivity.isRead){
                                NovelDownloadUtil.getInstance(mContext).startDownload(down_url_list,down_num_list,((RackBookModel) bookModel).getNovel_name());
                            }else{
                                NovelDownloadUtil.getInstance(mContext).startDownload(down_url_list,down_num_list,((NovelInfoModel) bookModel).getNovel_name());
                            }
                            // The timer is kept in a final local so the task can cancel its own
                            // timer after it fires once. It is also stored in the field.
                            final Timer taskTimer=new Timer();
                            timer=taskTimer;
                            // When the timer fires, the task moves to the UI thread, because it
                            // touches dialogs and toasts. It shows a completion toast, closes the
                            // loading dialog, dismisses this dialog and posts
                            // RefreshReadCatalogEvent.
                            task=new TimerTask() {
                                @Override
                                public void run() {
                                    taskTimer.cancel();
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast("下载完成");
                                            closeLoadingDialog();
                                            dismiss();
                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    });
                                }
                            };
                            // The dialog closes 4000 ms after the reply, measured from the
                            // schedule call.
                            timer.schedule(task,4000L);
                            // A fresh UserInfoModel is posted to EventBus subscribers at once,
                            // without waiting for the delayed close.
                            UserInfoModel mUserInfoModel=new UserInfoModel();
                            EventBus.getDefault().post(mUserInfoModel);
                        }else{
                            Logger.e(TAG,"===========>>>="+mJsonObject.getString("msg"));
                            closeLoadingDialog();
                            Tools.showToast(mJsonObject.getString("msg"));
                        }
                    }else if(id==1007){
                        // Same handling as the 4002 branch, for the whole-book purchase, except
                        // the delay.
                        if(mJsonObject.getInt("code")== 200){
                            List<String> down_url_list=new ArrayList<>();
                            List<String> down_num_list=new ArrayList<>();
                            JSONArray mArray=mJsonObject.getJSONArray("data");
                            for(int i=0;i<mArray.length();i++){
                                JSONObject mObject=mArray.getJSONObject(i);
                                String chapter_download_url=mObject.getString("chapter_download_url");
                                String num=mObject.getString("num");
                                down_url_list.add(chapter_download_url);
                                down_num_list.add(num);
                            }
                            if(NovelInfoActivity.isRead){
                                NovelDownloadUtil.getInstance(mContext).startDownload(down_url_list,down_num_list,((RackBookModel) bookModel).getNovel_name());
                            }else{
                                NovelDownloadUtil.getInstance(mContext).startDownload(down_url_list,down_num_list,((NovelInfoModel) bookModel).getNovel_name());
                            }
                            final Timer taskTimer=new Timer();
                            timer=taskTimer;
                            task=new TimerTask() {
                                @Override
                                public void run() {
                                    taskTimer.cancel();
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast("下载完成");
                                            closeLoadingDialog();
                                            dismiss();
                                            EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                        }
                                    });
                                }
                            };
                            // The close delay here is 3000 ms, against 4000 ms for the chapter
                            // purchase.
                            timer.schedule(task,3000L);
                            UserInfoModel mUserInfoModel=new UserInfoModel();
                            EventBus.getDefault().post(mUserInfoModel);
                        }else{
                            closeLoadingDialog();
                            Tools.showToast(mJsonObject.getString("msg"));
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
     * Clears both frames before selecting the given one, so only one is selected at a time. The
     * custom option is not part of this group.
     */
    private void downBookFrameState(TextView tv_selected){
        tv_no_money_chapter.setSelected(false);
        tv_all_chapter.setSelected(false);
        tv_selected.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_no_money_chapter:
                // The three option clicks do nothing until a successful 4001 reply has taken the
                // parsing branch and filled chapterGratisInfoModel.
                if(chapterGratisInfoModel==null) break;
                downBookFrameState(tv_no_money_chapter);
                FreeChapter();
                break;
            case R.id.tv_all_chapter:
                if(chapterGratisInfoModel==null) break;
                // Clearing isFree lets the download button reach the whole-book or
                // remaining-chapter path.
                isFree = false;
                downBookFrameState(tv_all_chapter);
                allChapter();
                break;
            case R.id.tv_custom_chapter:
                if(chapterGratisInfoModel==null) break;
                // The flag is set before dismissal. CustomChapterDialog is built with only the
                // context, so it reads nothing from this instance.
                isFree = true;
                dismiss();
                new CustomChapterDialog(mContext).show();
                break;
            case R.id.tv_down:
                // The button acts only when its text is exactly "立即下载". allChapter sets other text
                // when the balance is short, which makes the button inert.
                if(tv_down.getText().toString().equals("立即下载")) {
                    // Checks run in order: free flag, then whole-book mode, then frame selection.
                    // For example, with progress "0", isFree false and the all-chapters frame
                    // selected, it sends buy_type "2" plus chapter_after_num.
                    if (isFree) { //免费章节下载
                        nowDownloadFile("1", null);
                        return;
                    }
                    if (progress.equals("1")) {//全书下载
                        nowDownloadOverBookFile();
                        return;
                    }
                    if (tv_all_chapter.isSelected()) { //剩余下载
                        nowDownloadFile("2", chapterWholeInfoModel.getChapter_after_num());
                    } else { //正常下载
                        nowDownloadFile("1", null);
                    }
                }
                break;
            case R.id.tv_refresh:
                // Reloads price data with a new 4001 request. The reply reselects a frame and
                // resets the labels.
                initData();
                break;
        }
    }

    /**
     * 免费章节
     */
    private void FreeChapter() {
        // Returns the layout to free-chapter mode, hiding the rows that allChapter shows.
        tv_discount.setVisibility(View.INVISIBLE);
        tv_pay_chapter.setVisibility(View.INVISIBLE);
        tv_pay_chapter_count.setVisibility(View.INVISIBLE);
        tv_actual.setVisibility(View.INVISIBLE);
        // setFlags(0) replaces all of the label's paint flags with none, which removes the
        // strike-through that allChapter applies.
        tv_cope_with.getPaint().setFlags(0);
        tv_no_money_count.setText(chapterGratisInfoModel.getChapter_gratis_num()+"章");
        tv_cope_with.setText(chapterGratisInfoModel.getShould_beans_coin()+"书币");
        tv_balance.setText((Integer.parseInt(chapterGratisInfoModel.getBeans_coin())+Integer.parseInt(chapterGratisInfoModel.getGive_coin()))+"书币");
        tv_down.setText("立即下载");
        // Makes the next download click send buy_type "1" with no chapter_after_num.
        isFree = true;
    }



    /**
     * 所有章节
     */
    private void allChapter() {
        // Whole-book mode prices come from allBookInfoModel. Otherwise they come from
        // chapterWholeInfoModel, which also has discount and paid-chapter data.
        if(progress.equals("1")){
            tv_discount.setVisibility(View.INVISIBLE);
            tv_pay_chapter.setVisibility(View.GONE);
            tv_pay_chapter_count.setVisibility(View.GONE);
            tv_chapter_size_title.setText(mContext.getString(R.string.all_book_chapter));
            tv_cope_with.setText(allBookInfoModel.getShould_beans_coin()+"书币");
            tv_balance.setText((Integer.parseInt(allBookInfoModel.getBeans_coin())+Integer.parseInt(allBookInfoModel.getGive_coin()))+"书币");
            tv_no_money_count.setText(allBookInfoModel.getChapter_gratis_num()+"章");
            // Spendable money is paid coins plus gift coins, compared against the present price.
            // For example, 80 + 20 = 100 is below a price of 120, so the button reads "余额不足" and
            // clicks do nothing.
            int money=Integer.parseInt(allBookInfoModel.getBeans_coin())+Integer.parseInt(allBookInfoModel.getGive_coin());
            tv_actual.setVisibility(View.VISIBLE);
            tv_actual.setText(allBookInfoModel.getPresent_price()+"书币");
            Logger.e(TAG,"allBookInfoModel:"+allBookInfoModel);
            if(money<Integer.parseInt(allBookInfoModel.getPresent_price())){
                tv_down.setText("余额不足");
            }else{
                tv_down.setText("立即下载");
            }
            // The should-pay figure is struck through because the actual price is shown below it.
            tv_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            // The prices are compared as strings. When they are equal there is no reduction, so
            // the actual-price row is hidden and no strike-through is set here.
            if(chapterWholeInfoModel.getShould_beans_coin().equals(chapterWholeInfoModel.getPresent_price())){
                tv_actual.setVisibility(View.GONE);
            }else{
                tv_actual.setVisibility(View.VISIBLE);
                tv_actual.setText(chapterWholeInfoModel.getPresent_price()+"书币");
                tv_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            tv_pay_chapter.setVisibility(View.VISIBLE);
            tv_pay_chapter_count.setVisibility(View.VISIBLE);
            // A discount of "10" hides the label. Any other value, for example "8", shows
            // "全书下载8折".
            if(chapterWholeInfoModel.getBuy_discount().equals("10")){
                tv_discount.setVisibility(View.INVISIBLE);
            }else{
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText("全书下载"+chapterWholeInfoModel.getBuy_discount()+"折");
            }
            tv_cope_with.setText(chapterWholeInfoModel.getShould_beans_coin()+"书币");
            tv_pay_chapter_count.setText(chapterWholeInfoModel.getChapter_pay_num()+"章");
            tv_no_money_count.setText(chapterWholeInfoModel.getChapter_gratis_num()+"章");
            tv_balance.setText((Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin()))+"书币");
            // Same balance rule as whole-book mode. The short-balance text here ends in "！", and
            // it also fails the exact-text check in onClick.
            if((Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin()))<Integer.parseInt(chapterWholeInfoModel.getPresent_price())){
                tv_down.setText("余额不足！");
            }else{
                tv_down.setText("立即下载");
            }
        }
    }

    /**
     * On a pool thread, it checks the network, shows the loading dialog, adds a shelf record if
     * needed, then posts novel_id to the whole-book purchase endpoint. The reply is handled as id
     * 1007.
     */
    private void nowDownloadOverBookFile() {
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                if(FunctionHelperUtil.isNetworkAvailable((Activity)mContext)){
                    showLoadingDialog();
                    RackBookModel mRackBookModel=new RackBookModel();
                    if(NovelInfoActivity.isRead){
                        // Looks up an existing record by novel_id and the current user id. A new
                        // one is saved only when none exists, so repeated downloads add no
                        // duplicates.
                        List<RackBookModel> mRackBookModels= DataSupport.where("novel_id = ? and user_id = ?",((RackBookModel)bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if(mRackBookModels.size() == 0){
                            mRackBookModel.setNovel_id(((RackBookModel)bookModel).getNovel_id());
                            mRackBookModel.setNovel_nid(((RackBookModel)bookModel).getNovel_nid());
                            // A new record starts unread at chapter 1 with read offset 0, is
                            // marked not added to the shelf, and has its book path set to the
                            // reader directory plus the novel name.
                            mRackBookModel.setReading_progress("未读");
                            mRackBookModel.setAddRackTime(System.currentTimeMillis());
                            mRackBookModel.setNowChapter(1);
                            mRackBookModel.setAddRack(false);
                            mRackBookModel.setRid(((RackBookModel)bookModel).getRid());
                            mRackBookModel.setReadBegin(0);
                            mRackBookModel.setBookPath(BookFileDownload.READER_PATH+ ((RackBookModel)bookModel).getNovel_name());
                            mRackBookModel.setAuthor_name(((RackBookModel)bookModel).getAuthor_name());
                            mRackBookModel.setNovel_name(((RackBookModel)bookModel).getNovel_name());
                            mRackBookModel.setNovel_litpic(((RackBookModel)bookModel).getNovel_litpic());
                            mRackBookModel.setCompany_type(((RackBookModel)bookModel).getCompany_type());
                            mRackBookModel.setShare_url(((RackBookModel)bookModel).getShare_url());
                            mRackBookModel.setLength(((RackBookModel)bookModel).getLength());
                            mRackBookModel.setProgress(((RackBookModel)bookModel).getProgress());
                            mRackBookModel.save();
                        }
                    }else{
                        List<RackBookModel> mRackBookModels= DataSupport.where("novel_id = ? and user_id = ?",((NovelInfoModel)bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if(mRackBookModels.size() == 0){
                            mRackBookModel.setNovel_id(((NovelInfoModel)bookModel).getNovel_id());
                            mRackBookModel.setNovel_nid(((NovelInfoModel)bookModel).getNovel_nid());
                            mRackBookModel.setReading_progress("未读");
                            mRackBookModel.setAddRackTime(System.currentTimeMillis());
                            mRackBookModel.setNowChapter(1);
                            mRackBookModel.setAddRack(false);
                            // NovelInfoModel keeps the rid as a string, so it is parsed to int. A
                            // non-numeric value would throw on the pool thread.
                            mRackBookModel.setRid(Integer.parseInt(((NovelInfoModel)bookModel).getChapter_rid()));
                            mRackBookModel.setReadBegin(0);
                            mRackBookModel.setBookPath(BookFileDownload.READER_PATH+ ((NovelInfoModel)bookModel).getNovel_name());
                            mRackBookModel.setAuthor_name(((NovelInfoModel)bookModel).getAuthor_name());
                            mRackBookModel.setNovel_name(((NovelInfoModel)bookModel).getNovel_name());
                            mRackBookModel.setNovel_litpic(((NovelInfoModel)bookModel).getNovel_litpic());
                            mRackBookModel.setCompany_type(((NovelInfoModel)bookModel).getCompany_type());
                            mRackBookModel.setShare_url(((NovelInfoModel)bookModel).getShare_url());
                            mRackBookModel.setLength(((NovelInfoModel)bookModel).getLength());
                            mRackBookModel.setProgress(((NovelInfoModel)bookModel).getProgress());
                            mRackBookModel.save();
                        }
                    }
                    HashMap<String,String> map=new HashMap<>();
                    if(NovelInfoActivity.isRead){
                        map.put("novel_id",((RackBookModel)bookModel).getNovel_id());
                    }else{
                        map.put("novel_id",((NovelInfoModel)bookModel).getNovel_id());
                    }
                    // The static addRackRack flag is cleared before every purchase request;
                    // nowDownloadFile does the same.
                    NovelInfoActivity.addRackRack=false;
                    startHttp("post","http://api.reader.example/Buychapter/BuyEntirely ",map,1007);
                }else{
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });
    }

    /**
     * Same flow as nowDownloadOverBookFile, but the new record carries no length or progress. It
     * posts a chapter purchase with the user token, buy_type, an optional chapter_after_num and
     * the book ids; the reply is handled as id 4002.
     */
    private void nowDownloadFile(String buy_type, String chapter_after_num) {
        ThreadPoolProxy.POOL.executeTask(new Runnable() {
            @Override
            public void run() {
                if(FunctionHelperUtil.isNetworkAvailable((Activity)mContext)){
                    showLoadingDialog();
                    RackBookModel mRackBookModel=new RackBookModel();
                    if(NovelInfoActivity.isRead){
                        List<RackBookModel> mRackBookModels= DataSupport.where("novel_id = ? and user_id = ?",((RackBookModel)bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if(mRackBookModels.size() == 0){
                            mRackBookModel.setNovel_id(((RackBookModel)bookModel).getNovel_id());
                            mRackBookModel.setNovel_nid(((RackBookModel)bookModel).getNovel_nid());
                            mRackBookModel.setReading_progress("未读");
                            mRackBookModel.setAddRackTime(System.currentTimeMillis());
                            mRackBookModel.setNowChapter(1);
                            mRackBookModel.setAddRack(false);
                            mRackBookModel.setRid(((RackBookModel)bookModel).getRid());
                            mRackBookModel.setReadBegin(0);
                            mRackBookModel.setBookPath(BookFileDownload.READER_PATH+ ((RackBookModel)bookModel).getNovel_name());
                            mRackBookModel.setAuthor_name(((RackBookModel)bookModel).getAuthor_name());
                            mRackBookModel.setNovel_name(((RackBookModel)bookModel).getNovel_name());
                            mRackBookModel.setNovel_litpic(((RackBookModel)bookModel).getNovel_litpic());
                            mRackBookModel.setCompany_type(((RackBookModel)bookModel).getCompany_type());
                            mRackBookModel.setShare_url(((RackBookModel)bookModel).getShare_url());
                            mRackBookModel.save();
                        }
                    }else{
                        List<RackBookModel> mRackBookModels= DataSupport.where("novel_id = ? and user_id = ?",((NovelInfoModel)bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        if(mRackBookModels.size() == 0){
                            mRackBookModel.setNovel_id(((NovelInfoModel)bookModel).getNovel_id());
                            mRackBookModel.setNovel_nid(((NovelInfoModel)bookModel).getNovel_nid());
                            mRackBookModel.setReading_progress("未读");
                            mRackBookModel.setAddRackTime(System.currentTimeMillis());
                            mRackBookModel.setNowChapter(1);
                            mRackBookModel.setAddRack(false);
                            mRackBookModel.setRid(Integer.parseInt(((NovelInfoModel)bookModel).getChapter_rid()));
                            mRackBookModel.setReadBegin(0);
                            mRackBookModel.setBookPath(BookFileDownload.READER_PATH+ ((NovelInfoModel)bookModel).getNovel_name());
                            mRackBookModel.setAuthor_name(((NovelInfoModel)bookModel).getAuthor_name());
                            mRackBookModel.setNovel_name(((NovelInfoModel)bookModel).getNovel_name());
                            mRackBookModel.setNovel_litpic(((NovelInfoModel)bookModel).getNovel_litpic());
                            mRackBookModel.setCompany_type(((NovelInfoModel)bookModel).getCompany_type());
                            mRackBookModel.setShare_url(((NovelInfoModel)bookModel).getShare_url());
                            mRackBookModel.save();
                        }
                    }
                    HashMap<String,String> map=new HashMap<>();
                    // The token comes from the application object, so mContext's application
                    // context must be MyApplication.
                    map.put("token",((MyApplication) mContext.getApplicationContext()).getToken());
                    map.put("buy_type",buy_type);
                    // Only the remaining-chapters path passes chapter_after_num. The free and
                    // normal paths pass null, so the parameter is left out.
                    if(!TextUtils.isEmpty(chapter_after_num)){
                        map.put("chapter_after_num",chapter_after_num);
                    }
                    if(NovelInfoActivity.isRead){
                        map.put("novel_nid",((RackBookModel) bookModel).getNovel_nid());
                        map.put("company_type",((RackBookModel)bookModel).getCompany_type());
                    }else{
                        map.put("novel_nid",((NovelInfoModel)bookModel).getNovel_nid());
                        map.put("company_type",((NovelInfoModel)bookModel).getCompany_type());
                    }
                    NovelInfoActivity.addRackRack=false;
                    startHttp("post","http://api.reader.example/Buychapter/addUserBuyChapterInfo",map,4002);
                }else{
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }
        });
    }


}
