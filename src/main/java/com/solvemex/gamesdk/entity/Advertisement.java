/*
 * Plain holder for an advertisement's image reference and alias.
 */
package com.solvemex.gamesdk.entity;

public class Advertisement {
	public String image;
	public String alias;
}
