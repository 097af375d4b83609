// Stand-in for the AdMob client (com.google.android.gms.ads): the status handed to the init listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
