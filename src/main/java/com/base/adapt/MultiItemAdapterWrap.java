/*
 * Base for multi-item quick adapters: subclasses register their item layouts in inject, which each
 * constructor calls with a selector, 0 by default. removeObj and refreshData edit the adapter's
 * own backing list in place and redraw every row.
 */
package com.base.adapt;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class MultiItemAdapterWrap<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public MultiItemAdapterWrap(List<T> data,int cmd) {
        super(data);
        // cmd is stored before inject runs, so inject can read either its argument or the field.
        this.cmd = cmd;
        inject(cmd);
    }

    public MultiItemAdapterWrap(List<T> data) {
        super(data);
        cmd = 0;
        inject(cmd);
    }

    /**
     * 根据Id 来初始化不同布局
     */
    public abstract void inject(int cmd);

    public int cmd;

    /**
     * 移除一个obj
     */
    public void removeObj(T t) {
        // Removing from a null or empty list returns without redrawing.
        if (mData == null || mData.isEmpty()) return;
        mData.remove(t);
        notifyDataSetChanged();
    }

    /**
     *   刷新一个list
     */
    public void refreshData(List<T> _data){
        if (mData == null || _data == null) return;
        // Contents are copied into the existing list, so _data must be a different list from
        // mData: clearing first would leave nothing to copy.
        mData.clear();
        mData.addAll(_data);
        notifyDataSetChanged();
    }

}
