/*
 * Base activity that runs a runtime-permission flow, shows loading and message dialogs, swaps
 * fragments and pins the font scale to 1.0. A permission request stores its callback and rationale
 * text in fields. It then either reports success at once or starts a FileUriProvider request whose
 * grant, rationale and denial listeners all end in that callback. A denial leads either to a toast
 * or to a dialog that opens system settings and rechecks when the user returns. Because the
 * callback is a single field, a second request made before the first finishes takes over where the
 * first reports. onCreate must run before dialogManager is used.
 */
package app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welbetec.core.R;
import com.welbetec.core.ui.dialog.DialogManager;
import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.LogHelper;
import com.welbetec.core.util.ToastUtils;

import java.util.Arrays;
import java.util.List;

import ui.dialog.AlertDialog2;
import ui.dialog.AlertDialogBuilder;
import permission.FileUriProvider;
import permission.PermissionListener;
import permission.PermissionNames;
import permission.RationaleHandler;

public class BaseActivity extends AppCompatActivity {

    /// defines for permission
    public void requestPermissionsWithRationale(
            final PermissionCallback callback, int rationaleMessageRes, final String... permissions) {
        // Invalid input returns silently: the callback is never called and the stored callback and
        // rationale keep their earlier values.
        if (permissions == null || permissions.length == 0 || callback == null) {
            return;
        }
        // Kept in fields because the listeners and the rationale lambda read them later, after
        // this method has returned.
        this.callback = callback;
        this.rationaleMessageRes = rationaleMessageRes;

        // When everything is already granted, onGranted runs synchronously and no system prompt or
        // dialog appears.
        if (FileUriProvider.hasPermissions(this, permissions)) {
            onPermissionGranted();
        } else {
            requestSystemPermissions(permissions);
        }
    }

    public void requestPermissionsWithCallback(
            final PermissionCallback callback, final String... permissions) {
        // A rationale resource of 0 selects the default rationale text in the rationale handler.
        requestPermissionsWithRationale(callback, 0, permissions);
    }

    private void requestSystemPermissions(final String... permissions) {
        // The library calls the rationale handler when it wants an explanation shown, and ends in
        // one of the two listeners below.
        FileUriProvider.with(this)
                .setup()
                .permissions(permissions)
                .rationale(rationale)
                .onGranted(new PermissionListener<List<String>>() {
                    @Override
                    public void onResult(List<String> data) {
                        logger.logDebugFromCaller("requestPermissions onGranted:" + Arrays.toString(data.toArray()));
                        onPermissionGranted();
                    }
                })
                .onDenied(new PermissionListener<List<String>>() {
                    @Override
                    public void onResult(List<String> data) {
                        logger.logDebugFromCaller("requestPermissions onDenied:" + Arrays.toString(data.toArray()));
                        // A denial that shouldShowRationale does not flag (never ask again) leads to
                        // the dialog offering Settings instead of the toast-and-deny path.
                        if (!FileUriProvider.shouldShowRationale(BaseActivity.this, data)) {
                            // The full requested array is passed on, not only the denied names in
                            // data, so the dialog and later recheck cover every requested
                            // permission.
                            showAlwaysDeniedDialog(permissions);
                        } else {
                            onPermissionDenied(permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * callback is never null here, since requestPermissionsWithRationale returns early on a null
     * callback before storing it.
     */
    private void onPermissionGranted() {
        callback.onGranted();
    }

    private void onPermissionDenied(final String... permissions) {
        List<String> permissionNames = PermissionNames.getPermissionNames(this, permissions);
        // Names are joined with commas for the one-line toast; the rationale and always-denied
        // dialogs join them with newlines.
        String permissionDeniedInfo = getString(R.string.message_permission_denied, TextUtils.join(",", permissionNames));
        ToastUtils.showToast(permissionDeniedInfo);
        callback.onDenied();
    }

    /**
     * Shared rationale handler for every request. A stored resource of 0 formats the default text;
     * any other value is used as the format string, with the newline-joined names as its argument.
     * The dialog cannot be cancelled, so the user must choose: Resume calls executor.execute to
     * continue the request, and Cancel calls executor.cancel.
     */
    RationaleHandler<List<String>> rationale = (context, data, executor) -> {
        List<String> permissionNames = PermissionNames.getPermissionNames(context, data);
        String permissionRationaleInfo = this.rationaleMessageRes == 0
                ? context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames))
                : context.getString(this.rationaleMessageRes, TextUtils.join("\n", permissionNames));

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.core_dialog_title_tip)
                .setMessage(permissionRationaleInfo)
                .setPositiveButton(R.string.core_dialog_button_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.core_dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    };

    private void lockPortrait() {
        // Only on API level 26 exactly does the activity keep its orientation; every other level
        // is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void showAlwaysDeniedDialog(final String... permissions) {
        final List<String> permissionNames = PermissionNames.getPermissionNames(this, permissions);
        final String permissionAlwaysFailedInfo = getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));

        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.core_dialog_title_tip)
                .setMessage(permissionAlwaysFailedInfo)
                .setPositiveButton(R.string.core_dialog_button_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's system settings page; when the user comes back, onReturn
                        // rechecks the permissions instead of prompting again.
                        FileUriProvider.with(BaseActivity.this)
                                .setup()
                                .openSettings()
                                .onReturn(() -> retryRequest(permissions))
                                .start();
                    }

                    // Does not show a new system prompt: it only checks the current state and
                    // reports granted, or denied with the toast.
                    private void retryRequest(String[] permissions) {
                        if (FileUriProvider.hasPermissions(BaseActivity.this, permissions)) {
                            onPermissionGranted();
                        } else {
                            onPermissionDenied(permissions);
                        }
                    }
                })
                .setNegativeButton(R.string.core_dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the dialog takes the normal denial path, with the toast and
                        // onDenied.
                        onPermissionDenied(permissions);
                    }
                })
                .show();
    }

    /**
     * Order matters: "Activity_" is removed before "Activity". For example, "Activity_Main"
     * becomes "Main" and "LoginActivity" becomes "Login"; removing "Activity" first would leave
     * "_Main".
     */
    private String buildTag() {
        String result = this.getClass().getSimpleName();

        if (EmptyUtils.isStringNotEmpty(result)) {
            result = result.replace("Activity_", "").replace("Activity", "");
        } else {
            result = "";
        }
        return result;
    }

    public DialogManager dialogManager;
    /**
     * Field initializers run in declaration order, so tag is set before logger is built from it.
     */
    public final String tag = buildTag();
    public final LogHelper logger = new LogHelper(15, tag);

    private PermissionCallback callback;
    private int rationaleMessageRes;

    /**
     * Created on first use and reused; each show overwrites its title, message and cancel
     * settings.
     */
    AlertDialogBuilder loadingDialog;

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Whenever the system font scale is not 1.0, the returned Resources are updated back to
        // 1.0, so text sizes ignore the user's font setting.
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the lifecycle observer is added; BaseFragment.hideDialogs reaches it
        // through the host activity after this point.
        dialogManager = new DialogManager(this);
        lockPortrait();
        getLifecycle().addObserver(dialogManager);
    }

    public void showLoading(String message) {
        showLoadingTitled("", message);
    }

    public void showLoadingTitled(String title, String message) {
        showLoadingDialog(title, message, true);
    }

    public void showLoadingDialog(String title, String message, boolean cancelable) {
        // Returns without showing anything once the activity is destroyed.
        if (isDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = new AlertDialogBuilder(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        // One flag controls both the back button and a touch outside the dialog.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    public void requestPermission(PermissionCallback callback, String... permissions) {
        requestPermissionsWithCallback(callback, permissions);
    }

    public void requestPermissions(PermissionCallback callback, String... permissions) {
        requestPermissionsWithCallback(callback, permissions);
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideLoadingDialog() {
        dismissLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    /** A titled message in the alert dialog; the listener runs when it is confirmed. */
    public void showMessageDialog(String title, String message, AlertDialog2.ConfirmListener listener) {
        if (isDestroyed()) return;
        // A new dialog is built on each call, unlike the reused loading dialog, so several can
        // stack.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public void showErrorDialog(String title, String message, AlertDialog2.ConfirmListener listener) {
        showMessageDialog(title, message, listener);
    }

    /** Shows the message of a failed request. */
    public void showError(Exception e) {
        // Uses an empty title; the message is whatever getMessage returns, which can be null.
        showMessageDialog("", e.getMessage(), null);
    }

    public void handleError(Exception e) {
        showError(e);
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Committing while allowing state loss avoids the exception a commit throws after the
        // state is saved, at the cost of the change possibly being lost on restore. The tag is
        // also used as the back stack entry name.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Receives the outcome of a permission request: onGranted on a grant, and onDenied on a denial
     * or on Cancel in the settings dialog.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public void showLoading() {
        showLoading("");
    }

    /** A short message that stays visible after the screen closes. */
    public void showMessage(String message) {
        showToast(message);
    }
}
