package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.MapView;

/**
 * ViewPager that leaves drags on a MapView to the map and whose paging can be disabled.
 */

public class ViewPagerForMap extends ViewPager {
	private boolean pagingEnabled = true;

	public ViewPagerForMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reports a MapView as able to scroll, so the pager will not take a horizontal drag that
	 * starts on it.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof MapView) {
			return true;
		}

		return super.canScroll(v, checkV, dx, x, y);
	}

	/**
	 * With paging off, touches are never intercepted or handled, so children get every gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
