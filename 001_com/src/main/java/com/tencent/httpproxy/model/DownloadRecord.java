/*
 * Holds a fixed snapshot of one download record. The constructor decodes the three text fields
 * from byte arrays with Utils.byteArrayToString and stores every other value as passed. Getters
 * only return the stored values, so nothing changes after construction.
 */
package com.tencent.httpproxy.model;

import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.utils.Utils;

public class DownloadRecord implements IDownloadRecord {
	
	private String recordId;
	private String vid;
	private String format;
	private int state;
	private long totalFileSize;
	private int errorCode;
	private int duration;
    private long currentFileSize;
    private boolean isCharge;
    private boolean isDrm;
    private long playDuration;
    private int downloadType;

	/**
	 * Arguments map by position: currentSize becomes what getCurrentSize returns, and
	 * totalFileSize becomes what getFileSize returns.
	 */
	public DownloadRecord(byte[] recordId, byte[] vid, byte[] format, int state,
						  long totalFileSize, int errorCode, int duration, long currentSize, boolean isCharge,
						  boolean isDrm, long playDuration, int downloadType) {
		super();
		this.recordId = Utils.byteArrayToString(recordId);
		this.vid = Utils.byteArrayToString(vid);
		this.format = Utils.byteArrayToString(format);
		this.state = state;
		this.totalFileSize = totalFileSize;
		this.errorCode = errorCode;
		this.duration = duration;
        this.currentFileSize = currentSize;
        this.isCharge = isCharge;
        this.isDrm = isDrm;
        this.playDuration = playDuration;
        this.downloadType = downloadType;
	}

	@Override
	public String getRecordId() {
		return recordId;
	}

	@Override
	public String getVid() {
		return vid;
	}

	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public long getFileSize() {
		return totalFileSize;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public long getCurrentSize() {
		return currentFileSize;
	}

    @Override
    public boolean isCharge() {
        return isCharge;
    }

    @Override
    public boolean isDrm() {
        return isDrm;
    }

    /**
     * Always 0, because this record stores no speed value, while RecordDownload reads one from its
     * JSON.
     */
    @Override
    public int getAccelerateSpeed() {
        return 0;
    }

    @Override
    public long getPlayDuration() {
        return playDuration;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }
}
