/*
 * Generic one-method callback; FileUriProvider passes it lists of permission strings.
 */
package permission;

/** Receives the permissions a request ended with. */
public interface PermissionListener<T> {

    void onResult(T data);
}
