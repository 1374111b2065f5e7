/*
 * Keeps the logged-in user in a static cache backed by four SharedPreferences files: "login_user"
 * holds the user as JSON, and "serverid", "role" and "roleid" each hold one string under a key of
 * the same name. getUser loads and parses the JSON on first use through UserManager and copies the
 * three stored strings onto it; later calls return the cached object until setUser or clearUser
 * replaces it. The save and set methods write only when getUser yields a user, so a user must be
 * cached or already stored first. clearUser wipes all four files and the cache.
 */
package com.solvemex.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeclare {
    /**
     * Null means not loaded or logged out, so each getUser call retries loading from preferences
     * while it stays null.
     */
    private static User user;
    public static boolean visitList = true;

    public static boolean isLoginActivity() {
        return LoginActivity.isActivity || LoginProActivity.isActivity;
    }

    public static User getUser(Context context) {
        // Loading happens only while the cache is empty, so values written later by setServerid,
        // setRole or setRoleID reach the preferences but not the cached user.
        if (user == null) {
            user = getUserFromSP(context);
            if (user != null) {
                // Missing keys come back as "", so the user gets empty strings rather than null.
                user.setServerid(getServerid(context));
                user.setRoleid(getRoleID(context));
                user.setRolename(getRole(context));
            }
        }
        return user;
    }

    public static void setUser(User u) {
        user = u;
    }

    private static User getUserFromSP(Context context) {
        User user = null;
        SharedPreferences spLoginUser = context.getSharedPreferences("login_user",
                Context.MODE_PRIVATE);
        String user_str = spLoginUser.getString("user", "");
        Print.out("从登入信息中取得用户信息：\n " + user_str);
        // An absent or empty stored value returns null without parsing.
        if (user_str != null && !user_str.equals("")) {
            UserManager manager = new UserManager(context, null);
            try {
                JSONObject data = new JSONObject(user_str);
                user = manager.parseJSON(data);
            } catch (JSONException e) {
                // Malformed JSON is printed and null is returned, so isLogin then reports false.
                e.printStackTrace();
            }
        }
        return user;
    }

    public static void saveUserToSP(Context context, JSONObject json) {
        // Writes only if a user is cached via setUser or already stored; otherwise the JSON is
        // dropped. The cache is not refreshed from the new JSON.
        if (getUser(context) != null) {
            SharedPreferences spLoginUser = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
            spLoginUser.edit().putString("user", json.toString()).commit();
            Print.out("保存当前登入用户信息：\n " + json.toString());
        }
    }

    static String getServerid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("serverid", Context.MODE_PRIVATE);
        return sp.getString("serverid", "");
    }

    static String getRole(Context context) {
        SharedPreferences sp = context.getSharedPreferences("role", Context.MODE_PRIVATE);
        return sp.getString("role", "");
    }

    static String getRoleID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("roleid", Context.MODE_PRIVATE);
        return sp.getString("roleid", "");
    }

    public static void setServerid(Context context, String serverid) {
        // Same guard as saveUserToSP: nothing is stored while no user can be found.
        if (getUser(context) != null) {
            SharedPreferences sp = context.getSharedPreferences("serverid", Context.MODE_PRIVATE);
            sp.edit().putString("serverid", serverid).commit();
        }
    }

    public static void setRole(Context context, String role) {
        if (getUser(context) != null) {
            SharedPreferences sp = context.getSharedPreferences("role", Context.MODE_PRIVATE);
            sp.edit().putString("role", role).commit();
        }
    }

    public static void setRoleID(Context context, String roleid) {
        if (getUser(context) != null) {
            SharedPreferences sp = context.getSharedPreferences("roleid", Context.MODE_PRIVATE);
            sp.edit().putString("roleid", roleid).commit();
        }
    }

    /**
     * Clearing the files as well as the cache keeps the next getUser from reloading the old user.
     */
    public static void clearUser(Context context) {
        SharedPreferences spLoginUser = context.getSharedPreferences("login_user",
                Context.MODE_PRIVATE);
        spLoginUser.edit().clear().commit();

        SharedPreferences spServerid = context.getSharedPreferences("serverid",
                Context.MODE_PRIVATE);
        spServerid.edit().clear().commit();

        SharedPreferences spRole = context.getSharedPreferences("role", Context.MODE_PRIVATE);
        spRole.edit().clear().commit();

        SharedPreferences spRoleid = context.getSharedPreferences("roleid", Context.MODE_PRIVATE);
        spRoleid.edit().clear().commit();

        user = null;
    }

    public static boolean isLogin(Context context) {
        // Calling getUser here may trigger the lazy load from preferences.
        return getUser(context) != null;
    }

}
