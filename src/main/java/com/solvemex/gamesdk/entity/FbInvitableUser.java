/*
 * A serializable holder of three strings, id, name and picture, each read and written only through
 * its own getter and setter pair, with no checks on what is stored.
 */
package com.solvemex.gamesdk.entity;

import java.io.Serializable;

/**
 * A Facebook friend the player can invite.
 */
public class FbInvitableUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
