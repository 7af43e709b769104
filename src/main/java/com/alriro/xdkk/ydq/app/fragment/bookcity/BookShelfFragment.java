/*
 * Shows the bookshelf as a three-column grid under a banner header, sized to fit a surrounding
 * pager. Tapping the add tile inserts a placeholder book in front of it, and long-pressing a book
 * opens BookShelfEditActivity. initDatas calls calc, which records the root and header heights
 * after layout. tryResetViewHeights later uses those heights to grow the root view when content no
 * longer fits under the header. An EventBus event with cmd 113 hands over the MyViewPager, and fit
 * registers this fragment's root view with it.
 */
package com.alriro.xdkk.ydq.app.fragment.bookcity;

import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.banner.BannerHelper;
import com.base.base.BaseFragmentWrap;
import com.base.bean.LocalMedia;
import com.base.event.EventBusUtils;
import com.base.rv.VerticalRecyclerView;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.base.widget.UploadPicLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.view.MyViewPager;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架
 */

public class BookShelfFragment extends BaseFragmentWrap {


    public VerticalRecyclerView mCommonRecycleview;
    private GridLayoutManager mGridLayoutManager;
    private MultiItemAdapterWrap mCommonAdapterII;
    private View mBookshelfHeadView;
    private Banner mBanner;
    /**
     * Measured height of the root view; 0 means calc has not stored a height yet, and
     * tryResetViewHeights returns -1 until it has.
     */
    public int mHeights = 0;
    /**
     * Measured height of the banner header, subtracted from mHeights to get the room left for
     * content.
     */
    public int mBkHeadHeihts = 0;

    private MyViewPager mViewPager;


    @Override
    protected int getContentViewRsId() {
        return R.layout.common_recycleview_layout;
    }


    @Override
    public void initViews() {

        mCommonRecycleview = findViewById(R.id.common_recycleview);
        mCommonRecycleview.setNestedScrollingEnabled(false);
        // The header is inflated with the grid as parent for its layout params but not attached;
        // bookShelfLogical adds it to the adapter as a header.
        mBookshelfHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_head_func_layout, mCommonRecycleview, false);
        mBanner = mBookshelfHeadView.findViewById(R.id.banner_func_layout);
        bookShelfLogical();
        // The banner gets an empty callback, so banner events trigger nothing here.
        BannerHelper.of(getActivity(), mBanner,  new CommonCallBackI() {
            @Override
            public void doCallback(Object... args) {

            }
        });

        boolean isLog = LogUtil.isLog;

    }

    /**
     * Registers the root view with the pager under this fragment's position; a null pager is
     * ignored.
     */
    public void fit(MyViewPager fragments){
        if(fragments != null){
            fragments.setObjectForPosition(mRootView, position);
        }
    }

    private void bookShelfLogical() {
        // One default LocalMedia seeds the list; the add-tile handler below treats the last entry
        // as that tile.
        List<LocalMedia> localMedias = new ArrayList<>();
        localMedias.add(new LocalMedia());
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mCommonRecycleview.setLayoutManager(mGridLayoutManager);
        mCommonAdapterII = new MultiItemAdapterWrap<LocalMedia>(localMedias) {
            @Override
            public void inject(int type) {
                // Type 0 is the add tile and type 1 a book; both use the same tile layout.
                addItemType(0, R.layout.item_bookshelf_layout);
                addItemType(1, R.layout.item_bookshelf_layout);
            }

            @Override
            protected void convert(BaseViewHolder holder, LocalMedia item) {
                int itemViewType = holder.getItemViewType();
                ImageView picture = (ImageView) holder.getView(R.id.picture);
                ImageView update_func_iv = (ImageView) holder.getView(R.id.update_func_iv);
                ImageView edit_func_iv = (ImageView) holder.getView(R.id.edit_func_iv);
                TextView book_name_func_tv = holder.getView(R.id.booke_name_func_tv);
                if (itemViewType == 0) {
                    picture.setImageResource(R.drawable.add_bookshelf_icon);
                    edit_func_iv.setVisibility(View.GONE);
                    update_func_iv.setVisibility(View.GONE);

                    // Keeps the add tile last: it is removed, a new type-1 LocalMedia is put at
                    // the front, and the tile is appended again. From [add], one tap gives [book,
                    // add] and a second gives [book, book, add].
                    picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<LocalMedia> mems = getData();
                            LocalMedia remove = mems.remove(mems.size() - 1);
                            mems.add(0, new LocalMedia(1));
                            mems.add(remove);
                            notifyDataSetChanged();
                        }
                    });
                    book_name_func_tv.setVisibility(View.INVISIBLE);
                    // The long-click is cleared because a recycled book holder may still carry the
                    // edit-screen listener.
                    picture.setOnLongClickListener(null);
                } else {
                    // Likewise the add-tile click is cleared from recycled holders.
                    picture.setOnClickListener(null);
                    book_name_func_tv.setVisibility(View.VISIBLE);
                    edit_func_iv.setVisibility(View.GONE);
                    // shows picks the update badge and the first default cover; otherwise there is
                    // no badge and the second cover is used.
                    if (item.shows) {
                        update_func_iv.setVisibility(View.VISIBLE);
                        picture.setImageResource(R.drawable.bookshelf_def1_icon);
                    } else {
                        update_func_iv.setVisibility(View.GONE);
                        picture.setImageResource(R.drawable.bookshelf_def2_icon);
                    }
                    // Returning true consumes the long press so no click follows it.
                    picture.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Tools.show("编辑书架");
                            JumperHelper.launchActivity(mContext, BookShelfEditActivity.class);
                            return true;
                        }
                    });
                }
            }
        };
        if (mCommonAdapterII.getHeaderLayoutCount() == 0) {
            mCommonAdapterII.addHeaderView(mBookshelfHeadView);
        }
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
    }

    @Override
    public void initDatas() {
        Tools.show("" + TAG);
        // Starts height measurement; calc defers the actual read until after layout.
        calc();
    }

    @Override
    public void doEvents(EventBusUtils.Events events) {
        super.doEvents(events);
        try {
            // cmd 113 carries the MyViewPager, which is stored for tryResetViewHeights and used to
            // register the root view. A wrong data type throws a ClassCastException that the catch
            // logs.
            if(events.cmd == 113){
                Object data = events.data;
                mViewPager = (MyViewPager) data;
                fit(mViewPager);
            }else if(114 == events.cmd){
                ((Integer) events.data).intValue();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Grows the root view when content needs more room than is left under the header, and returns
     * -1 before calc has measured, otherwise the current height. Example: mHeights 1200 and a
     * header of 300 leave 900. Content of 1000 sets mHeights to 1300 and the root's layout height
     * to match, while content of 800 leaves 1200.
     */
    public  int tryResetViewHeights(int contentViewHeihts){
        if(mHeights == 0){
            return -1;
        }
        System.out.println("======================================");

        int __mHeights = mHeights - mBkHeadHeihts;
        System.out.println("原高度=" + mHeights + "|剩余高度|=" + __mHeights);

        if(contentViewHeihts >  __mHeights ) {
            System.out.println("=========>>>>>需要更新高度=");

            if(mViewPager != null) {
                // The pager height is only printed; it does not affect the result.
                int height = mViewPager.getHeight();
                System.out.println("########" + height);

            }

            mHeights = contentViewHeihts +  mBkHeadHeihts;

            System.out.println("最新高度=" + mHeights);

            // The height is applied only if the root view exists and has layout params, but
            // mHeights is updated either way.
            if(mRootView != null){
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                if(layoutParams != null){
                    layoutParams.height = mHeights;
                    mRootView.setLayoutParams(layoutParams);
                    System.out.println("设置最新高度=" + mHeights);
                }
            }

        } else {
            System.out.println("=不需要更新高度=");
        }
        System.out.println("====================");
        return mHeights;
    }

    /**
     * Posts to the root view so the heights are read after it is laid out, once getHeight is set.
     * Nothing happens if the root view is not created yet.
     */
    public void calc(){
        if(mRootView != null){
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    // Measures once. After a non-zero height is stored, later calls leave the
                    // stored values, which tryResetViewHeights may have raised, untouched. A zero
                    // reading lets the next call try again.
                    if(mHeights != 0){
                        System.out.println("============>>不需要再次测量=");
                        return;
                    }
                    int mRootViewH = mRootView.getHeight();
                    int mBookshelfHeadViewH = mBookshelfHeadView.getMeasuredHeight();//测量头部高度
                    System.out.println("======================================");
                    System.out.println("测量高度=" + mRootViewH);
                    System.out.println("测量头部高度=" + mBookshelfHeadViewH);
                    System.out.println("最大高度=" + mRootView.getHeight());
                    System.out.println("====================");
                    mHeights = mRootViewH;
                    mBkHeadHeihts = mBookshelfHeadViewH;
                }
            });
        }
    }

    /**
     * Alternate layout: a single outer row holds an UploadPicLayout, and a nested adapter over
     * that layout's mDatas draws the tiles inside its own RecyclerView.
     */
    private void bookShelfLogicalII() {
        List<LocalMedia> localMedias = new ArrayList<>();
        localMedias.add(new LocalMedia());
        mCommonAdapterII = new MultiItemAdapterWrap<LocalMedia>(localMedias) {
            @Override
            public void inject(int type) {
                addItemType(0, R.layout.common_add_bookshelf_func_layout);
            }

            @Override
            protected void convert(BaseViewHolder holder, LocalMedia item) {
                UploadPicLayout mAddBookshelfFuncLayout = holder.getView(R.id.add_bookshelf_func_layout);
                new MultiItemAdapterWrap<LocalMedia>(mAddBookshelfFuncLayout.mDatas) {
                    @Override
                    public void inject(int type) {
                        addItemType(0, R.layout.item_bookshelf_layout);
                        addItemType(1, R.layout.item_bookshelf_layout);
                    }

                    @Override
                    protected void convert(BaseViewHolder holder, LocalMedia item) {
                        int itemViewType = holder.getItemViewType();
                        ImageView picture = (ImageView) holder.getView(R.id.picture);
                        ImageView update_func_iv = (ImageView) holder.getView(R.id.update_func_iv);
                        ImageView edit_func_iv = (ImageView) holder.getView(R.id.edit_func_iv);
                        TextView book_name_func_tv = holder.getView(R.id.booke_name_func_tv);
                        if (itemViewType == 0) {
                            picture.setImageResource(R.drawable.add_bookshelf_icon);
                            edit_func_iv.setVisibility(View.GONE);
                            update_func_iv.setVisibility(View.GONE);

                            // Only the tile at the last position of mDatas gets the insert
                            // handler; other type-0 tiles get none. The insert keeps the add tile
                            // last as in bookShelfLogical, then asks the layout to update.
                            if (holder.getLayoutPosition() == mAddBookshelfFuncLayout.mDatas.size() - 1) {
                                picture.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<LocalMedia> mems = mAddBookshelfFuncLayout.mDatas;
                                        LocalMedia remove = mems.remove(mems.size() - 1);
                                        mems.add(0, new LocalMedia(1));
                                        mems.add(remove);
                                        mAddBookshelfFuncLayout.update();
                                    }
                                });
                            } else {
                                picture.setOnClickListener(null);
                            }
                            book_name_func_tv.setVisibility(View.INVISIBLE);
                        } else {
                            book_name_func_tv.setVisibility(View.VISIBLE);
                            edit_func_iv.setVisibility(View.GONE);
                            if (item.shows) {
                                update_func_iv.setVisibility(View.VISIBLE);
                                picture.setImageResource(R.drawable.bookshelf_def1_icon);
                            } else {
                                update_func_iv.setVisibility(View.GONE);
                                picture.setImageResource(R.drawable.bookshelf_def2_icon);
                            }
                        }
                        // Here the long press to the edit screen is set on the whole tile, for add
                        // tiles as well as books.
                        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                JumperHelper.launchActivity(mContext, BookShelfEditActivity.class);
                                return true;
                            }
                        });
                    }
                }.bindToRecyclerView(((UploadPicLayout) holder.getView(R.id.add_bookshelf_func_layout)).mCommonRecyclerviewLayout);
            }
        };
        if (mCommonAdapterII.getHeaderLayoutCount() == 0) {
            mCommonAdapterII.addHeaderView(mBookshelfHeadView);
        }
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
    }
}
