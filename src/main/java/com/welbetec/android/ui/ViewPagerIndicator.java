/*
 * Adds itself as the pager's page change listener, keeps the tab selection in step with the pager
 * and passes every page event on to one optional listener. Tabs are matched to pages by child
 * index, so the tabs must be in the layout before setViewPager runs.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab bar over a ViewPager: child i of this layout is the tab of page i. A tap on a tab shows its
 * page, the tab of the shown page is selected, and page changes go to the listener.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private ViewPager viewPager;
    private OnPageChangeListener listener;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, int position) {
        // Detaching from the old pager first stops its page events from moving these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Only the children present now get a click listener; tabs added later stay unwired.
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the viewPager field at tap time, so after another setViewPager call a
                    // tap goes to the new pager.
                    viewPager.setCurrentItem(page, false);
                }
            });
        }
        viewPager.setCurrentItem(position, false);
        // Selects the tab here as well, so the tabs are right even when setCurrentItem sends no
        // page-selected event, as when that page is already showing.
        selectTab(position);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
