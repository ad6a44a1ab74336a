package com.welbetec.android.ui;

/**
 * This enum represents the various states the scrolling can be at.
 * 
 * <p>
 * {@link #SCROLL_STATE_IDLE} indicates the scrolling has stopped.
 * </p>
 * 
 * <p>
 * {@link #SCROLL_STATE_TOUCH_SCROLL} indicates the user is actively scrolling.
 * </p>
 * 
 * <p>
 * {@link #SCROLL_STATE_FLING} indicates the scrolling is in motion after a
 * fling motion.
 * </p>
 */
public enum HorizontalListView$OnScrollStateChangedListener$ScrollState {
	/**
	 * The order is IDLE, TOUCH_SCROLL, FLING; ordinal() and switch code depend on it.
	 */
	SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
}
