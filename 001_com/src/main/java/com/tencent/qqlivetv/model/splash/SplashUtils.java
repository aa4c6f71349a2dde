/*
 * Keeps splash-screen cover data in a private preferences file and the matching image files in the
 * splash cache directory. A lazily created singleton holds the preferences handle, and each method
 * that reads or writes preferences first reopens it if it is still null. Cover lists are stored
 * under one key as a JSON array of each cover's string form: getLocalCovers parses it, deletes the
 * files of expired covers and rewrites the list, while saveCovers replaces it. Other methods track
 * the cover currently shown, hold two boolean flags, and remove cache files whose names are not in
 * a given list.
 */
package com.tencent.qqlivetv.model.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.constants.AppFilePaths;
import app.cover.SplashCover;
import com.tencent.qqlive.utils.QQLiveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import app.cover.SplashCover;

/**
 * 闪屏数据的相关工具类
 * 
 */
public class SplashUtils {

	private Context mContext;
	/**
	 * Stays null when no context was available at construction, and is opened by the first method
	 * that needs it.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Read only by deleteFileInCache; the other file methods look up the splash directory again on
	 * each call.
	 */
	public String ImageCacheDir; // 图片的缓存目录
	private final String SPLASH_FILE = "/splash";
	// ------------- 配置文件夹和文件内容---------------
	public final String SHANPING_CONFIG = "shanping_config";
	/**
	 * Preference key holding the JSON array of stored cover strings.
	 */
	public final String CONFIG_LOCAL_COVERS = "local_covers";
	public final String IS_SPLASH_NEEDED = "isSplashNeeded";
	/**
	 * Preference key holding one cover's string form, written by saveCurrentShowCover.
	 */
	public final String CONFIG_CURRENT_IMAGE = "currentshowimage";
	public final String IS_APP_STOP_SERVICE = "isAppStopService";

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile SplashUtils Instance = null;

	public static SplashUtils getInstance() {
		if (Instance == null) {
			synchronized (SplashUtils.class) {
				if (Instance == null) {
					Instance = new SplashUtils();
				}
			}
		}

		return Instance;
	}

	private SplashUtils() {
		mContext = QQLiveApplication.getAppContext();
		mSharedPreferences = null;
		// Computed once here, so ImageCacheDir keeps this value for the life of the singleton.
		ImageCacheDir = AppFilePaths.getCacheDirByType(mContext,
				APPCacheType.SPLASH);
		mContext = QQLiveApplication.getAppContext();
		if (mContext != null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}

	}

	/**
	 * 获取服务停止标识
	 * @return 服务停止标识
	 */
	public boolean getAppStopServiceFlag() {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getBoolean(IS_APP_STOP_SERVICE, false);
	}
	
	/**
	 * 设置服务停止标识
	 * @param flag
	 */
	public boolean setAppStopServiceFlag(boolean flag) {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		// commit writes synchronously and returns whether the value was stored.
		return mSharedPreferences.edit().putBoolean(IS_APP_STOP_SERVICE, flag)
				.commit();
	}
	
	/**
	 * 获取本地所有插屏数据
	 * 
	 * @return
	 */
	public ArrayList<SplashCover> getLocalCovers() {
		ArrayList<String> localJSONList = new ArrayList<String>();

		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		// Null when no list has been saved, or after saveCovers was given an empty or null list.
		String cover_str = mSharedPreferences.getString(CONFIG_LOCAL_COVERS,
				null);

		if (cover_str != null) {
			try {
				// On a parse error, the strings read before it are kept and the rest are skipped.
				JSONArray jsonArray = new JSONArray(cover_str);
				for (int i = 0; i < jsonArray.length(); i++) {
					localJSONList.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				TVCommonLog.e("exception", "splash splashUtils::getLocalCoversJSONException: " + e);
			}
		}

		// Stays null when nothing is stored, but becomes an empty list when entries exist and
		// every one is dropped.
		ArrayList<SplashCover> localCovers = null;

		if (localJSONList.size() > 0) {
			localCovers = new ArrayList<SplashCover>();
			SplashCover tempCover = null;
			boolean needDelte = false;
			for (String str : localJSONList) {
				// Entries that fromJson cannot parse are dropped here without triggering a
				// rewrite, so they stay in preferences.
				tempCover = SplashCover.fromJson(str);
				if (tempCover != null) {
					// A max show time of -1 exempts an expired cover from removal. Example: for
					// stored [A, B] where B is expired with max show time 5, B's file is deleted
					// and [A] is saved back.
					if (tempCover.isExpired()
							&& tempCover.getMaxShowTime() != -1) {
						deleteLocalFile(tempCover.getFileName()); // 删除本地文件
						needDelte = true;
					} else {
						localCovers.add(tempCover);
					}
				}
			}

			// 写配置文件
			if (needDelte) {
				// The list is rewritten only when a cover was removed; if all were removed, the
				// empty list makes saveCovers clear the key.
				saveCovers(localCovers);
			}
		}

		return localCovers;
	}

	/**
	 * 从配置文件获取当前在显示的插屏数据
	 * 
	 * @return
	 */
	public SplashCover getCurrentShowSplash() {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		String cover_str = mSharedPreferences.getString(CONFIG_CURRENT_IMAGE,
				null);

		if (cover_str != null) {
			return SplashCover.fromJson(cover_str);
		}

		return null;
	}

	/**
	 * 筛选掉无效时间内的插屏
	 * 
	 * @param covers
	 * @return
	 */
	public ArrayList<SplashCover> getValidCovers(ArrayList<SplashCover> covers) {
		ArrayList<SplashCover> validCovers = null;
		// A null input gives null; any non-null list, even an empty one, gives a new list, and the
		// input is left unchanged.
		if (covers != null && covers.size() >= 0) {
			validCovers = new ArrayList<SplashCover>();
			SplashCover tempCover;
			ListIterator<SplashCover> iterator = covers.listIterator();
			while (iterator.hasNext()) {
				tempCover = iterator.next();
				// A cover is kept only if it is non-null, not expired and within its valid date.
				if (tempCover != null && !tempCover.isExpired() && tempCover.isWithinValidDate()) {
					validCovers.add(tempCover);
				}
			}
		}
		return validCovers;
	}

	/**
	 * 保存当前展示的插屏数据
	 * 
	 * @param cover
	 */
	public void saveCurrentShowCover(SplashCover cover) {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Removing first means a null cover, or one without a file name, clears the saved current
		// cover.
		editor.remove(CONFIG_CURRENT_IMAGE);

		if (cover != null && cover.getFileName() != null) {
			editor.putString(CONFIG_CURRENT_IMAGE, cover.toString());
		}
		editor.commit();
	}

	/**
	 * 保存将本地存储的插屏数据到配置文件中
	 * 
	 * @param covers
	 */
	public void saveCovers(ArrayList<SplashCover> covers) {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		if (editor != null) {
			String key = CONFIG_LOCAL_COVERS;
			String oldValue = mSharedPreferences.getString(key, null);
			if (oldValue != null) {
				// Because the old value is removed first, an empty or null list leaves the key
				// absent, which is how clearLocalCovers empties the stored list.
				editor.remove(key);
			}
			if (!QQLiveUtils.isEmpty(covers)) {
				JSONArray jsonArray = new JSONArray();
				for (SplashCover cover : covers) {
					// Each cover is stored as its toString output, which getLocalCovers parses
					// back with SplashCover.fromJson.
					jsonArray.put(cover.toString());
				}
				String newValue = jsonArray.toString();
				editor.putString(key, newValue);
				TVCommonLog.d("SplashUtils", "saveCovers.value=" + newValue);
			}
			editor.commit();
		}
	}

	/**
	 * 清除所有的闪屏数据，本地文件和本地配置文件
	 * 
	 */
	public void clearLocalCovers() {
		// Clears the stored list, then deletes the direct children of the splash directory;
		// File.delete fails on a non-empty subdirectory, so those stay.
		saveCovers(null);
		String dirPath = AppFilePaths.getCacheDirByType(
				QQLiveApplication.getAppContext(), APPCacheType.SPLASH);
		File cacheDir = new File(dirPath);
		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 删除本地文件的内容
	 * 
	 * @param fileName
	 */
	public void deleteLocalFile(String fileName) {
		String dirPath = AppFilePaths.getCacheDirByType(
				QQLiveApplication.getAppContext(), APPCacheType.SPLASH);
		File target = new File(dirPath + File.separator + fileName);
		if (target.exists()) {
			target.delete();
		}
	}

	/**
	 * 删除cache文件夹中的文件内容
	 * 
	 * @param path
	 *            源文件的路径
	 */
	public void deleteFileInCache(String path) {
		// The cache file name is the hashCode of the first half of the path followed by the
		// hashCode of the second half. Example: "abcd" splits into "ab" (3105) and "cd" (3169),
		// giving "31053169"; for an odd length such as "abc", the first half is the shorter one,
		// "a".
		final int DEC = path.length() / 2;

		String filename = String.valueOf(path.substring(0, DEC).hashCode())
				+ String.valueOf(path.substring(DEC).hashCode());
		File file = new File(ImageCacheDir + File.separator + filename);
		if (file.exists()) {
			TVCommonLog.d("qqlivetv", "splash delete file exists");
			file.delete();
		}
	}

	public String getLocalSplashPath(String fileName) {
		String dirPath = AppFilePaths.getCacheDirByType(
				QQLiveApplication.getAppContext(), APPCacheType.SPLASH);
		return dirPath + File.separator + fileName;
	}

	public void setSplashNeeded(boolean flag) {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		// apply writes asynchronously, unlike the commit calls used by the other setters.
		mSharedPreferences.edit().putBoolean(IS_SPLASH_NEEDED, flag).apply();
	}

	public boolean isSplashNeeded() {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(SHANPING_CONFIG,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getBoolean(IS_SPLASH_NEEDED, false);
	}

	// ----------- Private functions -------------
	private ArrayList<String> getLocalSplashFile() {
		ArrayList<String> localFiles = new ArrayList<String>();
		String dirPath = AppFilePaths.getCacheDirByType(
				QQLiveApplication.getAppContext(), APPCacheType.SPLASH);
		File cacheDir = new File(dirPath);
		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.exists()) {
						localFiles.add(file.getName());
					}
				}
			}
		}

		// Returns null rather than an empty list when the directory is missing or has no entries.
		return localFiles.size() <= 0 ? null : localFiles;
	}

	public boolean checkFileIsLoaded(String fileName) {
		boolean isExist = false;
		// Checks only that the file exists, not its size or content.
		String filePath = getLocalSplashPath(fileName);
		File targetFile = new File(filePath);
		if (targetFile.exists()) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * 删除本地不在传入列表中的闪屏数据文件
	 * 
	 * @param fileNames
	 */
	public void deleteUnusedFile(ArrayList<String> fileNames) {

		// Each cached file name starts at 0, is set to 1 when it appears in fileNames, and is
		// deleted if it is still 0.
		HashMap<String, Integer> useds = new HashMap<String, Integer>(); // key为文件名，value为是否出现在传入列表中
		// 1为被使用，保留；0为未被使用，删除
		ArrayList<String> fileNamesForCovers = getLocalSplashFile(); // 用于获取本地已经存下来的文件，和当前在使用的文件作比较
		ArrayList<String> fileNamesDeleted = new ArrayList<String>(); // 从fileNamesForCovers中剔除无用文件名
		if (fileNamesForCovers != null) {
			for (int i = 0; i < fileNamesForCovers.size(); i++) {
				useds.put(fileNamesForCovers.get(i), 0); // 放入已缓存文件的名字，初始值都为0
			}
		}
		// 标记出现在传入列表中的文件
		if (fileNames.size() > 0 && useds.size() > 0) {
			for (int i = 0; i < fileNames.size(); i++) {
				String item = fileNames.get(i);
				for (String key : useds.keySet()) {
					if (key.equals(item)) {
						useds.put(key, 1);
					}
				}
			}
			// 遍历useds，将标志为0的文件放入fileNamesDeleted
			for (String key : useds.keySet()) {
				// The Integer value is unboxed for the comparison; every key was put with 0 or 1,
				// so it is never null.
				if (useds.get(key) == 0) {
					fileNamesDeleted.add(key);
				}
			}
			// 删除fileNamesDeleted中的所有文件
			if (fileNamesDeleted.size() > 0) {
				for (int i = 0; i < fileNamesDeleted.size(); i++) {
					deleteLocalFile(fileNamesDeleted.get(i));
				}
			}
		}
	}
}
