/* Stand-in for the Facebook Android SDK's GraphRequest (not served on Maven Central): there is no
   Graph API here, so a request is answered from the account held by its AccessToken (see
   LoginManager.setAccount). Paths: /me, /me/friends, /me/ids_for_business; parameters "fields"
   (default id,name) and "limit" (default none, there is no paging) are honoured. Answers are
   posted to the main looper, like the real async tasks. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String path;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        // Drops one leading slash, so "/me" and "me" both match the paths that answer checks.
        this.path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.isError() ? null : response.body, response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "/me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.body.optJSONArray("data"), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public GraphRequestAsyncTask executeAsync() {
        final GraphRequestAsyncTask task = new GraphRequestAsyncTask();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancel that lands before this runnable runs suppresses the callback; otherwise
                // startDelivery marks the task delivered, so a later cancel returns false.
                if (task.startDelivery() && callback != null) {
                    callback.onCompleted(new GraphResponse(answer()));
                }
            }
        });
        return task;
    }

    private JSONObject answer() {
        try {
            if (accessToken == null) {
                return error("An active access token must be used to query information about the current user.");
            }
            if (path.equals("me")) {
                return person(accessToken.getUserId(), accessToken.name);
            }
            if (path.equals("me/friends")) {
                String limitParam = parameters.getString("limit");
                // A non-numeric limit throws NumberFormatException, which the catch turns into an
                // error body; "0" gives an empty data list.
                int limit = limitParam == null ? Integer.MAX_VALUE : Integer.parseInt(limitParam);
                JSONArray data = new JSONArray();
                for (String id : accessToken.friendIds) {
                    if (data.length() >= limit) {
                        break;
                    }
                    // The token holds only friend ids, so names are made up, e.g. id 42 gives
                    // "Friend 42".
                    data.put(person(id, "Friend " + id));
                }
                return new JSONObject().put("data", data);
            }
            if (path.equals("me/ids_for_business")) {
                JSONObject app = new JSONObject();
                // Before sdkInitialize runs, the app entry stays an empty object.
                if (FacebookSdk.appPackage != null) {
                    app.put("id", FacebookSdk.appPackage).put("name", FacebookSdk.appPackage);
                }
                JSONObject entry = new JSONObject().put("id", accessToken.getUserId()).put("app", app);
                return new JSONObject().put("data", new JSONArray().put(entry));
            }
            return error("Unknown path components: /" + path);
        } catch (JSONException | NumberFormatException e) {
            return error(e.getMessage());
        }
    }

    /** The fields asked for (default id,name) of one person. */
    private JSONObject person(String id, String name) throws JSONException {
        JSONObject o = new JSONObject();
        for (String field : parameters.getString("fields", "id,name").split(",")) {
            field = field.trim();
            if (field.equals("id")) {
                o.put("id", id);
            } else if (field.equals("name")) {
                o.put("name", name);
            } else if (field.equals("picture")) {
                // Built from the id without any request; field names other than id, name and
                // picture are left out of the object.
                String url = "https://graph.facebook.com/" + id + "/picture";
                o.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
            }
        }
        return o;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error",
                    new JSONObject().put("type", "OAuthException").put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
