/*
 * Shows a picture-upload grid: a vertical recycler view in three columns backed by a list of media
 * items whose last entry is an empty placeholder for the add button. fitDatas finds the views,
 * installs the grid manager and seeds the list with that placeholder. notifyDataSetChanged swaps
 * the placeholder for new images and appends a fresh one. update refreshes the adapter, converts
 * the item count to rows and, through calc, posts a sticky EventBus event carrying the grid
 * height. tryAdjustRecylceViewHeights sets a recycler's height from its first child after a delay.
 */
package com.base.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.base.R;
import com.base.ToastUtil;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.bean.LocalMedia;
import com.base.event.EventBusUtils;
import com.base.layouts.FullyGridLayoutManager;
import com.base.rv.VerticalRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传图片的组件
 */
public class UploadPicLayout extends BaseLinearViewGroup {
    /**
     * 三列
     */
    public final static int SPAN_NUM = 3;

    public final static int MAX_PIC = 6;

    /**
     * 添加图片根部layout
     */
    public LinearLayout mAddphotoRootLayout;

    /**
     * rv
     */
    public VerticalRecyclerView mCommonRecyclerviewLayout;

    /**
     * 数据
     */
    public List<LocalMedia> mDatas;


    /**
     * 适配器
     */
    public MultiItemAdapterWrap mBaseQuickAdapter;


    private FullyGridLayoutManager mGridLayoutManager;

    public UploadPicLayout(Context context) {
        super(context);
    }

    public UploadPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int resid() {
        // Sets vertical orientation as a side effect before returning the layout id.
        setOrientation(VERTICAL);
        return R.layout.upload_pics_layout;
    }

    @Override
    public void fitDatas() {
        mAddphotoRootLayout = findViewById(R.id.addphoto_root_layout);
        mCommonRecyclerviewLayout = findViewById(R.id.common_recycleview);
        setLayoutManager();

        fitLogical();
    }

    /**
     * 初始化数据
     */
    public void fitLogical() {
        // Replaces any earlier list, so items added before this call are dropped; the single empty
        // item stands for the add button.
        mDatas = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        mDatas.add(localMedia);
    }

    public void jump() {
    }

    /**
     * Last row count seen by calc, starting at 0, used to skip repeat posts.
     */
    public int mCurrentRowNum = 0;

    /**
     * Does nothing when the row count is unchanged. Otherwise it records the count and, if the
     * grid has at least one laid-out child, posts a sticky event with code 114 and that child's
     * height times the row count. Children of 200 px in 3 rows post 600. The count is recorded
     * even when no event is posted, so a later call with the same count posts nothing.
     */
    public void calc(int childNum) {
        if (mCurrentRowNum == childNum) {
            return;
        }
        mCurrentRowNum = childNum;
        System.out.println("数据是几行=" + childNum);
        if (mGridLayoutManager != null && mGridLayoutManager.getChildCount() > 0) {
            int singleHeights = mGridLayoutManager.getChildAt(0).getHeight();
            final int maxHeight = singleHeights * childNum;
            System.out.println("======================================");
            System.out.println("数据是几行=" + childNum);
            System.out.println("一行高度=" + singleHeights);
            System.out.println("最大高度=" + maxHeight);
            System.out.println("====================");
            EventBus.getDefault().postSticky(new EventBusUtils.Events(maxHeight, 114));
            return;
        }
    }

    public void update() {
        RecyclerView.Adapter adapter = mCommonRecyclerviewLayout.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            int childCount = adapter.getItemCount();
            // Rounds up to whole rows of three: 7 items give 3 rows, 6 give 2 and 0 give 0.
            int childNum = childCount % 3 == 0 ? (childCount / 3) : (childCount / 3 + 1);
            calc(childNum);
        }

    }

    public void doUplaodTask() {
        ToastUtil.show("上传任务");
    }

    public boolean jumped = false;

    /**
     * @param imgs 图片list
     */
    public void notifyDataSetChanged(List<LocalMedia> imgs) {
        // Needs mDatas from fitLogical. Drops the trailing placeholder before appending, then adds
        // a new one so the add button stays last: [placeholder] plus images a and b becomes [a, b,
        // placeholder].
        if (mDatas.size() >= 1) {
            mDatas.remove(mDatas.size() - 1);
        }
        mDatas.addAll(imgs);

        // 空的一项用作加号
        LocalMedia localMedia = new LocalMedia();
        mDatas.add(localMedia);


        // The adapter is notified only when one has been assigned to this field.
        if (mBaseQuickAdapter != null) {
            mBaseQuickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置布局管理器
     */
    public void setLayoutManager() {
        mGridLayoutManager = new FullyGridLayoutManager(mContext, SPAN_NUM);
        mCommonRecyclerviewLayout.setLayoutManager(mGridLayoutManager);
    }

    public static int DELAY = 100;

    public int heights;

    /**
     * After DELAY ms, and only if the hosting Activity is not finishing, sets the recycler's
     * height to its first child's height times multiple. For example, 180 px times 2 gives 360 px.
     * With no children the height becomes 0, and a negative multiple returns before any change.
     */
    public void tryAdjustRecylceViewHeights(final RecyclerView recylceView, final int multiple) {
        mCommonRecyclerviewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && mContext instanceof Activity
                        && ((Activity) mContext).isFinishing()) {
                    return;
                }

                GridLayoutManager layoutManager = (GridLayoutManager) recylceView
                        .getLayoutManager();
                int heightOfFirstLayout = 0;
                int thedefWidth = 0;
                if (recylceView instanceof VerticalRecyclerView) {
                    if (layoutManager.getChildCount() > 0) {
                        heightOfFirstLayout = layoutManager.getChildAt(0).getHeight();
                        thedefWidth = layoutManager.getChildAt(0).getWidth();
                    }
                } else {
                    if (layoutManager.getChildCount() > 0) {
                        heightOfFirstLayout = layoutManager.getChildAt(0).getHeight();
                        thedefWidth = layoutManager.getChildAt(0).getWidth();

                    }
                }

                if (multiple < 0) {
                    return;
                }

                // Keeps the measured first-child height in this public field for other code to
                // read.
                heights = heightOfFirstLayout;
                try {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, heightOfFirstLayout
                            * (multiple));
                    recylceView.setPadding(0, 0, 0, 0);
                    recylceView.setLayoutParams(layoutParams);
                    // The follow-up pass with -1 repeats the delayed Activity check and child
                    // lookup, then stops at the negative test without changing the layout params.
                    tryAdjustRecylceViewHeights(recylceView,
                            -1);


                } catch (Throwable throwable) {
                    // Any failure while applying the params is shown as a toast with its message.
                    ToastUtil.show(throwable.getMessage());
                    throwable.printStackTrace();
                }

            }
        }, DELAY);

    }
}
