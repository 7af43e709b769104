/*
 * Draws the single-page reading mode of a novel reader on top of the PageFlip library, picking for
 * each frame which page bitmap goes into the flipping page's textures. The bitmaps come from a
 * NovelChapterBitmapHandle, which holds the pagination and chapter data. onDrawFrame shows one of
 * three things: a loading page while a local txt book is not ready, an animating flip frame for
 * commands 0 and 1, or a full static page for command 2. After each frame it reports the command
 * to mHandler. onEndedDrawing makes the handle swap its pages once a flip settles, and the
 * chapter-jump methods only queue a change type that the next forward flip frame uses up.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.pagefilp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;
import com.eschao.android.widget.pageflip.PageFlipState;
import com.alriro.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.view.novelreadview.novelbitmaphandle.NovelChapterBitmapHandle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Page render for single-page reading mode
 */
public class SinglePageRender extends PageRender implements NovelChapterBitmapHandle.FlipStateChange {

    /**
     * Passed to swopFirstAndSecond when a backward flip ends; DOWNWARD_FLIP_PAGE is passed after a
     * forward flip.
     */
    public static final int UPWARD_FLIP_PAGE = 0;//像上翻页

    public static final int DOWNWARD_FLIP_PAGE = 1;//向下翻页

    private Context mContext;

    /**
     * bitmap handler
     */
    private NovelChapterBitmapHandle novelChapterBitmapHandle;

    /**
     * Set through setFlipForward and returned by canFlipForward when PageFlip asks whether a
     * forward drag may start.
     */
    private boolean canFlipForward = true;

    /**
     * Set through setFlipBackward; when true, canFlipBackward also rearranges the textures before
     * it answers.
     */
    private boolean canFlipBackward = true;

    /**
     * 是否已绘制加载页
     */
    public boolean mLoadingPageCreated;

    /**
     * Set only by the RackBookModel constructor for local txt books. It makes onDrawFrame wait for
     * MAX_CHARS_SIZE and for notifyDatas before drawing any text.
     */
    public boolean isLocalTxt = false;

    private ArrayList<ChapterModel> chapterModels;

    private RackBookModel rackBookModel;
    private ReadProgressUpdate readProgressUpdate;

    /**
     * Holds one of the JUMP_* values. It starts at 0 (JUMP_DEFAULT), is set by the jump methods,
     * and is read and reset by the next forward flip frame in onDrawFrame.
     */
    private int PAGE_CHANGE_TYPE;

    private final int JUMP_PREVIOUS_CHAPTER = 1;
    private final int JUMP_NEXT_CHAPTER = 2;
    private final int JUMP_SINGLE_CHAPTER = 3;
    private final int JUMP_DEFAULT = 0;
    private SharedPreferences setting;
    private String novelId;
    private final String TAG = "SinglePageRender";
    LocalFiles mLocalFiles;

    /**
     * 初始化数据：数据未加载完毕的时候为false
     */
    public boolean nodifyIsRun = false;

    /**
     * @param context            context
     * @param localFiles         local file
     * @param pageFlip           PageFlip
     * @param progressHandler    progress handler
     * @param readProgressUpdate read progress callback
     */
    public SinglePageRender(Context context, LocalFiles localFiles,
                            PageFlip pageFlip, Handler progressHandler,
                            ReadProgressUpdate readProgressUpdate) {
        super(context, pageFlip, progressHandler);
        mContext = context;
        this.mLocalFiles = localFiles;
        this.readProgressUpdate = readProgressUpdate;
        // The handle comes from getInstance with this renderer as its FlipStateChange listener. In
        // this constructor chapterModels and rackBookModel stay null.
        novelChapterBitmapHandle =
                NovelChapterBitmapHandle.getInstance(mContext, localFiles, this);
    }

    public SinglePageRender(Context context, RackBookModel localFiles,
                            ArrayList<ChapterModel> chapterModels, PageFlip pageFlip, Handler progressHandler,
                            ReadProgressUpdate readProgressUpdate) {
        super(context, pageFlip, progressHandler);

        this.rackBookModel = localFiles;
        this.chapterModels = chapterModels;
        mContext = context;
        this.readProgressUpdate = readProgressUpdate;
        // The book and the chapter list are assigned directly to the handle, and to its
        // novelFileHandle when one exists, right after getInstance. Both branches make the same
        // assignments; only the local txt branch also sets isLocalTxt.
        novelChapterBitmapHandle =
                NovelChapterBitmapHandle.getInstance(mContext, localFiles, chapterModels, this);
        if (localFiles != null && localFiles.isLocalTxt) {
            isLocalTxt = true;
            novelChapterBitmapHandle.rackBookModel = rackBookModel;
            novelChapterBitmapHandle.chapterModels = this.chapterModels;
            if (novelChapterBitmapHandle.novelFileHandle != null) {
                novelChapterBitmapHandle.novelFileHandle.rackBookModel = rackBookModel;
                novelChapterBitmapHandle.novelFileHandle.chapterModels = this.chapterModels;
            }
            Logger.e("k", "======初始化======" + localFiles.bookPath);
        } else {
            novelChapterBitmapHandle.rackBookModel = rackBookModel;
            novelChapterBitmapHandle.chapterModels = this.chapterModels;
            if (novelChapterBitmapHandle.novelFileHandle != null) {
                novelChapterBitmapHandle.novelFileHandle.rackBookModel = rackBookModel;
                novelChapterBitmapHandle.novelFileHandle.chapterModels = this.chapterModels;
            }
        }
    }

    /**
     * @see PageRender#onDrawFrame
     */
    @Override
    public void onDrawFrame() {
        Logger.e("kkk", "onDrawFrame执行===========" + nodifyIsRun);
        Logger.e("bugs", "onDrawFrame执行===========" + nodifyIsRun);
        // Frees textures PageFlip no longer needs before new bitmaps are set this frame.
        mPageFlip.deleteUnusedTextures();
        Page firstPage = mPageFlip.getFirstPage();
        if (isLocalTxt) {
            // MAX_CHARS_SIZE is static. For a local txt whose value is still 0, the saved size is
            // loaded from LocalSaveServ under a key built from bookPath. A stored -1 is ignored,
            // so the value stays 0 and the loading page remains.
            if (ChapterModel.MAX_CHARS_SIZE == 0) {
                long aLong = LocalSaveServ.getLong(ResLibConfig.CONTEXT, "key_local_txt_max_size" + rackBookModel.bookPath);
                if (aLong != -1) {
                    ChapterModel.MAX_CHARS_SIZE = aLong;
                }
                Logger.e("kkk", "获取保存的长度:" + aLong);
            }
        }
        // Local txt books show the loading page until both a size is known and notifyDatas has
        // run. For example, with MAX_CHARS_SIZE = 5000 but nodifyIsRun false, the loading page is
        // still drawn. Books that are not local txt never take this branch.
        if ((ChapterModel.MAX_CHARS_SIZE == 0 && isLocalTxt) || (isLocalTxt && !nodifyIsRun)) {
            Logger.e("kk", "=分页没有完成=" + ChapterModel.MAX_CHARS_SIZE);
            Logger.log("tags", "=分页没有完成=" + ChapterModel.MAX_CHARS_SIZE);
            //显示一个加载的bitmap
            drawLoadingPageII(firstPage);
        } else {
            Logger.e("k", "=最大值=" + ChapterModel.MAX_CHARS_SIZE + "=开始绘制==" + ChapterModel.SKIPS);
            // Commands 0 and 1 draw flip animation frames with drawFlipFrame; command 2 draws the
            // whole static page with drawPageFrame.
            if (mDrawCommand == 0 || mDrawCommand == 1) {
                if (mPageFlip.getFlipState() == PageFlipState.FORWARD_FLIP) {
                    Logger.e("bugs", "========翻页========");
                    // The next page is fetched once per forward flip. Once the second texture is
                    // set, later frames of the same drag reuse it.
                    if (!firstPage.isSecondTextureSet()) {
                        Bitmap nextPageTexture = null;
                        Logger.e("bugs", "==============命中章节切换=============");
                        // All three jump types read getChapterByNum. They rely on the earlier jump
                        // call having already moved the handle to the target chapter.
                        if (PAGE_CHANGE_TYPE == JUMP_DEFAULT) {
                            Logger.e(TAG, "========下一页========");
                            nextPageTexture = novelChapterBitmapHandle.getNextPage();
                        } else if (PAGE_CHANGE_TYPE == JUMP_NEXT_CHAPTER) {
                            Logger.e(TAG, "========下一章节========");
                            nextPageTexture = novelChapterBitmapHandle.getChapterByNum();
                        } else if (PAGE_CHANGE_TYPE == JUMP_PREVIOUS_CHAPTER) {
                            Logger.e(TAG, "========前一章节========");
                            nextPageTexture = novelChapterBitmapHandle.getChapterByNum();
                        } else if (PAGE_CHANGE_TYPE == JUMP_SINGLE_CHAPTER) {
                            Logger.e("bugs", "========指定一章节========");
                            Logger.log("tag", "指定一章节");
                            nextPageTexture = novelChapterBitmapHandle.getChapterByNum();
                        }
                        // A null bitmap leaves the second texture empty and posts event 118
                        // instead.
                        if (nextPageTexture != null) {
                            firstPage.setSecondTexture(nextPageTexture);
                        } else {
                            EventBus.getDefault().post(new EventBusUtils.Events<>(118));
                        }
                        // Resetting here means only the first forward flip after a jump loads the
                        // target chapter; later flips go back to getNextPage.
                        PAGE_CHANGE_TYPE = JUMP_DEFAULT;
                    }
                } else {
                    // In a backward flip, canFlipBackward has already copied the current page into
                    // the second texture. Here the first texture receives the previous page, if
                    // the handle returns one.
                    if (!firstPage.isFirstTextureSet()) {
                        Logger.e(TAG, "=======获取上一页内容========");
                        Bitmap beforPage = novelChapterBitmapHandle.getBeforPage();
                        if (null != beforPage) {
                            firstPage.setFirstTexture(beforPage);
                        }
                    }
                }
                mPageFlip.drawFlipFrame();
            } else if (mDrawCommand == 2) {
                Logger.log("tag", "=======绘制全界面执行========" + mLoadingPageCreated);
                Logger.log("tags", "nodifyIsRun=" + nodifyIsRun
                        + "=绘制全界面执行=" + !(firstPage.isFirstTextureSet()) + "|" + novelChapterBitmapHandle.isJumpSingleChapter);
                // The full page is rebuilt when no first texture exists or the current one is the
                // loading placeholder. Clearing mLoadingPageCreated first keeps this rebuild from
                // repeating on every later frame.
                if ((!firstPage.isFirstTextureSet() || mLoadingPageCreated)) {
                    mLoadingPageCreated = false;
                    EventBus.getDefault().post(new EventBusUtils.Events<>(118));
                    Bitmap firstTexture = null;
                    // With an empty chapter list no bitmap is requested, firstTexture stays null,
                    // and the existing texture (such as the loading page) stays on screen.
                    if (!chapterModels.isEmpty()) {
                        long l = System.currentTimeMillis();
                        firstTexture = novelChapterBitmapHandle.getFirstPage();
                        l = (System.currentTimeMillis() - l);
                        Logger.e("time", "##解析耗时##" + l + "##毫秒##" + (l / 1000) + "##秒##");
                    } else {
                        Logger.log("tag", "数据没加载完毕呢?加载状态" + nodifyIsRun);
                    }
                    // Event 119 is always posted for local txt books here, because the loading
                    // gate above already required nodifyIsRun. Other books post it only after
                    // notifyDatas has run.
                    if (isLocalTxt) {
                        EventBus.getDefault().post(new EventBusUtils.Events<>(119));
                    } else {
                        if (nodifyIsRun) {
                            Logger.e("bugs", "任务更新完毕");
                            EventBus.getDefault().post(new EventBusUtils.Events<>(119));
                        } else {
                            Logger.e("bugs", "未更新过数据");
                        }
                    }
                    if (null != firstTexture) {
                        Logger.e("bugs", "初始第一个页面 bitmap 不是null");
                        firstPage.setFirstTexture(firstTexture);
                        // Both branches update the progress bar from the handle's current chapter.
                        if (isLocalTxt) {
                            changeProgress(getNowChapter());//进度条更新
                        } else {
                            changeProgress(getNowChapter());
                        }
                    } else {
                        Logger.log("tags", "========绘制loading========" + firstTexture);
                    }
                }
                mPageFlip.drawPageFrame();
            }

        }
        // Sent after every frame, including loading frames, with what = 1 and arg1 set to the
        // command that was just drawn.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = mDrawCommand;
        mHandler.sendMessage(msg);
    }

    /**
     * 绘制界面完成并且发送消息给Handler
     */
    private void drawPageCreateFinished() {
        // Switching to command 2 sends the following frames down the full-page path, where the
        // loading placeholder is later replaced.
        mDrawCommand = 2;
        mPageFlip.drawPageFrame();
        Message msg = Message.obtain();
        msg.what = 3;
        mHandler.sendMessage(msg);
        Logger.e(TAG, "更新==============>>>");
    }

    /**
     * 发送消息
     */
    private void sendLoadingMsg() {
        Message msg = Message.obtain();
        msg.what = 3;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds a screen-sized RGB_565 bitmap that holds only the handle's background and installs it
     * as the first texture. Unlike other 118 events, this one is posted sticky. When a first
     * texture already exists, only the flag is set, so that texture is replaced on the next
     * full-page draw.
     */
    private void drawLoadingPageII(Page firstPage) {
        if (!firstPage.isFirstTextureSet()) {
            EventBus.getDefault().postSticky(new EventBusUtils.Events<>(118));
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            Bitmap screenChange = Bitmap.createBitmap(outMetrics.widthPixels, outMetrics.heightPixels,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(screenChange);
            canvas.drawBitmap(novelChapterBitmapHandle.getBgBitmap(), 0, 0, null);
            Logger.e("bugs", "...........绘制加载框........");
            Logger.log("tags", "...........绘制加载框........");
            firstPage.setFirstTexture(screenChange);
            mLoadingPageCreated = true;
            drawPageCreateFinished();
        } else {
            Logger.log("tags", "...........绘制完毕........");
            mLoadingPageCreated = true;
        }

    }

    @Override
    public boolean onEndedDrawing(int drawCommand) {
        // Command 1 is the end of a flip animation. While PageFlip is still animating, the
        // renderer stays on command 1 and returns true so updates continue.
        if (drawCommand == 1) {
            // maybe animation continue after calling back,
            // so we need return true to tell PageFlip to keep on updating
            if (mPageFlip.animating()) {
                mDrawCommand = 1;
                return true;
            }
            //get page flip state to determine which page to be showing
            PageFlipState state = mPageFlip.getFlipState();
            // Once the flip settles, the handle's page order is changed to match what is shown.
            // After a forward end, the second texture is first copied into the first one, so the
            // new current page stays visible. Any other state, such as a drag that was released
            // without flipping, goes straight to a full-page draw.
            if (state == PageFlipState.END_WITH_BACKWARD) {
                novelChapterBitmapHandle.swopFirstAndSecond(UPWARD_FLIP_PAGE);
                Logger.e("task", "#更新页面数以进行反向翻转UPWARD_FLIP_PAGE#");
            } else if (state == PageFlipState.END_WITH_FORWARD) {
                mPageFlip.getFirstPage().setFirstTextureWithSecond();
                novelChapterBitmapHandle.swopFirstAndSecond(DOWNWARD_FLIP_PAGE);
                Logger.e("task", "#翻页动画结束后调用方法进行page的位置互换DOWNWARD_FLIP_PAGE#");
            }
            Logger.e("task", "#画全页面#");
            mDrawCommand = 2;
            return true;
        }

        // Commands other than 1 make no request for further drawing.
        return false;
    }

    @Override
    public void onSurfaceChanged(int w, int h) {

    }

    @Override
    public boolean canFlipForward() {
        Logger.log("bgs", "|可以前翻吗|" + canFlipForward);
        return canFlipForward;
    }

    @Override
    public boolean canFlipBackward() {
        Logger.log("bgs", "|可以后翻吗|" + canFlipBackward);
        if (canFlipBackward) {
            // Copying the first texture into the second before a backward flip keeps the current
            // page behind the curl, while onDrawFrame loads the previous page into the first
            // texture.
            mPageFlip.getFirstPage().setSecondTextureWithFirst();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setFlipForward(boolean flipForward) {
        canFlipForward = flipForward;
    }

    @Override
    public void setFlipBackward(boolean flipBackward) {
        canFlipBackward = flipBackward;
        Logger.e("bgs", "|可以后翻吗-------->>>|" + canFlipBackward);
    }

    @Override
    public void changeProgress(ChapterModel bean) {
        // chapter_num is 1-based, so chapter 3 maps to index 2 of chapterModels. Any exception,
        // such as a null bean or an index out of range, is caught and ignored, and no progress
        // update happens.
        try {
            if (this.chapterModels != null
                    && this.chapterModels.size() > 0) {
                readProgressUpdate.changeProgress(this.chapterModels.get(bean.getChapter_num() - 1));
            }
        } catch (Exception e) {

        }
    }

    public ChapterModel getNowChapter() {
        return novelChapterBitmapHandle.getNowChapter();
    }

    /**
     * Returns false when there is no first page or when the handle refuses the jump. On success,
     * the second textures are deleted so the next forward flip frame fetches the new chapter
     * through getChapterByNum.
     */
    public boolean jumpNextChapter() {
        Page firstPage = mPageFlip.getFirstPage();
        if (firstPage != null) {
            boolean b = novelChapterBitmapHandle.jumpAfterChapter();
            Logger.e(TAG, "#跳转下一章#" + b);
            if (b == true) {
                firstPage.deleteSecondPageTextures();
                PAGE_CHANGE_TYPE = JUMP_NEXT_CHAPTER;
            }
            return b;
        }
        return false;
    }

    /**
     * Same pattern for the previous chapter, but the result comes back as a boxed Boolean.
     */
    public Boolean jumpPreviousChapter() {
        Page firstPage = mPageFlip.getFirstPage();
        if (firstPage != null) {
            boolean b = novelChapterBitmapHandle.jumpBeforChapter();
            if (b == true) {
                firstPage.deleteSecondPageTextures();
                PAGE_CHANGE_TYPE = JUMP_PREVIOUS_CHAPTER;
            }
            return b;
        }
        return false;
    }

    /**
     * start is passed to the handle as the position to open inside the chapter. As with the other
     * jumps, the page only appears on the next forward flip frame.
     */
    public boolean jumpChapterByNum(int chapterNum, int start) {
        Page firstPage = mPageFlip.getFirstPage();
        Logger.e("bugs", "#根据章节号跳转到指定章节#" + firstPage);
        Logger.log("tag", "#根据章节号跳转到指定章节#" + firstPage + "|startPosition=" + start);
        if (firstPage != null) {
            boolean b = novelChapterBitmapHandle.jumpSingleChapter(chapterNum, start);
            Logger.e("bugs", "章节跳转" + b);
            if (b) {
                firstPage.deleteSecondPageTextures();
                PAGE_CHANGE_TYPE = JUMP_SINGLE_CHAPTER;
                Logger.e("bugs", "PAGE_CHANGE_TYPE=" + PAGE_CHANGE_TYPE);
            }
            return b;
        }
        return false;
    }

    /**
     * Font size, background, day/night mode and destroy only forward to the handle; this class
     * keeps none of that state.
     */
    public void changeFontSize(int size) {
        novelChapterBitmapHandle.setFontSize(size);
    }

    public void changeBg(int index) {
        novelChapterBitmapHandle.setBg(index);
    }

    /**
     * 切换黑夜白天模式
     */
    public void changeDayOrNight() {
        novelChapterBitmapHandle.setDayOrNight();
    }

    public void destroy() {
        novelChapterBitmapHandle.destory();
    }

    public BookMarksModel getMarksDetail() {
        return novelChapterBitmapHandle.getMarksDetail();
    }

    /**
     * Receives the entry of chapterModels that matches the handle's current chapter, each time
     * changeProgress succeeds.
     */
    public interface ReadProgressUpdate {
        void changeProgress(ChapterModel chapterModel);
    }

    /**
     * Replaces the chapter list and passes it to the handle through setChapterModels, and to
     * novelFileHandle when one exists. Setting nodifyIsRun releases the local txt loading gate in
     * onDrawFrame and allows event 119 for other books. rackBookModel is read here for logging, so
     * it must not be null.
     */
    public void notifyDatas(ArrayList<ChapterModel> chapterModels) {
        this.chapterModels = chapterModels;
        novelChapterBitmapHandle.rackBookModel = rackBookModel;
        novelChapterBitmapHandle.setChapterModels(chapterModels);
        if (novelChapterBitmapHandle.novelFileHandle != null) {
            novelChapterBitmapHandle.novelFileHandle.rackBookModel = rackBookModel;
            novelChapterBitmapHandle.novelFileHandle.chapterModels = chapterModels;
        }
        Logger.e("bugs", "=====重新初始化数据======" + rackBookModel.bookPath);
        Logger.log("tags", "=====重新初始化数据======");
        nodifyIsRun = true;
    }
}
