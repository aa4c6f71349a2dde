/*
 * Static store for projection session data. The extra-info string and the server info are loaded
 * lazily from shared preferences on first read and written through on every set. The forward and
 * rewind intervals live only in memory: they start at 15000 and go back to it when the process
 * restarts.
 */
package com.lanvenex.projection.common.data;

import androidx.annotation.Keep;

import com.lanvenex.icbase.SPHelper;
import com.lanvenex.projection.common.entity.ProjectionServerInfo;

@Keep
public class ProjectionDataManager {
    private static String mExtraInfo;

    private static ProjectionServerInfo mProjectionServerInfo;
    private static final String TAG = "ProjectionDataManager";
    private static long mForwardInterval = 15000;
    private static long mRewindInterval = 15000;

    public static String getExtraInfo() {
        // A null stored value leaves mExtraInfo null, so each call rereads preferences until a
        // value exists.
        if (mExtraInfo == null) {
            mExtraInfo = SPHelper.defaultSP().get("ExtraInfo");
        }
        return mExtraInfo;
    }

    public static void setExtraInfo(String extraInfo) {
        ProjectionDataManager.mExtraInfo = extraInfo;
        SPHelper.defaultSP().set("ExtraInfo", mExtraInfo);
    }

    public static ProjectionServerInfo getServerInfo() {
        if (mProjectionServerInfo == null) {
            // Read once and cached in memory; later changes go through setServerInfo, which
            // updates both the cache and preferences.
            mProjectionServerInfo = (ProjectionServerInfo) SPHelper.defaultSP().readObject("serverInfo");
        }
        return mProjectionServerInfo;
    }

    public static void setServerInfo(ProjectionServerInfo serverInfo) {
        ProjectionDataManager.mProjectionServerInfo = serverInfo;
        SPHelper.defaultSP().writeObject("serverInfo", mProjectionServerInfo);
    }

    public static void setForwardInterval(long forwardInterval) {
        ProjectionDataManager.mForwardInterval = forwardInterval;
    }

    public static long getForwardInterval() {
        return mForwardInterval;
    }

    public static void setRewindInterval(long rewindInterval) {
        ProjectionDataManager.mRewindInterval = rewindInterval;
    }

    public static long getRewindInterval() {
        return mRewindInterval;
    }
}
