/*
 * Turns ViewPager pages into plain views that are kept for reuse. destroyItem removes a page's
 * view from the container and stacks it, and instantiateItem pops the most recent one to hand to
 * the subclass as convertView. A subclass must override getPageCount and getPageView; the defaults
 * give no pages.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter of plain views, in the way of a list adapter: a subclass gives the page count and
 * builds each page's view, handed a removed page's view to reuse when there is one.
 */
public abstract class DevicePagerAdapter extends PagerAdapter {

    /**
     * Views of pages the pager let go, reused last in, first out.
     */
    private final List<View> recycled = new ArrayList<>();

    public int getPageCount() {
        return 0;
    }

    /**
     * convertView may come from any earlier page, so the implementation must rebind all of it.
     */
    public View getPageView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getPageView(position, convertView, parent);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        // The view itself is the page's key object, which isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
