/*
 * Carries one heartbeat report as nine string fields that a caller fills one setter at a time
 * before sending. toString prints every field, the access token among them, as a bracketed
 * name=value list for logs.
 */
package com.solvemex.gamesdk.entity;

import java.io.Serializable;

/**
 * One heartbeat report; state is login, alive or logout.
 */
public class Note implements Serializable {
	private static final long serialVersionUID = 1L;
	private String username;
	private String server;
	private String role;
	private String roleid;
	private String phonebrand;
	private String version;
	private String resolution;
	/**
	 * The setter accepts any string; nothing here limits it to the three states named above.
	 */
	private String state;
	/**
	 * Null until setAccesstoken is called; it is sent with the report exactly as set.
	 */
	private String accesstoken;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getPhonebrand() {
		return phonebrand;
	}

	public void setPhonebrand(String phonebrand) {
		this.phonebrand = phonebrand;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	@Override
	public String toString() {
		// Fields are concatenated as they are, so an unset field prints as the text null, for
		// example state=null, and a set one prints raw, for example state=alive.
		return "Note [username=" + username + ", server=" + server + ", role=" + role + ", roleid=" + roleid + ", phonebrand=" + phonebrand + ", version=" + version + ", resolution=" + resolution + ", state=" + state + ", accesstoken=" + accesstoken + "]";
	}
}
