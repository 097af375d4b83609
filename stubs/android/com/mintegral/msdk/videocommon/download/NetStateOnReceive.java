// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): its connectivity receiver; ignores broadcasts.
package com.mintegral.msdk.videocommon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStateOnReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
