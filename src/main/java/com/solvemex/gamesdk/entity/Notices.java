/*
 * Serializable notice with title, content, image, time, and an hour and monute pair; each constant
 * holds one field's name as a string, and toString lists every field.
 */
package com.solvemex.gamesdk.entity;

import java.io.Serializable;

/**
 * 公告类
 *
 */
public class Notices implements Serializable{
	public static final String CONTENT = "content";
	public static final String IMAGE = "image";
	public static final String TITLE = "title";
	public static final String TIME = "time";
	public static final String HOUR = "hour";
	public static final String MONUTE = "monute";
	public String title;
	public String content;
	public String image;
	public String time;
	public int hour;
	public int monute;
	@Override
	public String toString() {
		return "Notices [title=" + title + ", content=" + content
				+ ", image=" + image + ", time=" + time + ", hour=" + hour
				+ ", monute=" + monute + "]";
	}
	
}
