// Stand-in for the EasyPermission library (com.zyq.easypermission): checks permissions and asks the
// activity for the missing ones; the answer comes back through EasyPermissionHelper.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class EasyPermission {
    int requestCode;
    Activity activity;
    String[] perms;
    EasyPermissionResult result;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /** True when every permission is granted. */
    public boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Answers onPermissionsAccess at once when all are granted; else asks the activity. */
    public void requestPermission() {
        if (hasPermission(activity, perms)) {
            result.onPermissionsAccess(requestCode);
            return;
        }
        EasyPermissionHelper.getInstance().pending.put(requestCode, this);
        activity.requestPermissions(perms, requestCode);
    }
}
