/*
 * Shows a dated stack of free books, one page per book, and opens the chosen book in the reader
 * after fetching its catalog and chapters. Tapping Read stores the book in novelInfoModel and
 * checks storage permission. startRead then either opens a web reader, opens cached chapters, or
 * asks for the catalog page by page. When the catalog is saved, a CatalogInitOverEvent(6) triggers
 * a buy request. Its response starts one download per chapter, and the DownloadOverEvent for
 * chapter 1 opens the reader. novelInfoModel, chapterModels and the page counter are shared by
 * these steps and must stay in step across the asynchronous callbacks.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.alriro.xdkk.ydq.app.event.DownloadOverEvent;
import com.alriro.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.alriro.xdkk.ydq.app.widget.flippablestackview.FlippableStackView;
import com.alriro.xdkk.ydq.app.widget.flippablestackview.StackPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class TodayFreeActivity extends BaseActivity {

    private FlippableStackView fsv_stack_view;
    private BookRackTodayFreeChargeModel todayFreeChargeModel;
    /**
     * Pages built once in initFunction; the adapter adds and removes these same view objects by
     * position.
     */
    private List<View> views = new ArrayList<>();
    private ImageView img_close;
    private TextView tv_day;
    private TextView tv_moon;
    /**
     * Book whose Read button was tapped last; the permission result, catalog, buy and download
     * handlers all read it, and onDestroy clears it.
     */
    private NovelInfoModel novelInfoModel;
    /**
     * Buffer that collects catalog entries across paged responses until the last page arrives; it
     * is copied and cleared before saving.
     */
    private ArrayList<ChapterModel> chapterModels=new ArrayList<>();
    /**
     * Request code that routes a response in the shared callback to the catalog branch.
     */
    public final int CHAPTER_URL=12934;
    /**
     * Request code that routes a response to the chapter purchase and download branch.
     */
    public static final int BUY_BOOK = 7009;



    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_today_free);
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy, so both event handlers below receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);
        // May be null if the extra is missing; initFunction checks this before using it.
        todayFreeChargeModel = (BookRackTodayFreeChargeModel) getIntent().getSerializableExtra("model");
    }

    @Override
    public void initView() {
        fsv_stack_view = (FlippableStackView) findViewById(R.id.fsv_stack_view);
        img_close = (ImageView) findViewById(R.id.img_close);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_moon = (TextView) findViewById(R.id.tv_moon);

    }

    @Override
    public void initFunction() {
        if (todayFreeChargeModel == null) {
            showToast("数据异常，请稍后再试");
            return;
        }
        // Tags later read and recharge statistics with this screen's source; startRead and the
        // cover click set it again with the book id.
        UserReadOrRechargeStatisticsUtil.getInstance().setSource("jrxm1");
        // The stack gets one card per book, matching the views added below.
        fsv_stack_view.initStack(todayFreeChargeModel.getLists().size(), StackPageTransformer.Orientation
                .VERTICAL);
        img_close.setOnClickListener(this);
        // The server date is in seconds. The long literal makes the product long, so 1,700,000,000
        // s becomes 1,700,000,000,000 ms without int overflow.
        long times = (todayFreeChargeModel.getDate_today() * 1000L);
        // Formats in the default time zone as a two-digit day, for example "05", shown as "05. ".
        String s1 = new SimpleDateFormat("dd").format(times);
        tv_day.setText(s1 + ". ");
        String date = new SimpleDateFormat("MM").format(times);

        // Maps the two-digit month to its Chinese name, for example "03" gives 三月; there is no
        // default, so any other string leaves the label unchanged.
        switch (date) {
            case "01":
                tv_moon.setText("一月");

                break;
            case "02":
                tv_moon.setText("二月");

                break;
            case "03":
                tv_moon.setText("三月");

                break;
            case "04":
                tv_moon.setText("四月");

                break;
            case "05":
                tv_moon.setText("五月");

                break;
            case "06":
                tv_moon.setText("六月");

                break;
            case "07":
                tv_moon.setText("七月");

                break;
            case "08":
                tv_moon.setText("八月");

                break;
            case "09":
                tv_moon.setText("九月");

                break;
            case "10":
                tv_moon.setText("十月");
                break;
            case "11":
                tv_moon.setText("十一月");

                break;
            case "12":
                tv_moon.setText("十二月");

                break;

        }


        // Builds one page per book in list order, so a view's index equals the adapter position.
        for (int i = 0; i < todayFreeChargeModel.getLists().size(); i++) {
            // Inflated without a parent; the adapter attaches it to the stack when the page is
            // instantiated.
            View view = getLayoutInflater().inflate(R.layout.layout_today_free_item, null);
            final NovelInfoModel bookListModel = todayFreeChargeModel.getLists().get(i);
            ImageView iv_book_img = (ImageView) view.findViewById(R.id.iv_book_img);
            TextView tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            TextView tv_author_name = (TextView) view.findViewById(R.id.tv_author_name);
            TextView tv_book_detail = (TextView) view.findViewById(R.id.tv_book_detail);
            TextView tv_read = (TextView) view.findViewById(R.id.tv_read);
            GlideHelperUtil.initBookConverImage(this, todayFreeChargeModel.getLists().get(i).getNovel_litpic(), iv_book_img);
            tv_book_name.setText(bookListModel.getNovel_name());
            tv_author_name.setText(bookListModel.getAuthor_name());
            tv_book_detail.setText(bookListModel.getNovel_desc());

            tv_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stored before the permission check so onRequestPermissionsResult can resume
                    // with the same book.
                    novelInfoModel=bookListModel;
                    // Reading starts here only when the check returns true; otherwise
                    // onRequestPermissionsResult calls startRead with the stored book.
                    if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
                        startRead(novelInfoModel);
                    }

                }
            });

            iv_book_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the source together with this book's id before opening its detail
                    // screen.
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("jrxm1",bookListModel.getNovel_id());
                    NovelInfoActivity.launchNovelInfoActivity(TodayFreeActivity.this, bookListModel.getNovel_id());

                }
            });

            views.add(view);
        }

        // Serves the prebuilt views directly: instantiateItem attaches the stored view and returns
        // it as the key, so isViewFromObject can compare by identity.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((FlippableStackView) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((FlippableStackView) container).addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        fsv_stack_view.setAdapter(adapter);

    }


    /**
     * Runs on the main thread. Only the end of chapter 1 opens the reader, and events for other
     * chapter numbers are ignored here. A null novelInfoModel, after onDestroy, ignores all of
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        if (novelInfoModel != null) {
            if (event.getChapter() == 1) {
                closeLoadingDialog();
                NovelReadActivity.openBook(this, novelInfoModel.getNovel_id());

            }
        }
    }

    /**
     * Type 6 is posted by the catalog-saving thread below, so this request follows a fully saved
     * catalog. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent event) {
        if (event.getType()==6){
            HashMap<String, String> params = new HashMap<>();
            params.put("token", ((MyApplication) mApp).getToken());
            params.put("novel_nid", novelInfoModel.getNovel_nid());
            params.put("buy_type", String.valueOf(1));
                    params.put("company_type", novelInfoModel.getCompany_type());
            // The response comes back to the shared callback with code BUY_BOOK.
            startHttp("post", "http://api.reader.example/Buychapter/addUserBuyChapterInfo", params,
                    BUY_BOOK);
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        novelInfoModel=null;
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests; requestCode selects the branch, and responses with
        // other codes only reach the base handling.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int requestCode) {
                super.onResponse(response, requestCode);
                if (requestCode==BUY_BOOK){
                    try{
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("code") == 200) {
                            // The dialog stays up during downloads and is closed by the chapter 1
                            // DownloadOverEvent or by an error path.
                            showLoadingDialog();
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                String url = object1.getString("chapter_download_url");
                                // num is passed both as text and parsed as an int; a non-numeric
                                // value throws inside the inner try, which shows the error and
                                // continues with the next entry.
                                String num = object1.getString("num");
                                try {
                                    // Downloads only when the book name resolves inside the reader
                                    // folder; otherwise that entry is skipped with an error toast.
                                    if (isInReaderFolder(novelInfoModel.getNovel_name())) {
                                        BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), num, Integer.parseInt(num));
                                    } else {
                                        closeLoadingDialog();
                                        showToast("数据返回异常，请稍后再试");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    closeLoadingDialog();
                                    showToast("数据返回异常，请稍后再试");
                                }

                            }

                        } else {
                            // A non-200 code shows the server's own message.
                            showToast(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        closeLoadingDialog();
                        showToast("数据返回异常，请稍后再试");
                    }

                }else if (requestCode == CHAPTER_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // The catalog is paged. With total_page 3, pages 1 and 2 each trigger
                            // the next request, and page 3 falls through to saving.
                            int pages = jsonObject1.getInt("total_page");
                            chapterModels.addAll(BaseJson.parserArray(ChapterModel.class, jsonObject1.getJSONArray("lists") +
                                    ""));
                            if (page < pages) {
                                // The page counter is advanced before the request, so the next
                                // response is compared against the page it asked for.
                                getNovelCatalog(++page);
                            } else {
                                // hand the finished catalog to the saver so the next book starts empty
                                final ArrayList<ChapterModel> loadedChapters = new ArrayList<>(chapterModels);
                                chapterModels.clear();
                                // Captured so the saving thread stamps the book whose catalog
                                // finished, even if novelInfoModel is replaced or cleared
                                // meanwhile.
                                final NovelInfoModel savedNovel = novelInfoModel;
                                // Saves off the main thread. The completion event is posted only
                                // after every chapter is saved, and its handler runs on the main
                                // thread.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        for (int i = 0; i < loadedChapters.size(); i++) {
                                            ChapterModel chapterModel=loadedChapters.get(i);
                                            // Chapters are later looked up by novel_id, so each
                                            // one is stamped before saving.
                                            chapterModel.setNovel_id(savedNovel.getNovel_id());
                                            chapterModel.save();
                                        }
                                        EventBus.getDefault().post(new CatalogInitOverEvent(6));
                                    }
                                }.start();
                                // Reset right away, on the main thread, so the next catalog starts
                                // at page 1 even while saving continues.
                                page=1;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure resets paging and falls back to chapters already stored for
                        // this book and user.
                        page = 1;
                        TodayFreeActivity.this.chapterModels.clear();
                        // This local list hides the field, which is why the line above names the
                        // field through TodayFreeActivity.this.
                        ArrayList<ChapterModel> chapterModels = (ArrayList<ChapterModel>) DataSupport.where
                                ("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(),
                                        UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                        if (chapterModels != null && chapterModels.size() > 0) {
                            NovelReadActivity.openBook(TodayFreeActivity.this, novelInfoModel.getNovel_id());


                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                        closeLoadingDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                // A network error closes the loading dialog.
                super.onError(call, e, requestCode);
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onClick(View view) {
        // img_close is the only view given this listener, so any click here closes the screen.
        ActivityTaskManager.getInstance().finisActivity(this);
    }

    /**
     * Resolves both paths canonically and accepts the target only if it is the folder or lies
     * under it. With READER_PATH "/sdcard/reader/", "Book" gives "/sdcard/reader/Book" and passes,
     * while "../Book" resolves to "/sdcard/Book" and fails. The added separator keeps
     * "/sdcard/readerX" from matching. Path resolution errors surface as IOException to the
     * caller's catch.
     */
    private boolean isInReaderFolder(String novelName) throws IOException {
        String base = new File(String.valueOf(BookFileDownload.READER_PATH)).getCanonicalPath();
        String target = new File(BookFileDownload.READER_PATH + novelName).getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Sets up reading for one book and keeps the loading dialog open on every path that waits for
     * the network.
     */
    private void startRead(NovelInfoModel bookListModel) {
        if (bookListModel == null) {
            return;
        }
        showLoadingDialog();
        // Type "1" books open in a web reader from an unsaved rack entry, and the dialog closes at
        // once.
        if (bookListModel.getNoveltype().equals("1")) {
            RackBookModel rackBookModel = new RackBookModel();
            rackBookModel.setNovel_id(bookListModel.getNovel_id());
            rackBookModel.setNovel_nid(bookListModel.getNovel_nid());
            rackBookModel.setReading_progress("未读");
            rackBookModel.setAddRackTime(System.currentTimeMillis());
            rackBookModel.setNowChapter(1);
            rackBookModel.setAddRack(false);
            // chapter_rid must be a decimal integer string, or parseInt throws.
            rackBookModel.setRid(Integer.parseInt(bookListModel.getChapter_rid()));
            rackBookModel.setReadBegin(0);
            rackBookModel.setBookPath(BookFileDownload.READER_PATH + bookListModel.getNovel_name());
            rackBookModel.setAuthor_name(bookListModel.getAuthor_name());
            rackBookModel.setNovel_name(bookListModel.getNovel_name());
            rackBookModel.setNovel_litpic(bookListModel.getNovel_litpic());
            rackBookModel.setCompany_type(bookListModel.getCompany_type());
            rackBookModel.setProgress(bookListModel.getProgress());
            rackBookModel.setLength(bookListModel.getLength());
            rackBookModel.setRead_url(bookListModel.getRead_url());
            rackBookModel.setNoveltype(bookListModel.getNoveltype());
            rackBookModel.setShare_url(bookListModel.getShare_url());
            CooperationReadWebActivity.startWebActivity(this, rackBookModel);
            closeLoadingDialog();
            return;
        }
        UserReadOrRechargeStatisticsUtil.getInstance().setSource("jrxm1",bookListModel.getNovel_id());
        ContentValues values3 = new ContentValues();
        // Clears the chapter-update flag on this user's rack rows for the book before it is read.
        values3.put("isChapterUpdate", "0");
        DataSupport.updateAll(RackBookModel.class, values3, "novel_id = ? and user_id = ?", bookListModel.getNovel_id(),
                UserTool.optUserId());
        List<RackBookModel> bookListModels = DataSupport.where("novel_id = ? and user_id = ?", bookListModel
                .getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        // A book already on the rack reuses stored chapters when present and fetches the catalog
        // only when none exist.
        if (bookListModels.size() > 0 && bookListModels.get(0) != null) {
            ArrayList<ChapterModel> chapterModels = (ArrayList<ChapterModel>) DataSupport.where
                    ("novel_id = ? and user_id = ?", bookListModel.getNovel_id(),
                            UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
            if (chapterModels == null || chapterModels.size() == 0) {
                getNovelCatalog(page);
            } else {
                NovelReadActivity.openBook(this, bookListModel.getNovel_id());
                closeLoadingDialog();
            }

        } else {

            // A book not yet on the rack needs the network. It is saved first so a later attempt
            // takes the rack branch above.
            if (FunctionHelperUtil.isNetworkAvailable(this)) {
                RackBookModel rackBookModel = new RackBookModel();
                rackBookModel.setNovel_id(bookListModel.getNovel_id());
                rackBookModel.setNovel_nid(bookListModel.getNovel_nid());
                rackBookModel.setReading_progress("未读");
                rackBookModel.setAddRackTime(System.currentTimeMillis());
                rackBookModel.setNowChapter(1);
                rackBookModel.setAddRack(false);
                rackBookModel.setRid(Integer.parseInt(bookListModel.getChapter_rid()));
                rackBookModel.setReadBegin(0);
                rackBookModel.setBookPath(BookFileDownload.READER_PATH + bookListModel.getNovel_name());
                rackBookModel.setAuthor_name(bookListModel.getAuthor_name());
                rackBookModel.setNovel_name(bookListModel.getNovel_name());
                rackBookModel.setNovel_litpic(bookListModel.getNovel_litpic());
                rackBookModel.setCompany_type(bookListModel.getCompany_type());
                rackBookModel.setShare_url(bookListModel.getShare_url());
                // addRack stays false, so the row records the book without marking it as added by
                // the user.
                rackBookModel.save();
                getNovelCatalog(page);

            } else {
                showToast("当前网络状况不佳，请稍后再试");
                closeLoadingDialog();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the page session to the analytics agent; onPause closes it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Requests one catalog page for novelInfoModel, which must already be set. The CHAPTER_URL
     * branch then advances or resets the page counter.
     */
    private void getNovelCatalog(int p) {

        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            closeLoadingDialog();
            showToast("网络不佳,请稍后再试");
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("novel_nid", novelInfoModel.getNovel_nid());
            params.put("company_type", novelInfoModel.getCompany_type());
            params.put("novel_id", novelInfoModel.getNovel_id());
            params.put("page", String.valueOf(p));
            startHttp("post", "http://api.reader.example/Novelinfo/getChapterLists", params, CHAPTER_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single storage permission requested
        // by the Read button.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRead(novelInfoModel);

        }else{
            // A denied or empty result shows the permission explanation dialog instead of reading.
            showPermissionDialog(false);
        }
    }
}
