/* Stand-in for the Facebook Android SDK's LoginManager (not served on Maven Central): there is no
   Facebook sign-in here. A test or run picks the account with the one hook

       LoginManager.setAccount(String id, String name, String... friendIds)   // null id = no account

   and logInWithReadPermissions then signs that account in (onSuccess with a LoginResult whose
   AccessToken holds it), or reports onCancel when no account is set. The result is posted to the
   main looper and goes to the callback registered at delivery time, since callers may register
   it just after starting the login. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private static String accountId;
    private static String accountName;
    private static List<String> accountFriends = Collections.emptyList();

    private FacebookCallback<LoginResult> callback;

    /** The hook: the account that the next logins sign in (null id: none, logins are cancelled). */
    public static synchronized void setAccount(String id, String name, String... friendIds) {
        accountId = id;
        accountName = name;
        accountFriends = friendIds == null ? Collections.<String>emptyList() : Arrays.asList(friendIds.clone());
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The CallbackManager is ignored here, while in the SDK the result reaches the callback only
     * through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "logInWithReadPermissions (stand-in) " + permissions);
        final AccessToken token;
        synchronized (LoginManager.class) {
            token = accountId == null ? null : new AccessToken(accountId, accountName, accountFriends);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> cb = callback;
                if (cb == null) {
                    return;
                } else if (token == null) {
                    cb.onCancel();
                } else {
                    cb.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
