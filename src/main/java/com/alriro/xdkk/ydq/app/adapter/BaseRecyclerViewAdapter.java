/*
 * Base RecyclerView adapter that keeps its own copy of the data and adds an optional header row
 * and a placeholder row for an empty list. getItemCount and getItemViewType together decide the
 * row count and row types, onCreateViewHolder inflates the header, item or placeholder layout, and
 * onBindViewHolder converts the adapter position into a data index before calling the subclass's
 * bindData. Subclasses read the click listeners from here to report taps.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用的适配器
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolderUtil> {

    /**
     * 数据
     **/
    public List<T> datas;

    /**
     * 上下文
     **/
    public Context context;

    /**
     * 布局Id
     **/
    private int layoutId;

    /**
     * 布局填充器
     **/
    public LayoutInflater inflater;

    /**
     * Optional header view; while it is set, every data row sits one position lower.
     */
    private View mHeaderView;

    /**
     *点击监听
     */
    protected OnItemClickListner onItemClickListner;

    /**
     * 长按监听
     */
    protected OnItemLongClickListner onItemLongClickListner;

    /**
     * 头部
     **/
    public final static int TYPE_HEADER = 0;

    /**
     * 源数据
     **/
    public static final int TYPE_NORMAL = 1;

    /**
     * View type used when the list is empty, so onCreateViewHolder falls through to the
     * placeholder layout.
     */
    public static final int DATA_NULL = -1;

    private boolean clickFlag = true;

    /**
     * 构造函数
     *
     * @param context  Context
     * @param datas    数据
     * @param layoutId 布局ID
     */
    public BaseRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        // The caller's list is copied, not kept, so later changes to it are not seen until setData
        // or clear is called.
        this.datas = new ArrayList<>();
        if (datas != null) this.datas.addAll(datas);
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 清空
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List getData() {
        return datas;
    }

    /**
     * 设置数据
     *
     * @param list List
     */
    public void setData(List<T> list) {
        // Replaces the contents with a copy of the given list; null or empty leaves the adapter
        // empty, which shows the placeholder row.
        datas.clear();
        if (list != null && list.size() != 0) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolderUtil onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header holder is built only when a header is set; any type other than header or
        // normal, here DATA_NULL, gets the placeholder layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new BaseViewHolderUtil(mHeaderView);
        }
        if (viewType == TYPE_NORMAL) {
            return new BaseViewHolderUtil(inflater.inflate(layoutId, parent, false));
        }
        return new BaseViewHolderUtil(inflater.inflate(R.layout.layout_data_null_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolderUtil holder, final int position) {
        // The placeholder row has nothing to bind, so an empty list returns early.
        if (datas == null || datas.size() == 0) return;
        if (getItemViewType(position) == TYPE_HEADER) return;
        // With a header, position 0 is the header, so positions shift down by one. For example,
        // with 3 items and a header, position 2 binds datas.get(1).
        int realPosition = mHeaderView == null ? position : position - 1;
        bindData(holder, datas.get(realPosition), realPosition);
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row, the placeholder; otherwise the size, plus
        // one when a header is set.
        if (datas == null) return 1;
        // 无数据时显示一条空数据提示
        return datas.size() > 0 ? (mHeaderView == null ? datas.size() : datas.size() + 1) : 1;
    }

    /**
     * @decs view绑定数据
     */
    protected abstract void bindData(BaseViewHolderUtil holder, T data, int position);

    /**
     * @return可以在外部调用此函数改变头的内容
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * @param headerView void
     * @decs 设置头
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header is announced as inserted at position 0 so the rows below move down.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports DATA_NULL for every position, so the header is not shown while
        // there is no data.
        if (datas == null || datas.size() == 0) return DATA_NULL;
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }


    /**
     * @decs 点击监听的接口
     */
    public interface OnItemClickListner {
        void onItemClickListner(View itemView, int position);
    }

    public interface OnItemLongClickListner {
        void onItemLongClickListner(View itemView, int position);
    }

    /**
     * 设置点击事件监听
     *
     * @param onItemClickListner OnItemClickListner
     */
    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setOnItemLongClickListner(OnItemLongClickListner onItemLongClickListner) {
        this.onItemLongClickListner = onItemLongClickListner;
    }
}
