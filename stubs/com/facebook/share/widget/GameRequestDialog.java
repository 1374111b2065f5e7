/* Stand-in for the Facebook Android SDK's GameRequestDialog (not served on Maven Central): nothing
   is sent. show() reports onSuccess with the content's recipients or, when it names none (the
   APP_NON_USERS invite case), with the friends the Graph stand-in lists for the current
   AccessToken; with no current token it reports onError. Results come via the main looper. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final class Result {
        private final List<String> recipients;

        private Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * No dialog opens here; the SDK's show launches the request dialog for the user to choose or
     * confirm recipients.
     */
    public void show(GameRequestContent content) {
        Log.i("GameRequestDialog", "request (stand-in) title=" + content.getTitle() + " message="
                + content.getMessage() + " filters=" + content.getFilters());
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            deliver(null);
        } else if (!content.getRecipients().isEmpty()) {
            deliver(new ArrayList<String>(content.getRecipients()));
        } else {
            GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
                @Override
                public void onCompleted(JSONArray friends, GraphResponse response) {
                    List<String> ids = new ArrayList<String>();
                    for (int i = 0; friends != null && i < friends.length(); i++) {
                        ids.add(friends.optJSONObject(i).optString("id"));
                    }
                    deliver(ids);
                }
            }).executeAsync();
        }
    }

    /** Posts the outcome: the recipients, or null for "no signed-in account". */
    private void deliver(final List<String> recipients) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                } else if (recipients == null) {
                    callback.onError(new FacebookException("No signed-in Facebook account to send requests as"));
                } else {
                    callback.onSuccess(new Result(recipients));
                }
            }
        });
    }
}
