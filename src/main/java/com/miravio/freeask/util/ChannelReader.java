/*
 * Reads channel tags from the installed APK file by scanning its zip entries for the first name
 * that starts with META-INF/channel_ and splitting that name on underscores.
 */
package com.miravio.freeask.util;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android渠道包工具类：获取渠道名
 * 读取apk文件中第一个META-INF/channel_ 开头的条目，按"_"拆分后返回第二、三段
 */
public class ChannelReader {
	
	private static final String CHANNEL_PREFIX = "META-INF/channel_";
	
	public static String[] readChannelInfo(Context context) {
		String[] tags = null;
		String apkPath = context.getApplicationInfo().sourceDir;
				ZipFile zipfile = null;
				try {
					zipfile = new ZipFile(apkPath);
					Enumeration<?> entries = zipfile.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) entries.nextElement();
						String entryName = entry.getName();
						if (entryName.startsWith(CHANNEL_PREFIX)) {
							// An entry named META-INF/channel_abc_123 splits into
							// "META-INF/channel", "abc" and "123", which gives {"abc", "123"}.
							String[] splits = entry.getName().split("_");
							if (splits.length >= 3) {
								tags = new String[2];
								tags[0] = splits[1];
								tags[1] = splits[2];
							}
							// The search stops at the first match even when it has fewer than
							// three pieces; null is then returned, as it is when no entry matches
							// or the APK cannot be opened.
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}  finally {
					if (zipfile != null) {
						try {
							zipfile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
		return tags;
	}
	
}
