/*
 * Wraps a WebView so horizontal swipes and pull-to-refresh in an enclosing SwipeRefreshLayout do
 * not fight each other. dispatchTouchEvent records where a touch goes down and, once a move passes
 * the touch slop, picks a direction with getOrientation. Sideways moves turn refresh off and stop
 * parents from intercepting. Vertical moves let parents intercept again. Release, or any scroll
 * that lands at the top, turns refresh back on, and onScrollChanged also forwards every scroll to
 * the ScrollInterface listener.
 */
package com.alriro.xdkk.ydq.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * WebView for use inside a SwipeRefreshLayout. Horizontal drags are kept from the parents and turn
 * pull-to-refresh off, and refresh is turned back on only when the page is at the top.
 */
public class FoundWebView extends WebView{
	/**
	 * Set through either setSwipeRefreshLayout overload; while it is null no refresh toggling
	 * happens, but the parent interception requests still do.
	 */
	public SwipeRefreshLayout mSwipeRefreshLayout;
	 public static final String LEFT = "左";
	  
	    public static final String RIGHT = "右";

	 private float downX;
	    private float downY;
	    public int hegiht;
	public FoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		smallTouchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
	}
	/**
	 * The initializer to 0 runs after super() and before each constructor body, so the scaled slop
	 * assigned in the constructors is the value that stays.
	 */
	public int smallTouchSlop=0;
	public FoundWebView(Context context) {
		super(context);
		smallTouchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
	}
	public void setSwipeRefreshLayout(SwipeRefreshLayout sw){
		this.mSwipeRefreshLayout=sw;
	}
	public void setSwipeRefreshLayout(SwipeRefreshLayout sw,int hegiht){
		this.mSwipeRefreshLayout=sw;
		this.hegiht=hegiht;
	}
	public FoundWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		smallTouchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public interface ScrollInterface{
		void onSChanged(int l, int t, int oldl, int oldt);
	} 
	
	ScrollInterface web;
	/**
	 * Runs before child handling and always passes the event on to WebView afterwards, so it never
	 * consumes or blocks touches itself; it changes only parent interception and refresh state.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        float curX = 0;  
        float curY = 0;  
        String direction = "";  
        curX = ev.getX();  
        curY = ev.getY();  
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            // 获取按下时的X坐标跟Y坐标  
            downX = ev.getX();  
            downY = ev.getY();  
              
            Log.e("Tag", "=======按下时X："+downX);
            Log.e("Tag", "=======按下时Y："+downY);

            break;  
        case MotionEvent.ACTION_UP:  
        case MotionEvent.ACTION_CANCEL:  
  
            // Releasing clears any block set during a horizontal drag; refresh comes back only if
            // the page sits at scroll 0.
            this.requestDisallowInterceptTouchEvent(false);
            if(getScrollY()==0&&mSwipeRefreshLayout!=null){
                mSwipeRefreshLayout.setEnabled(true);
            }
            
            Log.e("Tag", "=======抬起时X："+curX);
            Log.e("Tag", "=======抬起时Y："+curY);
            break;  
        case MotionEvent.ACTION_MOVE:  
             float dx=curX-downX;
             float dy=curY-downY;
             Log.e("Tag",hegiht+ "=======抬起时dx："+dx);
             Log.e("Tag", "=======抬起时dy："+dy);
             Log.e("Tag", "=======smallTouchSlop："+smallTouchSlop);
            // A move counts once horizontal travel passes the slop or vertical travel passes twice
            // the slop. With a slop of 8, dx 10 and dy 5 counts and is classed 'r', while dx 3 and
            // dy 12 is ignored because 12 is not over 16.
            if(Math.abs(dx)>smallTouchSlop||(Math.abs(dy)>2*smallTouchSlop)) {
         	   int orientation=getOrientation(dx, dy);
         	   switch (orientation) {
				// Vertical moves hand interception back to parents so the refresh layout can take
				// a downward pull.
				case 't':
					direction = "上"; 
		            this.requestDisallowInterceptTouchEvent(false);
					break;
				case 'b':
					direction = "下"; 
		            this.requestDisallowInterceptTouchEvent(false);
					break;
				// Horizontal moves block parent interception for the rest of the gesture and keep
				// refresh off until release or a scroll back to the top.
				case 'l':
					direction = "左"; 
					if(mSwipeRefreshLayout!=null){
						 this.mSwipeRefreshLayout.setEnabled(false);
					 }
		            this.requestDisallowInterceptTouchEvent(true);
					break;
				case 'r':
					direction = "右"; 
					if(mSwipeRefreshLayout!=null){
						 this.mSwipeRefreshLayout.setEnabled(false);
					 }
		            this.requestDisallowInterceptTouchEvent(true);
					break;
				default:
					break;
				}
         	   
          if(RIGHT.equalsIgnoreCase(direction)){
         	 Log.e("Tag", "=移动方向拦截=" + direction);
          }
            }
       
        Log.e("Tag", "=移动方向拦截=" + direction);
            break;  
        default:  
            break;  
        }  
        return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Log.e("bugs", "#-----getScrollY-------#"+getScrollY());

		 // Reaching the top through any scroll, not only on release, re-enables refresh. The
		 // listener is called without a null check, so setOnCustomScroolChangeListener must run
		 // before the view scrolls.
		 if(getScrollY()==0&&mSwipeRefreshLayout!=null){  
             mSwipeRefreshLayout.setEnabled(true);  
         } 
		 web.onSChanged(l, t, oldl, oldt);
	}
	public void setOnCustomScroolChangeListener(ScrollInterface web) {
		this.web=web;
	}
	/** 
     * 判断滑动的方向 
     */  
	private int getOrientation(float x,float y) { 
    	 Log.e("Tag", "========X轴距离差："+x);
    	 Log.e("Tag", "========Y轴距离差："+y);
        // Ties go to the vertical branch, so equal dx and dy is read as up or down. The result is
        // a char code widened to int and matched against char case labels.
        if (Math.abs(x) > Math.abs(y)){ 
        	  if((x)>0) {
        		  return 'r'; 
        	  }else{
        		  return 'l';
        	  }
        	  
            
        }else{  
        	 if((y)>0){
        		 return 'b';
        	 }else {
        		 return 't';
			}
            
        }
    }  
}
