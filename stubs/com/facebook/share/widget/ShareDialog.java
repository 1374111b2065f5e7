/* Stand-in for the Facebook Android SDK's ShareDialog (not served on Maven Central): nothing is
   posted anywhere. show() reports onSuccess, posted to the main looper, with a post id made of the
   signed-in account's id and a running count ("<userId>_<n>"); with no current AccessToken it
   reports onError. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static int posts;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        // Always true here; the SDK's canShow checks whether a dialog for that content type can be
        // shown.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "share (stand-in) " + content.getContentUrl());
        final AccessToken token = AccessToken.getCurrentAccessToken();
        final String postId;
        synchronized (ShareDialog.class) {
            postId = token == null ? null : token.getUserId() + "_" + (++posts);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                } else if (postId == null) {
                    callback.onError(new FacebookException("No signed-in Facebook account to share as"));
                } else {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
