/*
 * Builds the custom-quantity batch chapter purchase dialog: a grid of price options plus two extra
 * slots, a price panel, and a download button whose label doubles as the go/no-go state. initData
 * copies the inherited custom options, and initFunction appends two placeholder entries: the
 * second-to-last slot prices the remaining chapters from chapterWholeInfoModel, and the last one
 * opens the manual download dialog. Picking a slot recomputes the panel and the button label; the
 * download button then saves a shelf record if needed and posts the purchase with buy_type "2".
 * The callback from initNetCallback reads the returned chapter URLs, starts their download and
 * closes the dialog after a fixed delay.
 */
package com.alriro.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.ThreadPoolProxy;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.adapter.CustomChapterAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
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

public class CustomChapterDialog extends BatchBuyDialog {
    private GridView gv_custom;
    private TextView tv_custom_no_money;//当前免费章节
    private TextView tv_custom_pat_chapter;//当前付费章节
    private TextView tv_custom_cope_with;//应付书币
    private TextView tv_custom_balance;//当前余额
    private TextView tv_custom_discount;//购买专享折扣
    private TextView tv_custom_paid;//折后实付书币
    private TextView tv_custom_down;
    private TextView tv_custom_back;
    /**
     * Holds the server-supplied custom options followed by two placeholder models added in
     * initFunction, so the last two indices are special slots rather than real options.
     */
    private List<ChapterCustomInfoModel> list=new ArrayList<>();
    private CustomChapterAdapter customChapterAdapter;
    /**
     * The one-shot timer and task for the latest successful purchase; they are replaced on each
     * success.
     */
    private Timer timer;
    private  TimerTask task;
    /**
     * Index of the selected grid slot; it starts at 0 to match the first option that initFunction
     * prices.
     */
    private  int isSelected=0;
    public CustomChapterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_custom);
    }

    @Override
    public void initData() {
        // Only copies the inherited options; the two trailing placeholders are appended later in
        // initFunction, which relies on this list already being filled.
        list.addAll(chapterCustomInfoModels);
    }

    @Override
    public void initView() {
        gv_custom=(GridView)findViewById(R.id.gv_custom);
        tv_custom_no_money=(TextView)findViewById(R.id.tv_custom_no_money);
        tv_custom_pat_chapter=(TextView)findViewById(R.id.tv_custom_pat_chapter);
        tv_custom_cope_with=(TextView)findViewById(R.id.tv_custom_cope_with);
        tv_custom_balance=(TextView)findViewById(R.id.tv_custom_balance);
        tv_custom_discount=(TextView)findViewById(R.id.tv_custom_discount);
        tv_custom_paid=(TextView)findViewById(R.id.tv_custom_paid);
        tv_custom_down=(TextView)findViewById(R.id.tv_custom_down);
        tv_custom_back=(TextView)findViewById(R.id.tv_custom_back);
    }

    @Override
    public void initFunction() {
        tv_custom_down.setOnClickListener(this);
        tv_custom_back.setOnClickListener(this);
        // Balance shown is the first custom option's beans_coin plus the gratis model's give_coin,
        // e.g. "80" and "30" give "110书币"; parseInt throws on non-numeric text, and get(0) fails
        // on an empty option list.
        tv_custom_balance.setText((Integer.parseInt(chapterCustomInfoModels.get(0).getBeans_coin())+Integer.parseInt(chapterGratisInfoModel.getGive_coin()))+"书币");
        // These two empty models only pad the grid to two extra cells; their getters are never
        // used for pricing, since clicks on those positions branch to residueChapter or the manual
        // dialog instead.
        list.add(new ChapterCustomInfoModel());
        list.add(new ChapterCustomInfoModel());
        customChapterAdapter=new CustomChapterAdapter(mContext,list,chapterWholeInfoModel);
        gv_custom.setAdapter(customChapterAdapter);
        customChapterAdapter.setOnItemClickListner(new CustomChapterAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(List<TextView> list, int position) {
                // The listener's list parameter is the adapter's TextViews and shadows the field,
                // so the dialog's own list is reached through CustomChapterDialog.this.list below.
                for(int i=0;i<list.size();i++){
                    list.get(i).setSelected(false);

                }
                list.get(position).setSelected(true);
                  isSelected=position;
                // With three real options the list has five entries: position 4 opens the manual
                // download dialog, position 3 prices the remaining chapters, and positions 0 to 2
                // price their own option.
                if(position==CustomChapterDialog.this.list.size()-1){
                    dismiss();
                    new ManualDowloadDialog(mContext).show();
                }else if(position==CustomChapterDialog.this.list.size()-2){
                    residueChapter(chapterWholeInfoModel);
                }else {
                    imputedPrice(CustomChapterDialog.this.list.get(position));
                }
            }
        });
        // Prices the first option up front so the panel and button label are filled before any
        // click.
        imputedPrice(list.get(0));
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback=new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // A reply is expected to carry an integer "code", a "data" array on success,
                    // and a "msg" string otherwise; a missing key raises JSONException and lands
                    // in the catch below.
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        final List<String> urlList=new ArrayList<>();
                        final List<String> nameList=new ArrayList<>();
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // Builds two parallel lists, so urlList.get(i) is the download URL for the
                        // chapter named nameList.get(i).
                        for(int i=0;i < jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            String url=jsonObject1.getString("chapter_download_url");
                            String chapter_num=jsonObject1.getString("num");
                            urlList.add(url);
                            nameList.add(chapter_num);
                        }
                        ThreadPoolProxy.POOL.executeTask(new Runnable() {
                            @Override
                            public void run() {
                                // NovelInfoActivity.isRead decides the runtime type of the shared
                                // bookModel: RackBookModel when true, NovelInfoModel otherwise;
                                // the wrong cast would throw ClassCastException.
                                if(NovelInfoActivity.isRead){
                                    NovelDownloadUtil.getInstance(CustomChapterDialog.this.mContext).startDownload(urlList,nameList,((RackBookModel)CustomChapterDialog.bookModel).getNovel_name());
                                }else {
                                    NovelDownloadUtil.getInstance(CustomChapterDialog.this.mContext).startDownload(urlList,nameList,((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_name());
                                }

                            }
                        });
                      // The completion toast, dialog close and catalog refresh are tied to this
                      // 3000 ms delay, not to the download itself finishing.
                      final Timer taskTimer=new Timer();
                      timer=taskTimer;
                      task=new TimerTask() {
                          @Override
                          public void run() {
                              // Cancelling the timer from inside its only task lets the Timer
                              // thread end once this run returns.
                              taskTimer.cancel();
                              ((Activity)mContext).runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      Tools.showToast("下载完成");
                                      closeLoadingDialog();
                                      dismiss();
                                      // Posted after dismissing so listeners rebuild their chapter
                                      // catalog with the purchased chapters.
                                      EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                  }
                              });
                          }
                      };
                      timer.schedule(task,3000);
                      // Posts a fresh UserInfoModel straight away, ahead of the delayed close,
                      // since the purchase has changed the balance.
                      EventBus.getDefault().post(new UserInfoModel());
                    }else{
                        String msg=jsonObject.getString("msg");
                        Tools.showToast(msg);
                        closeLoadingDialog();
                    }

                }catch (JSONException e){
                    // On a malformed reply the dialog is dismissed, unlike a non-200 code, which
                    // keeps it open after showing the server message.
                    e.printStackTrace();
                    showToast("数据获取异常，请稍后再试");
                    dismiss();
                    closeLoadingDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure is treated like a malformed reply: generic toast, dismiss,
                // and close the loading dialog.
                super.onError(call, e, id);
                showToast("数据获取异常，请稍后再试");
                dismiss();
                closeLoadingDialog();
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_custom_back:
                dismiss();
                // Going back swaps this dialog for the free-chapter dialog for the same book.
                new FreeChapterDialog(mContext,bookModel).show();
                break;
            case R.id.tv_custom_down:
                // The button label is the only record of whether the balance covers the price;
                // "余额不足" (insufficient balance) makes a tap do nothing.
                if(tv_custom_down.getText().toString().equals("立即下载")){
                    // The remaining-chapters slot takes its chapter_after_num from the whole-book
                    // model because its placeholder entry holds no data.
                    if(isSelected==list.size()-2){
                        nowDownloadFile("2",chapterWholeInfoModel.getChapter_after_num());
                    }else {
                        nowDownloadFile("2",this.list.get(isSelected).getChapter_after_num());
                    }

                }
                break;

        }
    }
    /**
     * Same pricing as imputedPrice, but both the prices and the balance come from the whole-book
     * model passed in.
     */
    private void residueChapter(ChapterWholeInfoModel list){
        tv_custom_no_money.setText(list.getChapter_gratis_num()+"章");
        tv_custom_pat_chapter.setText(list.getChapter_pay_num()+"章");
        tv_custom_cope_with.setText(list.getShould_beans_coin()+"书币");
        // A discount of "10" means full price here, so the discount and paid views are hidden and
        // the paint flags on the payable text are reset to 0, which drops any earlier
        // strike-through.
        if(list.getBuy_discount().equals("10")){
            tv_custom_discount.setVisibility(View.INVISIBLE);
            tv_custom_paid.setVisibility(View.INVISIBLE);
            tv_custom_cope_with.getPaint().setFlags(0);
        }else {
            tv_custom_discount.setVisibility(View.VISIBLE);
            tv_custom_discount.setText("购买另享受"+list.getBuy_discount()+"折");
            // When the discounted price equals the payable price there is nothing to cross out, so
            // only the discount label shows.
            if(Integer.parseInt(list.getShould_beans_coin())==Integer.parseInt(list.getPresent_price())){
                tv_custom_paid.setVisibility(View.GONE);
            }else {
                tv_custom_paid.setVisibility(View.VISIBLE);
                tv_custom_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_custom_paid.setText(list.getPresent_price()+"书币");
            }
        }

        // Balance is beans_coin plus give_coin, e.g. 80 + 30 = 110.
        int price=Integer.parseInt(list.getBeans_coin())+Integer.parseInt(list.getGive_coin());
        // Compares against the discounted price only when it is shown: with payable 120 and
        // present price 96, 110 >= 96 gives "立即下载"; without a shown discount, 110 < 120 gives
        // "余额不足".
        if(tv_custom_paid.getVisibility()==View.VISIBLE){
            if(price>=Integer.parseInt(list.getPresent_price())){
                tv_custom_down.setText("立即下载");
            }else {
                tv_custom_down.setText("余额不足");
            }
        }else {
            if(price>=Integer.parseInt(list.getShould_beans_coin())){
                tv_custom_down.setText("立即下载");
            }else {
                tv_custom_down.setText("余额不足");
            }
        }
    }
    /**
     * Prices one custom option; unlike residueChapter, the balance always comes from
     * chapterWholeInfoModel, whatever option is passed.
     */
    private void imputedPrice(ChapterCustomInfoModel model){
         tv_custom_no_money.setText(model.getChapter_gratis_num()+"章");
         tv_custom_pat_chapter.setText(model.getChapter_pay_num()+"章");
         tv_custom_cope_with.setText(model.getShould_beans_coin()+"书币");
         if(model.getBuy_discount().equals("10")){
             tv_custom_discount.setVisibility(View.INVISIBLE);
             tv_custom_paid.setVisibility(View.INVISIBLE);
             tv_custom_cope_with.getPaint().setFlags(0);
         }else {
             tv_custom_discount.setVisibility(View.VISIBLE);
             tv_custom_discount.setText("购买另享受"+model.getBuy_discount()+"折");
             if(Integer.parseInt(model.getShould_beans_coin())==Integer.parseInt(model.getPresent_price())){
                 tv_custom_paid.setVisibility(View.GONE);
             }else {
                 tv_custom_paid.setVisibility(View.VISIBLE);
                 tv_custom_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
                 tv_custom_paid.setText(model.getPresent_price()+"书币");
             }
         }
         // Balance is the whole-book model's beans_coin plus give_coin, checked below against
         // whichever price is visible.
         int price=Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin());
        if(tv_custom_paid.getVisibility()==View.VISIBLE){
            if(price>=Integer.parseInt(model.getPresent_price())){
                tv_custom_down.setText("立即下载");
            }else {
                tv_custom_down.setText("余额不足");
            }
        }else {
            if(price>=Integer.parseInt(model.getShould_beans_coin())){
                tv_custom_down.setText("立即下载");
            }else {
                tv_custom_down.setText("余额不足");
            }
        }

     }
     /**
      * Runs on the thread pool; buy_type is "2" from every caller here, and chapter_after_num is
      * left out of the request when empty.
      */
     private void nowDownloadFile(final String buy_type, final String chapter_after_num){
         ThreadPoolProxy.POOL.executeTask(new Runnable() {
             @Override
             public void run() {
                 // The Activity cast requires mContext to be an Activity; without a network only a
                 // toast is shown and nothing is saved or sent.
                 if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
                     showLoadingDialog();
                     RackBookModel bookModel=new RackBookModel();
                      // Adds a shelf record only when none exists for this novel_id and the
                      // current user id, so repeated purchases do not duplicate it.
                      if(NovelInfoActivity.isRead){
                          if(DataSupport.where("novel_id = ? and user_id = ?",((RackBookModel)CustomChapterDialog.bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).size()==0){
                              bookModel.setNovel_id(((RackBookModel)CustomChapterDialog.bookModel).getNovel_id());
                              bookModel.setNovel_nid(((RackBookModel)CustomChapterDialog.bookModel).getNovel_nid());
                              bookModel.setReading_progress("未读");
                              bookModel.setAddRackTime(System.currentTimeMillis());
                              bookModel.setNowChapter(1);
                              bookModel.setAddRack(false);
                              bookModel.setRid(((RackBookModel)CustomChapterDialog.bookModel).getRid());
                              bookModel.setReadBegin(0);
                              // The local book path is the reader directory joined directly with
                              // the novel name.
                              bookModel.setBookPath(BookFileDownload.READER_PATH+((RackBookModel)CustomChapterDialog.bookModel).getNovel_name());
                              bookModel.setAuthor_name(((RackBookModel)CustomChapterDialog.bookModel).getAuthor_name());
                              bookModel.setNovel_name(((RackBookModel)CustomChapterDialog.bookModel).getNovel_name());
                              bookModel.setNovel_litpic(((RackBookModel)CustomChapterDialog.bookModel).getNovel_litpic());
                              bookModel.setCompany_type(((RackBookModel)CustomChapterDialog.bookModel).getCompany_type());
                              bookModel.setShare_url(((RackBookModel)CustomChapterDialog.bookModel).getShare_url());
                              bookModel.save();
                          }
                      }else {
                          // Same record built from a NovelInfoModel; here rid comes from parsing
                          // getChapter_rid, which throws if that text is not numeric.
                          if(DataSupport.where("novel_id = ? and user_id = ?",((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).size()==0){
                              bookModel.setNovel_id(((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_id());
                              bookModel.setNovel_nid(((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_nid());
                              bookModel.setReading_progress("未读");
                              bookModel.setAddRackTime(System.currentTimeMillis());
                              bookModel.setNowChapter(1);
                              bookModel.setAddRack(false);
                              bookModel.setRid(Integer.parseInt(((NovelInfoModel)CustomChapterDialog.bookModel).getChapter_rid()));
                              bookModel.setReadBegin(0);
                              bookModel.setBookPath(BookFileDownload.READER_PATH+((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_name());
                              bookModel.setAuthor_name(((NovelInfoModel)CustomChapterDialog.bookModel).getAuthor_name());
                              bookModel.setNovel_name(((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_name());
                              bookModel.setNovel_litpic(((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_litpic());
                              bookModel.setCompany_type(((NovelInfoModel)CustomChapterDialog.bookModel).getCompany_type());
                              bookModel.setShare_url(((NovelInfoModel)CustomChapterDialog.bookModel).getShare_url());
                              bookModel.save();
                          }
                      }
                     // Request body: session token, purchase type, optional starting chapter, and
                     // the book's nid and company type taken from whichever model type is current.
                     HashMap<String, String> params = new HashMap<String, String>();
                     params.put("token", ((MyApplication) mContext.getApplicationContext()).getToken());
                     params.put("buy_type", buy_type);
                     if (!TextUtils.isEmpty(chapter_after_num)) {
                         params.put("chapter_after_num", chapter_after_num);
                     }
                     if(NovelInfoActivity.isRead){
                          params.put("novel_nid", ((RackBookModel)CustomChapterDialog.bookModel).getNovel_nid());
                          params.put("company_type", ((RackBookModel)CustomChapterDialog.bookModel).getCompany_type());
                     }else {
                         params.put("novel_nid", ((NovelInfoModel)CustomChapterDialog.bookModel).getNovel_nid());
                         params.put("company_type", ((NovelInfoModel)CustomChapterDialog.bookModel).getCompany_type());
                     }
                     // Clears the shared NovelInfoActivity.addRackRack flag before the purchase
                     // request is sent.
                     NovelInfoActivity.addRackRack = false;
                     // Request id 4002 tags this purchase call; the reply is parsed by the
                     // callback built in initNetCallback.
                     startHttp("post", "https://api.bookshop.example/Buychapter/addUserBuyChapterInfo", params, 4002);
                 } else {
                      // Message shown when the network check fails; the loading dialog is never
                      // opened on this path.
                      showToast("当前网络状况不佳，请稍后再试");
                 }

             }
         } );

     }
}
