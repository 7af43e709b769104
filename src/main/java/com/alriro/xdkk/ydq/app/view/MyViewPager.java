/*
 * A ViewPager whose touch paging stays off until setCanScrollble(true) is called. Every down event
 * that reaches it first fires the CommonCallBackI callback. Page views registered with
 * setObjectForPosition are kept by index in a SparseArray for resetHeight. resetHeight reads a
 * page's heights and, if that fails, sets the pager's layout height from the height field.
 */
package com.alriro.xdkk.ydq.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.CommonCallBackI;
import com.base.log.Logger;

public class MyViewPager extends ViewPager {
	public CommonCallBackI mCommonCallBackI;
	private boolean mScrollble = false;
	private int height = 0;
	private SparseArray<View> mChildrenViews ;
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mChildrenViews = new SparseArray<>();
	}

	public MyViewPager(Context context) {
		super(context);
		mChildrenViews = new SparseArray<>();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With scrolling off the pager consumes nothing, so its own paging never starts and
		// touches go back up the parent chain.
		if (!mScrollble)
			return false;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Logger.e("time", "=onTouch="+ev.getAction());
		// Fires on every down event that reaches the pager, before the children see it and whether
		// or not scrolling is enabled.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			if(mCommonCallBackI!=null)
			mCommonCallBackI.doCallback();
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting while scrolling is disabled leaves every event to the page children.
		if (!mScrollble)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	public boolean needMeasure = false;

	public void setNeedMeasure(boolean is) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int current;

	public void resetHeight(int current) {
		this.current = current;
		try {
			System.out.println("+重置高度+"+height+"=数据源="+mChildrenViews.size());
			// Looks up the view registered for this page index; the measured and laid-out heights
			// are only logged here.
			View mChildOne = mChildrenViews.get(current);
			if (mChildOne != null) {
				int mH = mChildOne.getMeasuredHeight();
				int hi = mChildOne.getHeight();
				System.out.println("+重置高度mH+"+mH);
				System.out.println("+重置高度hi+"+hi);
				int h=getHeight();
				System.out.println("+控件实际高度+"+h);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("++++++++++++异常+++++++++++++"+e);
			try {
				// When reading fails, the layout height is set to the height field, and
				// LinearLayout params are created if none exist. The cast assumes a LinearLayout
				// parent, and a failed cast is caught below.
				if(mChildrenViews.size()>current) {
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
			         if (params == null) {
			             params = new LinearLayout.LayoutParams( 
			                     LinearLayout.LayoutParams.MATCH_PARENT,height);
			         }else {
			        	 params.height=height;
			         }
			         setLayoutParams(params);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				System.out.println("++++++++++++异常+++++++++++++"+e1);
			}
			
		}
	}

	/**
	 * Pages must be registered here before resetHeight can find them; a repeated index replaces
	 * the earlier view.
	 */
	public void setObjectForPosition(View mChildOne, int i) {
		mChildrenViews.put(i, mChildOne);
	}
	public boolean isCanScrollble() {
		return mScrollble;
	}

	public void setCanScrollble(boolean canScrollble) {
		this.mScrollble = canScrollble;
	}
}
