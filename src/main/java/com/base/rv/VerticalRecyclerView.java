/*
 * A RecyclerView that uses a vertical linear layout from creation and offers chainable switches to
 * horizontal or grid layouts. It also takes over swipes that move right. onInterceptTouchEvent
 * stores the down position and checks each move against the system touch slop. Once a move passes
 * it, getOrientation picks the dominant direction. A rightward result intercepts the gesture; any
 * other leaves the decision to RecyclerView.
 */
package com.base.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalRecyclerView extends RecyclerView {


    private float downX;
    private float downY;
    /**
     * Scaled touch slop in pixels; a move must exceed it on at least one axis before its direction
     * is checked.
     */
    public int smallTouchSlop = 0;
    /**
     * 左
     */
    public static final String LEFT = "左";
    /**
     * 右
     */
    public static final String RIGHT = "右";

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        smallTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void init() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(llm);
    }

    /**
     * Replaces the vertical manager set in init and returns this for chaining, e.g. new
     * VerticalRecyclerView(ctx).horizontal().
     */
    public VerticalRecyclerView horizontal() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.setLayoutManager(llm);
        return this;
    }
    /**
     * Replaces the current manager with a vertical grid of spanCount columns and returns this.
     */
    public VerticalRecyclerView doGridLayout(int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),spanCount);
        this.setLayoutManager(gridLayoutManager);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float endX = ev.getX();
        float endY = ev.getY();
        int action=ev.getAction();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX=endX;
                downY=endY;
                Log.e("Tag", "=======按下时X：" + endX);
                Log.e("Tag", "=======按下时Y：" + endY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the ACTION_DOWN point rather than the previous move, so
                // they keep growing through one gesture.
                float dx=endX-downX;
                float dy=endY-downY;
                Log.e("Tag", "=======抬起时dx：" + dx);
                Log.e("Tag", "=======抬起时dy：" + dy);
                Log.e("Tag", "=======smallTouchSlop：" + smallTouchSlop);

                // Either axis beyond the slop qualifies. E.g. with slop 16, dx 20 and dy 5 yield
                // 'r', and the event is intercepted.
                if(Math.abs(dx)>smallTouchSlop||Math.abs(dy)>smallTouchSlop){
                    int orientation= getOrientation(dx, dy);
                    String direction="";

                    // getOrientation's char results are matched by these char case labels; only
                    // the right direction leads to interception.
                    switch (orientation){
                        case 'r':direction = RIGHT;break;
                        case 'l':direction = LEFT;break;
                        case 't':direction = "上";break;
                        case 'b':direction = "下";break;
                    }
                    if(RIGHT.equalsIgnoreCase(direction)){
                        //拦截右滑点击
                        Log.e("Tag", "=移动方向拦截=" + direction);
                        // Returning true hands the rest of the gesture to this view's
                        // onTouchEvent, and children receive ACTION_CANCEL.
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                Log.e("Tag", "=======抬起时X：" + endX);
                Log.e("Tag", "=======抬起时Y：" + endY);
                break;
            default:
                break;
        }
        // Down, up, small moves and non-right moves all defer to RecyclerView's own interception.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     *
     * @return ‘l’： 左；’r‘：右；’t‘：上；’b‘：下
     */
    private int getOrientation(float dx,float dy){
        Log.e("Tag", "========X轴距离差：" + dx);
       Log.e("Tag", "========Y轴距离差：" + dy);
        // Equal magnitudes fall to the vertical axis. Screen y grows downward, so a positive dy is
        // 'b', and dy of zero in a tie gives 't'.
        if(Math.abs(dx)>Math.abs(dy)){
            return dx>0?'r':'l';
        }else {
            return dy>0?'b':'t';
        }
    }
}
