package com.solvemex.gamesdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
	/** 
	 * 读取classpath中的配置文件
	 * @param filename
	 * */
	public  String getProertiesFromClasspath(String filename,String keyName) {
		String value = null;
		Properties prop = null;
		try {
			prop = new Properties();
			// A missing resource gives null, and prop.load then throws NullPointerException, which
			// the catch below turns into a null value.
			InputStream in = getClass().getClassLoader().getResourceAsStream(filename);
			prop.load(in);
			value = prop.getProperty(keyName);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/** 
	 * 读取assets的配置文件
	 * @param context
	 * */
	public String getProerties(Context context,String keyName) {
		Properties properties = new Properties();
		// Returns null if the key is absent, and "" if the file cannot be read.
		String value = "";
		
		try {
			// Always reads p7725sdk_conf.properties from assets; the stream is not closed if load
			// throws.
			InputStream in = context.getAssets().open("p7725sdk_conf.properties");
			properties.load(in);
			value = properties.getProperty(keyName);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
