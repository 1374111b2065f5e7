/*
 * Runs one Facebook action and then finishes: sharing a link, inviting friends who have not used
 * the app, inviting given ids, or listing friends. Static launchers store the request code and
 * listener in static fields, put the action and data into the Intent, and start the activity.
 * onCreate reads those extras into mAction, _shareURL and _fb_ids and then calls updateView.
 * updateView starts a login first when no access token is stored, and a successful login re-enters
 * updateView so the chosen action continues. Dialog results and failed logins are reported through
 * the stored listener with the shared request code, and then the activity finishes.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.solvemex.gamesdk.entity.FbInvitableUser;
import com.solvemex.gamesdk.util.AcesstonkenUitls;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.Toasts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>通过FB分享URL</p>
 * <p>邀请所有FB好友，邀请指定id的FB好友，一些函数必须<em>在主线程进行调用</em></p>
 * <p>ShareByFacebookActivity 的切换主要是四种模式：邀请好友，邀请指定者，获取游戏好友列表，分享url</p>
 * <p>mAction INVITE_ALL: 邀请好友。 INVITE_FIRNEDS_BY_IDS：邀请指定id的好友。GAME_FRIENDS:获取游戏好友列表</p>
 * <p>函数需要运行在主线程中</p>
 *
 */
public class ShareByFacebookActivity extends FragmentActivity {
    /**邀请控件的Action :邀请所有好友*/
    public static final int INVITE_ALL = 1;
    /**邀请控件的Action :邀请指定id的好友*/
    public static final int INVITE_FIRNEDS_BY_IDS = 3;
    /**取得游戏好友列表*/
    public static final int GAME_FRIENDS = 4;

    /**
     * These fields are static, so a second launch before the first finishes overwrites the request
     * code and the listener of the same kind for both.
     */
    private static int _requestCode;
    private static IFacebookShareResultListener _listenerShareURL;//分享 Url 的回调
    private static IFacebookInviteResultListener _inviteAllListener;
    private static IFacebookInviteFriendsResultListener _inviteFriendsByIdsListener;
    private static IFacebookInvitableFriendsResultListener _getGameFriendsListener;
    /** 分享URL **/
    private String _shareURL;
    /**
     * A single CallbackManager per instance collects share, game request and login results.
     */
    private CallbackManager callbackManager;
    /**
     * This is captured at field initialization and refers to this activity; the anonymous
     * callbacks use it for resources and dialogs.
     */
    Context mContext=this;

    /**要邀请的好友id*/
    private String _fb_ids;

    /**
     * 邀请好友的对话框
     */
    private GameRequestDialog requestDialog;
    /** 判断Action 的*/
    int mAction;

    /**
     * <p>用来分享URL</p>
     *
     * @param _context           the _context
     * @param requestCode        the requestCode
     * @param shareURL           the shareURL
     * @param _shareByFBCallback the _shareByFBCallback
     */
    public static void show(Context _context, int requestCode, String shareURL, IFacebookShareResultListener _shareByFBCallback) {
        Intent _intent = new Intent(_context, ShareByFacebookActivity.class);
        _intent.putExtra("Share_URL", shareURL);
        // The request code and listener are stored before startActivity, so they are in place when
        // onCreate runs.
        _requestCode = requestCode;
        _listenerShareURL = _shareByFBCallback;
        _context.startActivity(_intent);
    }


    /**
     * <p>
     * 用来邀请FB所有好友
     * </p>
     *
     * @param _context           the _context
     * @param requestCode        the requestCode
     * @param _inviteAllListener the _inviteAllListener
     */
    public static void showInvateView(Context _context,
                                      int requestCode, IFacebookInviteResultListener _inviteAllListener) {
        Intent _intent = new Intent(_context, ShareByFacebookActivity.class);
        _intent.putExtra("facebook_action", INVITE_ALL);
        _requestCode = requestCode;
        ShareByFacebookActivity._inviteAllListener = _inviteAllListener;
        _context.startActivity(_intent);
    }


    /**
     * 从 Facebook 获取用户好友列表
     *
     * @param _context        the _context
     * @param requestCode     the requestCode
     * @param getFriendsListener the getFriendsListener
     */
    public static void getGameFriends(final Context _context, int requestCode, IFacebookInvitableFriendsResultListener getFriendsListener) {
        Intent _intent = new Intent(_context, ShareByFacebookActivity.class);
        _intent.putExtra("facebook_action", GAME_FRIENDS);
        _requestCode = requestCode;
        ShareByFacebookActivity._getGameFriendsListener = getFriendsListener;
        _context.startActivity(_intent);
    }

    public static void inviteFriends(final Context _context, int requestCode, String fbIds, IFacebookInviteFriendsResultListener _inviteFriendsByIdsCallback) {
        Intent _intent = new Intent(_context, ShareByFacebookActivity.class);
        _intent.putExtra("facebook_action", INVITE_FIRNEDS_BY_IDS);
        // fbIds travels as one string and later becomes a single recipient entry.
        _intent.putExtra("FB_IDS_DATA", fbIds);
        _requestCode = requestCode;
        ShareByFacebookActivity._inviteFriendsByIdsListener = _inviteFriendsByIdsCallback;
        _context.startActivity(_intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        _shareURL = getIntent().getStringExtra("Share_URL");
        //INVITE_FIRNEDS_BY_IDS  模式获取的 好友ids
        _fb_ids = getIntent().getStringExtra("FB_IDS_DATA");
        // Defaults to 0 when the extra is absent, as with show(); 0 matches no constant, so
        // updateView takes the share branch.
        mAction = getIntent().getIntExtra("facebook_action", 0);
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the Facebook callbacks registered on callbackManager
        // would fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    ///<summary>fb登录和分享、邀请好友</summary>
    private void updateView() {
        // Every mode runs the same check: an empty token from AcesstonkenUitls starts a login, and
        // a successful login calls updateView again so the same mode runs.
        if (INVITE_ALL == mAction) {
            if (TextUtils.isEmpty(AcesstonkenUitls.getAcesstoken())) {
                loginFb();
            } else {
                showInviteView();
            }
        } else if (INVITE_FIRNEDS_BY_IDS == mAction) {
            if (TextUtils.isEmpty(AcesstonkenUitls.getAcesstoken())) {
                loginFb();
            } else {
                inviteFiends();
            }
        } else if (GAME_FRIENDS == mAction) {
            if (TextUtils.isEmpty(AcesstonkenUitls.getAcesstoken())) {
                loginFb();
            } else {
                getGameFriends();
            }
        } else {
            if (TextUtils.isEmpty(AcesstonkenUitls.getAcesstoken())) {
                loginFb();
            } else {
                showShareView();
            }
        }
    }


    /**
     * 分享
     */
    private void showShareView() {
        // An empty or missing URL finishes the activity without calling the listener.
        if (TextUtils.isEmpty(_shareURL)) {
            this.finish();
        } else {
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (_listenerShareURL != null) {
                        // Across these listeners, result code 200 means success and 0 means cancel
                        // or error.
                        _listenerShareURL.onClickListener(_requestCode, 200);
                    }

                    // With a post id, a confirmation alert is shown and the activity finishes when
                    // its button is pressed; without one, it finishes at once.
                    if (!TextUtils.isEmpty(result.getPostId())) {
                        String title = mContext.getString(RHelper.getStringResIDByName(mContext, "com_7725_common_result"));
                        String alertMessage = mContext.getString(RHelper.getStringResIDByName(mContext, "com_7725_common_share_success"));
                        // setCancelable(false) leaves the OK button as the only way to close this
                        // alert and finish.
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setTitle(title)
                                .setMessage(alertMessage)
                                .setPositiveButton(RHelper.getStringResIDByName(mContext, "com_7725_ok"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .show();

                    } else {
                        ShareByFacebookActivity.this.finish();
                    }
                }

                @Override
                public void onCancel() {
                    if (_listenerShareURL != null) {
                        _listenerShareURL.onClickListener(_requestCode, 0);
                    }
                    ShareByFacebookActivity.this.finish();
                }

                @Override
                public void onError(FacebookException error) {
                    if (_listenerShareURL != null) {
                        _listenerShareURL.onClickListener(_requestCode, 0);
                    }
                    Print.i("showShareView - onError", Log.getStackTraceString(error));
                    ShareByFacebookActivity.this.finish();
                }
            });
            // If the share dialog cannot show link content, the activity finishes without
            // notifying the listener.
            if (ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder.setContentUrl(Uri.parse(_shareURL));
                ShareLinkContent linkContent = builder.build();
                shareDialog.show(linkContent);
            } else {
                ShareByFacebookActivity.this.finish();
            }
        }
    }

    /**
     * 邀请尚未使用本应用的好友
     */
    private void showInviteView() {
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Recipient ids are logged one per line and passed to the listener exactly as
                // returned.
                final List<String> ids = result.getRequestRecipients();
                for (int i = 0; i < ids.size(); i++) {
                    Print.out("InviteView id:" + ids.get(i));
                }
                if (_inviteAllListener != null) {
                    _inviteAllListener.onClickListener(_requestCode, 200, ids);
                }
                Toasts.makeTextLong(mContext, RHelper.getStringResIDByName(mContext, "p7725_invite_success"));
                ShareByFacebookActivity.this.finish();
            }

            @Override
            public void onCancel() {
                if (_inviteAllListener != null) {
                    // Cancel and error pass a new empty list rather than null, so listeners can
                    // iterate without a null check.
                    List<String> ids = new ArrayList<String>();
                    _inviteAllListener.onClickListener(_requestCode, 0, ids);
                }
                ShareByFacebookActivity.this.finish();
            }

            @Override
            public void onError(FacebookException error) {
                if (_inviteAllListener != null) {
                    List<String> ids = new ArrayList<String>();
                    _inviteAllListener.onClickListener(_requestCode, 0, ids);
                }
                Print.i("InviteView - onError", Log.getStackTraceString(error));
                ShareByFacebookActivity.this.finish();
            }
        });
        // APP_NON_USERS limits the request dialog's picker to friends who have not used the app.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("Come play this game with me")
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .build();
        requestDialog.show(content);
    }

    private void getGameFriends() {
        // This uses the Facebook SDK's current AccessToken, which loginFb sets on success.
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {

            @Override
            public void onCompleted(JSONArray list, GraphResponse response) {
                List<FbInvitableUser> userList = new ArrayList<FbInvitableUser>();
                if (list != null) {
                    Print.out("reqFacebookFriends = " + list.toString());
                    try {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject o = list.getJSONObject(i);
                            FbInvitableUser u = new FbInvitableUser();
                            u.setId(o.getString("id"));
                            u.setName(o.getString("name"));
                            // Each friend needs id, name and picture.data.url; a missing field
                            // throws and stops the loop but keeps the users parsed before it, so
                            // if the item at index 2 lacks a picture, the listener gets 2 users.
                            u.setPicture(o.getJSONObject("picture").getJSONObject("data").getString("url"));
                            userList.add(u);
                        }
                    } catch (Exception e) {
                        Print.i("getGameFriends - Exception", Log.getStackTraceString(e));
                    }
                }
                // A null list yields an empty user list for the listener, and the activity still
                // finishes.
                if (_getGameFriendsListener != null) {
                    _getGameFriendsListener.onCompleted(_requestCode, userList);
                }
                ShareByFacebookActivity.this.finish();
            }
        });
        Bundle parameters = new Bundle();
        // Asks for up to 5000 friends in one request with only the three fields parsed above; the
        // callback runs after executeAsync has returned.
        parameters.putString("limit", "5000");
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void inviteFiends() {

        // A missing id string reports "failed" and finishes the activity.
        if (_fb_ids == null) {
            if (_inviteFriendsByIdsListener != null) {
                _inviteFriendsByIdsListener.onCompleted(_requestCode, "failed");
            }
            ShareByFacebookActivity.this.finish();
        } else {
            requestDialog = new GameRequestDialog(this);
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    // In this mode the activity is finished before the listener is told, the
                    // reverse of the order used in the other modes.
                    ShareByFacebookActivity.this.finish();
                    if (_inviteFriendsByIdsListener != null) {
                        _inviteFriendsByIdsListener.onCompleted(_requestCode, "success");
                    }
                }

                @Override
                public void onCancel() {
                    ShareByFacebookActivity.this.finish();
                    if (_inviteFriendsByIdsListener != null) {
                        _inviteFriendsByIdsListener.onCompleted(_requestCode, "cancel");
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    ShareByFacebookActivity.this.finish();
                    if (_inviteFriendsByIdsListener != null) {
                        _inviteFriendsByIdsListener.onCompleted(_requestCode, "failed");
                    }
                    Print.i("inviteFiends - onError", Log.getStackTraceString(error));
                }
            });
            // The whole _fb_ids string becomes one recipient entry and is not split here.
            ArrayList<String> inviteFriends = new ArrayList<String>();
            inviteFriends.add(_fb_ids);
            GameRequestContent content = new GameRequestContent.Builder()
                    .setTitle(getString(RHelper.getStringResIDByName(mContext, "p7725_invite")))
                    .setMessage(getApplicationName()).setRecipients(inviteFriends).build();
            requestDialog.show(content);
        }
    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        // "..." is returned when the label is null.
        if (applicationName == null) {
            applicationName = "...";
        }
        return applicationName;
    }

    /**
     *改变activity中的屏幕亮度， 0--255（全亮），窗口背景会跟着活动页面，各个活动页面有单独属性值
     */
    public static void setBrightness(Activity activity, int level) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The level is scaled to a 0 to 1 range, so 128 gives about 0.502 and 255 gives 1.0;
        // values outside 0 to 255 are not clamped here.
        lp.screenBrightness = Float.valueOf(level) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }



    private void loginFb() {
        // Requests public_profile and user_friends; the friend list that getGameFriends fetches
        // relies on user_friends.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The new token is made current before updateView re-runs the branch for mAction.
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                updateView();
            }

            @Override
            public void onCancel() {
                loginFailFb();
            }

            @Override
            public void onError(FacebookException exception) {
                loginFailFb();
                Print.i("loginFb - onError", Log.getStackTraceString(exception));
            }
        });
    }

    private void loginFailFb() {
        // Each mode reports failure in its own form: an empty id list with 0, an empty user list,
        // "failed", or 0 for sharing, which is also the case for mAction 0.
        if (INVITE_ALL == mAction) {
            if (_inviteAllListener != null) {
                List<String> ids = new ArrayList<String>();
                _inviteAllListener.onClickListener(_requestCode, 0, ids);
            }
        } else if (GAME_FRIENDS == mAction) {
            if (_getGameFriendsListener != null) {
                _getGameFriendsListener.onCompleted(_requestCode, new ArrayList<FbInvitableUser>());
            }
        } else if (INVITE_FIRNEDS_BY_IDS == mAction) {
            if (_inviteFriendsByIdsListener != null) {
                _inviteFriendsByIdsListener.onCompleted(_requestCode, "failed");
            }
        } else {
            if (_listenerShareURL != null) {
                _listenerShareURL.onClickListener(_requestCode, 0);
            }
        }

        ShareByFacebookActivity.this.finish();
    }

    /**
     * 分享 Url 的回调
     */
    public interface IFacebookShareResultListener {
        /**
         * resultCode is 200 on success and 0 on cancel, error or failed login.
         */
        void onClickListener(int requestCode, int resultCode);
    }

    /**
     * FB 好友邀请
     */
    public interface IFacebookInviteResultListener {
        /**
         * recipientsList is empty, not null, on cancel, error or failed login.
         */
        void onClickListener(int requestCode, int resultCode, List<String> recipientsList);
    }

    /**
     * FB 好友邀请，邀请指定用户
     */
    public interface IFacebookInviteFriendsResultListener {
        /**
         * result is one of "success", "cancel" or "failed".
         */
        public void onCompleted(int requestCode, String result);
    }

    /**
     * 使用 graph api 从 Facebook 获取用户好友列表
     */
    public interface IFacebookInvitableFriendsResultListener {
        /**
         * The list is never null; it is empty when the request returns no list or the login fails.
         */
        void onCompleted(int requestCode, List<FbInvitableUser> fbInvitableUsers);
    }
}
