/*
 * ScrollView that forwards each change of scroll offset to an optional listener.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes to a listener.
 */
public class ObservableScrollView extends ScrollView {
	private ObservableScrollViewListener scrollListener = null;
	
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the base update; x and y are the new offsets in pixels, and oldX and oldY are
        // the previous ones.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
	
    public interface ObservableScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }
   
    public void setScrollViewListener(ObservableScrollViewListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }
}
