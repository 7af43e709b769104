/*
 * Shows a novel's chapter catalog and opens, downloads or sells the chapter a reader taps.
 * initData reads the novel passed in the intent and requests catalog pages one after another, and
 * the network callback appends each page to a shared list until the last page binds the adapter. A
 * tapped chapter goes either to the web reader or through chapterChange. chapterChange opens the
 * reader when the chapter file exists, and otherwise starts a free or paid download request.
 * Download completion arrives as a DownloadOverEvent matched on downNum; it stores any catalog
 * rows not yet in the database and posts CatalogInitOverEvent type 4, whose handler opens the
 * reader.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.LocalSaveServHelper;
import com.base.ThreadPoolProxy;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.ReadCatalogAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.alriro.xdkk.ydq.app.event.DownloadOverEvent;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.alriro.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * 目录页面
 */
public class CatalogActivity extends BaseActivity {
    private ImageView iv_catalog_image;
    private LinearLayout ll_title;
    private RecyclerView rv_catalog;
    private ReadCatalogAdapter catalogAdapter;
    private boolean sort=true;//章节排序
    /**
     * One list instance is given to the adapter in initView, appended to page by page, reversed in
     * place by a title click and read from pool threads, so the screen and the background work see
     * the same order.
     */
    private ArrayList<ChapterModel> list=new ArrayList<>();//章节目录
    private NovelInfoModel novelInfoModel;
    /**
     * Time in milliseconds of the last accepted catalog tap; taps within 2000 ms of it are
     * rejected.
     */
    private long clickTime;//点击时间戳
    private BuySingelChapterDialog buySingelChapterDialog;//单章购买对话框
    private ReadAllBookBuyDialog readAllBookBuyDialog;//全本购买对话框

    String novel_nid;
    String company_type;
    String novel_id;
    public int allPageNum;
    /**
     * Request ids let the shared network callback tell which request a response belongs to.
     */
    private final int CHAPTER_URL=101;
    /**
     * Chapter number of the download in flight; onMessageEvent(DownloadOverEvent) only acts on
     * events for this chapter, so it must be set before each download request.
     */
    private int downNum;
    /**
     * Its value is 103, so downloadMoneyBook's literal 103 request is handled by this same
     * single-chapter branch.
     */
    private final int DOWNLOAD_FREE_BOOK=103;
    private final int ADD_USER_BUY_ALL_BOOK_INFO_URL=104;
    /**
     * Comes from the catalog response's free_type and is copied to NovelReadActivity; when it is
     * 1, chapterChange takes the free path even for chapters marked paid.
     */
    public static int free_type;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catalog);
        EventBus.getDefault().register(this);
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtils.Events events) {
        if (events.cmd == 1221) {
            try {
                list.clear();
                page = 1;
                getBookCatalog(page);
                Logger.e(TAG, "#登录刷新#");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {
        buySingelChapterDialog=new BuySingelChapterDialog(this,true);
        readAllBookBuyDialog =new ReadAllBookBuyDialog(this);
        novelInfoModel= (NovelInfoModel) getIntent().getSerializableExtra("novelInfoModel");
        novel_nid=novelInfoModel.getNovel_nid();
        company_type=novelInfoModel.getCompany_type();
        novel_id=novelInfoModel.getNovel_id();
         getBookCatalog(page);
    }

    /**
     * Posts one page of the catalog under id CHAPTER_URL. The CHAPTER_URL branch of the callback
     * calls this again with the next page until total_page is reached, so one call here loads the
     * whole catalog.
     */
    private void getBookCatalog(int page) {
        try {
            showLoadingDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("novel_nid", novel_nid);
            map.put("company_type", company_type);
            map.put("novel_id", novel_id);
            map.put("page", String.valueOf(page));
            startHttp("post", "https://api.novelreader.example/Novelinfo/getChapterLists", map, CHAPTER_URL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        changeTitleText("目录");
        iv_catalog_image=(ImageView)findViewById(R.id.iv_catalog_image);
        iv_catalog_image.setVisibility(View.VISIBLE);
        ll_title =(LinearLayout) findViewById(R.id.ll_title);
        rv_catalog=(RecyclerView)findViewById(R.id.rv_catalog);
        rv_catalog.setLayoutManager(new LinearLayoutManager(this));
        rv_catalog.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        catalogAdapter =new ReadCatalogAdapter(this,list,R.layout.layout_catalog_item,novelInfoModel.getNovel_name());
        rv_catalog.setAdapter(catalogAdapter);
    }

    @Override
    public void initFunction() {
        ll_title.setOnClickListener(this);
        // Confirming in the single-chapter dialog requests that chapter directly; because a paid
        // chapter has isfree other than 0, downloadFreeBookFile sends buy_type 3 for it.
        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {

                downloadFreeBookFile(rackBookModel,chapterModel.getChapter_name(),chapterModel.getChapter_num(),chapterModel.getCompany_type(),chapterModel);
            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
            }
        });
        // Confirming in the whole-book dialog sets downNum to the passed chapter's number before
        // the BuyEntirely request, so the later DownloadOverEvent for that chapter finishes the
        // flow.
        readAllBookBuyDialog.setReadAllBookBuyInterface(new ReadAllBookBuyDialog.ReadAllBookBuyInterface() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                //全本下载
                if(FunctionHelperUtil.isNetworkAvailable(CatalogActivity.this)){
                    showLoadingDialog();
                    downNum=chapterModel.getChapter_num();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("novel_id", novel_id);
                    //判断是否登录
                    if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                        JumperHelper.launchActivity(getApplicationContext(),LoginActivity.class);
                        closeLoadingDialog();
                        return;
                    }
                    startHttp("post", "https://api.novelreader.example/Buychapter/BuyEntirely ", map, ADD_USER_BUY_ALL_BOOK_INFO_URL);
                }
                else{
                    showToast("当前网络状况不佳，请稍后再试");
                }
            }

            @Override
            public void dialogCancel() {
                readAllBookBuyDialog.hide();
            }
        });
        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, final int position) {

                // Debounce: with an accepted tap at 10000 ms, a tap at 11500 ms gives 1500, which
                // is not over 2000, so the toast is shown; a tap at 12500 ms is accepted.
                if (System.currentTimeMillis() - clickTime > 2 * 1000) {
                    clickTime = System.currentTimeMillis();
                    showLoadingDialog();
                    // The database lookup runs on a pool thread, so chapterChange, firstReadBook
                    // and downloadMoneyBook are entered off the main thread from here.
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            //书籍不为空，则换章节
                            List<RackBookModel> rackbooklist = DataSupport.where("novel_id = ? and user_id = ?", novel_id, UserTool.optUserId()).find(RackBookModel.class);
                            // A shelf record for this novel and the current user exists: a record
                            // with noveltype "1" goes to the web reader, and any other record
                            // switches to the tapped chapter.
                            if (rackbooklist.size() > 0) {
                                Logger.e("bugs", "=====当前章节=====" + rackbooklist.get(0).getNowChapter());
                                Logger.log("tag", "#当前章节信息#" + rackbooklist);
                                if (rackbooklist.get(0).getNoveltype().equals("1")){
                                    closeLoadingDialog();
                                    //合作连接
                                    Logger.e("bugs", "startWebActivity>>>>>>>>");
                                    CooperationReadWebActivity.startWebActivity(CatalogActivity.this,rackbooklist.get(0));
                                    return;
                                }
                                chapterChange(rackbooklist.get(0), list.get(position));
                            } else if (novelInfoModel.getNoveltype().equals("1")){
                                //如果是合作连接 跳入网页阅读界面
                                RackBookModel temp=new RackBookModel();
                                temp.setNovel_id(novelInfoModel.getNovel_id());
                                temp.setNovel_nid(novelInfoModel.getNovel_nid());
                                temp.setReading_progress("未读");
                                temp.setAddRackTime(System.currentTimeMillis());
                                //设置当前章节
                                temp.setNowChapter(1);
                                temp.setAddRack(false);
                                temp.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                                temp.setReadBegin(0);
                                temp.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                                temp.setAuthor_name(novelInfoModel.getAuthor_name());
                                temp.setNovel_name(novelInfoModel.getNovel_name());
                                temp.setNovel_litpic(novelInfoModel.getNovel_litpic());
                                temp.setCompany_type(novelInfoModel.getCompany_type());
                                temp.setProgress(novelInfoModel.getProgress());
                                temp.setLength(novelInfoModel.getLength());
                                temp.setRead_url(list.get(position).getRead_url());
                                temp.setNoveltype(list.get(position).getNoveltype());
                                Logger.e("bugs", "startWebActivity>>>>>>>>");
                                closeLoadingDialog();

                                CooperationReadWebActivity.startWebActivity(CatalogActivity.this, temp);
                                return;
                            } else {
                                // First read of a regular novel: a shelf record is created and
                                // saved before switching chapters.
                                Logger.e("bugs", "firstReadBook>>>>>>>>");
                                Logger.log("tag", "#首次阅读#" + list.get(position) + "");
                                showLoadingDialog();
                                firstReadBook(novelInfoModel, list.get(position));
                            }
                        }
                    });


                } else {
                    Tools.showToast("请勿快速点击");
                }
            }
        });
    }
    /**
     * Saves a new, not-on-shelf record whose nowChapter is the tapped chapter and whose book path
     * is READER_PATH plus the novel name. chapterChange then reads files under that path. With no
     * network, nothing is saved.
     */
    private void firstReadBook(NovelInfoModel novelInfoModel,ChapterModel chapterModel){
        if(FunctionHelperUtil.isNetworkAvailable(this)){
            //新建book 保存至数据库
            RackBookModel temp=new RackBookModel();
            temp.setNovel_id(novelInfoModel.getNovel_id());
            temp.setNovel_nid(novelInfoModel.getNovel_nid());
            temp.setReading_progress("未读");
            temp.setAddRackTime(System.currentTimeMillis());
            //设置当前章节
            temp.setNowChapter(chapterModel.getChapter_num());
            temp.setAddRack(false);
            temp.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
            temp.setReadBegin(0);
            temp.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
            temp.setAuthor_name(novelInfoModel.getAuthor_name());
            temp.setNovel_name(novelInfoModel.getNovel_name());
            temp.setNovel_litpic(novelInfoModel.getNovel_litpic());
            temp.setCompany_type(novelInfoModel.getCompany_type());
            temp.setRead_url(novelInfoModel.getRead_url());
            temp.setNoveltype(novelInfoModel.getNoveltype());
            temp.setLength(novelInfoModel.getLength());
            temp.setProgress(novelInfoModel.getProgress());
            temp.setShare_url(novelInfoModel.getShare_url());
            temp.save();
            chapterChange(temp, chapterModel);
        }else
        {
            showToast("当前网络状况不佳，请稍后再试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DownloadOverEvent event) {
        if (event.getChapter() == downNum) {
            if (event.error) {
                closeLoadingDialog();
                showToast("下载文件失败,请稍候重试~");
                return;
            }
            // Posts a UserInfoModel event right after a successful download, before the catalog is
            // stored.
            EventBus.getDefault().post(new UserInfoModel());
            //关闭对话框
            buySingelChapterDialog.hide();
            readAllBookBuyDialog.hide();
            ContentValues values = new ContentValues();
            values.put("nowChapter", event.getChapter());
            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novel_id, UserTool.optUserId());
            ThreadPoolProxy.POOL.executeTask(new Runnable() {
                @Override
                public void run() {
                    List<ChapterModel> chapterInfo = new ArrayList<>();
                    // Each chapter is checked by novel, number and user, and only those without a
                    // row are saved, so repeated downloads do not add duplicate rows for the same
                    // user.
                    for (int i = 0; i < list.size(); i++) {
                        ChapterModel saveInfo = list.get(i);
                        List<ChapterModel> temp = DataSupport.where("novel_id = ? and chapter_num = ? and user_id = ?", novel_id, String.valueOf(saveInfo.getChapter_num()), UserTool.optUserId()).find(ChapterModel.class);
                        if (temp.size() == 0) {
                            saveInfo.setNovel_id(novelInfoModel.getNovel_id());
                            saveInfo.user_id = UserTool.optUserId();
                            chapterInfo.add(saveInfo);
                        }
                    }
                    if (!chapterInfo.isEmpty()) {
                        DataSupport.saveAll(chapterInfo);
                        chapterInfo.clear();
                    }

                    ContentValues values = new ContentValues();
                    // Sets isfree to 0 on the downloaded chapter's stored row, the value
                    // chapterChange and downloadFreeBookFile treat as free.
                    values.put("isfree", 0);
                    DataSupport.updateAll(ChapterModel.class, values, "novel_id = ? and chapter_num = ? and user_id = ?", novel_id, event.getChapter() + "", UserTool.optUserId());
                    // The query result is only logged.
                    List<ChapterModel> modellist=DataSupport.where("novel_id = ? and user_id = ?" , novel_id , UserTool.optUserId()).find(ChapterModel.class);
                    Logger.log("bgs","===查询结果是==>"+modellist.size());
                    // Posted from the pool thread; the CatalogInitOverEvent subscriber runs on the
                    // main thread, which opens the reader.
                    EventBus.getDefault().post(new CatalogInitOverEvent(4));
                    closeLoadingDialog();
                }
            });
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent catalogInitOverEvent) {
        if (catalogInitOverEvent.getType() == 4) {
            Tools.showToast("目录存储完毕");
            closeLoadingDialog();
            buySingelChapterDialog.dismiss();
            if (catalogAdapter!=null){
                List<ChapterModel> list=catalogAdapter.getData();
                for (int i=0;i<list.size();i++){
                    list.get(i).yy=new Random().nextInt();
                }
                Logger.e("bugs","及时更新界面------------>>>");
                catalogAdapter.notifyDataSetChanged();
            }
            //打开阅读器
            Logger.log("tag", "开始阅读" + novel_id);
            NovelReadActivity.openBook(this, novel_id);
        }
    }

    /**
     * 切换章节：章节文件已存在则打开阅读器，否则请求下载
     */
    private void chapterChange(RackBookModel rackBookModel, final ChapterModel chapterModel) {
        try {
            showLoadingDialog();
            String textPath = rackBookModel.getBookPath() + "/" + chapterModel.getChapter_num() + ".txt";
            File file = new File(textPath);
            Logger.log("tag", "#当前章节信息#" + chapterModel);
            // File present: the current chapter is stored first. If this user already has catalog
            // rows for the book, the reader opens at once; otherwise the list is saved in the
            // background and the type 4 event opens it.
            if (file.exists()) {//txt存在
                ContentValues values = new ContentValues();
                values.put("nowChapter", chapterModel.getChapter_num());
                DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novel_id, UserTool.optUserId());
                ArrayList<ChapterModel> catalogPage = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (catalogPage != null && catalogPage.size() > 0) {
                    closeLoadingDialog();
                    Logger.log("tag", chapterModel.getChapter_num() + "#打开阅读器>>>>>>>>#" + novel_id);
                    NovelReadActivity.openBook(this, novel_id);
                } else {
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            List<ChapterModel> mlist = new ArrayList<>();
                            for (ChapterModel item : list) {
                                List<ChapterModel> chapterModels = DataSupport.where("novel_id = ? and chapter_num = ? and user_id = ?", novel_id, String.valueOf(item.getChapter_num()), UserTool.optUserId()).find(ChapterModel.class);
                                if (chapterModels.size() == 0) {
                                    item.setNovel_id(novelInfoModel.getNovel_id());
                                    item.user_id = UserTool.optUserId();
                                    mlist.add(item);
                                    Logger.log("bgs", "没有查到");
                                } else {
                                    Logger.log("bgs", "查到了");
                                }
                            }
                            if (!mlist.isEmpty()) {
                                // The type 4 event is posted only after the asynchronous save
                                // finishes, whatever its result, so the reader opens once rows
                                // exist. With nothing to save, the event is posted at once.
                                DataSupport.saveAllAsync(mlist).listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        Logger.log("bgs","------>>>保存>>>>>>>>"+success);
                                        EventBus.getDefault().post(new CatalogInitOverEvent(4));
                                    }
                                });
                            } else {
                                EventBus.getDefault().post(new CatalogInitOverEvent(4));
                            }
                            Logger.e("bugs", "保存>>>>>>>>");
                            Logger.log("tag", "#保存信息#");
                        }
                    });
                }
            } else {//txt不存在
                // File absent: the loading dialog is closed, because each download path shows its
                // own.
                closeLoadingDialog();
                if(!FunctionHelperUtil.isNetworkAvailable(this)){
                    showToast("当前网络不佳，请稍后再试");
                    return;
                }
                //收费章节且整本不免费时不下载
                if(chapterModel.getIsfree()!=0&&free_type!=1){
                    Logger.log("tag", "#收费>>>>>>>>#");
                    downloadMoneyBook(rackBookModel, chapterModel);
                }else{
                    Logger.log("tag", "#下载免费书籍>>>>>>>>#");
                    downloadFreeBookFile(rackBookModel, chapterModel.getChapter_name(), chapterModel.getChapter_num(), chapterModel.getCompany_type(), chapterModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("tag", "#>>>>>>>>#" + e);
        }
    }

    /**
     * With automaticPurchase 1, the chapter is requested with buy_type 3 and no dialog, and
     * downNum is set so the completion event matches. Otherwise the user chooses in a dialog.
     */
    private void downloadMoneyBook(final RackBookModel rackBookModel, final ChapterModel chapterModel){
        showLoadingDialog();
        if (rackBookModel.getAutomaticPurchase() == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("novel_nid", rackBookModel.getNovel_nid());
            map.put("buy_type", "3");
            map.put("company_type", rackBookModel.getCompany_type());
            map.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
            map.put("chapter_name", chapterModel.getChapter_name());
            downNum = chapterModel.getChapter_num();
            startHttp("post", "https://api.novelreader.example/Buychapter/addUserBuyChapterInfo", map, 103);
        } else {
            // The catalog taps arrive on the pool, and a dialog shows only on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        Logger.e(TAG,"长篇小说1 长篇小说 2 短篇小说:"+novelInfoModel.getLength());
                        // Length "1" gets the single-chapter dialog; any other length gets the
                        // whole-book dialog.
                        if (novelInfoModel.getLength().equals("1")) {
                            buySingelChapterDialog.showDialog(rackBookModel, chapterModel);
                        } else {
                            readAllBookBuyDialog.showDialog(rackBookModel, chapterModel);
                        }
                    }
                    closeLoadingDialog();
                }
            });
        }
    }

    /**
     * 请求章节下载链接
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel,String chapterName, int chapterNum, String companyType,ChapterModel chapterModel) {
        showLoadingDialog();
        HashMap<String,String> map = new HashMap<>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        if(chapterModel.isfree==0){
            //免费章节直接下载
            map.put("buy_type", "1");
            if (LocalSaveServHelper.isLogin(getApplicationContext())) {
                map.put("buy_type", "3");
            }
        }else {
            map.put("buy_type", "3");
        }
        map.put("company_type", companyType);
        map.put("chapter_single_num",chapterNum+"");
        map.put("chapter_name", chapterName);
        downNum =chapterNum;
        //日志中不输出token
        HashMap<String,String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Logger.log("bgs","下载章节"+logMap);
        startHttp("post", "https://api.novelreader.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback=new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (id == CHAPTER_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // Shadows the field. With total_page 3, page 1 requests page 2 and
                            // page 2 requests page 3; page 3 binds the list and closes the loading
                            // dialog, which stays up in between.
                            int    allPageNum = jsonObject1.getInt("total_page");//总页数
                            free_type =jsonObject1.getInt("free_type");

                            NovelReadActivity.free_type=free_type;
                            //章节目录
                            Collection<ChapterModel> chapterlist = BaseJson.parserArray(ChapterModel.class, jsonObject1.getJSONArray("lists").toString());

                            // Pages are appended in arrival order, which is request order, since
                            // the next page is requested only after this one is parsed.
                            list.addAll(chapterlist);
                            if (page<allPageNum){
                                getBookCatalog(++page);
                            }else {
                                catalogAdapter.setFreeType(free_type);
                                catalogAdapter.setData(list);
                                closeLoadingDialog();
                            }

                        }
                    } catch (Exception e) {
                        closeLoadingDialog();
                    }
                }else if(id==DOWNLOAD_FREE_BOOK){//单章下载
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        Logger.log("bgs", "response=" + response);
                        if (jsonObject.getInt("code") == 200) {
                            // Each returned entry's URL and num are passed to downloadFile
                            // together with downNum, which the DownloadOverEvent check compares
                            // against.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String chapter_download_url = jsonObject1.getString("chapter_download_url");
                                String num = jsonObject1.getString("num");
                                BookFileDownload.downloadFile(chapter_download_url, novelInfoModel.getNovel_name(), num, Integer.parseInt(num), downNum);
                            }
                        }else if(jsonObject.getInt("code")==400){
                            showToast(jsonObject.getString("msg"));
                            closeLoadingDialog();
                        } else if (jsonObject.getInt("code") == 300) {
                            //1.提示
                            showToast(jsonObject.getString("msg"));
                            closeLoadingDialog();
                            //2.登录
                            if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        closeLoadingDialog();
                        showToast("网络异常,稍候重试~");
                    }
                }else if(id==ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code")== 200){
                            // Data entry i is paired with list position i, so the response must
                            // not have more entries than the list. Each paired chapter is saved or
                            // updated with isfree 0 before its file is downloaded, without a user
                            // filter.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String chapter_download_url = jsonObject1.getString("chapter_download_url");
                                String num = jsonObject1.getString("num");
                                ChapterModel chapterModel=list.get(i);
                                List<ChapterModel> temp = DataSupport.where("novel_id = ? and chapter_num = ?", novel_id, String.valueOf(chapterModel.getChapter_num())).find(ChapterModel.class);
                                if (temp.size() == 0) {
                                    chapterModel.setNovel_id(novelInfoModel.getNovel_id());
                                    chapterModel.setIsfree(0);
                                    chapterModel.save();
                                }else{
                                    ContentValues values = new ContentValues();
                                    values.put("isfree", "0");
                                    DataSupport.updateAll(ChapterModel.class, values, "novel_id = ? and chapter_num = ?", novel_id,String.valueOf(temp.get(0).getChapter_num()));
                                }
                                BookFileDownload.downloadFile(chapter_download_url, novelInfoModel.getNovel_name(), num, Integer.parseInt(num));
                            }
                        }else{
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        Logger.log("bg", "e:" + e);
                        closeLoadingDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                // The list is reversed in place, so each click toggles between ascending and
                // descending order. Because the adapter and the click handlers share this list,
                // positions refer to the reversed order afterwards.
                Collections.reverse(list);//集合反转
                catalogAdapter.setData(list);
                break;

        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (catalogAdapter!=null){
            catalogAdapter.notifyDataSetChanged();
        }
        //友盟统计
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

}
