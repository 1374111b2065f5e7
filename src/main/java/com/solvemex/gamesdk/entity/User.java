/*
 * Holds a player's account fields as received from the server, plus the role chosen in game, and
 * answers two binding questions against stored state. getIsQuickBindStatus compares the username
 * with the quick-login account kept by UserManager; getIsFacebookBindStatus compares the userid
 * with the user that UserDeclare.getUser returns. Neither check changes any state, and each one
 * builds its lookups again on every call.
 */
package com.solvemex.gamesdk.entity;

import android.content.Context;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.manager.UserManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 7725 account as the server sends it (UserManager.parseUser), plus the role the game entered.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String a;
	private String message;
	/**
	 * code and account_status are ints, so they read 0 until a setter runs.
	 */
	private int code;
	private String accesstoken;
	private int account_status;
	private String channel;
	private String logintime;
	private String nickname;
	private String openuid;
	private String password;
	private String roleid;
	private String rolename;
	private String serverid;
	private String sex;
	private String sign;
	private String userid;
	private String username;
	private String bind_username;
	private String game;
	/**
	 * isBind is a string, not a boolean; the Facebook check below treats only the text "2" as
	 * unbound.
	 */
	private String isBind;
	private String noticeUrl;
	private String fbName;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public int getAccount_status() {
		return account_status;
	}

	public void setAccount_status(int account_status) {
		this.account_status = account_status;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenuid() {
		return openuid;
	}

	public void setOpenuid(String openuid) {
		this.openuid = openuid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBind_username() {
		return bind_username;
	}

	public void setBind_username(String bind_username) {
		this.bind_username = bind_username;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getIsBind() {
		return isBind;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setFbName(String fbName) {
		this.fbName = fbName;
	}

	/**
	 * True when this user is the stored quick-login account and that account is not bound yet.
	 */
	public boolean getIsQuickBindStatus(Context context) {
		// A new UserManager, with a null second argument, is created on every call only to read
		// the stored quick-login data.
		UserManager userManager = new UserManager(context, null);
		// The map carries the stored user's JSON under QUICK_LOGIN_KEY and a Boolean binding flag
		// under QUICK_LOGIN_BINDING_KEY.
		HashMap<String, Object> map = userManager.getQuickLoginData();
		User quickUser = userManager.parseJSON((String) map.get(UserManager.QUICK_LOGIN_KEY));
		// A match needs a parsed quick user and an equal non-null username, and then the flag must
		// be false. Because && short-circuits, the flag is unboxed only after the names match, and
		// a missing flag at that point throws NullPointerException. For example, username guest1
		// against stored guest1 gives true with flag false and false with flag true.
		return quickUser != null && username != null && username.equals(quickUser.getUsername())
				&& !(Boolean) map.get(UserManager.QUICK_LOGIN_BINDING_KEY);
	}

	/**
	 * True when the stored user is this user, a Facebook account whose is_bind is "2", that is, one with
	 * no account bound to it; binding updates the stored user.
	 */
	public boolean getIsFacebookBindStatus(Context context) {
		// A null stored user means none is kept, and the answer is then false.
		User stored = UserDeclare.getUser(context);
		// All three must hold: the same non-null userid, the channel exactly "facebook", and
		// isBind "2". equals is called on the literals, so a null channel or isBind gives false
		// rather than an exception. A stored facebook user with the same userid and isBind "1"
		// yields false.
		return stored != null && userid != null && userid.equals(stored.getUserid())
				&& "facebook".equals(stored.getChannel()) && "2".equals(stored.getIsBind());
	}
}
