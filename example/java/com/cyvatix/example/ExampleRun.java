/*
 * Boots GameActivity under Robolectric so its SDK calls reach a local SdkServer loaded with
 * stubs/server/apps.json, then prints every message the game logged. Before the activity starts,
 * the app's SERVER_URL meta-data is pointed at the server's port and two permissions are granted.
 * Afterwards the main looper is driven for a while so delayed and network-driven callbacks can
 * run, and the server is stopped last.
 */
package com.cyvatix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Runs the example game under Robolectric against the server stand-in and prints its callbacks:
 * mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(0, "stubs/server/apps.json");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        // OkHttpUtils appends each request path to this value, hence the trailing slash.
        info.applicationInfo.metaData.putString("com.cyvatix.sdk.SERVER_URL", "http://127.0.0.1:" + server.port() + "/");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(GameActivity.class).setup();
        // 300 rounds of 100 ms advance 30 s of looper time, past GameActivity's 5000 ms delay,
        // while the 20 ms real sleeps give OkHttp's threads time to reply.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
            System.out.println("[example] " + item.msg);
        }
        server.stop();
    }
}
