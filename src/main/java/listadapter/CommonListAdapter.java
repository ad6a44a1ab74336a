package listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list the caller keeps: each row is the given layout, filled by
 * convert. The list is read live, so the caller refills it and calls notifyDataSetChanged.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> items;
    private final int layoutId;
    protected final Object owner;

    public CommonListAdapter(Context context, List<T> items, int layoutId, Object owner) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.owner = owner;
    }

    public abstract void convert(CommonViewHolder holder, T item);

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(new CommonViewHolder(convertView));
        }
        convert((CommonViewHolder) convertView.getTag(), getItem(position));
        return convertView;
    }
}
