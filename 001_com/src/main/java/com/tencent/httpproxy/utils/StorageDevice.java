/*
 * Describes one storage volume by path, kind and removability, and measures its total and free
 * bytes with StatFs. Callers set the path and removability, then call setStorageSize to fill the
 * total. The free size is recomputed on every read, so hasAvailableSpace and toString show the
 * volume's current state.
 */
package com.tencent.httpproxy.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

@SuppressLint("NewApi")
public class StorageDevice {
	
	/**
	 * Free-space floors are 52,428,800 bytes (50 MiB) for removable volumes and 268,435,456 bytes
	 * (256 MiB) otherwise; hasAvailableSpace picks one by mIsRemovable.
	 */
	public static final long LOW_SPACE_THRESHOLD_FOR_EXTERNAL = 50 * 1024 * 1024;
	public static final long LOW_SPACE_THRESHOLD = 256 * 1024 * 1024;
	
	private String mKind;					//设备类型(如system_storage、extend_storage等)
	private boolean mIsRemovable;			//是否可插拔的设备(过载TF卡等)，不可插拔的有内置sd卡(system_storage)等
	private String mStorageDevicePath;		//盘符路径，如/storage/sdcard0等
	private long mTotalSize;				//总空间份额(字节)

	public String getKind() {
		return mKind;
	}

	public void setKind(String kind) {
		mKind = kind;
	}
	
	public boolean getRemovable() {
		return mIsRemovable;
	}

	public void setRemovable(boolean bRemovable) {
		mIsRemovable = bRemovable;
	}
	
	public String getStorageDevicePath() {
		return mStorageDevicePath;
	}
	
	public void setStorageDevicePath(String path) {
		mStorageDevicePath = path;
	}
	
	public long getTotalSize() {
		return mTotalSize;
	}
	
	@SuppressLint("NewApi")
	public long getAvailableStorageSize() {
		// Stays 0 when the path is empty or StatFs throws, so such a volume never passes
		// hasAvailableSpace.
		long availableStorageSize = 0;
		if (!TextUtils.isEmpty(mStorageDevicePath)) {
			try {
				StatFs fs = new StatFs(mStorageDevicePath);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					availableStorageSize = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
				} else {
					// Casting the block size to long makes the product long; 2,000,000 blocks of
					// 4096 bytes give 8,192,000,000, which would overflow an int.
					availableStorageSize = fs.getAvailableBlocks() * (long)fs.getBlockSize();
				}
			} catch (Exception e) {}
		}
		return availableStorageSize;
	}
	
	public boolean hasAvailableSpace() {
		return (getAvailableStorageSize() > (getRemovable() ? LOW_SPACE_THRESHOLD_FOR_EXTERNAL : LOW_SPACE_THRESHOLD));
	}
	
	@Override
	public String toString() {
		String result = "";
		result += " & removable = " + this.mIsRemovable;
		result += " & kind = " + this.mKind;
		result += " & path = " + this.mStorageDevicePath;
		result += " & totalSize = " + this.mTotalSize;
		result += " & availableStorageSize = " + this.getAvailableStorageSize();
		
		return result;
	}
	
	public void setStorageSize(String path){
		if(path == null){
			return;
		}
		
		// Reset before measuring so a failing StatFs leaves 0, which callers treat as an unusable
		// volume; a null path returns earlier and keeps the old total.
		mTotalSize = 0L;
		try {
			StatFs fs = new StatFs(path);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				mTotalSize = fs.getBlockCountLong() * fs.getBlockSizeLong();
			} else {
				mTotalSize = fs.getBlockCount() * (long)fs.getBlockSize();
			}
		} catch (Exception e) {
		}
	}
}
