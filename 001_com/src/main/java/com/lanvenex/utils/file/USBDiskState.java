/*
 * Finds removable, mounted, writable storage volumes through hidden StorageManager and volume
 * methods called by reflection, and reports their path and free space. isMounted lists every
 * volume, filters the list with getAvaliableStorage and keeps the result in a static field.
 * getAvaliableStoragePath and the no-argument free-size method read that field, so isMounted must
 * run first for them to find anything.
 */
package com.lanvenex.utils.file;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class USBDiskState
{
    private static final String TAG = "USBDiskState";

	private static final String MOUNTS_FILE = "/proc/mounts";

	public static final String USB_PATH_XIAOMI = "/storage/external_storage/sda1";
	public static final String USB_PATH_SKYWORTH = "/mnt/media_rw";
	public static final String USB_PATH_HIMEDIA = "/mnt/usb_storage/USB_DISK0";

	/**
	 * Snapshot of one volume: its path, the state string returned for it and whether it is
	 * removable.
	 */
	public static class StorageInfo
	{
		public String path;
		public String state;
		public boolean isRemoveable;

		public StorageInfo(String path)
		{
			this.path = path;
		}

		public boolean isMounted()
		{
			// Only the exact state "mounted" counts; null or any other state gives false.
			return "mounted".equals(state);
		}

		@Override
		public String toString()
		{
			return "StorageInfo [path=" + path + ", state=" + state + ", isRemoveable=" + isRemoveable + "]";
		}

	}

	/**
	 * Shared by all callers; replaced only when listAllStorage returns a non-empty list, otherwise
	 * the previous result stays.
	 */
	private static List<StorageInfo> avaliableStorage = null;

	public USBDiskState()
	{
		super();
	}

	/**
	 * 判断是否有设备连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMounted(Context context)
	{
		boolean bRet = false;

		if (context != null)
		{
			List<StorageInfo> list = listAllStorage(context);
			if (list != null && list.size() > 0)
			{
				avaliableStorage = getAvaliableStorage(list);
				if (avaliableStorage != null && avaliableStorage.size() > 0)
					bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Returns the first cached volume that is mounted and has a non-empty path, or an empty string
	 * when isMounted has not found any.
	 */
	public static String getAvaliableStoragePath()
	{
		if (avaliableStorage != null && avaliableStorage.size() > 0)
		{
			for (int i = 0; i < avaliableStorage.size(); i++)
			{
				if (avaliableStorage.get(i).isMounted() && !TextUtils.isEmpty(avaliableStorage.get(i).path))
					return avaliableStorage.get(i).path;
			}
		}
		return "";
	}

	public static long getAvaliableStorageFreeSize()
	{
		String path = getAvaliableStoragePath();
		return getAvaliableStorageFreeSize(path);
	}

	/**
	 * 
	 * @return 获取可用存储空间（即可用容量）,单位KB
	 */
	@SuppressWarnings("deprecation")
	public static long getAvaliableStorageFreeSize(String path)
	{
		long availableStorage = 0;//单位KB
		// An empty path returns 0 without touching StatFs.
		if (TextUtils.isEmpty(path))
			return availableStorage;
		StatFs statfs = new StatFs(path);
		long blocSize = statfs.getBlockSize();
		long availableBlocks = statfs.getAvailableBlocks();
		// Multiplies in long, then divides: 1,000,000 free blocks of 4,096 bytes give
		// 4,096,000,000 bytes, or 4,000,000 KB.
		availableStorage = availableBlocks * blocSize / 1024;
		Log.i(TAG, "getAvaliableStorageFreeSize availableStorage : " + availableStorage);
		return availableStorage;
	}

	/**
	 * 
	 * @param context
	 * @return 手机所有的存储设备列表
	 */
	public static List<StorageInfo> listAllStorage(Context context)
	{
		ArrayList<StorageInfo> list = new ArrayList<StorageInfo>();
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try
		{
			// If any reflective call throws, the exception is printed and the volumes added so far
			// are still returned.
			Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
			Object[] storageVolumeList = (Object[]) getVolumeList.invoke(storageManager);
			if (storageVolumeList != null)
			{
				for (int i = 0; i < storageVolumeList.length; i++)
				{
					Object volume = storageVolumeList[i];
					Method getPath = volume.getClass().getMethod("getPath");
					String path = (String) getPath.invoke(volume);
					StorageInfo info = new StorageInfo(path);
					Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
					info.state = (String) getVolumeState.invoke(storageManager, info.path);
					Method isRemovable = volume.getClass().getMethod("isRemovable");
					info.isRemoveable = (Boolean) isRemovable.invoke(volume);

					Log.d(TAG, "listAllStorage " + info.toString());
					list.add(info);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		list.trimToSize();
		return list;

	}

	/**
	 * 
	 * @param list
	 *            手机所有的存储设备列表
	 * @return list 手机挂载的，可用的的存储设备列表
	 */
	public static List<StorageInfo> getAvaliableStorage(List<StorageInfo> list)
	{
		List<StorageInfo> result = new ArrayList<StorageInfo>();
		for (StorageInfo s : list)
		{
			File file = new File(s.path);
			// Keeps a volume only if its path is an existing writable directory, its state is
			// "mounted" and it is removable.
			if (file.exists() && file.isDirectory() && file.canWrite())
			{
				if (s.isMounted() && s.isRemoveable)
				{
					Log.d(TAG, "getAvaliableStorage " + s.toString());
					result.add(s);
				}
			}
		}
		return result;
	}
}
