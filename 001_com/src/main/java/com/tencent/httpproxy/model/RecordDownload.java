/*
 * Wraps one download record given as JSON and reads each field on every getter call, so nothing is
 * cached. The string constructor parses its argument, and an empty or unparseable string leaves no
 * JSON object. In that case each getter catches the resulting exception and returns its default:
 * null for text, -1 for state, sizes, error code and duration, false for the flags and 0 for
 * speed. When the object exists, a missing key gives the org.json default instead, an empty string
 * or 0.
 */
package com.tencent.httpproxy.model;

import android.text.TextUtils;

import com.tencent.httpproxy.api.IDownloadRecord;

import org.json.JSONObject;

/**
 * 底层抛出的DownloadRecord实体
 *
 */
public class RecordDownload implements IDownloadRecord {
	
	private JSONObject mRecordJsonObj = null;
	
	public static final int DOWNLOAD_TASK_STEP_START = 1;
	public static final int DOWNLOAD_TASK_STEP_RESUME = 2;
	
	public RecordDownload(String jsonInfo) {
		if (!TextUtils.isEmpty(jsonInfo)) {
			try {
				mRecordJsonObj = new JSONObject(jsonInfo);
			}catch(Throwable e) {
				e.printStackTrace();
				mRecordJsonObj = null;
			}
		}
	}
	
	/**
	 * Keeps the caller's object itself rather than a copy, so later changes to it show in the
	 * getters. Passing null here behaves like an unparseable string.
	 */
	public RecordDownload(JSONObject jsonObj) {
		this.mRecordJsonObj = jsonObj;
	}
	
	public synchronized String getStorageKey() {
		String storageId = null;
		try {
			storageId = mRecordJsonObj.optString("storageId");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return storageId;
	}

	@Override
	public synchronized String getRecordId() {
		String recordId = null;
		try {
			recordId = mRecordJsonObj.optString("recordId");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return recordId;
	}

	@Override
	public synchronized String getVid() {
		String vid = null;
		try {
			vid = mRecordJsonObj.optString("vid");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return vid;
	}

	@Override
	public synchronized String getFormat() {
		String format = null;
		try {
			format = mRecordJsonObj.optString("format");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return format;
	}

	/**
	 * -1 comes back only when there is no JSON object; a record without a state key gives 0.
	 */
	@Override
	public synchronized int getState() {
		int state = -1;
		try {
			state = mRecordJsonObj.optInt("state");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	public synchronized long getFileSize() {
		long fileSize = -1;
		try {
			fileSize = mRecordJsonObj.optLong("fileSize");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	@Override
	public synchronized int getErrorCode() {
		int errorCode = -1;
		try {
			errorCode = mRecordJsonObj.optInt("errorCode");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return errorCode;
	}

	@Override
	public synchronized int getDuration() {
		int duration = -1;
		try {
			duration = mRecordJsonObj.optInt("duration");
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return duration;
	}

	/**
	 * The current size is read from the progress key; for the sample above it returns 21968615.
	 */
	@Override
	public synchronized long getCurrentSize() {
		//"progress":21968615
		long currentSize = -1;
		try {
			currentSize = mRecordJsonObj.optLong("progress");
		}catch (Throwable e) {
			e.printStackTrace();
		}

		return currentSize;
	}

    @Override
    public boolean isCharge() {
        boolean isCharge = false;

        // Only the integer 1 counts as true; 0, 2 or a missing key give false.
        try {
            int nCharge = mRecordJsonObj.optInt("isCharge");
            isCharge = (1 == nCharge) ? true : false;
        }catch(Throwable e) {
            e.printStackTrace();
        }

        return isCharge;
    }

    @Override
    public boolean isDrm() {
        boolean isDrm = false;

        try {
            int nDrm = mRecordJsonObj.optInt("isDrm");
            isDrm = (1 == nDrm) ? true : false;
        }catch(Throwable e) {
            e.printStackTrace();
        }

        return isDrm;
    }

    @Override
    public int getAccelerateSpeed() {
        int accelerateSpeed = 0;

        try {
            accelerateSpeed = mRecordJsonObj.optInt("accelerateSpeed");
        }catch(Throwable e) {
            e.printStackTrace();
        }

        return accelerateSpeed;
    }

    /**
     * Always 0: the JSON is not consulted for play duration, and getDownloadType below likewise
     * returns 0.
     */
    @Override
    public long getPlayDuration() {
        return 0;
    }

    @Override
    public int getDownloadType() {
        return 0;
    }
}
