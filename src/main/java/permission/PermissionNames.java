/*
 * Holds the permission arrays the app asks for in groups and turns permission strings into
 * readable group names without duplicates. getPermissionNames sends each permission through nameOf
 * to a string resource id, loads that string with the given context, and keeps only the first
 * occurrence of each name.
 */
package permission;

import android.Manifest;
import android.content.Context;

import com.welbetec.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The permission groups the app asks for, and their names as the user reads them. */
public final class PermissionNames {

    private PermissionNames() {
    }

    public static final class Group {
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static final class Storage {
        /**
         * The write permission on its own, which is also part of Group.STORAGE.
         */
        public static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /**
     * The varargs overload wraps its arguments in a list and delegates to the list overload.
     */
    public static List<String> getPermissionNames(Context context, String... permissions) {
        return getPermissionNames(context, Arrays.asList(permissions));
    }

    /** One name per group, in the order first asked. */
    public static List<String> getPermissionNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name = context.getString(nameOf(permission));
            // Names are compared after loading, so fine and coarse location both give the location
            // name only once, and two groups whose strings read the same also merge.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The groups are checked in a fixed order; any string outside the three groups, including one
     * that is not a permission, gets the "other" name.
     */
    private static int nameOf(String permission) {
        if (Arrays.asList(Group.LOCATION).contains(permission)) {
            return R.string.permission_name_location;
        }
        if (Arrays.asList(Group.CAMERA).contains(permission)) {
            return R.string.permission_name_camera;
        }
        if (Arrays.asList(Group.STORAGE).contains(permission)) {
            return R.string.permission_name_storage;
        }
        return R.string.permission_name_other;
    }
}
