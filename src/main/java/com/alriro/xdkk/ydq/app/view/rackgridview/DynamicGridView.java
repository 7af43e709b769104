/*
 * A GridView whose touch handling switches to dragging once startEditMode has been given a valid
 * position. On each move it finds the cell under the finger, asks a DynamicGridAdapterInterface
 * adapter to move the dragged item there and tells the listener, until the finger lifts or the
 * gesture is cancelled. editMode stays on after a drag ends, until stopEditMode is called. While a
 * drag is live, the parent is kept from intercepting touches.
 */
package com.alriro.xdkk.ydq.app.view.rackgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Bookshelf grid with an edit mode. startEditMode(position) picks that cell up; while the finger
 * stays down it moves to the cell under the finger (the adapter reorders its items). Taps in edit
 * mode are ordinary item clicks.
 */
public class DynamicGridView extends GridView {
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private OnDragListener onDragListener;

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode(int position) {
        editMode = true;
        // editMode turns on even for an out-of-range position, but then no drag starts and touches
        // go to normal GridView handling.
        if (position < 0 || position >= getCount()) return;
        dragPosition = position;
        // Keeps a scrolling parent from taking over the gesture while dragging; endDrag releases
        // it.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (onDragListener != null) onDragListener.onDragStarted(position);
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    private void endDrag() {
        dragPosition = INVALID_POSITION;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside a live drag, every event goes to GridView as usual.
        if (!editMode || dragPosition == INVALID_POSITION) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition returns INVALID_POSITION over gaps or outside the cells, and
                // such moves are ignored.
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != dragPosition && getAdapter() instanceof DynamicGridAdapterInterface) {
                    DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
                    if (adapter.canReorder(target)) {
                        adapter.reorderItems(dragPosition, target);
                        if (onDragListener != null) onDragListener.onDragPositionsChanged(dragPosition, target);
                        // The drag follows the item to its new slot, so the next move reorders
                        // from there. Example: dragging from 1 over cell 4 moves the item to 4,
                        // the listener gets (1, 4), and dragPosition becomes 4.
                        dragPosition = target;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // Every event during a drag is consumed, so GridView's own scrolling and clicks don't run
        // while dragging.
        return true;
    }
}
