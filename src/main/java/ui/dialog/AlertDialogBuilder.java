/*
 * Single-button alert that binds a title, clickable-link content and a confirm button from its
 * layout. A confirm click maps to -1, so the confirm listener fires before the base class
 * dismisses.
 */
package ui.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welbetec.core.R;

public class AlertDialogBuilder extends AlertDialog2 {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bs_dialog_alert;
    }

    @Override
    public void bindViews() {
        titleView = (TextView) findViewById(R.id.core_dialog_title);
        contentView = (TextView) findViewById(R.id.core_dialog_content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmView = (TextView) findViewById(R.id.core_dialog_confirm);
        // No cancel view is bound and resultOf never returns -2, so a cancel listener set on this
        // dialog is never called.
        confirmView.setOnClickListener(this);
    }

    @Override
    public int resultOf(View v) {
        if (v.getId() == R.id.core_dialog_confirm) {
            return -1;
        }
        return 0;
    }
}
