/*
 * Builds on AlertDialog2 with its own layout. bindViews fills the base class's title, content and
 * button fields and sends both button clicks to the dialog itself. resultOf turns the clicked view
 * into -1 for agree, -2 for disagree and 0 for any other view. setListener forwards the base
 * confirm and cancel callbacks to a PrivacyDialogListener.
 */
package ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

/** Asks for consent to the privacy policy: agree goes on, disagree ends. */
public class PrivacyDialog extends AlertDialog2 {

    public PrivacyDialog(Context context) {
        super(context, 0.85f, 0f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    public void bindViews() {
        titleView = (TextView) findViewById(R.id.privacy_dialog_title);
        contentView = (TextView) findViewById(R.id.privacy_dialog_content);
        // LinkMovementMethod makes the links in the HTML content tappable.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmView = (TextView) findViewById(R.id.privacy_dialog_agree);
        cancelView = (TextView) findViewById(R.id.privacy_dialog_disagree);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public int resultOf(View v) {
        if (v.getId() == R.id.privacy_dialog_agree) {
            return -1;
        }
        if (v.getId() == R.id.privacy_dialog_disagree) {
            return -2;
        }
        return 0;
    }

    public void setContent(int resId) {
        // The resource string is parsed as legacy-mode HTML; bindViews must have run first,
        // because it sets contentView.
        contentView.setText(Html.fromHtml(getContext().getString(resId), Html.FROM_HTML_MODE_LEGACY));
    }

    public void setListener(final PrivacyDialogListener listener) {
        // The str argument passed to both callbacks is ignored.
        setConfirmListener(str -> listener.onConfirm());
        setCancelButton("", str -> listener.onCancel());
    }

    public interface PrivacyDialogListener {
        void onConfirm();

        void onCancel();
    }
}
