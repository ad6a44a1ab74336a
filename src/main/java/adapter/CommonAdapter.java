/*
 * Fills a ListView from a caller-owned list, inflating the given layout once per row view and
 * reusing it afterwards. A new row view gets a ViewHolder stored as its tag, so later binds of
 * that view skip the lookups. Every bind then goes through convert with that holder and the item
 * at the position. The list is read live, so after changing it the caller must call
 * notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list the caller keeps and refills: each row is the given layout,
 * filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Held by reference, not copied: getCount and getItem read it on every call, so its size must
     * not change between a change and notifyDataSetChanged.
     */
    protected final List<T> items;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /** The owner (the screen the list belongs to) is not kept. */
    public CommonAdapter(Context context, List<T> items, int layoutId, Object owner) {
        this(context, items, layoutId);
    }

    /**
     * Runs on every bind, including rebinds of a recycled row, so it must set every view it uses,
     * or old values from another item stay on screen.
     */
    public abstract void convert(ViewHolder helper, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params; the ListView adds the view itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // A recycled convertView must come from this adapter, since its tag is cast to ViewHolder.
        convert((ViewHolder) convertView.getTag(), getItem(position));
        return convertView;
    }
}
