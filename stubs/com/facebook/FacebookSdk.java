/* Stand-in for the Facebook Android SDK's FacebookSdk (not served on Maven Central): there is no
   Facebook service here, so initialising only logs and remembers the app's package name, which the
   stand-in GraphRequest reports as the app in /me/ids_for_business. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    static String appPackage;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        appPackage = context.getPackageName();
        Log.i("FacebookSdk", "sdkInitialize (stand-in) for " + appPackage);
    }
}
