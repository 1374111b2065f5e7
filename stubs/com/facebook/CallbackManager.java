/* Stand-in for the Facebook Android SDK's CallbackManager (not served on Maven Central): the
   stand-in dialogs deliver their results by posting to the main looper rather than through an
   activity result, so there is never a pending request to resolve here. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result belonged to a Facebook request; with the stand-in, never. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
