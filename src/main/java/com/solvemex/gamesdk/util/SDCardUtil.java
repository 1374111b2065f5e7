/*
 * Keeps each logged-in user's reply JSON in one encrypted file as records of the form
 * "@@name//json". The constructor reads and decrypts the file once into the userData cache, and
 * the other methods reuse that cache. getJsonByName and getAllName read from it, and
 * saveDataBySDCard rewrites the whole file through updataUserByName, then refreshes the cache. If
 * the constructor fails, the error flag blocks every later read and write.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvemex.gamesdk.P7725SDK;
import com.solvemex.gamesdk.manager.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * 描述：用户名密码相关存储逻辑类。
 * Its "sdcard" file is kept in the app's own files (only while a card is mounted), out of other apps' reach.
 */

public class SDCardUtil
{
	/**
	 * Stays File("") when no card path is found, so the exists() checks in getJsonByName and
	 * getAllName use this default instead of the data file.
	 */
	File file;
	/**
	 * Empty when FileUtils.getSDCardPath returns null; saveDataBySDCard still builds its directory
	 * and file from this value.
	 */
	String sdCardPath;

	// userData是解密后的sdcard数据
	String userData = "";

	/**
	 * Set by any exception in the constructor, not only a failed decrypt, and never cleared. While
	 * it is set, getJsonByName returns null, getAllName returns an empty list and saveDataBySDCard
	 * writes nothing.
	 */
	boolean AESDecryptError;//解密是否发生错误，若有错，则直接丢弃内容

	/**
	 * 构造方法
	 */
	public SDCardUtil()
	{
		FileInputStream in = null;
		try
		{
			file = new File("");
			sdCardPath = FileUtils.getSDCardPath();
			if (sdCardPath == null)
			{
				sdCardPath = "";
			}
			else
			{
				// The app's own files, not the shared card: the file holds login replies.
				sdCardPath = P7725SDK._context.getFilesDir() + File.separator
						+ "_7725/tmp";
				file = new File(sdCardPath);
				if (!file.exists())
				{
					file.mkdirs();
				}
				// The file name is the MD5 hex digest of a fixed string; saveDataBySDCard rebuilds
				// the same name, so the two must stay equal.
				file = new File(sdCardPath, DigestUtils
						.md5Hex("xlcompany"));
				if (!file.exists())
				{
					// An empty file lets the stream below open without error and leaves userData
					// empty.
					file.createNewFile();
				}
				in = new FileInputStream(file);
				// WebUtil.read returns null on a read error, which the null check below covers.
				userData = WebUtil.read(in);
				if (userData != null && !userData.equals(""))
				{
					userData = SecretUtil.decrypt("AES_KEY_PLACEHOLDER",
							userData);// 解密
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A decrypt failure also lands here, leaving the plaintext cache unusable.
			AESDecryptError = true;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 给定用户名，判断sdcard中是否有该账号，若有则返回其对应的json数据。
	 * 
	 * @param name
	 *            用户名
	 * @return 对应的json数据
	 */
	public String getJsonByName(String name)
	{
		if (file.exists() && !AESDecryptError)
		{
			String data = null;
			FileInputStream in = null;

			try
			{
				// Reloads from the file only when the cache is empty, for example when the file
				// was empty at construction.
				if (userData == null || "".equals(userData))
				{

					in = new FileInputStream(file);
					userData = WebUtil.read(in);
					if (!userData.equals(""))
					{
						userData = SecretUtil.decrypt("AES_KEY_PLACEHOLDER",
								userData);// 解密
					}
				}

				// Stored text begins with "@@", so "@@a//{..}@@b//{..}" splits into "", "a//{..}"
				// and "b//{..}".
				String[] arr = userData.split("@@");
				if (arr.length == 0)
				{
					return data;
				}
				for (String str : arr)
				{
					// contains is only a quick filter; the exact match is made on the name field
					// after splitting on "//".
					if (str.contains(name) && !str.equals(""))
					{
						String[] fields = str.split("//");
						if (name.equals(fields[0]))
						{
							data = fields[1];
							break;
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			// Null when no record's name equals the given name or when reading fails.
			return data;
		}
		else
		{
			return null;
		}

	}

	/**
	 * 保存用户登录成功数据到sdcard
	 * 
	 * @param json
	 *            json数据
	 */
	public void saveDataBySDCard(JSONObject json, String username)
	{
		// Skipping the write keeps a file that could not be decrypted from being replaced.
		if (AESDecryptError)
		{
			return;
		}
		try
		{
			// Directory and file are created again in case they were removed after construction.
			File file = new File(sdCardPath);
			if (!file.exists())
			{
				file.mkdirs();
			}
			file = new File(sdCardPath, DigestUtils
					.md5Hex("xlcompany"));
			if (!file.exists())
			{
				file.createNewFile();
			}
			if (file.exists())
			{
				updataUserByName(username, file, json);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 将当前用户数据写入sd卡文件。
	 * 
	 * @param name
	 *            用户名
	 * @param file
	 *            sd卡文件
	 * @param json
	 *            json数据
	 */
	private void updataUserByName(String name, File file, JSONObject json)
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			if (userData == null || "".equals(userData))
			{
				in = new FileInputStream(file);
				userData = WebUtil.read(in);
				if (!userData.equals(""))
				{
					userData = SecretUtil.decrypt("AES_KEY_PLACEHOLDER",
							userData);// 解密
				}
			}
			// Opening the output stream empties the file, so the read above must come first;
			// everything is rewritten from sb.
			out = new FileOutputStream(file);
			String[] arr = userData.split("@@");

			StringBuffer sb = new StringBuffer();
			boolean isWrite = false;
			boolean nameExist = false;
			String accounts[] = arr;
			for (String account : arr)
			{
				// A record whose name field equals name is replaced in place by the new JSON.
				if (account.startsWith(name))
				{
					accounts = account.split("//");
					if (name.equals(accounts[0]))
					{
						nameExist = true;
						sb.append("@@")
								.append(name)
								.append("//")
								.append(json.toString());
					}
				}
				// Every other non-empty record is copied unchanged, and the leading empty piece
				// from the split is dropped.
				if (!name.equals(account.split("//")[0]) && !account.equals(""))
				{
					sb.append("@@").append(account);
				}

				// Recomputed on each record, so only the final state counts. Saving b into
				// "@@a//{1}" finds no match, leaving isWrite true, and gives "@@a//{1}@@b//{new}".
				// Saving a instead sets nameExist with a two-field accounts, leaving isWrite
				// false.
				if (accounts.length != 1 && nameExist)
				{
					isWrite = false;
				}
				else
				{
					isWrite = true;
				}
			}
			if (isWrite)
			{
				// A new name goes at the end, while an updated name keeps its position.
				sb.append("@@").append(name).append("//").append(json);
			}
			byte[] userdata = SecretUtil.encrypt("AES_KEY_PLACEHOLDER",
					sb.toString()).getBytes();
			out.write(userdata);
			// The cache holds the plaintext that was just encrypted, so later lookups need no
			// re-read.
			userData = sb.toString();// 缓存与文件保持一致
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取sd卡中的所有账户名。
	 * 
	 * @param context
	 * @return 包含所有账户名的集合
	 */
	public ArrayList<String> getAllName(Context context)
	{
		ArrayList<String> list = new ArrayList<String>();
		if (AESDecryptError)
		{
			return list;
		}
		// With no card available, names come from UserManager instead of this file.
		if (FileUtils.checkSDCard())
		{
			if (file.exists())
			{
				// An empty cache returns an empty list with no UserManager fallback.
				if (userData == null || "".equals(userData))
				{
					return list;
				}
				String[] arr = userData.split("@@");
				// One piece means the text holds no "@@" separator, for example "abc", so names
				// come from UserManager.
				if (arr.length == 1)
				{
					UserManager manager = new UserManager(context, null);
					list = manager.getSavaUserNames();
					return list;
				}
				for (String str : arr)
				{
					if (!str.equals(""))
					{
						String[] fields = str.split("//");

						// Names that are blank after trimming are skipped; the others are added
						// untrimmed.
						if (!fields[0].trim().equals(""))
						{
							list.add(fields[0]);
						}
					}
				}
			}
		}
		else
		{
			UserManager manager = new UserManager(context, null);
			list = manager.getSavaUserNames();
		}

		return list;
	}

	/**
	 * 获取sdcard的第一个用户名。
	 * 
	 * @param list
	 *            用户名数组
	 * @param context
	 * @return 用户名
	 */
	public String getFristNameBySDCard(ArrayList<String> list, Context context)
	{
		String name = null;
		// Returns the first stored name, or null when the list is empty.
		if (list.size() != 0)
		{
			SharedPreferences preferences = context.getSharedPreferences(
					"user",
					Context.MODE_PRIVATE);
			preferences.edit().commit();
			name = list.get(0);
		}
		return name;
	}

}
