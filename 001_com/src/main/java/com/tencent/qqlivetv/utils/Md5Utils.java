/*
 * Turns Jce structures, strings and files into short fingerprints. bytesToHash is a 31-bit rolling
 * hash printed in decimal. Both Jce methods serialise the struct with UTF-8 server encoding and
 * pass bytes through bytesToHash, so getMd5 returns a decimal number built from the MD5 digest,
 * not hex. md5Hex and getFileMd5 return the usual 32-character lower-case hex MD5.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public static String bytesToHash(byte[] data) {
		// Null gives "0", and so does an empty array. Each byte is read unsigned and folded in as
		// d = 131 * d + byte, with int overflow, and the sign bit is masked off at the end. For
		// example, bytes 1 and 2 give 131 * 1 + 2 = 133, returned as "133".
		if (data == null)
			return "0";
		int h;
		int d = 0;
		int len = data.length;
		for (int i = 0; i < len; i++) {
			h = 0x000000FF & (int) data[i];
			d = (131 * d + h);
		}
		return String.valueOf(0x7FFFFFFF & d);
	}

	public static String getHash(JceStruct jce) {
		JceOutputStream jos = new JceOutputStream();
		jos.setServerEncoding("utf-8");
		try {
			// Serialisation errors are logged, and the bytes written so far are still hashed.
			jce.writeTo(jos);
		} catch (Throwable e) {
			TVCommonLog.e("Md5Utils", "getHash err:", e);
		}

		byte[] jceSrc = jos.toByteArray();
		return bytesToHash(jceSrc).toLowerCase();
	}

	public static String getMd5(JceStruct jce) {
		JceOutputStream jos = new JceOutputStream();
		jos.setServerEncoding("utf-8");
		// Unlike getHash, exceptions from writeTo reach the caller.
		jce.writeTo(jos);

		byte[] jceSrc = jos.toByteArray();

		MessageDigest instance = null;
		try {
			instance = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			TVCommonLog.e("Md5Utils", "getMD5 MessageDigest err:", e);
		}// 获取md5摘要对象

		byte[] digest = instance.digest(jceSrc);// 计算摘要，返回字节数组

		return bytesToHash(digest).toLowerCase();
	}

	public static String md5Hex(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest instance = null;
		try {
			instance = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to a byte and keeps only its low 8 bits; for ASCII text these are the
		// same as the UTF-8 bytes.
		char[] chars = string.toCharArray(); // 把字符串转换为字符数组
		byte[] bytes = new byte[chars.length]; // 创建与字符数组相应的字节数组

		for (int i = 0; i < chars.length; i++) { // 循环方式把字符数组转换为字节数组
			bytes[i] = (byte) chars[i];
		}
		byte[] digest = instance.digest(bytes);// 计算摘要，返回字节数组
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < digest.length; i++) {
			int tempInt = digest[i] & 0xff; // 字节与11111111相与(字节与FF相与，防止二进制补码与十六进制不一致)
			// Single hex digits are padded with a leading 0, giving two characters per byte and 32
			// characters in all.
			if (tempInt < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(tempInt)); // Integer.toHexString(i)返回值的长度不固定。
		}

		return sb.toString();

	}

	/**
	 * Lower-case hex MD5 of the file's bytes, or "" when it cannot be read.
	 */
	public static String getFileMd5(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		try (java.io.InputStream in = new java.io.FileInputStream(filePath)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of file; a missing file or any read error is logged and gives
			// "".
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			TVCommonLog.e("Md5Utils", "getFileMd5: " + e);
			return "";
		}
	}
}
