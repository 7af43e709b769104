/*
 * Opens a novel in the reader by fetching its details, then taking one of three routes. Type "1"
 * novels go to ReadJump.isLianYun. Any other novel must have a name that resolves inside the
 * reader directory, after which a pool task checks the local shelf and chapter tables. If the
 * novel is on the shelf with chapters stored, the reader opens at once. Otherwise the chapter
 * catalog is fetched page by page, then buys() posts a purchase request, starts chapter downloads
 * and jumps via ReadJump.jump. An of() factory must run before exec(), and exec() must succeed
 * before the catalog and purchase steps, since those read novelInfoModel, page and getCatalogMap.
 */
package com.alriro.xdkk.ydq.app.readlogical.readerjump;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.base.LocalSaveServ;
import com.base.ThreadPoolProxy;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjTypeResp;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.NoFastClickUtils;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.helper.ReadJump;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.parser.NovelInfoDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.CustomLoadingDialog;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Function:专门用来处理连云,自营,签约 跳转工具类
 */
public class ReaderJumpHelper {

    /**
     * Holds the simple name of the runtime class and is used as the log tag throughout.
     */
    public String TAG = this.getClass().getSimpleName();

    public Activity mContext;

    public CustomLoadingDialog mLoadingDialog;

    /**
     * Assigned in exec's success callback; getBookCatalogII, muluReq and buys all dereference it,
     * so they can only run after a successful detail response.
     */
    public NovelInfoModel novelInfoModel;  //记录小说信息

    public String novelId = "";            //记录小说id
    /**
     * Stays "" when the two-argument jump or of is used, and is passed on unchanged to
     * NovelReadActivity.openBook and ReadJump.jump.
     */
    public String source = "";            //记录小说来源


    /**
     * The same map serves every catalog page: each getBookCatalogII call overwrites the same four
     * keys, so it only ever holds the latest page's parameters.
     */
    private HashMap<String, String> getCatalogMap = new HashMap<>();  //请求目录参数

    /**
     * Advanced by the catalog task while more pages remain and reset to 1 after the last page, so
     * a later catalog fetch starts from the first page again.
     */
    public int page = 1;  //请求页 默认1


    /**
     * 阅读器入口
     * <p>
     * 阅读器打开状态使用 NovelReadActivity.IS_OPENED
     *
     * @param novelId 小说id
     * @param source  来源
     */
    public static void jump(Activity mContext, String novelId, String source) {
        // A rapid repeat click only gets a toast; no helper is built and no request is sent.
        if (NoFastClickUtils.isFastClick()) {
            Tools.showToast("请勿快速点击~");
            return;
        }
        // The returned helper is not kept; the network callbacks hold the only references to it.
        of(mContext, novelId, source)
                .exec();
    }

    /**
     * 阅读器入口
     * <p>
     * 阅读器打开状态使用 NovelReadActivity.IS_OPENED
     *
     * @param novelId 小说id
     */
    public static void jump(Activity mContext, String novelId) {
        // Delegates with an empty source, so this overload gets the same fast-click guard.
        jump(mContext, novelId, "");
    }


    /**
     * step1
     */
    public static ReaderJumpHelper of(Activity mContext, String novelId) {
        // Leaves source as "", the same as passing an empty source to the three-argument overload.
        ReaderJumpHelper readerJumpHelper = new ReaderJumpHelper();
        readerJumpHelper.mContext = mContext;
        // Only created here; exec shows it, and the callbacks close it.
        readerJumpHelper.mLoadingDialog = new CustomLoadingDialog(mContext);
        readerJumpHelper.novelId = novelId;
        return readerJumpHelper;
    }

    /**
     * step1
     *
     * @param novelId  小说id
     * @param source   来源
     */
    public static ReaderJumpHelper of(Activity mContext, String novelId, String source) {
        ReaderJumpHelper readerJumpHelper = new ReaderJumpHelper();
        readerJumpHelper.mContext = mContext;
        readerJumpHelper.mLoadingDialog = new CustomLoadingDialog(mContext);
        readerJumpHelper.novelId = novelId;
        readerJumpHelper.source = source;
        return readerJumpHelper;
    }

    /**
     * step2 开始请求
     */
    public ReaderJumpHelper exec() {
        Logger.e("bgs", "阅读器状态:" + NovelReadActivity.IS_OPENED);

        //判断阅读器打开下状态 太快会有低概率错误
        if (NovelReadActivity.IS_OPENED == 0) {
            Logger.e("bgs", "请等待阅读器初始化,点击太快");
            // This return comes before showLoadingDialog, so there is no dialog left to close on
            // this path.
            return this;
        }

        showLoadingDialog();
        // novel_id is always sent, while source is added only when the statistics map holds a
        // non-empty value.
        final HashMap params = new HashMap();
        params.put("novel_id", novelId);
        //添加来源
        HashMap sourceMap = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
        // Any exception while reading the statistics source, such as a null map or a
        // non-CharSequence value failing the cast, is ignored, and the request goes out without a
        // source parameter.
        try {
            if (!TextUtils.isEmpty((CharSequence) sourceMap.get("source"))) {
                params.put("source", sourceMap.get("source"));
            }
        } catch (Exception e) {

        }
        // Both a transport error and a non-success error code end in errors(), which closes the
        // dialog and shows a toast.
        Http.doGet("http://api.reader.example/Novelinfo/getNoveldetailByNid", params, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                errors();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("response:" + response);
                NovelInfoDefaultListInfoResponse defaultListInfoResponse = new NovelInfoDefaultListInfoResponse();
                defaultListInfoResponse.parseResponse(response);
                if (defaultListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {

                    novelInfoModel = (NovelInfoModel) defaultListInfoResponse.getResult();

                    // A successful code with no parsed model closes the dialog with its own toast
                    // rather than going through errors().
                    if (novelInfoModel == null) {
                        Tools.showToast("数据异常~");
                        closeLoadingDialog();
                        return;
                    }

                    //连云
                    if (novelInfoModel.getNoveltype().equals("1")) {
                        // The dialog is closed before the hand-off, so this route needs no further
                        // cleanup here.
                        closeLoadingDialog();
                        ReadJump.isLianYun(mContext, novelInfoModel);
                        return;
                    }

                    // The novel name becomes part of the book path saved below and is passed to
                    // downloadFile in buys, so names that resolve outside the reader directory
                    // stop here.
                    if (!isInsideReaderPath(novelInfoModel.getNovel_name())) {
                        errors();
                        return;
                    }

                    // Runs the LitePal queries and saves on a pool task rather than inside the
                    // HTTP callback.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Logger.e(TAG, "=小说id=" + novelInfoModel.getNovel_id());
                            Logger.e(TAG, "=小说详情=" + novelInfoModel);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("isChapterUpdate", "0");
                            // Resets isChapterUpdate to "0" for this novel and the current user
                            // before the shelf lookup.
                            DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?",
                                    novelInfoModel.getNovel_id(), UserTool.optUserId());

                            //架子上有此书
                            List<RackBookModel> rackBooks = DataSupport.where("novel_id = ? and user_id = ?",
                                    novelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                            // The shelf row is the only thing that decides between the two
                            // branches; an existing row whose chapter table is empty still
                            // refetches the catalog.
                            if (rackBooks.size() > 0 && rackBooks.get(0) != null) {

                                ArrayList<ChapterModel> chapterModelList = (ArrayList) DataSupport.where("novel_id = ? and user_id = ?",
                                        novelInfoModel.getNovel_id(), UserTool.optUserId())
                                        .order("chapter_num asc").find(ChapterModel.class);

                                Logger.e(TAG, "数据库有东西#" + chapterModelList);

                                // The dialog stays open here, and muluReq or buys closes it later.
                                if (chapterModelList == null || chapterModelList.size() == 0) {
                                    getBookCatalogII(page);
                                } else {
                                    closeLoadingDialog();
                                    Logger.e(TAG, "#打开阅读器,保存长度#" + chapterModelList.size());
                                    // Only the size of the chapter list is used, for logging; the
                                    // reader receives just the source and the novel id.
                                    NovelReadActivity.openBook(mContext, source, novelInfoModel.getNovel_id());
                                }

                            } else {

                                // A brand-new shelf row is saved only when the network is
                                // available, because the catalog fetch that follows needs it.
                                if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                                    //传入架子上需要储存的数据
                                    RackBookModel currentRackBook = new RackBookModel();
                                    currentRackBook.setNovel_id(novelInfoModel.getNovel_id());
                                    currentRackBook.setNovel_nid(novelInfoModel.getNovel_nid());
                                    currentRackBook.setReading_progress("未读"); //阅读进度
                                    currentRackBook.setAddRackTime(System.currentTimeMillis());//加入书架时间
                                    currentRackBook.setNowChapter(1);// 阅读到第几章节了
                                    // The row tracks reading state but is marked as not added to
                                    // the shelf; the progress starts at chapter 1, with a read
                                    // offset of 0.
                                    currentRackBook.setAddRack(false);//是否加入到了书架
                                    // chapter_rid must be a decimal integer string;
                                    // Integer.parseInt throws NumberFormatException for anything
                                    // else.
                                    currentRackBook.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));//最新章节的id值

                                    currentRackBook.setReadBegin(0);
                                    currentRackBook.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());// 章节文件的路径
                                    currentRackBook.setAuthor_name(novelInfoModel.getAuthor_name());//作者名字
                                    currentRackBook.setNovel_name(novelInfoModel.getNovel_name());//小说名字
                                    currentRackBook.setNovel_litpic(novelInfoModel.getNovel_litpic());//小说封面
                                    currentRackBook.setCompany_type(novelInfoModel.getCompany_type());//公司类型
                                    currentRackBook.setProgress(novelInfoModel.getProgress());//连载状态
                                    currentRackBook.setLength(novelInfoModel.getLength());
                                    currentRackBook.setRead_url(novelInfoModel.getRead_url());
                                    currentRackBook.setNoveltype(novelInfoModel.getNoveltype());
                                    currentRackBook.setShare_url(novelInfoModel.getShare_url());
                                    // With this row saved, the next exec for the same novel and
                                    // user takes the shelf branch.
                                    currentRackBook.save();

                                    Logger.e(TAG, "未读的小说#");
                                    getBookCatalogII(page);

                                } else {
                                    // Without network, nothing is saved and only the dialog is
                                    // closed, so a later retry goes through this branch again.
                                    showToast("当前网络状况不佳，请稍后再试");

                                    Logger.e(TAG, "网络不佳");

                                    closeLoadingDialog();
                                }
                            }
                        }
                    };
                    ThreadPoolProxy.POOL.executeTask(runnable);

                } else {
                    errors();
                }
            }
        });

        return this;
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoadingDialog() {
        // The null check lets these methods run on a helper whose dialog was never created.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * 显示Toast信息
     *
     * @param toast
     */
    public void showToast(String toast) {
        Tools.showToast(toast);
    }

    /**
     * 关闭LoadingDialog
     */
    public void closeLoadingDialog() {
        Logger.e(TAG, "=======隐藏=======");
        // Dismisses only while the dialog is showing, so a second call on an already closed dialog
        // does nothing.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * This is the shared failure exit for exec's detail request and path check.
     */
    public void errors() {
        Logger.e(TAG, "#跳转异常#");
        closeLoadingDialog();
        Tools.showToast("数据加载异常..");
    }

    /**
     * Canonicalises the reader directory and the directory joined with name, then requires the
     * target to lie strictly below it; a null name becomes the child "null". With a base of /r,
     * "book" gives /r/book and passes, "../x" gives /x and fails, and "." gives /r itself, which
     * fails.
     */
    private static boolean isInsideReaderPath(String name) {
        try {
            File base = new File(String.valueOf(BookFileDownload.READER_PATH)).getCanonicalFile();
            File target = new File(base, String.valueOf(name)).getCanonicalFile();
            // Appending the separator stops a sibling such as /r2/book from passing by string
            // prefix against /r.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // A failed canonicalisation counts as outside, so exec reports it through errors().
            return false;
        }
    }


    /***
     * 获取目录信息==========================================================
     */
    private void getBookCatalogII(int i) {

        // Any exception while filling the map is only logged, and no catalog request is sent for
        // that page.
        try {
            getCatalogMap.put("novel_nid", novelInfoModel.getNovel_nid());
            getCatalogMap.put("company_type", novelInfoModel.getCompany_type());
            getCatalogMap.put("novel_id", novelInfoModel.getNovel_id());
            // The page is sent as a decimal string.
            getCatalogMap.put("page", String.valueOf(i));

            muluReq(i);

        } catch (Exception e) {
            Logger.e(TAG, "e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * 目录请求
     */
    private void muluReq(final int pages) {
        Logger.e(TAG, "#目录信息第#" + pages + "页");
        // Posts the shared map; whether the response succeeds decides between the saving task and
        // closing the dialog.
        Http.doPost("http://api.reader.example/Novelinfo/getChapterLists", getCatalogMap,
                new ResponseCallback<CommonObjResp<CommonObjTypeResp<ChapterModel>>>() {
                    @Override
                    public void onResponse(final CommonObjResp<CommonObjTypeResp<ChapterModel>> response, int id) {

                        if (response.isSuccess()) {
                            // total_page is read on the callback thread before the saving and
                            // paging work moves to a pool task.
                            final int total_page = response.total_page;

                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (response.data != null) {

                                        List<ChapterModel> chapter = response.data.getList();

                                        Logger.e(TAG, "#目录信息保存数据库#" + chapter.size());

                                        // Each chapter is stamped with this novel's id before it
                                        // is saved.
                                        for (int i = 0; i < chapter.size(); i++) {
                                            ChapterModel cm = chapter.get(i);
                                            cm.setNovel_id(novelInfoModel.getNovel_id());
                                            cm.save();
                                        }
                                    }

                                    // Starting from page 1 with total_page 3, pages 1 and 2 each
                                    // request the next page by pre-incrementing the field. Page 3
                                    // then takes the else branch and calls buys once.
                                    if (pages < total_page) {
                                        //请求下一页
                                        getBookCatalogII(++page);
                                    } else {
                                        // Reset before buys so that a later fetch by the same
                                        // helper starts again at page 1.
                                        page = 1;
                                        buys();
                                    }
                                }
                            };
                            ThreadPoolProxy.POOL.executeTask(runnable);

                            // Logs the field, which the pool task may or may not have advanced
                            // yet.
                            Logger.e(TAG, page + "#最后一页数据#" + total_page);
                        } else {
                            // A non-success catalog response ends the flow here, and buys is not
                            // called.
                            closeLoadingDialog();
                            Tools.showToast("#获取失败#");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeLoadingDialog();
                        // Logs only the host of the failed request together with the exception.
                        Logger.e(TAG, call.request().url().host() + "|" + e);
                        Tools.showToast("#获取失败#");
                    }
                });
    }


    //购买
    public void buys() {
        // buy_type is always the string "1"; the token comes from LocalSaveServ for this context.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", LocalSaveServ.getToken(mContext));
        map.put("novel_nid", novelInfoModel.getNovel_nid());
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", novelInfoModel.getCompany_type());
        Logger.e(TAG, "=购买============");

        Http.doPost("http://api.reader.example/Buychapter/addUserBuyChapterInfo", map, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }

            @Override
            public void onResponse(String data, int id) {
                // Closed before parsing, so the response paths below leave the dialog closed.
                closeLoadingDialog();
                try {
                    JSONObject result = new JSONObject(data);
                    int code = result.getInt("code");
                    // Only code 200 starts downloads and the jump; other codes show a toast and
                    // log msg, and getString throws when msg is absent, which goes to the catch
                    // below.
                    if (code == 200) {
                        JSONArray dataArray = result.getJSONArray("data");
                        if (dataArray != null) {
                            Logger.e(TAG, "=购买=" + dataArray.length() + "=章节=");
                        }
                        // Each element must hold chapter_download_url and num, or getString throws
                        // and skips to the outer catch.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tem = dataArray.getJSONObject(i);
                            String chapter_download_url = tem.getString("chapter_download_url");
                            String chapter_num = tem.getString("num");

                            // The per-chapter try means a bad num or a download error only shows a
                            // toast, and the loop moves on to the next chapter.
                            try {

                                // For a num of "12", both the string "12" and the int 12 are
                                // passed along with the novel name.
                                BookFileDownload.downloadFile(chapter_download_url, novelInfoModel.getNovel_name(),
                                        chapter_num, Integer.parseInt(chapter_num));
                            } catch (Exception e) {
                                showToast("数据异常，请稍后再试");
                                Logger.e(TAG, "=购买章节=" + e);
                            }
                        }

                        Logger.e(TAG, "#跳转阅读器#");

                        // Reached after the loop whatever happened to individual downloads, and
                        // not reached on the non-200 or JSONException paths.
                        ReadJump.jump(mContext, novelInfoModel.getNovel_id(), source);


                    } else {
                        showToast("数据异常,请稍候重试");
                        Logger.e(TAG, "=购买章节=" + result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Covers malformed JSON and missing code, data, url or num keys; the user gets
                    // a toast and no jump happens.
                    Logger.e(TAG, "=购买章节=" + e);
                    e.printStackTrace();
                    showToast("数据异常,请稍候重试");
                }
            }
        });
    }

}
