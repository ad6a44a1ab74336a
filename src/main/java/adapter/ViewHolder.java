/*
 * Holds one row view and caches the children it has looked up, so each id is found once per row.
 * The setters find a child by id, cast it to the needed widget type, set it and return the holder,
 * so calls can be chained in convert.
 */
package adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One row of a CommonAdapter: finds its child views once and fills them. */
public class ViewHolder {
    private final View itemView;
    /**
     * Keyed by view id; a lookup that found nothing caches null, so that id is searched again next
     * time.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView view = getView(id);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageUrl(int id, String url) {
        ImageView view = getView(id);
        // Glide binds the load to the view, so on a recycled row the new load replaces the one
        // still pending for the previous item.
        Glide.with(view).load(url).into(view);
        return this;
    }
}
