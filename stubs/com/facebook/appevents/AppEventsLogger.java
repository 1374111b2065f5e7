/* Stand-in for the Facebook Android SDK's AppEventsLogger (not served on Maven Central): app events
   are not sent anywhere, activation is only logged. */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        // Only logs; the SDK's activateApp records an app activation event.
        Log.i("AppEventsLogger", "activateApp (stand-in) for " + application.getPackageName());
    }
}
