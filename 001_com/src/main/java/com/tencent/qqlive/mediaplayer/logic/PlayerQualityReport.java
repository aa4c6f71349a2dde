package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import java.io.Serializable;

/**
 * A vod play's quality report, kept on disk when it could not be sent at the play's end and sent again
 * at the next start. Nothing in this build fills one in, so finishing one sends nothing.
 */
public class PlayerQualityReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private static long sAppStartTime;

    private int mSaveReport;
    private String mBSsid = "";

    /** Marks the app's start, the time the next reports count from. */
    public static void appStart() {
        sAppStartTime = System.currentTimeMillis();
    }

    /** 1 when this report was kept on disk and is sent again. */
    public void setSaveReport(int saveReport) {
        mSaveReport = saveReport;
    }

    public String getBSsid() {
        return mBSsid;
    }

    public void finishPlay(Context context, boolean isSaved) {
    }
}
