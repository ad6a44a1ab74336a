/*
 * Loading dialog whose layout binds only a content text view, so the title and button setters are
 * no-ops and resultOf always returns 0. No view is wired to onClick, so it closes through a
 * back-key cancel or an explicit dismiss.
 */
package ui.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welbetec.core.R;

public class ProgressDialog2 extends AlertDialog2 {

    public ProgressDialog2(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bs_dialog_loading;
    }

    @Override
    public void bindViews() {
        contentView = (TextView) findViewById(R.id.core_dialog_content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int resultOf(View v) {
        return 0;
    }
}
