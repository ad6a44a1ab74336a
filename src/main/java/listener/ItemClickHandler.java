/*
 * Adapts the list library's item-click interface to a protected abstract hook whose adapter
 * parameter is a raw BaseQuickAdapter instead of the wildcard type.
 */
package listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * Item click listener of a list adapter that hands each click to onItemClicked.
 */
public abstract class ItemClickHandler implements OnItemClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onItemClicked(adapter, view, position);
    }

    protected abstract void onItemClicked(BaseQuickAdapter adapter, View view, int pos);
}
