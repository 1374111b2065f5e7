/*
 * Client side of a game SDK's account service. It builds signed form posts for registration,
 * login, password changes, account binding, server and role selection, heartbeat and error
 * reports, deposit history and runtime configuration, and it keeps results in SharedPreferences.
 * Each request starts from addCommon's device, time and game fields and adds its own fields. It
 * then puts a sign from SignUtils computed over those fields, posts through HttpUtils, reads the
 * reply to text and usually parses it into a JSONObject. Instance methods share the Context, an
 * optional Handler and the no-network runnable. The static setServer and setRole paths work from a
 * passed Context and the user held by UserDeclare, and local state sits in the "user", "autoname",
 * "userid", "quick_login" and "cof" preference files.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.NetworkError;
import com.solvemex.gamesdk.entity.Note;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.util.CheckNetUtils;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.PhoneIdUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.StreamUtils;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods call HttpUtils and read the reply on the calling thread; only the public
 * setServer and setRole overloads start a thread of their own.
 */
public class UserManager {

    Context context;
    PropertiesUtils properties = new PropertiesUtils();

    /**
     * The handler may be null; then every instance request method that checks connectivity returns
     * null offline without showing any toast. The runnable is created once here and reposted on
     * each offline check.
     */
    public UserManager(final Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;

        runnable = new Runnable() {
            public void run() {
                Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(
                        context, "p7725_sdk_text_no_net")));
            }
        };
    }



    public static User currentP7725User;

    /**
     * 注册接口的Json
     *
     * @return JSONObject
     */
    public JSONObject register(String name, String passwd, String email) {

        // Offline, this posts the no-network toast through the handler and returns null before
        // building anything. It also returns null when any argument is null or when the request or
        // parse throws. The password goes out as given, unlike login, which hashes it first.
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;
        if (name != null && passwd != null && email != null) {
            try {
                String address = properties.getProerties(context,
                        "register_url");
                HashMap<String, Object> map = addCommon(context);

                map.put("username", name);
                map.put("password", passwd);
                map.put("email", email);
                // The sign is computed before "sign" itself is put, so it covers only the fields
                // added above; a field put after this call would not be part of it. The other
                // request methods follow the same order.
                String md5 = SignUtils.getSign(context, map);

                map.put("sign", md5);

                InputStream inputStream = HttpUtils.postByHttp(context,
                        "regist", address, map);
                String messages = StreamUtils.read(inputStream);
                json = new JSONObject(messages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * 自动登录接口的JSon
     *
     * @return
     */

    public JSONObject autoLogin(User user) {

        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;
        if (user != null) {
            try {
                String address = properties.getProerties(context,
                        "login_auto_url");
                HashMap<String, Object> map = addCommon(context);
                map.put("username", user.getUsername());
                // This replaces the timestamp that addCommon put with the user's stored login
                // time, so the server receives, and the sign covers, the login time rather than
                // the current clock.
                map.put("timestamp", user.getLogintime());
                map.put("accesstoken", user.getAccesstoken());
                String md5 = SignUtils.getSign(context, map);
                map.put("sign", md5);

                InputStream inputStream = HttpUtils.postByHttp(context,
                        "autoLogin", address, map);
                String messages = StreamUtils.read(inputStream);
                json = new JSONObject(messages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Shows the no-network string resource; each instance request method that checks connectivity
     * posts it to mHandler.
     */
    Runnable runnable;
    Handler mHandler;

    /**
     * 第三方登录
     *
     * @return JSONObject
     */
    public JSONObject openLogin(String opendId, String fbToken, String fbids) {
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;

        // Only opendId and fbToken are required; fbids is not checked and is put into the map even
        // when null.
        if (opendId != null && fbToken != null) {
            try {

                String address = properties.getProerties(context,
                        "openid_url");
                HashMap<String, Object> map = addCommon(context);
                map.put("openuid", opendId);
                // The channel value is fixed to "facebook" for every call of this method.
                map.put("openidchannel", "facebook");
                map.put("openidinfo", fbToken);
                map.put("fbids", fbids);
                String md5 = SignUtils.getSign(context, map);
                map.put("sign", md5);

                Print.out("登录接口（密码）:" + address);
                InputStream inputStream = HttpUtils.postByHttp(context,
                        "openLogin", address, map);
                String msg = StreamUtils.read(inputStream);
                json = new JSONObject(msg);
                Print.out(json.optString("message"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * 普通登录 prms：用户名，密码 [in]：String [out]：JSONObject
     *
     * @return
     */
    public JSONObject login(String userName, String password) {

        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;

        if (userName != null && password != null) {
            try {

                String address = properties.getProerties(context, "login_url");
                HashMap<String, Object> map = addCommon(context);
                map.put("username", userName);
                // Only this method sends a lowercase hex MD5 of the password instead of the text
                // passed in.
                map.put("password", DigestUtils.md5Hex(password));
                String md5 = SignUtils.getSign(context, map);
                map.put("sign", md5);

                InputStream inputStream = HttpUtils.postByHttp(context,
                        "login", address, map);
                String msg = StreamUtils.read(inputStream);
                json = new JSONObject(msg);
                Print.out(json.optString("message"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * 修改密码
     *
     * @return JSONObject
     */
    public JSONObject changePassword(String username, String oldPassword,
                                     String newpassword) {
        // Unlike login, there is no null check on the arguments; null values go into the map as
        // they are.
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;
        try {
            String address = properties.getProerties(context,
                    "change_password_url");
            HashMap<String, Object> map = addCommon(context);
            map.put("username", username);
            map.put("password", oldPassword);
            map.put("newpassword", newpassword);
            String md5 = SignUtils.getSign(context, map);
            map.put("sign", md5);

            InputStream inputStream = HttpUtils.postByHttp(context,
                    "changePassword", address, map);
            json = new JSONObject(StreamUtils.read(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 忘记密码 [in]：String [out]：JSONObject
     *
     * @param username
     * @param email
     * @return JSONObject
     */
    public JSONObject forgetPassword(String username, String email) {

        // Returns null when offline or on any failure; on success the parsed reply is also printed
        // in full.
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;
        try {
            String address = properties.getProerties(context,
                    "forget_password_url");
            HashMap<String, Object> map = addCommon(context);
            map.put("username", username);
            map.put("email", email);
            String md5 = SignUtils.getSign(context, map);
            map.put("sign", md5);

            InputStream inputStream = HttpUtils.postByHttp(context,
                    "forgetPassword", address, map);
            json = new JSONObject(StreamUtils.read(inputStream));
            Print.out(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 忽略密码修改提醒
     *
     * @param username 根据用户名
     * @return JSONObject
     */
    public JSONObject updatePasswordStatus(String username) {
        // Sends only the common fields, the username and the sign; like changePassword, it checks
        // no argument.
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;
        try {
            String address = properties.getProerties(context,
                    "ignore_change_url");
            HashMap<String, Object> map = addCommon(context);
            map.put("username", username);
            String md5 = SignUtils.getSign(context, map);
            map.put("sign", md5);
            InputStream inputStream = HttpUtils.postByHttp(context,
                    "updatePasswordStatus", address, map);
            json = new JSONObject(StreamUtils.read(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 得到所有改机的用户名
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getSavaUserNames() {
        // Each key in the "user" file is a user name written by saveDataToXML, so the list holds
        // one entry per saved account, in whatever order getAll's map iterates. It is empty when
        // nothing has been saved.
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        ArrayList<String> list = new ArrayList<String>();
        Map<String, String> data = (Map<String, String>) sp.getAll();
        Set<Map.Entry<String, String>> set = data.entrySet();// 取出键值对
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            list.add(entry.getKey());
        }
        return list;
    }

    public static String getCurrentName(Context context) {
        SharedPreferences spCurrentName = context.getSharedPreferences(
                "autoname", Context.MODE_PRIVATE);
        // Returns "" when no current name has been stored under "autoname".
        if (spCurrentName != null)
            return spCurrentName.getString("autoname", "");

        return "";

    }

    /**
     * 保存真实的用户名，根据ID
     */
    public void saveUsernameByid(User mUser) {

        // Maps mUser's id to the name of the user held by UserDeclare, in the "userid" file,
        // replacing any earlier name for that id; nothing is written when that name is null.
        SharedPreferences HashUserSp = context.getSharedPreferences("userid",
                Context.MODE_PRIVATE);

        String name = UserDeclare.getUser(context).getUsername();

        if (name != null) {
            String userid = mUser.getUserid();
            SharedPreferences.Editor editor = HashUserSp.edit();
            editor.putString(userid, name);
            editor.commit();
        }

    }

    /**
     * 数据保存进文件
     */

    public void saveDataToXML(JSONObject json, String username) {
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The editor opened above is never committed on this early return, so nothing changes for
        // a null JSON or a null or empty name.
        if (json == null || username == null || username.equals("")) {
            return;
        }

        Map<String, String> data = (Map<String, String>) sp.getAll();

        if (data != null) {
            Set<Map.Entry<String, String>> set = data.entrySet();// 取出键值对
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                editor.putString(entry.getKey(), entry.getValue());
            }

            // Stores the whole reply JSON text under the user name, replacing any earlier record
            // for that name; getUser later parses it back. The entries re-put above keep the
            // values they already had.
            editor.putString(username, json.toString());
            Print.out("保存了用户 " + username);
            editor.commit();
        }

    }

    /**
     * 一键登录
     *
     * @return JSONObject
     */
    public JSONObject quickLogin() {

        // Posts only the common fields and their sign. The caller gets the parsed reply, or null
        // when offline or when anything throws.
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        JSONObject json = null;
        try {
            String address = properties.getProerties(context,
                    "register_quick_url");
            HashMap<String, Object> map = addCommon(context);
            map.put("sign", SignUtils.getSign(context, map));

            Print.out("登录接口（一键注册）:" + address);
            InputStream inputStream = HttpUtils.postByHttp(context,
                    "autoRegist", address, map);
            String result = StreamUtils.read(inputStream);
            json = new JSONObject(result);

            Print.out(json.optString("message"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Preference file holding one quick-login record: the reply JSON under QUICK_LOGIN_KEY and a
     * binding flag under QUICK_LOGIN_BINDING_KEY.
     */
    private static final String QUICK_LOGIN_PATH = "quick_login";
    public static final String QUICK_LOGIN_KEY = "user_json";
    public static final String QUICK_LOGIN_BINDING_KEY = "is_binding";

    /**
     * 保存本地用户数据
     */
    public void saveQuickLoginData(String json, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(QUICK_LOGIN_PATH,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null json keeps whatever JSON was saved before, but the binding flag is always
        // written, so saveQuickLoginData(null, true) only marks the stored account as bound.
        if (json != null)
            editor.putString(QUICK_LOGIN_KEY, json);

        editor.putBoolean(QUICK_LOGIN_BINDING_KEY, flag);
        editor.commit();
    }

    /**
     * 本地一健登录数据
     *
     * @return HashMap<String,Object>
     */
    public HashMap<String, Object> getQuickLoginData() {
        SharedPreferences sp = context.getSharedPreferences(QUICK_LOGIN_PATH,
                Context.MODE_PRIVATE);
        // The defaults are "" and false, so with nothing saved the map holds user_json "" and
        // is_binding false; the JSON value is never null.
        String json = sp.getString(QUICK_LOGIN_KEY, "");
        boolean binding = sp.getBoolean(QUICK_LOGIN_BINDING_KEY, false);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(QUICK_LOGIN_KEY, json);
        map.put(QUICK_LOGIN_BINDING_KEY, binding);
        return map;
    }


    /**
     * 公共的参数
     *
     * @return HashMap<String,Object>
     */
    public static HashMap<String, Object> addCommon(Context context) {
        // Returns a new map on each call, so callers can add fields freely. Time is in whole
        // seconds, shifted by WebUtil's lag when that lag is nonzero: local time 1000 with lag 30
        // gives "1030", and lag -5 gives "995".
        HashMap<String, Object> map = new HashMap<String, Object>();

        long lag = WebUtil.getAPISystemTime(context);

        long timestamp = System.currentTimeMillis() / 1000L;

        if (lag != 0) {
            timestamp = timestamp + lag;
        }

        map.put("mobile", "android");
        map.put("phoneid", PhoneIdUtils.getOnlyId(context));
        map.put("timestamp", timestamp + "");
        // pvc and game come from string resources looked up by name; getString throws
        // Resources.NotFoundException if the id returned is not a string resource.
        map.put("pvc", context.getString(RHelper.getStringResIDByName(context,
                "com_7725_pvc")));
        map.put("game", context.getString(RHelper.getStringResIDByName(
                context, "com_7725_sdkProtocolGame")));

        Print.out("游戏名："
                + context.getString(RHelper.getStringResIDByName(context,
                "com_7725_sdkProtocolGame")));

        return map;
    }

    /**
     * Blocking worker that the public overload runs on a new thread. It reads the server id and
     * login time from UserDeclare's user, which the caller has already updated, and takes the user
     * name from the "autoname" file rather than from the User object.
     */
    static void setServer(Context context) {
        String url = new PropertiesUtils().getProerties(context,
                "setServer_url");
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.putAll(addCommon(context));
        map.put("username", getCurrentName(context));
        map.put("logintime", UserDeclare.getUser(context).getLogintime());
        map.put("serverid", UserDeclare.getUser(context).getServerid());
        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);

        try {
            // The alive heartbeat is sent only when the post returns without throwing; the reply
            // stream itself is not read.
            HttpUtils.postByHttp(context, "setServer", url, map);
            // 如果切换服务器成功后，直接发送心跳
            HeartManager.getHeartManager(context)
                    .sendMessage("alive", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument overload with an empty notice address, which replaces any address
     * set earlier.
     */
    public static void setServer(final Context context, String serverid) {
       setServer(context,serverid,"");
    }

    public static void setServer(final Context context, String serverid,final String nofityUrl) {

        // The checks run in this order. Offline, the toast is shown directly on the calling thread
        // and the method stops. A null id or a logged-out user stops it silently and leaves stored
        // values unchanged.
        if (!CheckNetUtils.isNetworkConnected(context)) {
            Toasts.makeText(context, context.getString(RHelper
                    .getStringResIDByName(context, "p7725_sdk_text_no_net")));
            return;
        }

        if (serverid == null || !UserDeclare.isLogin(context)) return;

        // Both the stored id and the in-memory user are updated before the worker starts, because
        // the worker reads the id back from UserDeclare.getUser.
        UserDeclare.setServerid(context, serverid);
        UserDeclare.getUser(context).setServerid(serverid);

        // 设置接口后，更新通知地址
        UserDeclare.getUser(context).setNoticeUrl(nofityUrl);



        // Each call starts its own thread, so two quick calls can post in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setServer(context);

            }
        }).start();

    }

    /**
     * Mirrors setServer(Context): it posts the role id and name read from UserDeclare's user, then
     * sends the alive heartbeat if the post did not throw.
     */
    static void setRole(Context context) {
        String url = new PropertiesUtils().getProerties(context, "setRole_url");
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.putAll(addCommon(context));
        map.put("username", getCurrentName(context));
        map.put("logintime", UserDeclare.getUser(context).getLogintime());
        map.put("roleid", UserDeclare.getUser(context).getRoleid());
        map.put("rolename", UserDeclare.getUser(context).getRolename());
        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);

        try {
            HttpUtils.postByHttp(context, "setRole", url, map);
            HeartManager.getHeartManager(context).sendMessage("alive", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setRole(final Context context, String id, String name) {
        if (!CheckNetUtils.isNetworkConnected(context)) {
            Toasts.makeText(context, context.getString(RHelper
                    .getStringResIDByName(context, "p7725_sdk_text_no_net")));
            return;
        }

        // Unlike setServer, there is no null check on id or name; they are stored as given.
        if (!UserDeclare.isLogin(context)) return;

        // Name and id are stored through UserDeclare and on the cached user before the worker
        // thread reads them back.
        UserDeclare.setRole(context, name);
        UserDeclare.setRoleID(context, id);

        UserDeclare.getUser(context).setRoleid(id);
        UserDeclare.getUser(context).setRolename(name);


        new Thread(new Runnable() {
            @Override
            public void run() {
                setRole(context);

            }
        }).start();

    }

    /**
     * Reads the record that saveDataToXML wrote under key in the "user" file and returns null when
     * none exists. A present but malformed entry also yields null, because the JSONObject
     * constructor throws before parseJSON runs.
     */
    public User getUser(Context context, String key) {

        User user = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("user",
                    Context.MODE_PRIVATE);

            String data = sp.getString(key, "");

            Print.out("根据名" + key + "本地獲取到的getUser");

            if (!data.equals("")) {
                user = parseJSON(new JSONObject(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Returns a User whenever json is non-null, even if parseUser throws part way. Fields set
     * before the failure stay, and the rest keep User's defaults.
     */
    public User parseJSON(JSONObject json) {
        User user = null;
        if (json != null) {
            user = new User();
            try {
                parseUser(json, user);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return user;
    }

    /**
     * Same as the JSONObject overload for JSON text; text that is not a JSON object still gives a
     * non-null User with no fields set.
     */
    public User parseJSON(String cur) {
        User user = null;

        if (cur != null) {
            user = new User();
            try {
                JSONObject data = new JSONObject(cur);
                parseUser(data, user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * The top-level a, message and code are read first, so an error reply without data still
     * carries them. The user fields sit in a nested "data" object; optString returns that object's
     * JSON text, which is parsed again here. Missing keys become "" or 0 through optString and
     * optInt.
     */
    private void parseUser(JSONObject data, User user) throws JSONException {
        user.setA(data.optString("a"));
        user.setMessage(data.optString("message"));
        user.setCode(data.optInt("code"));

        String userData = data.optString("data");
        if (userData == null || userData.equals(""))
            return;

        JSONObject userJson = new JSONObject(userData);
        user.setAccesstoken(userJson.optString("accesstoken"));
        user.setAccount_status(userJson.optInt("account_status"));
        user.setChannel(userJson.optString("channel"));
        user.setLogintime(userJson.optString("logintime"));
        user.setNickname(userJson.optString("nickname"));
        user.setOpenuid(userJson.optString("openuid"));
        user.setPassword(userJson.optString("password"));
        user.setRoleid(userJson.optString("roleid"));
        user.setRolename(userJson.optString("rolename"));
        user.setServerid(userJson.optString("serverid"));
        user.setSex(userJson.optString("sex"));
        user.setSign(userJson.optString("sign"));
        user.setUserid(userJson.optString("userid"));
        user.setUsername(userJson.optString("username"));
        user.setBind_username(userJson.optString("bind_username"));
        user.setGame(userJson.optString("game"));
        user.setIsBind(userJson.optString("is_bind"));

    }

    /**
     * The username prefers the name inside the saved record for the current name and falls back to
     * the raw current name when no record is stored. The token, nickname and login time always
     * come from UserDeclare's user, and the login time is sent as "timestamp".
     */
    public HashMap<String, Object> getUserParams() {
        User user = UserDeclare.getUser(context);
        HashMap<String, Object> map = new HashMap<String, Object>();

        String currentusername = getCurrentName(context);

        User currU = getUser(context, currentusername);

        if (currU != null) {
            Print.out("user.getUsername(): " + currU.getUsername());
            map.put("username", currU.getUsername());
        } else {
            map.put("username", currentusername);
        }

        map.put("accesstoken", user.getAccesstoken());
        map.put("nickname", user.getNickname());
        map.put("timestamp", user.getLogintime());
        return map;
    }


    /**
     * Static, so one switch is shared by all UserManager instances in the process; it stays true
     * until setEnableThirdPartyPayment changes it.
     */
    private static boolean enableThirdPayment = true;


    /**
     * 判断账号绑定需要的检查
     *
     * @return
     */
    public JSONObject bindingCheck(String userId, String psw, String email) {
        // There is no connectivity check here; any exception from the post or the parse ends in
        // the catch and returns null. The password goes out as given, without the MD5 step that
        // login uses.
        PropertiesUtils properties = new PropertiesUtils();
        String bindingAccountCheckUrl = properties.getProerties(context,
                "bindingCheck_url");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(addCommon(context));
        map.put("username", userId);
        map.put("password", psw);
        map.put("email", email);
        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);

        JSONObject obj = null;
        try {
            InputStream is = HttpUtils.postByHttp(context, "bindingCheck",
                    bindingAccountCheckUrl, map);

            String json = WebUtil.read(is);
            obj = new JSONObject(json);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return obj;

    }

    /**
     * 绑定一键登录用户
     *
     * @return
     */
    public JSONObject bindingQuickLoginData(String userId, String psw,
                                            String email, String quickLoginName) {

        // oldusername carries the quick-login account name to bind. notice_uri is the address last
        // set through the setServer overloads, which the two-argument form sets to empty.
        PropertiesUtils properties = new PropertiesUtils();
        String bindingUrl = properties.getProerties(context,
                "binding_url");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(addCommon(context));
        map.put("username", userId);
        map.put("password", psw);
        map.put("email", email);
        map.put("oldusername", quickLoginName);
        map.put("notice_uri", UserDeclare.getUser(context).getNoticeUrl());
        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);

        JSONObject obj = null;
        try {
            InputStream is = HttpUtils.postByHttp(context, "bindingAutoRegs",
                    bindingUrl, map);
            String json = WebUtil.read(is);
            obj = new JSONObject(json);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return obj;
    }

    /***
     * 绑定第三方用户的帐号
     *
     * @return
     */
    public JSONObject bindingAccount(String userId, String psw, String email,
                                     String keyNicheng) {

        // Same request shape as bindingQuickLoginData with a different address and action name;
        // here oldusername is the keyNicheng value. The raw reply is printed before parsing, so a
        // reply that is not JSON still shows in the log.
        PropertiesUtils properties = new PropertiesUtils();
        String bindingAccountUrl = properties.getProerties(context,
                "binding_account_url");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(addCommon(context));
        map.put("username", userId);
        map.put("password", psw);
        map.put("email", email);
        map.put("oldusername", keyNicheng);
        map.put("notice_uri", UserDeclare.getUser(context).getNoticeUrl());
        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);

        JSONObject obj = null;
        try {
            InputStream is = HttpUtils.postByHttp(context, "bindingAccount",
                    bindingAccountUrl, map);
            String json = WebUtil.read(is);
            Print.out("json ; " + json);
            obj = new JSONObject(json);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return obj;
    }

    /**
     * 回调,数据上报
     */
    public void heartbeatReporting(Note note) {

        // Every report field comes from the Note. note must not be null, because its getters are
        // called outside the try. The reply is only printed, and failures are swallowed.
        PropertiesUtils properties = new PropertiesUtils();
        String heartbeatReportingUrl = properties.getProerties(context,
                "heartbeatReporting_url");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(addCommon(context));
        map.put("username", note.getUsername());
        map.put("server", note.getServer());
        map.put("role", note.getRole());
        map.put("roleid", note.getRoleid());
        map.put("phonebrand", note.getPhonebrand());
        map.put("version", note.getVersion());
        map.put("resolution", note.getResolution());
        // The Note's state is sent under the key "status".
        map.put("status", note.getState());
        map.put("accesstoken", note.getAccesstoken());
        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);
        try {
            InputStream is = HttpUtils.postByHttp(context, "heartbeatReporting",
                    heartbeatReportingUrl, map);
            String json = WebUtil.read(is);
            Print.out(json != null ? json : "null");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 获取运行时参数配置接口
     *
     * @return
     */
    public String getSdkRuntimeConf() {
        // Returns the raw reply text, unparsed, which parseCof takes as input; it returns null
        // when offline or when the post or read throws.
        String json = null;
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        PropertiesUtils properties = new PropertiesUtils();
        String getSDKConfigUrl = properties.getProerties(context,
                "getSdkRuntimeConf_url");

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(addCommon(context));

        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);

        try {

            Print.out("getSdkRuntimeConf接口: " + getSDKConfigUrl);

            InputStream inputStream = HttpUtils.postByHttp(context,
                    "getSdkRuntimeConf", getSDKConfigUrl, map);
            json = WebUtil.read(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Writes these keys to the "cof" file: fb_site, visible_float (default "0") and clockData
     * always, and session_id, lag, heartbeat_frequency, image and android_link only when present.
     * Keys not written keep what an earlier call stored.
     */
    public void parseCof(String cof) {

        if (cof == null || cof.equals("")) {
            return;
        }

        Print.out("parseCof:");
        Print.out(cof);

        SharedPreferences sp = context.getSharedPreferences("cof",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            JSONObject jsonObj = new JSONObject(cof);
            long time_server = 0;
            long time_load = 0;


            // getString throws when "data" is missing; the catch then skips all writes, and the
            // finally commits an empty edit.
            JSONObject js = new JSONObject(jsonObj.getString("data"));

            String session_id = js.optString("session_id");
            String timestamp = js.optString("timestamp");
            String fbSite = js.optString("fb_site");
            String visibleFloat = js.optString("visible_float","0");

            String heartbeat_frequency = js.optString("heartbeat_frequency");

            // 保存Facebook地址
            editor.putString("fb_site", fbSite);
            // 保存悬浮圆球状态
            editor.putString("visible_float",visibleFloat);
            editor.putString("clockData", js.optString("clockData"));
            if (!(session_id == null || session_id.equals(""))) {
                editor.putString("session_id", session_id);

            }

            // The literal "null" is skipped too, since optString returns it for a JSON null. Lag
            // is server seconds minus local seconds: a server value of "1030" with local time 1000
            // stores 30, and "990" stores -10.
            if (!(timestamp == null || timestamp.equals("") || "null".equals(timestamp))) {
                time_server = Long.valueOf(timestamp);
                time_load = System.currentTimeMillis() / 1000l;
                long diff = time_server - time_load;

                editor.putLong("lag", diff);

            }

            // 获取心跳的频率
            if (!(heartbeat_frequency == null || heartbeat_frequency.equals(""))) {
                editor.putString("heartbeat_frequency", heartbeat_frequency);
            }

            // 获取自定义推广信息
            String str_push_adv = js.optString("push_adv");
            // This return is inside the try, so the finally still commits the keys put above.
            if (str_push_adv == null || "".equals(str_push_adv)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(str_push_adv);
            // Every element writes the same two keys, so the last element with a non-null image or
            // link wins. With two entries that both hold an image, the second entry's URL is
            // stored.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_push_adv = jsonArray.getJSONObject(i);

                // 图片URL
                if (!json_push_adv.isNull("image")) {
                    String imgeUrl = json_push_adv.optString("image");
                    editor.putString("image", imgeUrl);
                }

                // 链接地址
                if (!json_push_adv.isNull("android_link")) {
                    String imgeLink = json_push_adv.optString("android_link");
                    editor.putString("android_link", imgeLink);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            editor.commit();
        }

    }

    /**
     * Returns "" for any key that parseCof has not written.
     */
    public String getConfByKey(String key) {
        SharedPreferences sp = context.getSharedPreferences("cof",
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 获取账号充值记录
     *
     * @return
     */
    public ArrayList<HashMap<String, Object>> getDepositsRecord() {

        // There are three outcomes. It returns null when offline or when the reply is empty, an
        // empty list when data is "[]" or absent, and otherwise one map per record. A failure part
        // way returns the records built before it.
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();

        try {
            String depostsRecoderUrl = properties.getProerties(context,
                    "deposits_url");
            HashMap<String, Object> map = addCommon(context);

            map.put("username", getCurrentName(context));

            String md5 = SignUtils.getSign(context, map);
            map.put("sign", md5);

            InputStream inputStream = HttpUtils.postByHttp(context,
                    "payRecord", depostsRecoderUrl, map);
            String jsonObjStr = StreamUtils.read(inputStream);

            if (jsonObjStr == null || jsonObjStr.equals("")) {
                return null;
            }
            JSONObject obj = new JSONObject(jsonObjStr);
            // optString returns the array's JSON text, so an empty array shows up as the string
            // "[]".
            String data = obj.optString("data", "");
            if (data.equals("[]") || data.equals("")) {
                return result;
            }
            JSONArray array = obj.getJSONArray("data");

            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = array.getJSONObject(i);
                HashMap<String, Object> record = new HashMap<String, Object>();

                // Response keys are renamed to deposit_record_* keys, with "" for any missing
                // field.
                record.put("deposit_record_game", json.optString("game", ""));
                record.put("deposit_record_way", json.optString("paycode", ""));
                record.put("deposit_record_gold", json.optString("gold", ""));
                record.put("deposit_record_money", json.optString("money", ""));
                record.put("deposit_record_time", json.optString("time", ""));

                result.add(record);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reports a recorded network error's time, action, code and status. It returns the raw reply
     * text, or null when offline or on failure; error must not be null.
     */
    public String networkerror(NetworkError error) {
        if (!CheckNetUtils.isNetworkConnected(context)) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
            return null;
        }

        PropertiesUtils properties = new PropertiesUtils();
        String networkerroeUrl = properties.getProerties(context,
                "networkerror_url");

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(addCommon(context));

        map.put("time", error.ntime);
        map.put("action", error.naction);
        map.put("code", error.ncode);
        map.put("status", error.nstatus);
        String md5 = SignUtils.getSign(context, map);
        map.put("sign", md5);
        String json = null;
        try {

            InputStream is = HttpUtils.postByHttp(context, "catchNetworkError",
                    networkerroeUrl, map);
            json = WebUtil.read(is);
            Print.out(json != null ? json : "null");
        } catch (Exception e) {

            e.printStackTrace();
        }

        return json;
    }

    /**
     * 是否启用第三方支付方式
     *
     * @return true 使用第三方支付方式 false 不使用第三方支付方式
     */
    public static boolean isEnableThirdPartyPayment() {
        return enableThirdPayment;
    }

    /**
     * 启用或者禁用第三方支付方式
     */
    public static void setEnableThirdPartyPayment(boolean apppay) {
        // Changes the static switch for every instance. Nothing here persists it, so it is true
        // again whenever the class is loaded afresh.
        UserManager.enableThirdPayment = apppay;
    }

}
