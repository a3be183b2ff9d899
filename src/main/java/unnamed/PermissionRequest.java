/*
 * Builds a runtime permission request and reports exactly one outcome, to the granted callback or
 * the denied one. start calls granted at once when nothing is missing; below Build.VERSION_CODES.M
 * nothing is ever counted as missing. Otherwise it adds a headless RequestFragment, which holds
 * this request, to ask for the missing permissions. The fragment passes the answer to onResult and
 * then removes itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request:
 * PermissionRequest.with(activity).permission(s)(...).onGranted(...).onDenied(...).start().
 * onGranted gets the permissions when all are granted, onDenied the ones refused.
 */
public class PermissionRequest {

    private static final String FRAGMENT_TAG = "permission_request";
    private static final int REQUEST_CODE = 0x4D2;

    private final Activity activity;
    /**
     * Duplicates are kept, so a permission added twice is checked and passed twice.
     */
    private final List<String> permissions = new ArrayList<String>();
    private PermissionCallback granted;
    private PermissionCallback denied;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest onGranted(PermissionCallback granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(PermissionCallback denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            // granted receives the full requested list, not only what was missing; an empty
            // request also ends here.
            callBack(granted, permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        FragmentManager fm = activity.getFragmentManager();
        // executePendingTransactions attaches the fragment immediately, so requestPermissions on
        // the next line is not called on a fragment that is still unattached.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        // Only the missing permissions are sent, so the refused list built in onResult is drawn
        // from them.
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    void onResult(String[] requested, int[] grantResults) {
        List<String> refused = new ArrayList<String>();
        for (int i = 0; i < requested.length; i++) {
            // A result array shorter than the request counts the rest as refused. For example,
            // requested [A, B] with results [GRANTED] refuses B, and an empty array from an
            // interrupted request refuses everything.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(requested[i]);
            }
        }
        if (refused.isEmpty()) {
            callBack(granted, permissions);
        } else {
            callBack(denied, refused);
        }
    }

    /**
     * An outcome whose callback was never set passes silently.
     */
    private static void callBack(PermissionCallback callback, List<String> permissions) {
        if (callback != null) {
            callback.onPermissionResult(permissions);
        }
    }

    /**
     * Hidden fragment that receives the system's answer to the request.
     */
    public static class RequestFragment extends Fragment {

        PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE && request != null) {
                request.onResult(permissions, grantResults);
                // Cleared so that a second delivery to this fragment does not call back again.
                request = null;
            }
            // getFragmentManager is null once the fragment is detached; in that case nothing is
            // removed.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
