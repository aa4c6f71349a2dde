/*
 * Static helpers for keeping a guid in a file under external storage, plus device checks.
 * Storage-state checks gate getReadableExternalFile and getWritableExternalFile, which resolve
 * paths under the external storage root and create parent directories. readGuidFile and writeFile
 * build on readFirstLine and writeLine, so a stored value is a single newline-terminated line. The
 * class also holds a hex digest helper, a network check, a MAC lookup and closeQuietly.
 */
package com.tencent.oma.push.guid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import jq.ColorParser;

public class GuidUtils {

	/** 检测网络是否可用. */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ColorParser.getActiveNetworkInfo(connectivity);
		// A connection still being set up counts as available; a null NetworkInfo means there is
		// no active network.
		if (null != info && info.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public static boolean isStorageReadable() {
		String state = ColorParser.getExternalStorageState();

		// Read-only media also counts as readable, whereas isStorageMounted accepts only
		// MEDIA_MOUNTED.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * Digests the UTF-8 bytes of the string with the algorithm named in the getInstance call and
	 * returns the digest as lowercase hex via toHex.
	 */
	public static String md5(String string) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] hash;

		MessageDigest md5Digest = MessageDigest.getInstance("");
		md5Digest.update(string.getBytes("utf-8"));
		hash = md5Digest.digest();

		return toHex(hash);
	}

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking turns a negative byte into 0..255, so (byte)-1 becomes 255 and prints "ff".
			// Single digits get a leading zero, so 10 becomes "0a" and every byte yields two
			// chars.
			int word = b & 0xFF;
			if (Integer.toHexString(word).length() == 1) {
				sb.append("0");
				sb.append(Integer.toHexString(word));
			} else {
				sb.append(Integer.toHexString(word));
			}
		}
		return sb.toString();
	}

	public static String getMacAddress(String interfaceName) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkMonitor.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				// A null name picks the first interface enumerated; otherwise names are compared
				// ignoring case.
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}
				byte[] mac = NetworkMonitor.getHardwareAddress(intf);
				// Returns at the first matching interface, so a null hardware address there gives
				// "" without trying later interfaces.
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("", mac[idx]));
				// Drops the last appended character, if anything was appended.
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) {
		}
		// Reached when no interface matched or when any exception was thrown during the lookup.
		return "";
	}

	private static File ensureExternalFile(String path) {
		StringBuilder fullPath = new StringBuilder();
		// The path is taken relative to the external storage root and joined to it with a slash.
		fullPath.append(Environment.getExternalStorageDirectory().getPath());
		fullPath.append("/").append(path);
		File guidFile = new File(fullPath.toString());
		File objDir = guidFile.getParentFile();
		objDir.setWritable(true, false);
		// Only parent directories are created, not the file itself, so readers must still check
		// exists().
		objDir.mkdirs();
		// Null when the parent directory neither existed nor could be created.
		if (!objDir.isDirectory())
			return null;
		return guidFile;
	}

	public static File getWritableExternalFile(String path) {

		if (!isStorageMounted())
			return null;

		return ensureExternalFile(path);
	}

	public static boolean isStorageMounted() {
		String state = ColorParser.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static String getCacheDirPath(Context context) {
		File localPath = ColorParser.getCacheDir(context);
		return localPath.getAbsolutePath();
	}

	public static File getReadableExternalFile(String path) {
		// Even on read-only media this goes through ensureExternalFile, so it returns null when
		// the parent directory is missing and cannot be made.
		if (!isStorageReadable()) {
			return null;
		}
		return ensureExternalFile(path);
	}

	static String readGuidFile(Context ctx, String guidFilePath) {
		File file = GuidUtils.getReadableExternalFile(guidFilePath);
		return readFirstLine(ctx, file);
	}

	static String readFirstLine(Context ctx, File guidFile) {
		// A null or missing file, an empty file or any read error gives null; otherwise the result
		// is the first line without its terminator.
		if (null != guidFile && guidFile.exists()) {

			BufferedReader br = null;
			try {
				InputStream fis = new FileInputStream(guidFile);
				br = new BufferedReader(new InputStreamReader(fis, "utf-8"));
				return br.readLine();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			} finally {
				if (null != br)
					closeQuietly(br);
			}

		}
		return null;
	}

	static boolean writeFile(String guidPath, String guid) {
		File file = GuidUtils.getWritableExternalFile(guidPath);
		// False when storage is not mounted writable or the parent directory cannot be made.
		if (null == file) {
			return false;
		}
		try {
			return writeLine(file, guid);
		} catch (IOException e) {
			return false;
		}
	}

	static boolean writeLine(File file, String line) throws IOException {
		if (null == file)
			return false;
		// ownerOnly false asks for write permission for everyone, not just the owner.
		file.setWritable(true, false);

		BufferedWriter bw = null;
		try {
			// FileOutputStream without append replaces earlier content. After line plus '\n' is
			// written, readFirstLine returns exactly that line, as long as the line itself has no
			// line break.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
			bw.write(line);
			bw.write('\n');
			bw.flush();
			return true;
		} finally {

			if (null != bw) {
				closeQuietly(bw);
			}

		}

	}

	public static void closeQuietly(Closeable... closeables) {
		// Each closeable is tried in turn; nulls are skipped, and an IOException from one does not
		// stop the rest.
		for (Closeable closeable : closeables) {
			try {
				if (closeable != null) {
					closeable.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
	}

}
