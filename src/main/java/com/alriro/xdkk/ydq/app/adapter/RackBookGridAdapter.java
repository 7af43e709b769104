/*
 * Supplies cells for the draggable bookshelf grid, whose item list mixes RackBookModel entries
 * with LocalFiles for local text books. On each bind, getView converts a LocalFiles item into a
 * temporary RackBookModel so both kinds share one binding path. It then fills one of two cell
 * layouts, chosen by the public newLogical flag. In the default layout, an entry named 添加书籍 is
 * drawn as the add-book tile, and the inherited isEditMode flag shows a selection icon on every
 * cell. addObj and addObjs put local files at the front of the list and refresh the grid.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.bean.LocalFiles;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.alriro.xdkk.ydq.app.view.rackgridview.BaseDynamicGridAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架列表适配器
 */
public class RackBookGridAdapter extends BaseDynamicGridAdapter {

    /**
     * Chooses the layout in getView: true uses item_bookshelf_layout with CheeseViewHolderN, and
     * false uses layout_bookrack_item with CheeseViewHolder. The constructor sets it to false, and
     * it is read on every getView call.
     */
    public boolean newLogical = false;

    /**
     * RackBookGridAdapter构造方法
     *
     * @param context   上下文
     * @param items     数据集合-->>也可以称为分类数据集合
     * @param columnCnt 类别数量
     */
    public RackBookGridAdapter(Context context, List<?> items, int columnCnt) {
        super(context, items, columnCnt);
        newLogical = false;
    }

    /**
     * 添加本地书籍TXT文件
     *
     * @param files
     */
    public void addObjs(List<LocalFiles> files) {
        // Inserting at index 0 puts the files ahead of all existing entries while keeping their
        // given order.
        mItems.addAll(0, files);
        notifyDataSetChanged();
    }

    /**
     * 添加本地书籍TXT文件
     *
     * @param file
     */
    public void addObj(LocalFiles file) {
        // Single-file form of addObjs: the file becomes the first cell.
        mItems.add(0, file);
        Logger.e("task", "添加本地书架-->>" + file);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (newLogical) {//临时逻辑
            CheeseViewHolderN holder;
            // Views are recycled: a new cell is inflated only when there is none to reuse, and its
            // holder is kept in the view tag so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_bookshelf_layout, null);
                holder = new CheeseViewHolderN(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CheeseViewHolderN) convertView.getTag();
            }
            RackBookModel model;
            Object obj = getItem(position);
            // Any item that is not a RackBookModel is cast to LocalFiles; an item of any other
            // type would throw ClassCastException here.
            if (obj instanceof RackBookModel) {
                model = (RackBookModel) getItem(position);
            } else {
                // The temporary model marks the entry as a local TXT file with its path, size and
                // name, and it clears isChapterUpdate.
                model = new RackBookModel();
                LocalFiles file = (LocalFiles) getItem(position);
                model.bookPath = file.absPath;
                model.length = file.getSize();
                model.isLocalTxt = true;
                model.novel_name = file.name;
                model.isChapterUpdate = false;
            }

            //更新标识
            if (model.isChapterUpdate()) {
                holder.mUpdateFuncIv.setVisibility(View.VISIBLE);
            } else {
                holder.mUpdateFuncIv.setVisibility(View.GONE);
            }

            //判断是否是用户默认添加的书籍
            if (model.type == 0) {//用户默认添加
                // A type of 0 turns the cell into the add-book tile: a fixed image with no badges
                // or name, and a tap posts RackChangeEditModeEvent(700) on the default EventBus.
                holder.mPicture.setImageResource(R.drawable.add_bookshelf_icon);
                holder.mEditFuncIv.setVisibility(View.GONE);
                holder.mUpdateFuncIv.setVisibility(View.GONE);
                holder.mBookeNameFuncTv.setVisibility(View.INVISIBLE);
                // Both listeners are set or cleared on every bind because a recycled cell may
                // still carry the listener of the other kind of cell.
                holder.mPicture.setOnLongClickListener(null);
                holder.mPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转至书城
                        EventBus.getDefault().post(new RackChangeEditModeEvent(700));
                    }
                });
            } else {//正常
                // Book cells drop the tile's click listener. A long press shows a toast and opens
                // BookShelfEditActivity, returning true so the press is not also treated as a
                // click.
                holder.mPicture.setOnClickListener(null);
                holder.mBookeNameFuncTv.setVisibility(View.VISIBLE);
                holder.mEditFuncIv.setVisibility(View.GONE);
                holder.mPicture.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Tools.show("编辑书架");
                        JumperHelper.launchActivity(mContext, BookShelfEditActivity.class);
                        return true;
                    }
                });

                holder.mBookeNameFuncTv.setText(model.getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, model.getNovel_litpic(), holder.mPicture);
            }

            return convertView;

        }

        // Default layout, used whenever newLogical is false.
        CheeseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bookrack_item, null);
            holder = new CheeseViewHolder(convertView);
            holder.rl_book_item = (RelativeLayout) convertView.findViewById(R.id.rl_book_item);
            holder.tv_book_tag = (TextView) convertView.findViewById(R.id.tv_book_tag);
            holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.tv_read_plan = (TextView) convertView.findViewById(R.id.tv_read_plan);
            holder.img_book_cover = (ImageView) convertView.findViewById(R.id.img_book_cover);
            holder.rl_add_btn_item = (RelativeLayout) convertView.findViewById(R.id.rl_add_btn_item);
            holder.img_book_select = (ImageView) convertView.findViewById(R.id.img_book_select);
            holder.tv_update_tag = (TextView) convertView.findViewById(R.id.tv_update_tag);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        RackBookModel model;
        Object obj = getItem(position);
        if (obj instanceof RackBookModel) {
            model = (RackBookModel) getItem(position);
        } else {
            model = new RackBookModel();
            LocalFiles file = (LocalFiles) getItem(position);
            model.bookPath = file.absPath;
            model.length = file.getSize();
            model.isLocalTxt = true;
            model.novel_name = file.name;
            model.isChapterUpdate = false;
            // Unlike the newLogical path, this path copies the file's type into the model.
            model.type = file.type;
        }

        //更新标识
        if (model.isChapterUpdate()) {
            holder.tv_update_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_update_tag.setVisibility(View.GONE);
        }

        // The add-book tile is recognised only by this name: it shows rl_add_btn_item and hides
        // the book body, while every other name gets the reverse.
        if (model.getNovel_name().equals("添加书籍")) {
            holder.rl_add_btn_item.setVisibility(View.VISIBLE);
            holder.rl_book_item.setVisibility(View.GONE);
        } else {
            holder.rl_add_btn_item.setVisibility(View.GONE);
            holder.rl_book_item.setVisibility(View.VISIBLE);
        }

        //显示选择书籍图标
        if (isEditMode) {
            // isEditMode comes from BaseDynamicGridAdapter; while it is set, every cell shows its
            // selection icon.
            holder.img_book_select.setVisibility(View.VISIBLE);

        } else {
            holder.img_book_select.setVisibility(View.GONE);
        }

        // The name and cover are filled even for the add tile, whose book body is hidden anyway.
        holder.tv_book_name.setText(model.getNovel_name());
        GlideHelperUtil.initBookConverImage(mContext, model.getNovel_litpic(), holder.img_book_cover);

        //未读标记
        if ("未读".equals(model.getReading_progress())) {
            // The tag appears only when the progress text is exactly 未读; calling equals on the
            // literal first also handles a null progress.
            holder.tv_book_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_book_tag.setVisibility(View.GONE);
        }

        //阅读进度
        holder.tv_read_plan.setText("已读:" + model.getReading_progress());
        return convertView;
    }

    /**
     * 书架单元格实体
     */
    private class CheeseViewHolder {

        /**
         * 是否选中
         */
        private ImageView img_book_select;
        /**
         * 书本布局 父容器
         */
        private RelativeLayout rl_book_item;
        /**
         * 添新书本 父容器
         */
        private RelativeLayout rl_add_btn_item;
        /**
         * 书本状态标记
         */
        private TextView tv_book_tag;
        /**
         * 书本更新标识
         */
        private TextView tv_update_tag;
        /**
         * 书本名字
         */
        private TextView tv_book_name;
        /**
         * 书本阅读进度
         */
        private TextView tv_read_plan;
        /**
         * 封面
         */
        private ImageView img_book_cover;

        /**
         * Looks up each view of layout_bookrack_item once per inflated cell.
         */
        private CheeseViewHolder(View itemView) {

            img_book_select = (ImageView) itemView.findViewById(R.id.img_book_select);
            rl_book_item = (RelativeLayout) itemView.findViewById(R.id.rl_book_item);
            rl_add_btn_item = (RelativeLayout) itemView.findViewById(R.id.rl_add_btn_item);
            tv_book_tag = (TextView) itemView.findViewById(R.id.tv_book_tag);
            tv_book_name = (TextView) itemView.findViewById(R.id.tv_book_name);
            tv_read_plan = (TextView) itemView.findViewById(R.id.tv_read_plan);
            img_book_cover = (ImageView) itemView.findViewById(R.id.img_book_cover);
            tv_update_tag = (TextView) itemView.findViewById(R.id.tv_update_tag);
        }
    }


    /*************************************************
     * 临时代码:     逻辑处理
     */
    public static class CheeseViewHolderN {
        /**
         * Views of item_bookshelf_layout, used when newLogical is true; unlike those in
         * CheeseViewHolder, these fields are public.
         */
        public LinearLayout mItemView;
        public ImageView mPicture;
        public TextView mBookeNameFuncTv;
        public ImageView mEditFuncIv;
        public ImageView mUpdateFuncIv;


        /**
         * The constructor is private, so only this adapter creates these holders, even though the
         * class itself is public.
         */
        private CheeseViewHolderN(View itemView) {
            mItemView = (LinearLayout) itemView.findViewById(R.id.item_view);
            mPicture = (ImageView) itemView.findViewById(R.id.picture);
            mUpdateFuncIv = (ImageView) itemView.findViewById(R.id.update_func_iv);
            mEditFuncIv = (ImageView) itemView.findViewById(R.id.edit_func_iv);
            mBookeNameFuncTv = (TextView) itemView.findViewById(R.id.booke_name_func_tv);
        }
    }

}
