/*
 * A BaseAdapter for the bookshelf grid that holds its items in mItems along with an isEditMode
 * flag; every mutator updates both and calls notifyDataSetChanged. It also implements the reorder
 * contract used by DynamicGridView: canReorder accepts any in-range position, and reorderItems
 * moves one item from one position to another.
 */
package com.alriro.xdkk.ydq.app.view.rackgridview;

import android.content.Context;
import android.widget.BaseAdapter;

import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter base of the bookshelf grid. It keeps its own copy of the items, so callers may change the
 * list they passed; the boolean of set/add/remove is the edit mode the grid shows afterwards.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    public Context mContext;
    public List<Object> mItems = new ArrayList<>();
    public boolean isEditMode;
    private int columnCount;

    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.mContext = context;
        this.columnCount = columnCount;
        // A null list leaves the adapter empty.
        if (items != null) mItems.addAll(items);
    }

    public Context getContext() {
        return mContext;
    }

    public void set(List<?> items, boolean editMode) {
        mItems.clear();
        mItems.addAll(items);
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public void add(RackBookModel item, boolean editMode) {
        mItems.add(item);
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public void remove(RackBookModel item, boolean editMode) {
        // Removes only the first equal item. If none matches, the list is unchanged, but the mode
        // still updates and the grid still refreshes.
        mItems.remove(item);
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public boolean canReorder(int position) {
        // Any position from 0 to size-1 may move; no item is pinned.
        return position >= 0 && position < mItems.size();
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        if (!canReorder(originalPosition) || !canReorder(newPosition)) return;
        // Removing and then inserting shifts the items in between. Example: moving 0 to 2 in
        // [A,B,C,D] gives [B,C,A,D].
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}
