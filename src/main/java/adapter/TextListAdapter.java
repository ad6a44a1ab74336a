/*
 * Feeds list rows of text from the public items list, not from ArrayAdapter's own storage, so
 * callers fill items directly and then notify the adapter. getCount, getItem and getView all read
 * that list. Each row is inflated from the constructor's layout id, and its TextView is kept in a
 * ViewHolder set as the view's tag, so recycled rows skip the lookup.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welbetec.core.R;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends ArrayAdapter {

    /**
     * The only data behind the count and every lookup; ArrayAdapter's own add or clear change the
     * superclass's internal list, not this one, so they do not change what is shown.
     */
    public List<CharSequence> items = new ArrayList<CharSequence>();

    public int layoutResId;
    public Context context;

    public TextListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.layoutResId = layoutResId;
        this.context = context;
    }

    @Override
    public CharSequence getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        View view;

        if (convertView == null) {
            vh = new ViewHolder();

            view = LayoutInflater.from(this.context).inflate(this.layoutResId, null);

            // The layout must hold a TextView with id text, or label stays null and setText fails
            // on the first non-null item.
            vh.label = (TextView) view.findViewById(R.id.text);
            view.setTag(vh);

        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        CharSequence item = items.get(position);
        if (item != null) {
            vh.label.setText(item);
        }

        return view;

    }

    public class ViewHolder {
        TextView label;
    }

}
