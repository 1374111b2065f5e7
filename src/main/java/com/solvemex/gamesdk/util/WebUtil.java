/*
 * Small helpers: read a stream into a String or bytes, load .properties files from assets, report
 * device model, OS release and Wi-Fi MAC, append query parameters to a URL, and read a stored
 * clock offset. Both stream readers close the stream they are given. read swallows errors and
 * returns null, while readToByte lets them propagate. getProperties builds a fresh object on each
 * call, whereas getPropertiesbyAssets loads into the shared prop field, so its keys pile up across
 * calls.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class WebUtil
{

	/**
	 * 功能描述：将读取的输入流转换Strings返回.
	 * @param in 输入流
	 * @return 返回类型为String
	 * @throws Exception
	 */
	public static String read(InputStream in) throws Exception
	{
		try
		{
			if (in != null)
			{
				// 将数据写入内存输出流，再将内存输出流装换成String字符并且返回
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// 写入内存输出流
				while ((len = in.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, len);
				}
				// 关闭
				in.close();
				outputStream.close();
				// toString decodes with the platform default charset.
				return outputStream.toString();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Null both for a null stream and for a failed read, so callers such as SDCardUtil check
		// for it.
		return null;

	}

	public static byte[] readToByte(InputStream in) throws Exception
	{
		if (in != null)
		{
			// 将数据写入内存输出流，再将写入到内存的流转换成字节返回
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// 写入内存输出流
			while ((len = in.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, len);
			}
			// 关闭
			in.close();
			outputStream.close();
			// 将内存输出流转化为字节返回
			return outputStream.toByteArray();

		}
		return null;
	}

	/**
	 * Shared by getPropertiesbyAssets calls on the same instance.
	 */
	Properties prop = new Properties();	

	/**
	 * 功能描述：读取assets目录下的property文件.
	 * @param context context
	 * @return 返回类型为Properties
	 * @throws Exception
	 */
	public Properties getProperties(Context context) throws Exception
	{
		Properties properties = new Properties();
		try
		{
			// A missing asset is caught and yields an empty Properties.
			InputStream in = context.getAssets().open("p7725sdk_conf.properties");
			properties.load(in);
			in.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return properties;
	}

	public Properties getPropertiesbyAssets(Context context, String propertiesName) throws Exception
	{
		if (prop == null)
		{
			prop = new Properties();
		}
		InputStream in = context.getResources().getAssets().open(propertiesName);
		// load adds to the entries already held, and a key repeated in a later file overwrites the
		// earlier value.
		prop.load(in);
		in.close();
		return prop;
	}

	/**
	 * 功能描述：根据WifiManager获取当前mac地址.
	 * @param context 上下文环境
	 * @return String mac地址
	 */
	public static String getMacByWifi(Context context)
	{
		String mac = null;
		// 需要权限:<uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null)
		{
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		mac = info.getMacAddress();

		return mac;
	}



	/**
	 * 手机型号
	 * @return
	 */
	public static String getPhoneType()
	{
		return android.os.Build.MODEL;// 手机型号
	}

	/**
	 * 获取手机系统号
	 * @return
	 */
	public static String getSystemNum()
	{
		return android.os.Build.VERSION.RELEASE;// 系统号
	}

	/**
	 * 功能描述：连接并且置参数
	 * @param url 网络url
	 * @param map 参数集合
	 * @return String 返回连接符集合
	 */
	public String connectUrl(String url, HashMap<String, Object> map)
	{
		if (map != null)
		{
			Set<Map.Entry<String, Object>> set = map.entrySet();
			Iterator<Map.Entry<String, Object>> it = set.iterator();
			StringBuffer pa = new StringBuffer(url);
			while (it.hasNext())
			{
				Map.Entry<String, Object> en = it.next();
				// Each pair is prefixed with "&", so url must already contain "?"; for example
				// "pay?a=1" with {b:"2"} gives "pay?a=1&b=2". The order follows HashMap iteration.
				pa.append("&");
				String t = en.getKey();
				pa.append(t + "=");
				// Values are cast, not converted, so a non-String value throws ClassCastException;
				// nothing is URL-encoded.
				String to = (String) en.getValue();
				pa.append(to);
			}
			url = pa.toString();
		}

		return url;
	}

	/**
	 * 获取时间差写在preference里面
	 * @return
	 */
	public static long getAPISystemTime(Context mContext)
	{
		// Reads the offset stored under "lag" in the "cof" preferences, or 0 if it was never
		// saved; this method never writes it.
		final long lag = mContext.getSharedPreferences("cof",
				Context.MODE_PRIVATE).getLong("lag", 0);
		Print.out("获取时差：" + lag);
		return lag;
	}


}
