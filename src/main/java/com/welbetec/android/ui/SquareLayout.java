/*
 * RelativeLayout whose measure pass snapshots the scroll offset and sizes both itself and its
 * children from the width alone; onLayout reapplies that offset with scrollTo once super.onLayout
 * has placed the children.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout whose height equals its width; keeps its scroll position across layout passes.
 */
public class SquareLayout extends RelativeLayout {

	float savedScrollX = 0;
	float savedScrollY = 0;
	
	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int savedScrollX =(int) this.savedScrollX;
		int savedScrollY =(int) this.savedScrollY;
		super.onLayout(changed, l, t, r, b);
		scrollTo(savedScrollX, savedScrollY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		savedScrollX = this.getScrollX();
		savedScrollY = this.getScrollY();
		
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // an unbounded width gives a 0 by 0 square.
        int width=getDefaultSize(0, widthMeasureSpec);
        int height=getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        width=getMeasuredWidth();
        height=getMeasuredHeight();
        
        int childWidthSize=width;
        // Height is taken from the width: a 400 by 900 spec measures the layout and its children
        // at 400 by 400.
        int childHeightSize=width;
        
        widthMeasureSpec=MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec=widthMeasureSpec;
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
	
}
