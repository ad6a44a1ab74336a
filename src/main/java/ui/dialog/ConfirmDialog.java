/*
 * Two-button confirmation dialog that ignores the back key and touches outside, so it closes only
 * through its buttons or an explicit dismiss call. Cancel maps to -2 and confirm to -1, and each
 * fires its listener before AlertDialog2 dismisses through the dialog manager.
 */
package ui.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welbetec.core.R;

public class ConfirmDialog extends AlertDialog2 {

    public ConfirmDialog(Context context) {
        super(context);
        // These are set after super returns, when the base constructor has already bound the views
        // and run afterInit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bs_dialog_confirm;
    }

    @Override
    public void bindViews() {
        titleView = (TextView) findViewById(R.id.core_dialog_title);
        contentView = (TextView) findViewById(R.id.core_dialog_content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelView = (TextView) findViewById(R.id.core_dialog_cancel);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.core_dialog_confirm);
        confirmView.setOnClickListener(this);
    }

    @Override
    public int resultOf(View v) {
        if (v.getId() == R.id.core_dialog_cancel) {
            return -2;
        } else if (v.getId() == R.id.core_dialog_confirm) {
            return -1;
        }
        return 0;
    }
}
