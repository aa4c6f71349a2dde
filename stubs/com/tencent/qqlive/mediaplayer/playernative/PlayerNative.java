// Stand-in for the older player SDK's PlayerNative: the native player core (the stand-in has none).
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.media.MediaCrypto;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;

/**
 * The native player core; the stand-in loads none, so there is no version and no instance. An instance's
 * calls all fail (-1, false or null) and do nothing.
 */
public class PlayerNative {

    public static String getPlayerVersion() {
        return "";
    }

    public static String getPlayerCoreVersion(int playType) {
        return "";
    }

    public static String getFFmpegVersion() {
        return "";
    }

    /** The native player; null, as there is none. */
    public static PlayerNative GetPlayerInstance(Context context) {
        return null;
    }

    public int applyPlayerID(int playType) {
        return -1;
    }

    public int setExtraParameters(int playID, int what, int arg1, long arg2, long obj) {
        return -1;
    }

    public int setExtraStringParam(int playID, int what, String param1, String param2, String param3, String param4) {
        return -1;
    }

    public int setDataSource(int playID, String streamInfo, String[] filePath ,boolean isOffline) {
        return -1;
    }

    public int switchDefDataSource(int playID, String streamInfo, String[] filePath) {
        return -1;
    }

    public int setStartAndEndPosition(int playID, long startPos, long endPos) {
        return -1;
    }

    public int prepareAsync(int playID) {
        return -1;
    }

    public int start(int playID) {
        return -1;
    }

    public int pause(int playID) {
        return -1;
    }

    public int resume(int playID) {
        return -1;
    }

    public int stop(int playID) {
        return -1;
    }

    public int release(int playID) {
        return -1;
    }

    public int seekTo(int playID, int msec, int iSelect) {
        return -1;
    }

    public int seekToNextClip(int playID) {
        return -1;
    }

    public int getAudioSampleRate(int playID) {
        return -1;
    }

    public long getDuration(int playID) {
        return -1;
    }

    public long getCurrentPosition(int playID) {
        return -1;
    }

    public long getPlayerBufferLen(int playID) {
        return -1;
    }

    public int getPlayingSliceNO(int playID) {
        return -1;
    }

    public int getLastErrNO(int playID) {
        return -1;
    }

    public int getIntParam(int playID, int what) {
        return -1;
    }

    public long getLongParam(int playID, int what) {
        return -1;
    }

    public String getHlsTagInfo(int playType,String tag) {
        return null;
    }

    public int setAudioVolumeGain(int playID, float gain) {
        return -1;
    }

    public int setPlaySpeedRatio(int playType,float speed) {
        return -1;
    }

    public int setAudioOutputMute(int playID, boolean output) {
        return -1;
    }

    public int applyCaptureImageID(String filePath, int playerId) {
        return -1;
    }

    public int captureImage(int playID, long imageNum, int pic_width, int pic_hight, String filePath, int iSelect) {
        return -1;
    }

    public int stopCaptureImage(int playID) {
        return -1;
    }

    public byte[] getStreamDumpInfo(int playID) {
        return null;
    }

    public boolean setExternalSubtitlePath(int playID,String filePath,String language,int isOnThread) {
        return false;
    }

    public String[] getSubtitleList(int playID) {
        return null;
    }

    public boolean setCurrentSubtitle(int playID,int index) {
        return false;
    }

    public String[] getAudioTrackList(int playerID) {
        return null;
    }

    public boolean setCurrentAudioTrack(int playerID,int index) {
        return false;
    }

    public void setHeadPhonePlug(boolean plugIn) {
    }

    public long openFFmpegMetadataRetriever(String url) {
        return -1;
    }

    public String extractFFmpegMetadata(long mFFmpegMetadataRetrieverContext,int keyType) {
        return null;
    }

    public void closeFFmpegMetadataRetriever(long mFFmpegMetadataRetrieverContext) {
    }

    public String[] getProgramList(int playerID) {
        return null;
    }

    public int setCurrentProgramInfo(int playerId, int ProgramIndex) {
        return -1;
    }

    public int stopCaptureImageByID(int playerId) {
        return -1;
    }

    public int InitImageCapture(IPlayerImageCapture.CaptureMediaImageListener capImageListener, String filePath, int playerId) {
        return -1;
    }

    public void unInitPlayer(int playerId) {
    }

    public int InitPlayer(IPlayerNativeCallBack paramInstPlayerJavaCallBack, int playerId) {
        return -1;
    }

    public boolean setVideoSurface(int playerId, Surface mSurface) {
        return false;
    }

    public boolean setMediaCrypto(int playerId, MediaCrypto crypto) {
        return false;
    }
}
