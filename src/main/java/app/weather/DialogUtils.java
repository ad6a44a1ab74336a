package app.weather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbetec.welbetec.wc.R;

public class DialogUtils {
    /**
     * <p>dismissSafely.</p>
     *
     * @param dialog a {@link android.app.Dialog} object.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static AlertDialog showAlert(Context ctx, String title, String content, String close) {
        return showAlertDialog(ctx, title, content, close, null, false);
    }

    public static AlertDialog showAlertWithListener(Context ctx, String title, String content,
                                             String close, DialogInterface.OnClickListener confirmClickListener) {
        return showAlertDialog(ctx, title, content, close, confirmClickListener, false);
    }

    /**
     * The only button is the negative one; with no listener it just closes the dialog.
     */
    public static AlertDialog showAlertDialog(Context ctx, String title, String content,
                                               String close, DialogInterface.OnClickListener confirmClickListener,
                                               boolean cancellable) {
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        // False by default from the wrappers, so back-press does not dismiss.
        alertDialog.setCancelable(cancellable);
        if (confirmClickListener == null) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, close,
                    confirmClickListener);
        }
        // Shown immediately; ctx must be able to host a window.
        alertDialog.show();
        return alertDialog;
    }

    /**
     * <p>showLoadingDialog.</p>
     *
     * @param ctx a {@link android.content.Context} object.
     * @return a {@link android.app.ProgressDialog} object.
     */
    public static ProgressDialog showLoadingDialog(Context ctx){
        String title = "";
        String message = ctx.getResources().getString(R.string.common_loading);
        return createProgressDialog(ctx, title, message, false);
    }

    /**
     * <p>showProgressDialog.</p>
     *
     * @param ctx a {@link android.content.Context} object.
     * @param message a {@link java.lang.String} object.
     * @return a {@link android.app.ProgressDialog} object.
     */
    public static ProgressDialog showProgressDialog(Context ctx, String message) {
        String title = "";
        return createProgressDialog(ctx, title, message, false);
    }

    /**
     * <p>createProgress Dialog.</p>
     *
     * @param ctx a {@link android.content.Context} object.
     * @param message a {@link java.lang.String} object.
     * @param cancelable a boolean.
     * @param title a {@link java.lang.String} object.
     * @return a {@link android.app.ProgressDialog} object.
     */
    public static ProgressDialog createProgressDialog(Context ctx, String title, String message, boolean cancelable) {
        // Shown before return; callers own dismissal, for example through dismissSafely.
        ProgressDialog progressDialog =  new ProgressDialog(ctx);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);

        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }
}
