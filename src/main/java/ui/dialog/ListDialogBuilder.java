/*
 * Menu dialog that lists text items in a ListView with a cancel button. Tapping an item reports
 * its text and position to the ItemSelectListener, then dismisses. Tapping cancel runs the cancel
 * listener through the base onClick. setItems copies the given array into a new list on the
 * adapter.
 */
package ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.core.R;
import adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialogBuilder extends AlertDialog2 {

    private ListView menuList;
    private TextListAdapter adapter;
    /**
     * Stays null until setItemListener is called. Until then, a tap on an item just dismisses.
     */
    private ItemSelectListener itemListener;

    public ListDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bs_dialog_menu;
    }

    @Override
    public void bindViews() {
        titleView = (TextView) findViewById(R.id.core_dialog_title);
        menuList = (ListView) findViewById(R.id.core_dialog_menulist);

        cancelView = (TextView) findViewById(R.id.core_dialog_cancel);
        cancelView.setOnClickListener(this);
        // The adapter and the item click handling are created only when the host activity is still
        // reachable. Otherwise the adapter stays null and setItems throws NullPointerException.
        if (activityRef != null && activityRef.get() != null) {
            adapter = new TextListAdapter(activityRef.get(), R.layout.bs_dialog_menu_item_normal);
            menuList.setAdapter(adapter);
            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemListener != null) {
                        // The adapter item's toString gives the reported text, and position is the
                        // zero-based row index, so tapping the third row reports 2.
                        itemListener.onItemSelected(adapter.getItem(position).toString(), position);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public int resultOf(View v) {
        if (v.getId() == R.id.core_dialog_cancel) {
            return -2;
        }
        return 0;
    }

    public void setItems(CharSequence[] items) {
        List<CharSequence> itemList = new ArrayList<>();
        // A null array throws NullPointerException here, and an empty array gives an empty list.
        for (CharSequence str : items) {
            itemList.add(str);
        }
        this.adapter.items = itemList;
    }

    public void setItemListener(ItemSelectListener listener) {
        this.itemListener = listener;
    }

    public interface ItemSelectListener {
        void onItemSelected(String item, int position);
    }
}
