/*
 * A horizontal LinearLayout that shows either one fixed-width title view per tab or a row of dot
 * views, and tracks a ViewPager. setViewPager installs a pager listener that scrolls this layout
 * as pages move and rebuilds the dots on each selection. It also forwards every pager event to an
 * optional PageChangeListener. visibleTabCount sets tab widths, dot count and scroll thresholds,
 * so setVisibleTabCount and setOnPageChangeListener should be called before setViewPager or
 * setTabItemTitles.
 */
package com.welbetec.android.ui.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

/**
 * 圆点分页指示器
 */
public class CirclePagerIndicatorForSetup extends LinearLayout {
    private List<String> titles;
    private PageChangeListener pageChangeListener;
    /**
     * Static, so every instance shares these ARGB colors.
     */
    private static int colorUnselected = 0xcc9b9b9b;
    private static int colorSelected = 0xff000000;

    /**
     * Set by setViewPager; the tab click listeners call it, so it must be set before a tab is
     * clicked.
     */
    public ViewPager viewPager;

    /**
     * Pixel distance of the current page along this view, e.g. a width of 900, three visible tabs,
     * position 1 and offset 0.5 give 300 * 1.5 = 450.
     */
    private float offset;
    /**
     * Worked out once from the screen width at construction, e.g. a 1080 px screen gives 360 *
     * 0.16666667, truncated to 60.
     */
    private final int tabSpacing = (int) ((getScreenWidth() / 3) * 0.16666667f);
    private int visibleTabCount = 3;

    public interface PageChangeListener {
        public void onPageSelected(int position);

        public void onPageScrolled(int position, float positionOffset,
                int pixeloffset);

        public void onPageScrollStateChanged(int state);
    }

    public CirclePagerIndicatorForSetup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建一个圆点的界面，用于分页标识
     */
    private IconTextView createDotView(boolean isCurrent) {
        // Every dot shows the same Iconify circle icon, and only the text color marks the current
        // page.
        IconTextView v = new IconTextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;

        v.setGravity(Gravity.CENTER);

        if (isCurrent) {
            v.setTextColor(colorSelected);
            v.setText("{fa-circle}");
        } else {
            v.setTextColor(colorUnselected);
            v.setText("{fa-circle}");
        }

        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        v.setLayoutParams(params);

        return v;
    }

    /**
     * create tabTextView
     *
     * @param tabTitle
     */
    private TextView createTabView(String tabTitle) {
        TextView tabTextView = new TextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Width is a share of the screen, not of this view, e.g. a 1080 px screen with three
        // visible tabs gives 360 px per tab whatever the parent width.
        params.width = (getScreenWidth() / visibleTabCount);
        tabTextView.setGravity(Gravity.CENTER);

        tabTextView.setTextColor(colorUnselected);
        tabTextView.setText(tabTitle);
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tabTextView.setLayoutParams(params);

        return tabTextView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void updateScrollPosition(int position, float positionOffset) {
        offset = (getWidth() / visibleTabCount) * (position + positionOffset);


        //scroll if currentItem is the last 2 of visible part
        int physicsScreenWidth = getScreenWidth();
        int tabPerWidth = physicsScreenWidth / visibleTabCount;
        // Scrolls only mid-swipe, from page visibleTabCount - 2 onward, and only with more
        // children than visible tabs, e.g. 3 visible, 360 px tabs, position 2 and offset 0.5
        // scroll to (2 - 1) * 360 + 180 = 540.
        if (positionOffset > 0) {
            if (position >= (visibleTabCount - 2)) {
                if (getChildCount() > visibleTabCount) {
                    if (visibleTabCount != 1) {
                        scrollTo(
                                (position - (visibleTabCount - 2))
                                        * tabPerWidth + (int) (tabPerWidth * positionOffset),
                                0);
                    } else {
                        // With one visible tab there is no shift, so it scrolls one whole tab
                        // width per page.
                        scrollTo(
                                (position) * tabPerWidth + (int) (tabPerWidth * positionOffset),
                                0);
                    }
                }
            }
        }

        invalidate();
    }

    /**
     * Binds each current child, by index, to the matching pager page, so children added later get
     * no listener.
     */
    public void attachClickListeners() {
        int count = getChildCount();

        for (int i = 0; i < count; ++i) {
            final int index = i;

            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * 获取设备屏幕宽度
     */
    public int getScreenWidth() {
        // Reads the full display width in pixels, whatever the size of this view.
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * 关联 ViewPager
     *
     * @param viewPager 操作的ViewPager
     * @param position 初始选中的分页位置
     */
    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;

        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                updateScrollPosition(position, positionOffset);

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position,
                            positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection removes all children, including any title views, and rebuilds
                // visibleTabCount dots; a position at or past that count highlights none.
                removeAllViews();
                for (int i = 0; i < visibleTabCount; i++) {
                    addView(createDotView(i == position));
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });

        this.viewPager.setCurrentItem(position);
        // The starting position is forwarded here directly, so a PageChangeListener must already
        // be registered to receive it.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        removeAllViews();
        for (int i = 0; i < visibleTabCount; i++) {
            addView(createDotView(i == position));
        }
    }

    @Override
    protected void onFinishInflate() {
        Log.e("TAG", "onFinishInflate");
        super.onFinishInflate();
        // Children inflated from XML lose any weight and get a fixed width of the screen width
        // divided by visibleTabCount, which at this point is still the default.
        int tabCount = getChildCount();

        if (tabCount == 0) {
            return;
        }
        for (int i = 0; i < tabCount; ++i) {
            View view = getChildAt(i);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            lp.weight = 0.0f;
            lp.width = getScreenWidth() / visibleTabCount;
            view.setLayoutParams(lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * set topTabItem context
     *
     * @param titles tabTitle
     */
    public void setTabItemTitles(List<String> titles) {
        // Null or empty titles leave the current children as they are; otherwise one tab view per
        // title replaces them, and each gets a click listener.
        if (titles != null && titles.size() > 0) {
            removeAllViews();
            this.titles = titles;
            for (String title : this.titles) {
                addView(createTabView(title));
            }
            attachClickListeners();
        }
    }

    /**
     * set number of visible tab
     *
     * @param currentTabCount
     */
    public void setVisibleTabCount(int currentTabCount) {
        // Only stored; existing children and dots keep their sizes until rebuilt.
        visibleTabCount = currentTabCount;
    }
}
