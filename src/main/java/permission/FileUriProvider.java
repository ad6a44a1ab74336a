/*
 * Builds fluent permission requests and settings trips tied to one activity, and turns app files
 * into FileProvider content URIs. PermissionRequest.start shows the rationale first when a handler
 * is set and the system asks for one; otherwise it registers a one-off result launcher and
 * launches the request. Both the system result and a cancelled rationale go to report, which calls
 * granted or denied. SettingsRequest uses the same one-off launcher pattern for the app details
 * screen. Both launchers cast the activity to ComponentActivity, so it must be one.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission requests and content URIs for the app's files: with(activity).setup() asks
 * for permissions (with a rationale first when the system says so) or opens the app's settings.
 */
public final class FileUriProvider {

    /**
     * A counter shared by all instances makes every registry key unique, for example
     * "permission#0" and then "settings#1", so two pending launches never share a key.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;

    private FileUriProvider(Activity activity) {
        this.activity = activity;
    }

    public static FileUriProvider with(Activity activity) {
        return new FileUriProvider(activity);
    }

    public Setup setup() {
        return new Setup();
    }

    /**
     * Returns true for an empty array and false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system would explain one of these permissions before asking again. */
    public static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        // An empty list gives false, so start() then asks directly.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** A content URI for a file of the app, shared through the manifest's FileProvider. */
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared in the manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * This is an inner class, so the requests it creates use the enclosing instance's activity.
     */
    public class Setup {

        public PermissionRequest permissions(String... permissions) {
            return new PermissionRequest(permissions);
        }

        public SettingsRequest openSettings() {
            return new SettingsRequest();
        }
    }

    public class PermissionRequest {

        private final String[] permissions;
        /**
         * All three callbacks are optional, and a null one is simply not called.
         */
        private RationaleHandler<List<String>> rationale;
        private PermissionListener<List<String>> granted;
        private PermissionListener<List<String>> denied;

        PermissionRequest(String[] permissions) {
            this.permissions = permissions;
        }

        public PermissionRequest rationale(RationaleHandler<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest onGranted(PermissionListener<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public PermissionRequest onDenied(PermissionListener<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            final List<String> asked = Arrays.asList(permissions);
            // The rationale is shown only when a handler is set and at least one permission
            // carries the system's rationale flag.
            if (rationale != null && shouldShowRationale(activity, asked)) {
                rationale.showRationale(activity, asked, new RationaleHandler.Executor() {
                    @Override
                    public void execute() {
                        request();
                    }

                    @Override
                    public void cancel() {
                        // Cancelling reports every permission that was asked as denied, and the
                        // system dialog is never shown.
                        report(asked);
                    }
                });
            } else {
                request();
            }
        }

        private void request() {
            // A one-element array lets the lambda reach the launcher, which is only assigned after
            // the lambda has been created.
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            // Registering directly with the registry, without a LifecycleOwner, works at any point
            // in the activity's life, but it stays registered until it is unregistered by hand.
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "permission#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        // Unregistering first releases the key, so each launcher serves exactly
                        // one result.
                        launcher[0].unregister();
                        List<String> deniedList = new ArrayList<>();
                        for (String permission : permissions) {
                            // A permission counts as denied only if the result does not grant it
                            // and a fresh check also fails, so one that is missing from the map
                            // but already held counts as granted.
                            if (!Boolean.TRUE.equals(result.get(permission)) && !hasPermissions(activity, permission)) {
                                deniedList.add(permission);
                            }
                        }
                        report(deniedList);
                    });
            launcher[0].launch(permissions);
        }

        private void report(List<String> deniedList) {
            if (deniedList.isEmpty()) {
                // The granted listener receives every requested permission, not only the ones
                // granted just now.
                if (granted != null) granted.onResult(Arrays.asList(permissions));
            } else if (denied != null) {
                denied.onResult(deniedList);
            }
        }
    }

    public class SettingsRequest {

        private Runnable onReturn;

        public SettingsRequest onReturn(Runnable onReturn) {
            this.onReturn = onReturn;
            return this;
        }

        /** Opens the app's system settings; onReturn runs when the user comes back. */
        public void start() {
            final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "settings#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        launcher[0].unregister();
                        // The activity result is ignored, and onReturn runs every time the user
                        // comes back from the settings screen.
                        if (onReturn != null) onReturn.run();
                    });
            // The URI has the form "package:" plus the app's package, which opens this app's own
            // details page.
            launcher[0].launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
