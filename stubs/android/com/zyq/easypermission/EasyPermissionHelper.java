// Stand-in for the EasyPermission library (com.zyq.easypermission): keeps the requests under way and
// hands the activity's onRequestPermissionsResult to the request's EasyPermissionResult.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper instance = new EasyPermissionHelper();
    /** Requests under way, by request code. */
    final Map<Integer, EasyPermission> pending = new HashMap<>();

    public static EasyPermissionHelper getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission request = pending.remove(requestCode);
        if (request == null) {
            return;
        }
        // A requested permission counts as denied unless the answer grants it (a cancelled request
        // answers with empty arrays).
        List<String> denied = new ArrayList<>(Arrays.asList(request.perms));
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                denied.remove(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
            return;
        }
        for (String perm : denied) {
            if (!activity.shouldShowRequestPermissionRationale(perm)) {
                if (!request.result.onDismissAsk(requestCode, denied)) {
                    request.result.onPermissionsDismiss(requestCode, denied);
                }
                return;
            }
        }
        request.result.onPermissionsDismiss(requestCode, denied);
    }
}
