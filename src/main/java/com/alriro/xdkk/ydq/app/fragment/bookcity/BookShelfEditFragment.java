/*
 * Lets the user pick books on the shelf and remove them. fitDatas reads the list passed in the
 * "bean" argument, turns each LocalFiles entry into a RackBookModel, and binds the list to a
 * three-column grid whose tiles toggle a per-book isSelc flag; update then recounts the flags into
 * the selection label. The delete button drops selected items from the adapter list and clears
 * local read-progress data straight away. It sends the ids of the other books to delBookShelfReq,
 * which removes their files and database rows only after the server reports success. fitDatas runs
 * inside initViews, so the adapter exists before any click handler reads it.
 */
package com.alriro.xdkk.ydq.app.fragment.bookcity;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.Res;
import com.base.ThreadPoolProxy;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.base.BaseFragmentWrap;
import com.base.bean.CommonResp;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.rv.VerticalRecyclerView;
import com.base.util.Tools;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.fragment.BookRackFragment;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class BookShelfEditFragment extends BaseFragmentWrap{

    public TextView mLeftTitleFuncTv;
    public TextView mRighttitleFuncTv;
    public TextView mSelcDescFuncTv;
    public TextView mDelDescFuncTv;
    public VerticalRecyclerView mCommonRecycleview;
    public RelativeLayout mTitleFuncLayout;
    public GridLayoutManager mGridLayoutManager;

    /**
     * Adapter over the edited list. Its getData() list is the one the select-all, delete and tile
     * handlers change in place, so removals and flag flips appear on the next
     * notifyDataSetChanged.
     */
    public MultiItemAdapterWrap<MultiItemEntity> mCommonAdapterII;
    public RelativeLayout mDescFuncLayout;

    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_bookshelf_edit_layout;
    }

    @Override
    public void initViews() {
        mCommonRecycleview = findViewById(R.id.common_recycleview);
        mTitleFuncLayout = findViewById(R.id.title_func_layout);
        mLeftTitleFuncTv = findViewById(R.id.left_title_func_tv);
        mRighttitleFuncTv = findViewById(R.id.righttitle_func_tv);
        mDescFuncLayout = findViewById(R.id.desc_func_layout);
        mSelcDescFuncTv = findViewById(R.id.selc_desc_func_tv);
        mDelDescFuncTv = findViewById(R.id.del_desc_func_tv);
        setRefreshStatus(false);
        // Builds the adapter before the listeners are attached, so mCommonAdapterII is set by the
        // time any click arrives.
        fitDatas();
        mLeftTitleFuncTv.setText(Res.getString(mContext, R.string.selc_all));
        mRighttitleFuncTv.setText(Res.getString(mContext, R.string.done));
        mLeftTitleFuncTv.setOnClickListener(this);
        mRighttitleFuncTv.setOnClickListener(this);
        mDelDescFuncTv.setOnClickListener(this);
        // The label starts at a selection count of 0; update rewrites it with the real count after
        // every change.
        mSelcDescFuncTv.setText(Res.getString(mContext, R.string.selc_desc,0));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Select all marks every item except type 100, the add tile, then recounts and
            // redraws.
            if (v == mLeftTitleFuncTv) {
                Tools.show("全选");
                if (mCommonAdapterII != null) {
                    List<MultiItemEntity> mems = mCommonAdapterII.getData();
                    for (int k = 0; k < mems.size(); k++) {
                        RackBookModel memberBean = optModel(mems.get(k));
                        if (memberBean.getItemType() != 100) {
                            memberBean.isSelc = true;
                        }
                    }
                    update(mems);
                    mCommonAdapterII.notifyDataSetChanged();
                }
            } else if (v == mRighttitleFuncTv) {
                // Done closes the host activity.
                Tools.show("完成");
                getActivity().finish();
            } else if (v == mDelDescFuncTv) {
                Tools.show("完成");
                if (mCommonAdapterII != null) {
                    List<MultiItemEntity> mems = mCommonAdapterII.getData();
                    boolean _deleted = false;
                    List<String> bookIds = new ArrayList<>();
                    // Walks backwards so that mems.remove(k) only shifts items already visited; a
                    // forward walk would skip the item after each removal.
                    for (int k = mems.size() - 1; k >= 0; k--) {
                        RackBookModel memberBean = optModel(mems.get(k));
                        if (memberBean.isSelc) {
                            // Local text files have no server entry, so their data is cleared at
                            // once for the current user. That means their LocalFiles rows, the
                            // read position (reset to -1), the chapter (reset to 1) and the string
                            // saved under the book name (emptied).
                            if (memberBean.isLocalTxt) {
                                // 清理 缓存
                                DataSupport.deleteAll(LocalFiles.class, "path = ? and user_id = ?", memberBean.bookPath, UserTool.optUserId());

                                LocalSaveServ.saveInt(mContext, "key_read_position" + memberBean.bookPath+ UserTool.optUserId(), -1);
                                LocalSaveServ.saveInt(mContext, "key_read_chapter" + memberBean.bookPath+ UserTool.optUserId(), 1);
                                LocalSaveServ.saveString(mContext, memberBean.novel_name + UserTool.optUserId(), "");
                            } else {
                                // The row stays until the server confirms: delBookShelfReq reads
                                // the book's path from it, removes the files, then the row.
                                bookIds.add(memberBean.getNovel_id());
                            }
                            mems.remove(k);
                            _deleted = true;
                        }
                    }
                    mCommonAdapterII.notifyDataSetChanged();
                    update(mems);
                    // Only when something was removed does the request go out with the collected
                    // ids, and the remaining list is posted on the EventBus with cmd 120.
                    if (_deleted) {
                        delBookShelfReq(bookIds.toArray(new String[bookIds.size()]));
                        EventBus.getDefault().post(new EventBusUtils.Events<>(mems, 120));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Counts items whose isSelc is set and writes the count into the selection label. It is called
     * after every flag change so label and tiles agree; for example, three books with two selected
     * show a count of 2.
     */
    public void update(List<MultiItemEntity> mems){
        int sc = 0;
        for (int k = mems.size() - 1; k >= 0; k--) {
            RackBookModel memberBean = optModel(mems.get(k));
            if (memberBean.isSelc) {
                sc++;
            }
        }
        mSelcDescFuncTv.setText(Res.getString(mContext, R.string.selc_desc, sc));
    }

    @Override
    public void initDatas() {

    }

    /**
     * A RackBookModel is returned as is. A LocalFiles entry is copied into a new model whose
     * isLocalTxt is set unless its type is 100. Any other MultiItemEntity fails the cast and
     * throws ClassCastException.
     */
    public RackBookModel optModel(MultiItemEntity baseNode) {
        RackBookModel memberBean = null;
        if (baseNode instanceof RackBookModel) {
            memberBean = (RackBookModel) baseNode;
        } else {
            memberBean  = new RackBookModel();
            LocalFiles localFiles = (LocalFiles) baseNode;
            memberBean.bookPath = localFiles.absPath;
            memberBean.length = localFiles.getSize();
            memberBean.type = localFiles.type;
            if (memberBean.type != 100) {
                memberBean.isLocalTxt = true;
            }
            memberBean.isSelc = localFiles.isSelc;
            memberBean.novel_name = localFiles.name;
            memberBean.isChapterUpdate = false;
        }
        return memberBean;
    }

    public  void fitDatas() {
        // Reads the list passed under "bean"; if it is missing, the grid starts empty. LocalFiles
        // entries are converted, other entries are kept as they are.
        List<MultiItemEntity> beans = (List<MultiItemEntity>) getArguments().getSerializable("bean");
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        if(beans != null) {
            for (int k = 0; k < beans.size(); k++) {
                MultiItemEntity entity = beans.get(k);
                if (entity instanceof  LocalFiles){
                    RackBookModel memberBean  = new RackBookModel();
                    LocalFiles localFiles = (LocalFiles) entity;
                    memberBean.bookPath = localFiles.absPath;
                    memberBean.length = localFiles.getSize();
                    memberBean.type = localFiles.type;
                    // Any non-100 local file is marked as a local text book and given type 1, one
                    // of the types registered in inject; 100 stays the add tile.
                    if (memberBean.type != 100) {
                        memberBean.isLocalTxt = true;
                        memberBean.type = 1;
                    }
                    memberBean.isSelc = localFiles.isSelc;
                    memberBean.novel_name = localFiles.name;
                    memberBean.isChapterUpdate = false;
                    Logger.e(TAG, "类型是=" + localFiles.type);
                    multiItemEntities.add(memberBean);
                }else {
                    multiItemEntities.add(entity);
                }
            }
        }

        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mCommonRecycleview.setLayoutManager(mGridLayoutManager);
        mCommonAdapterII = new MultiItemAdapterWrap<MultiItemEntity>(multiItemEntities) {
            @Override
            public void inject(int type) {
                // All three item types share one tile layout; convert tells them apart by view
                // type.
                addItemType(1, R.layout.item_bookshelf_layout);
                addItemType(2, R.layout.item_bookshelf_layout);
                addItemType(100, R.layout.item_bookshelf_layout);
            }

            @Override
            protected void convert(BaseViewHolder holder, MultiItemEntity item) {
                int itemViewType = holder.getItemViewType();
                ImageView picture = (ImageView) holder.getView(R.id.picture);
                ImageView update_func_iv = (ImageView) holder.getView(R.id.update_func_iv);
                ImageView edit_func_iv = (ImageView) holder.getView(R.id.edit_func_iv);
                TextView booke_name_func_tv = holder.getView(R.id.booke_name_func_tv);
                edit_func_iv.setVisibility(View.VISIBLE);
                List<MultiItemEntity> mems = getData();
                Logger.e("http", "类型是=" + itemViewType);
                // Type 100 is the add tile: no badges, no name, the add icon. Its click listener
                // is cleared because a recycled holder may still carry a book's toggle listener.
                if (itemViewType == 100) {
                    update_func_iv.setVisibility(View.GONE);
                    edit_func_iv.setVisibility(View.GONE);
                    booke_name_func_tv.setVisibility(View.INVISIBLE);
                    picture.setImageResource(R.drawable.add_bookshelf_icon);
                    picture.setOnClickListener(null);
                } else {
                    update_func_iv.setVisibility(View.INVISIBLE);
                    booke_name_func_tv.setVisibility(View.VISIBLE);
                    RackBookModel memberBean = optModel(item);
                    booke_name_func_tv.setText(memberBean.novel_name);
                    // Local text books have no cover URL, so they get the default cover; others
                    // load theirs through Glide.
                    if (memberBean.isLocalTxt) {
                        picture.setImageResource(R.mipmap.ic_book_detault_img);
                    } else {
                        GlideHelperUtil.initBookConverImage(mContext, memberBean.getNovel_litpic(), picture);
                    }
                    // The check icon mirrors isSelc at bind time.
                    edit_func_iv.setImageResource(memberBean.isSelc ? R.drawable.bookshelf_edit_selc_icon : R.drawable.unselc_icon);
                    // Tapping either the cover or the check icon flips the same flag, recounts via
                    // update and rebinds every tile so the icon redraws.
                    picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tools.show("mPicture执行");
                            memberBean.isSelc = !memberBean.isSelc;
                            update(mems);
                            notifyDataSetChanged();
                        }
                    });
                    edit_func_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tools.show("mEdit执行");
                            memberBean.isSelc = !memberBean.isSelc;
                            update(mems);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        mCommonAdapterII.bindToRecyclerView(mCommonRecycleview);
    }

    /**
     * Uses the default callback defined below.
     */
    public void delBookShelfReq(String... ids) {
        delBookShelfReq(null, ids);
    }

    /**
     * Posts the ids to the delete endpoint with a loading indicator shown. A caller-supplied
     * callback replaces the default one entirely, so hideLoadings and the local cleanup then rest
     * with that caller.
     */
    public void delBookShelfReq(final ResponseCallback callback, String... ids) {
        String api = "http://api.bookshelf.example/BookShelf/delMyBookShelf";
        HashMap<String, String> maps = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // Joins ids with commas, then drops the trailing comma. Ids 7 and 9 give "7,9," of length
        // 4, trimmed to "7,9"; one id 7 gives "7," trimmed to "7". With no ids, sb stays empty and
        // an empty string is sent.
        for (int k = 0; k < ids.length; k++) {
            sb.append(ids[k]).append(",");
        }
        int len = sb.length();
        if(len > 1){
            sb.setLength(len - 1);
        }
        maps.put("ids", sb.toString());
        showLoadings();
        Http.doPost(api, maps, callback == null ? new ResponseCallback<CommonResp>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure closes the indicator and deletes nothing locally.
                super.onError(call, e, id);
                hideLoadings();
            }

            @Override
            public void onResponse(CommonResp resp, int id) {
                Logger.e("task", "删除书架====" + resp);
                if (resp.isSuccess()) {
                    Tools.show("" + resp.msg);
                    // Cleanup runs on the thread pool so file and database deletes stay off the UI
                    // thread.
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Splits the same joined string back into ids. For each id, the
                                // user's shelf rows give the book paths: each path's saved chapter
                                // key is reset and its directory deleted. Then the rack and
                                // chapter rows for that id are removed.
                                String[] ts = sb.toString().split(",");
                                for (int k = 0; k < ts.length; k++) {
                                    List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", ts[k], UserTool.optUserId()).find(RackBookModel.class);
                                    for (RackBookModel bookModel : rackBookModels) {
                                        String bookpath = bookModel.getBookPath();
                                        if (!TextUtils.isEmpty(bookpath)) {
                                            // 清理 缓存
                                            LocalSaveServ.saveInt(mContext, "curren_chapter_cmd" + bookModel.bookPath, -1);
                                            File file = new File(bookModel.getBookPath());
                                            if (file.exists()) {
                                                BookRackFragment.deleteDir(file);
                                            }
                                        }
                                    }
                                    DataSupport.deleteAll(RackBookModel.class, "novel_id = ? and user_id = ? ", ts[k], UserTool.optUserId());
                                    DataSupport.deleteAll(ChapterModel.class, "novel_id = ?  and user_id = ?", ts[k], UserTool.optUserId());
                                    Logger.e("task", "====删除书架====" + ts[k]);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Reached whether or not the loop threw, so the indicator closes after
                            // every successful response.
                            hideLoadings();
                        }
                    });
                } else {
                    // On a response the server marks as failed, only the indicator closes; the
                    // adapter list was already changed, and no shelf rows or files are deleted.
                    hideLoadings();
                }
            }
        } : callback);
    }
}
