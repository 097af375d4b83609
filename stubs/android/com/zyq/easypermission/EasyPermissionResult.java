// Stand-in for the EasyPermission library (com.zyq.easypermission): the answer to one permission request.
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {
    /** Every permission of the request is granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some are denied (perms); also called after onDismissAsk returned false. */
    public void onPermissionsDismiss(int requestCode, List<String> perms) {
    }

    /** Some are denied for good (the system asks no more); true when handled here. */
    public boolean onDismissAsk(int requestCode, List<String> perms) {
        return false;
    }
}
