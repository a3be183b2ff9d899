/*
 * PermissionRequest always passes a non-null list: every requested permission, or only the refused
 * ones.
 */
package unnamed;

import java.util.List;

/**
 * Result of a PermissionRequest: the permissions granted, or the ones denied.
 */
public interface PermissionCallback {

    void onPermissionResult(List<String> permissions);
}
