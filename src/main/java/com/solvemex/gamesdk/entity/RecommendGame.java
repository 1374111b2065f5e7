/*
 * Builds a recommended-game record from a JSON object, reading each text field with an
 * empty-string default and collecting the picture URLs listed under sdk_pic.
 */
package com.solvemex.gamesdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGame implements Serializable {
	public static final long serialVersionUID = 1L;

	public String type = "";
	public String name = "";
	public String alias = "";
	public String info = "";
	public String size = "";
	public String date = "";
	public String picture = "";
	public String icon = "";
	public String link = "";// 下载链接
	public String os = "";
	public String qr_code = "";
	public String home = "";// 官网链接

	public String packageName = "";
	/**
	 * percent is not set by the constructor and stays "".
	 */
	public String percent = "";
	public int star;// 星级
	public ArrayList<String> pictureList = new ArrayList<String>();

	/**
	 * Fields are filled in order; if a step throws, the catch logs it, values already read stay,
	 * and later fields keep their defaults.
	 */
	public RecommendGame(JSONObject json) {
		try {
			type = json.optString("type", "");
			// The star rating defaults to 4 when "stars" is missing.
			star = json.optInt("stars", 4);
			name = json.optString("name", "");
			alias = json.optString("alias", "");
			home = json.optString("home", "");
			info = json.optString("info", "");
			size = json.optString("size", "");
			link = json.optString("link", "");
			picture = json.optString("picture", "");
			icon = json.optString("icon", "");
			packageName = json.optString("package_name");
			os = json.optString("os", "");
			date = json.optString("date", "");
			qr_code = json.optString("qr_code", "");
			// optJSONArray returns null when sdk_pic is missing or is not an array; length() then
			// throws, the catch handles it, and pictureList stays empty while all the text fields
			// are already set.
			JSONArray jsonArray = json.optJSONArray("sdk_pic");
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				// An element that is not an object throws here and leaves only the pictures
				// collected so far; an object without "picture" adds "".
				pictureList.add(jsonObject.optString("picture"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		// Prints only the number of pictures, not their URLs.
		return "RecommendGame [type=" + type + ", name=" + name + ", alias="
				+ alias + ", info=" + info + ", size=" + size + ", date="
				+ date + ", picture=" + picture + ", icon=" + icon + ", link="
				+ link + ", os=" + os + ", qr_code=" + qr_code + ", home="
				+ home + ", packageName=" + packageName + ", percent="
				+ percent + ", star=" + star + ", pictureList="
				+ pictureList.size() + "]";
	}
	
}
