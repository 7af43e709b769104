/*
 * Lets the first child of a RelativeLayout be dragged freely with a ViewDragHelper. A touch is
 * routed to the helper only when it falls inside the child's slop-adjusted bounds; other touches
 * get default handling. The helper's callback saves each new child position, and onLayout places
 * the child back there so a relayout does not undo the drag. computeScroll drives any settling the
 * helper performs.
 */
package com.alriro.xdkk.ydq.app.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.base.ResLibConfig;

public class MyDragView extends RelativeLayout {
    public MyDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mDragger is already built here because field initializers run before the constructor
        // body, even though it is declared further down.
        mDragger.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT); //边缘触摸有效
        setWillNotDraw(true);
        
        boolean newLogical= ResLibConfig.NEW_LOGICAL;
    }

    private Point mAutoBackOriginPos = new Point();

    @Override
    public void computeScroll() {
        // Steps any settling started by the drag helper; invalidating schedules the next call
        // until settling returns false.
        if(mDragger.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applies the last drag position. A saved x or y of 0 is treated as nothing saved, so a
        // drag that ends at left 0 is not kept across layout.
        if (mAutoBackView != null && mAutoBackOriginPos.x!=0 && mAutoBackOriginPos.y!=0 ) {
            mAutoBackView.layout(mAutoBackOriginPos.x, mAutoBackOriginPos.y,
                    mAutoBackOriginPos.x + mAutoBackView.getWidth(),
                    mAutoBackOriginPos.y + mAutoBackView.getHeight());
            boolean newLogical= ResLibConfig.NEW_LOGICAL;
        }
    }

    private View mAutoBackView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAutoBackView = getChildAt(0);
    }

    /**
     * Initialized after super() has set the context, so getContext() is usable here.
     */
    public float mSmallTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches outside the child's adjusted box fall to default RelativeLayout handling, so
        // only gestures over the child can be taken by the drag helper.
        if(!inRangeOfView(mAutoBackView,event)){
            return super.onInterceptTouchEvent(event);
        }
        return mDragger.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!inRangeOfView(mAutoBackView,event)){
            // Returning false outside the child sends the touch back to the parent; inside, every
            // event is fed to the helper and consumed.
            return false;
        }
        mDragger.processTouchEvent(event);
        return true;
    }

    private ViewDragHelper mDragger = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }
        @Override
        public int getViewHorizontalDragRange(View child) {
            // Positive ranges let the helper intercept once a drag passes its slop along that
            // axis. The clamps below return the proposed position unchanged, so the child can be
            // dragged past these bounds.
            return getMeasuredWidth()-child.getMeasuredWidth();
        }
        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight()-child.getMeasuredHeight();
        }
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Saved after every move so that onLayout can restore it.
            mAutoBackOriginPos.x = left;
            mAutoBackOriginPos.y = top;
        }
    });
    boolean isMove;
    private boolean inRangeOfView(View view, MotionEvent ev){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = view.getLeft();
        int y = view.getTop();
        // Uses getLeft and getTop, which are in the same coordinates as this layout's events. The
        // box is shifted by the slop at both ends, so with left 100, width 200 and slop 8, x from
        // 92 to 292 counts.
        if(ev.getX() < (x-mSmallTouchSlop)
                || ev.getX() > (x + view.getWidth()-mSmallTouchSlop)
                || ev.getY() < (y-mSmallTouchSlop)
                || ev.getY() > (y + view.getHeight()-mSmallTouchSlop)){
            return false;
        }
        return true;
    }
}
