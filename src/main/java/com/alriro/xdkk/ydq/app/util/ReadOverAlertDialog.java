/*
 * Shows a novel fetched from the get_RecommendOneNovel endpoint and runs the chain of steps needed
 * to open it. Tapping the button either opens a web reader or makes sure a local RackBookModel row
 * and chapter catalog exist, fetching the catalog page by page and saving it on a background
 * thread. Saving posts CatalogInitOverEvent(2), which triggers the BUY_BOOK request; each chapter
 * it returns is downloaded, and the DownloadOverEvent for chapter 1 opens the reader and closes
 * the dialog. Every network call goes through startHttp, whose single callback routes responses by
 * request id, and a loading spinner covers the whole chain.
 */
package com.alriro.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BaseActivity;
import com.alriro.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.alriro.xdkk.ydq.app.event.DownloadOverEvent;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 阅读结束弹窗
 */

public class ReadOverAlertDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Request ids passed to startHttp and handed back to the callback, where they select how the
     * response is parsed; they must stay distinct.
     */
    public static final int NOVEL_DETAIL = 1000;
    public static final int BUY_BOOK = 1001;
    public static final int CHAPTER_URL = 10013;

    private TextView tv_replace_user;
    private ImageView iv_book_cover_tow;


    private BaseActivity context;

    private int contentType;

    protected CustomLoadingDialog mLoadingDialog;

    /**
     * Set from the NOVEL_DETAIL response. It is null until that response arrives, and until then
     * the button only hides the spinner.
     */
    private NovelInfoModel novelInfoModel;

    /**
     * Next catalog page to request: it starts at 1, advances as pages arrive and is reset to 1
     * after the last page.
     */
    private int page = 1;
    //章节目录
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();

    /**
     * Only the host activity and spinner are set up here; the layout and views come later, in
     * onCreate on first show.
     */
    public ReadOverAlertDialog(BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_read_over_dialog);
        // Registered before the window checks, so early returns still leave it registered. It is
        // unregistered when the dialog is closed (onStop).
        EventBus.getDefault().register(this);
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        setCancelable(true);
        initView();
        EventBus.getDefault().post(new BookCityHomeInfoModel());
        // Starts the recommendation fetch. Its response fills novelInfoModel and the cover, and
        // the button does nothing useful until then.
        startHttp("post","http://api.reader.example/Novelinfo/get_RecommendOneNovel",null,NOVEL_DETAIL);
    }

    private void initView(){
        iv_book_cover_tow = (ImageView) findViewById(R.id.iv_book_cover_tow);
        tv_replace_user = (TextView) findViewById(R.id.tv_replace_user);
        tv_replace_user.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_replace_user:
                showLoadingDialog();
                // The NovelInfoActivity entry is removed from ActivityTaskManager before reading
                // starts, even when no novel has loaded yet.
                ActivityTaskManager.getInstance().removeActivity(NovelInfoActivity.class.getName());
                // Without a loaded novel the tap only hides the spinner it just showed.
                if (null != novelInfoModel){
                    startRead(novelInfoModel);
                }else {
                    closeLoadingDialog();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DownloadOverEvent downloadOverEvent) {
        // Only the completion of chapter 1 opens the reader; download events for other chapters
        // are ignored here.
        if (null != novelInfoModel && downloadOverEvent.getChapter() == 1){
            closeLoadingDialog();
            NovelReadActivity.openBook(context, novelInfoModel.getNovel_id());
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CatalogInitOverEvent catalogInitOverEvent) {
        if (catalogInitOverEvent.getType() == 2){
            HashMap<String, String> params = new HashMap<>();
            // startHttp also adds the token when it is non-empty, with the same value.
            params.put("token", ((MyApplication)context.getApplicationContext()).getToken());
            params.put("novel_nid", novelInfoModel.getNovel_nid());
            params.put("buy_type", String.valueOf(1));
            params.put("company_type", novelInfoModel.getCompany_type());
            startHttp("post","http://api.reader.example/Buychapter/addUserBuyChapterInfo",params,BUY_BOOK);
        }
    }

    protected void startHttp(String postorget, String url, HashMap<String, String> params, final int id) {
        startHttp(postorget,url,params,id,true);
    }

    protected void startHttp(String postorget, String url, HashMap<String, String> params, final int id, boolean show) {
        try {
            // A null map is replaced, and a caller's map is changed in place by the common fields
            // added below.
            if (null == params){
                params = new HashMap<>();
            }
            // Common fields sent with every request; channel and token are added only when
            // non-empty.
            params.put("platform","2");
            params.put("api_version", "");
            params.put("app_version",String.valueOf(FunctionHelperUtil.getNowVersionCode(context)));
            if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context))){
                params.put("channel",FunctionHelperUtil.getChannel(context));
            }
            params.put("device_id",FunctionHelperUtil.getImei(context));
            params.put("system_version",FunctionHelperUtil.getSystemVersion(context));
            if (!TextUtils.isEmpty(((MyApplication) context.getApplicationContext()).getToken())){
                params.put("token",((MyApplication) context.getApplicationContext()).getToken());
            }
            OkHttpRequestBuilder okHttpUtils = null ;
            // A method string other than "post" or "get" leaves the builder null. The exception
            // that follows is caught by the outer catch and only printed, so nothing is sent and
            // no callback runs.
            if ("post".equals(postorget)) {
                OkHttpUtils.getInstance();
                okHttpUtils = OkHttpUtils.post().params(params);
            } else if ("get".equals(postorget)) {
                OkHttpUtils.getInstance();
                okHttpUtils = OkHttpUtils.get().params(params);
            }
            // The id set here comes back as the id argument of both callbacks, which is how
            // onResponse tells the three requests apart.
            okHttpUtils
                    .id(id)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failure on any of the requests closes the whole dialog, not just
                            // the spinner.
                            dismiss();
                            closeLoadingDialog();

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                if (id == CHAPTER_URL) {//获取章节目录
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only code 200 is parsed; any other code shows the
                                        // server's msg and leaves the dialog open.
                                        if (jsonObject.getInt("code") == 200) {
                                            jsonObject = jsonObject.getJSONObject("data");
                                            int total_page = jsonObject.getInt("total_page");
                                            chapterModels.addAll((Collection) BaseJson.parserArray(ChapterModel.class,
                                                    jsonObject.getJSONArray("lists").toString()));
                                            // Pages are fetched one after another. With total_page
                                            // 3, page 1 requests 2, page 2 requests 3, and at page
                                            // 3 the test fails, so the collected chapters are
                                            // saved.
                                            if (page < total_page){
                                                getBookCatalog(++page);
                                            }else {
                                                // Saving runs off the main thread. Each chapter gets
                                                // the novel id before its save, and the event is
                                                // posted only after every chapter has been saved.
                                                new Thread(){
                                                    @Override
                                                    public void run() {
                                                        super.run();
                                                        for (int i = 0; i < chapterModels.size(); i++) {
                                                            ChapterModel chapterModel = chapterModels.get(i);
                                                            chapterModel.setNovel_id(novelInfoModel.getNovel_id());
                                                            chapterModel.save();
                                                        }
                                                        EventBus.getDefault().post(new CatalogInitOverEvent(2));
                                                    }
                                                }.start();
                                                // Reset at once on the main thread, while the save
                                                // thread may still be running.
                                                page = 1;
                                            }
                                        }else {
                                            closeLoadingDialog();
                                            Tools.showToast(jsonObject.getString("msg"));
                                        }
                                    }catch (Exception e){
                                        // Any parse error while reading a catalog page closes both
                                        // the spinner and the dialog.
                                        dismiss();
                                        closeLoadingDialog();
                                    }
                                }else if (id== NOVEL_DETAIL){
                                    // This branch does not check code. A response without a data
                                    // object throws JSONException, which the outer catch only
                                    // prints, leaving novelInfoModel unchanged.
                                    JSONObject json = new JSONObject(response);
                                    json = json.getJSONObject("data");
                                    novelInfoModel = (NovelInfoModel) BaseJson.parserObject(NovelInfoModel.class, json.toString());
                                    Glide.with(context).load(novelInfoModel.getNovel_litpic()).into(iv_book_cover_tow);
                                }else if (id == BUY_BOOK){
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getInt("code") == 200){
                                            JSONArray arrData = jsonObject.getJSONArray("data");
                                            // Each entry starts a download of one chapter file
                                            // under the novel's name, with num passed both as text
                                            // and as an int.
                                            for (int i = 0; i < arrData.length(); i++) {
                                                JSONObject objData = arrData.getJSONObject(i);
                                                String url = objData.getString("chapter_download_url");
                                                String num = objData.getString("num");
                                                // A num that is not an integer affects only its own
                                                // entry; the loop carries on with the next one.
                                                try {
                                                    BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(),
                                                            num, Integer.parseInt(num));
                                                }catch (Exception e){
                                                    Tools.showToast("数据异常，请稍后再试");
                                                }

                                            }
                                        }else{
                                            Tools.showToast(jsonObject.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field: callers pass the page to request, and the field itself
     * advances only in the CHAPTER_URL branch.
     */
    private void getBookCatalog(int page){
        // Without network the spinner is hidden and no request is sent, so the chain stops here.
        if (!FunctionHelperUtil.isNetworkAvailable(context)){
            Tools.showToast("网络不佳无,法加载数据");
            closeLoadingDialog();
        }else {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("novel_nid", novelInfoModel.getNovel_nid());
                params.put("company_type",novelInfoModel.getCompany_type());
                params.put("novel_id",novelInfoModel.getNovel_id());//书籍id
                params.put("page", String.valueOf(page));
                startHttp("post","http://api.reader.example/Novelinfo/getChapterLists",
                        params,CHAPTER_URL);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void show() {
        super.show();
    }

    private void startRead(NovelInfoModel data){
        if (null == data){
            return;
        }
        showLoadingDialog();
        // Clears the isChapterUpdate flag on this user's rack rows for the novel before either
        // path below runs.
        ContentValues values = new ContentValues();
        values.put("isChapterUpdate", "0");
        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?"
                , data.getNovel_id(), UserTool.optUserId());
        // Noveltype "1" opens CooperationReadWebActivity with a RackBookModel built from the novel
        // data but never saved, skipping the catalog and download steps.
        if (data.getNoveltype().equals("1")) {
            RackBookModel rackBookModel = new RackBookModel();
            rackBookModel.setNovel_id(data.getNovel_id());
            rackBookModel.setNovel_nid(data.getNovel_nid());
            rackBookModel.setReading_progress("未读");
            rackBookModel.setAddRackTime(System.currentTimeMillis());
            rackBookModel.setNowChapter(1);
            rackBookModel.setAddRack(false);
            rackBookModel.setRid(Integer.parseInt(data.getChapter_rid()));
            rackBookModel.setReadBegin(0);
            rackBookModel.setBookPath(BookFileDownload.READER_PATH+data.getNovel_name());
            rackBookModel.setAuthor_name(data.getAuthor_name());
            rackBookModel.setNovel_name(data.getNovel_name());
            rackBookModel.setNovel_litpic(data.getNovel_litpic());
            rackBookModel.setCompany_type(data.getCompany_type());
            rackBookModel.setProgress(data.getProgress());
            rackBookModel.setLength(data.getLength());
            rackBookModel.setRead_url(data.getRead_url());
            rackBookModel.setNoveltype(data.getNoveltype());
            rackBookModel.setShare_url(data.getShare_url());
            CooperationReadWebActivity.startWebActivity(context, rackBookModel);
            closeLoadingDialog();
            dismiss();
            return;
        }
        // Whether this user already has a rack row for the novel decides if a stored catalog can
        // be reused.
        List<RackBookModel> x = DataSupport.where("novel_id = ? and user_id = ?",data.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        if (x.size() > 0 && null != x.get(0)){
            ArrayList<ChapterModel> chapterModels = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", data.getNovel_id(), UserTool.optUserId())
                    .order("chapter_num asc").find(ChapterModel.class);
            // A stored catalog opens the reader at once, without the catalog, BUY_BOOK and
            // download chain.
            if (null != chapterModels && chapterModels.size() > 0){//查询到章节目录
                closeLoadingDialog();
                NovelReadActivity.openBook(context, data.getNovel_id());
            }else {//未查询到章节目录
                // With no stored chapters, the catalog is fetched starting from the field's
                // current page, normally 1.
                getBookCatalog(page);
            }
        }else {
            // A novel seen for the first time is saved as a new rack row at chapter 1, with
            // setAddRack(false), before its catalog is fetched. Without network nothing is saved.
            if (FunctionHelperUtil.isNetworkAvailable(context)){
                RackBookModel rackBookModel = new RackBookModel();
                rackBookModel.setNovel_id(data.getNovel_id());
                rackBookModel.setNovel_nid(data.getNovel_nid());
                rackBookModel.setReading_progress("未读");
                rackBookModel.setAddRackTime(System.currentTimeMillis());
                rackBookModel.setNowChapter(1);
                rackBookModel.setAddRack(false);
                rackBookModel.setRid(Integer.parseInt(data.getChapter_rid()));
                rackBookModel.setReadBegin(0);
                rackBookModel.setBookPath(BookFileDownload.READER_PATH+data.getNovel_name());
                rackBookModel.setAuthor_name(data.getAuthor_name());
                rackBookModel.setNovel_name(data.getNovel_name());
                rackBookModel.setNovel_litpic(data.getNovel_litpic());
                rackBookModel.setCompany_type(data.getCompany_type());
                rackBookModel.setProgress(data.getProgress());
                rackBookModel.setLength(data.getLength());
                rackBookModel.setShare_url(data.getShare_url());
                rackBookModel.save();
                getBookCatalog(page);
            }else{
                Tools.showToast("当前网络状况不佳，请稍后再试");
                closeLoadingDialog();
            }
        }
    }

    protected void showLoadingDialog() {
        // startRead calls this again after onClick has already shown the spinner. Exceptions from
        // creating or showing it are ignored.
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new CustomLoadingDialog(context);
            }
            mLoadingDialog.show();
        } catch (Exception e) {
        }
    }

    protected void closeLoadingDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
