/*
 * Wraps a native media player behind the ITPPlayer interface, turning each public call into a
 * matching native_ method and logging, rather than throwing, when the native symbol cannot be
 * linked. The constructor creates the native player, picks the callback thread and registers one
 * SwitchThreadListeners instance with native code for every event type. Events from native code
 * reach that instance, which forwards lifecycle and status events to the app listeners held in
 * mPlayerListeners through postCallback on the callback handler's thread, while frame, subtitle
 * and remaining-time callbacks are forwarded on the calling thread. release clears the app
 * listeners, frees the native player and drops the handler, after which posted events are
 * discarded.
 */
package com.tencent.thumbplayer.tpplayerv2.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.module.videoreport.dtreport.video.playback.ReportThumbPlayer;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPDebugTrackingInfo;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPProgramInfo;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPTimeoutException;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.connection.ITPPlayerSynchronizer;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.api.player.ITPPlayer;
import com.tencent.thumbplayer.api.player.ITPPlayerListener;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.report.v2.ITPReportExtendedController;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;
import com.tencent.thumbplayer.common.log.TPLogUtil;
import com.tencent.thumbplayer.libloader.TPLibraryLoader;
import com.tencent.thumbplayer.tpplayer.TPPlayerListeners;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TPPlayer implements ITPPlayer {
    private static final String TAG = "TPPlayer";
    private final Context mCtx;


    /**
     * Guarded by mReadWriteLock through getTPPlayerContext and setTPPlayerContext.
     */
    private long mTPPlayerContext;

    /**
     * Handler whose looper decides which thread runs posted app callbacks; set to null by release,
     * which makes postCallback drop any later events.
     */
    private EventHandler mCallbackHandler;
    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    /**
     * App-facing listener set: the public setOn...Listener methods store into it, and
     * SwitchThreadListeners reads from it when native events arrive.
     */
    public TPPlayerListeners mPlayerListeners;
    /**
     * The same instance is handed to native code for every event type in setListenersToNative, so
     * native code never holds the app's listeners directly.
     */
    private SwitchThreadListeners mSwitchThreadListeners;

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // A holder that exists but has no surface yet is rejected here and the native surface is
        // left as it was, whereas a null holder falls through and passes a null surface to native
        // code.
        if (surfaceHolder != null && surfaceHolder.getSurface() == null) {
            TPLogUtil.e(TAG, "failed to get surface from surfaceHolder");
            return;
        }
        Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
        try {
            native_setSurface(surface);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set surface holder: " + error.getMessage());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            native_setSurface(surface);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set surface: " + error.getMessage());
        }
    }

    public TPPlayer(Context context) throws TPLoadLibraryException {
        this(context, null);
    }

    public TPPlayer(Context context, Looper looper) throws TPLoadLibraryException {
        this(context, looper, null);
    }

    public TPPlayer(Context context, Looper looper, Looper callbackLooper) throws TPLoadLibraryException {
        this(context, looper, callbackLooper, null);
    }

    /**
     * Construction order matters: the native player must exist before the listeners are registered
     * with it, and the handler and listener objects must exist before setListenersToNative hands
     * mSwitchThreadListeners to native code, or native events could reach a null field.
     */
    public TPPlayer(Context context, Looper looper, Looper callbackLooper, TPPlayerConstructParams params) throws TPLoadLibraryException {
        if (!TPLibraryLoader.isAllLibrariesSuccessfullyLoaded()) {
            throw new TPLoadLibraryException("failed to create native player while library not successfully loaded");
        }
        // Starts as a nonzero code so that an UnsatisfiedLinkError from native_createPlayer still
        // fails the check below and ends in TPLoadLibraryException instead of leaving a player
        // with no native side.
        int errorCode = 11000001;
        try {
            errorCode = native_createPlayer(params);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to create native player: " + error.getMessage());
        }
        // Any nonzero return, from native code or the preset value, aborts construction; only 0
        // counts as success.
        if (errorCode != 0) {
            throw new TPLoadLibraryException("failed to create native player, errorCode:" + errorCode);
        }
        mCtx = context;

        initCallbackHandler(callbackLooper);
        mPlayerListeners = new TPPlayerListeners(TAG);
        mSwitchThreadListeners = new SwitchThreadListeners();

        setListenersToNative();
        TPLogUtil.i(TAG, "TPPlayer construct");
    }

    private void initCallbackHandler(Looper callbackLooper) {
        // Without an explicit looper the no-argument Handler constructor binds to the looper of
        // the thread running the constructor, so app callbacks then run on whichever thread built
        // the player.
        if (callbackLooper == null) {
            mCallbackHandler = new EventHandler();
        } else {
            mCallbackHandler = new EventHandler(callbackLooper);
        }
    }

    /**
     * All registrations share one try block, so a link failure on any call skips every
     * registration after it; the int codes returned by the native setters are not checked.
     */
    private void setListenersToNative() {
        try {
            native_setOnVideoFrameOutListener(mSwitchThreadListeners);
            native_setOnAudioFrameOutListener(mSwitchThreadListeners);
            native_setOnSubtitleDataOutListener(mSwitchThreadListeners);
            native_setOnGetRemainTimeBeforePlayListener(mSwitchThreadListeners);

            native_setOnPreparedListener(mSwitchThreadListeners);
            native_setOnInfoListener(mSwitchThreadListeners);
            native_setOnErrorListener(mSwitchThreadListeners);
            native_setOnCompletionListener(mSwitchThreadListeners);

            native_setOnDebugTrackingInfoListener(mSwitchThreadListeners);
            native_setOnSeekCompleteListener(mSwitchThreadListeners);

            native_setOnVideoSizeChangedListener(mSwitchThreadListeners);
            native_setOnSnapshotListener(mSwitchThreadListeners);
            native_setOnStopAsyncCompleteListener(mSwitchThreadListeners);

            native_setOnStateChangedListener(mSwitchThreadListeners);

            native_setOnMediaAssetExpireListener(mSwitchThreadListeners);

        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set inner listener " + error.getMessage());
        }
    }

    /**
     * Like the other setOn...Listener methods, this only stores the listener in mPlayerListeners;
     * native code keeps calling SwitchThreadListeners, which looks up the current app listener
     * when an event arrives.
     */
    @Override
    public void setOnDebugTrackingInfoListener(ITPPlayerListener.IOnDebugTrackingInfoListener listener) {
        mPlayerListeners.setOnDebugTrackingInfoListener(listener);
    }

    @Override
    public void setOnSnapshotListener(ITPPlayerListener.IOnSnapshotListener listener) {
        mPlayerListeners.setOnSnapshotListener(listener);
    }

    @Override
    public void setOnStopAsyncCompleteListener(ITPPlayerListener.IOnStopAsyncCompleteListener listener) {
        mPlayerListeners.setOnStopAsyncCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
        mPlayerListeners.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        mPlayerListeners.setOnInfoListener(listener);
    }

    @Override
    public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        mPlayerListeners.setOnErrorListener(listener);
    }

    @Override
    public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        mPlayerListeners.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        mPlayerListeners.setOnCompletionListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        mPlayerListeners.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener) {
        mPlayerListeners.setOnVideoFrameOutListener(listener);
    }

    @Override
    public void setOnAudioFrameOutListener(ITPPlayerListener.IOnAudioFrameOutListener listener) {
        mPlayerListeners.setOnAudioFrameOutListener(listener);
    }

    @Override
    public void setOnSubtitleDataOutListener(ITPPlayerListener.IOnSubtitleDataOutListener listener) {
        mPlayerListeners.setOnSubtitleDataOutListener(listener);
    }

    @Override
    public void setOnGetRemainTimeBeforePlayListener(ITPPlayerListener.IOnGetRemainTimeBeforePlayListener listener) {
        mPlayerListeners.setOnGetRemainTimeBeforePlayListener(listener);
    }

    /**
     * The read lock lets concurrent readers proceed while excluding setTPPlayerContext, so a
     * 64-bit value is never read half-written.
     */
    private long getTPPlayerContext() {
        mReadWriteLock.readLock().lock();
        long context = mTPPlayerContext;
        mReadWriteLock.readLock().unlock();
        return context;
    }

    private void setTPPlayerContext(long context) {
        mReadWriteLock.writeLock().lock();
        mTPPlayerContext = context;
        mReadWriteLock.writeLock().unlock();
    }

    @Override
    public void addAudioTrackSource(ITPMediaAsset mediaAsset, String urlRenderName) throws
            IllegalArgumentException {
        // Rejects an empty or null name, an asset that reports itself invalid, or an asset whose
        // type is anything other than 3; a null mediaAsset throws NullPointerException from
        // isValid before the native call.
        if (TextUtils.isEmpty(urlRenderName) || !mediaAsset.isValid() || mediaAsset.getAssetType() !=
                3) {
            throw new IllegalArgumentException("addAudioTrackSource, name or asset is invalid");
        }
        try {
            native_addAudioTrackSource(mediaAsset, urlRenderName);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to add audio track source: " + error.getMessage());
        }
    }

    @Override
    public void addSubtitleTrackSource(ITPMediaAsset mediaAsset, String urlRenderName) throws
            IllegalArgumentException {
        // Same validation as addAudioTrackSource: empty name, invalid asset or asset type other
        // than 3 throws before native code is reached.
        if (TextUtils.isEmpty(urlRenderName) || !mediaAsset.isValid() || mediaAsset.getAssetType() !=
                3) {
            throw new IllegalArgumentException("addSubtitleTrackSource, name or asset is invalid");
        }
        try {
            native_addSubtitleTrackSource(mediaAsset, urlRenderName);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to add subtitle track source: " + error.getMessage());
        }
    }

    @Override
    public void addOptionalParam(TPOptionalParam<?> param) throws IllegalStateException {
        try {
            native_addOptionalParam(param);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to add optional param: " + error.getMessage());
        }
    }

    @Override
    public void deselectTrackAsync(int itemId) {
        // Forwards with a timeout of -1L to the two-argument overload.
        deselectTrackAsync(itemId, -1L);
    }

    @Override
    public void deselectTrackAsync(int itemId, long timeoutMS) {
        try {
            native_deselectTrackAsync(itemId, timeoutMS);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to deselect track async: " + error.getMessage());
        }
    }

    @Override
    public long getAvailablePositionMs() {
        // Like the other getters here, a link failure is logged and a fallback is returned: 0 for
        // numeric values, null for arrays and report objects, and an empty string for getProperty.
        try {
            return native_getAvailablePositionMs();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get available position: " + error.getMessage());
        }
        return 0;
    }

    @Override
    public int getCurrentState() throws TPTimeoutException {
        return 0;
    }

    @Override
    public long getCurrentPositionMs() {
        try {
            return native_getCurrentPositionMs();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get current position: " + error.getMessage());
        }
        return 0;
    }

    @Override
    public long getDurationMs() {
        try {
            return native_getDurationMs();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get duration: " + error.getMessage());
        }
        return 0;
    }

    @Override
    public int getHeight() {
        try {
            return native_getHeight();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get height: " + error.getMessage());
        }
        return 0;
    }

    @Override
    public int getPlayerCoreType() {
        try {
            return native_getPlayerCoreType();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to getPlayerCoreType: " + error.getMessage());
        }
        return 0;
    }

    @Override
    public TPProgramInfo[] getProgramInfo() {
        // Stays null when the native call cannot be linked, so callers see null rather than an
        // empty array.
        TPProgramInfo[] programInfos = null;
        try {
            programInfos = native_getProgramInfo();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get program info: " + error.getMessage());
        }
        return programInfos;
    }

    @Override
    public String getProperty(String key) throws IllegalStateException {
        // Returned unchanged when native_getProperty cannot be linked; when the call succeeds,
        // whatever native code returns, including null, replaces it.
        String propertyValue = "";
        try {
            propertyValue = native_getProperty(key);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get property(" + key + "): " +
                    error.getMessage());
        }
        return propertyValue;
    }

    @Override
    public ITPReportExtendedController getReportExtendedController() {
        try {
            return native_getReportExtendedController();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to getReportExtendedController: " + error.getMessage());
        }
        return null;
    }

    @Override
    public ITPBusinessReportManager getReportManager() {
        try {
            return native_getReportManager();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to getReportManager: " + error.getMessage());
        }
        return null;
    }

    @Override
    public TPTrackInfo[] getTrackInfo() {
        TPTrackInfo[] trackInfos = null;
        try {
            trackInfos = native_getTrackInfo();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get track info: " + error.getMessage());
        }
        return trackInfos;
    }

    @Override
    public int getWidth() {
        try {
            return native_getWidth();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to get width: " + error.getMessage());
        }
        return 0;
    }


    @Override
    public void pause() throws IllegalStateException {
        try {
            native_pause();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to pause: " + error.getMessage());
        }
    }

    @Override
    public void pauseDownload() throws IllegalStateException {
        try {
            native_pauseDownload();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to pause download: " + error.getMessage());
        }
    }

    /**
     * Runs the callback at once when already on the handler's looper thread, keeping the order of
     * nested events, and otherwise queues it; when the handler is null after release the runnable
     * is silently dropped.
     */
    public void postCallback(Runnable runnable) {
        Handler callbackHandler = mCallbackHandler;
        if (callbackHandler != null) {
            if (callbackHandler.getLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                // Posts through the local, so a release between the check and the post cannot make
                // this call hit a null field.
                callbackHandler.post(runnable);
            }
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        try {
            native_prepareAsync();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to prepare async: " + error.getMessage());
        }
    }

    /**
     * Listeners are cleared before the native release so that events raised while native code
     * shuts down find no app listener to call.
     */
    @Override
    public void release() {
        mPlayerListeners.clear();
        try {
            native_release();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to release: " + error.getMessage());
        }
        // Pending posted callbacks are removed and the handler nulled after the native release, so
        // events queued during shutdown are discarded rather than delivered to a released player.
        Handler callbackHandler = mCallbackHandler;
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
        mCallbackHandler = null;
    }

    @Override
    public void removeTrack(int index) throws IllegalArgumentException {
        // Preset to a nonzero code so a link failure is reported to the caller as
        // IllegalArgumentException like a native error, instead of only being logged.
        int errorCode = 11000001;
        try {
            errorCode = native_removeTrack(index);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to remove track: " + error.getMessage());
        }
        // Of all native return codes in this class, only this one and native_createPlayer's are
        // checked; other wrappers ignore the int the native side returns.
        if (errorCode != 0) {
            throw new IllegalArgumentException("failed to remove track, errorCode:" + errorCode);
        }
    }

    @Override
    public void reset() {
        try {
            // Clearing queued callbacks before the native reset keeps events posted for the
            // previous playback from reaching listeners after the reset.
            mCallbackHandler.removeCallbacksAndMessages(null);
            native_reset();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to reset: " + error.getMessage());
        }
    }

    @Override
    public void resumeDownload() {
        try {
            native_resumeDownload();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to resume download: " + error.getMessage());
        }
    }

    @Override
    public void seekToAsync(long timeMS) throws IllegalStateException {
        // The seek overloads chain down to the four-argument form, filling seekMode with 0 and
        // timeoutMS with -1L when omitted; for example seekToAsync(5000) becomes
        // native_seekToAsync(5000, 0, -1).
        seekToAsync(timeMS, -1L);
    }

    @Override
    public void seekToAsync(long timeMS, long timeoutMS) throws IllegalStateException {
        seekToAsync(timeMS, 0, timeoutMS);
    }

    @Override
    public void seekToAsync(long timeMS, int seekMode) throws IllegalStateException {
        seekToAsync(timeMS, seekMode, -1L);
    }

    @Override
    public void seekToAsync(long timeMS, int seekMode, long timeoutMS) throws IllegalStateException {
        try {
            native_seekToAsync(timeMS, seekMode, timeoutMS);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to seek: " + error.getMessage());
        }
    }

    @Override
    public void selectProgramAsync(int programId) {
        // Forwards with a timeout of -1L to the two-argument overload.
        selectProgramAsync(programId, -1L);
    }

    @Override
    public void selectProgramAsync(int programId, long timeoutMS) {
        try {
            native_selectProgramAsync(programId, timeoutMS);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to select program async: " + error.getMessage());
        }
    }

    @Override
    public void selectTrackAsync(int trackId) {
        // Forwards with a timeout of -1L to the two-argument overload.
        selectTrackAsync(trackId, -1L);
    }

    @Override
    public void selectTrackAsync(int trackId, long timeoutMS) {
        try {
            native_selectTrackAsync(trackId, timeoutMS);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to select track async: " + error.getMessage());
        }
    }

    @Override
    public void setAudioMute(boolean mute) {
        try {
            native_setAudioMute(mute);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set audio mute: " + error.getMessage());
        }
    }

    @Override
    public void setAudioNormalizeVolumeParams(String params) {
        try {
            native_setAudioNormalizeVolumeParams(params);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set audio normalize volume params: " + error.getMessage());
        }
    }

    @Override
    public void setAudioVolume(float volume) {
        try {
            native_setAudioVolume(volume);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set audio volume: " + error.getMessage());
        }
    }

    @Override
    public void setDataSource(ITPMediaAsset mediaAsset) throws IllegalArgumentException, IllegalStateException {
        try {
            native_setDataSource(mediaAsset);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set data source: " + error.getMessage());
        }
        // The report call runs even when the native call failed to link, so the reporter records
        // the asset whether or not native code received it.
        ReportThumbPlayer.getInstance().setDataSource(this, mediaAsset);
    }

    @Override
    public void setLogTagPrefix(String prefix) {
        try {
            native_setLogTagPrefix(prefix);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set log tag prefix: " + error.getMessage());
        }
    }

    @Override
    public void setLoopback(boolean loop) {
        // Forwards with loopStartMs 0 and loopEndMs -1L to the three-argument overload.
        setLoopback(loop, 0L, -1L);
    }

    @Override
    public void setLoopback(boolean loop, long loopStartMs, long loopEndMs) {
        try {
            native_setLoopback(loop, loopStartMs, loopEndMs);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set loop back: " + error.getMessage());
        }
    }

    @Override
    public void setOnAudioProcessFrameOutListener(ITPPlayerListener.IOnAudioProcessFrameOutListener listener) {
        // Stored in mPlayerListeners only; setListenersToNative registers no native counterpart
        // for this event type, so delivery depends on mPlayerListeners alone.
        mPlayerListeners.setOnAudioProcessFrameOutListener(listener);
    }

    @Override
    public void setOnMediaAssetExpireListener(ITPPlayerListener.IOnMediaAssetExpireListener listener) {
        mPlayerListeners.setOnMediaAssetExpireListener(listener);
    }

    @Override
    public void setOnStateChangedListener(ITPPlayerListener.IOnStateChangedListener listener) {
        mPlayerListeners.setOnStateChangedListener(listener);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        try {
            native_setPlaySpeedRatio(speedRatio);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to set play speed ratio: " + error.getMessage());
        }
    }

    @Override
    public void setRichMediaSynchronizer(ITPRichMediaSynchronizer richMediaSynchronizer) {
        try {
            native_setRichMediaSynchronizer(richMediaSynchronizer);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to setRichMediaSynchronizer: " + error.getMessage());
        }
    }

    @Override
    public void snapshotAsync(TPSnapshotParams param) throws IllegalStateException {
        // Forwards with a timeout of -1L to the two-argument overload.
        snapshotAsync(param, -1L);
    }

    @Override
    public void snapshotAsync(TPSnapshotParams param, long timeoutMs) throws IllegalStateException {
        try {
            // Unlike the other wrappers, this one catches no UnsatisfiedLinkError, so a link
            // failure propagates to the caller; IllegalStateException and
            // UnsupportedOperationException from native code are both rethrown as
            // IllegalStateException with the original as cause.
            native_snapshotAsync(param, timeoutMs);
        } catch (IllegalStateException | UnsupportedOperationException error) {
            TPLogUtil.e(TAG, "failed to snapshotAsync: " + error.getMessage());
            throw new IllegalStateException(error);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        try {
            native_start();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to start: " + error.getMessage());
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        try {
            native_stop();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to stop: " + error.getMessage());
        }
    }

    @Override
    public ITPPlayerSynchronizer getSynchronizer() {
        return null;
    }

    @Override
    public void stopAsync() throws IllegalStateException {
        try {
            native_stopAsync();
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to stopAsync: " + error.getMessage());
        }
    }

    @Override
    public void switchDataSourceAndSelectTrackAsync(ITPMediaAsset mediaAsset, int type, int[] selectedIndex, long timeoutMS) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException {
        try {
            native_switchDataSourceAndSelectTrackAsync(mediaAsset, type, selectedIndex, timeoutMS);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to switch data source and select track async: " + error.getMessage());
        }
    }

    @Override
    public void switchDataSourceAsync(ITPMediaAsset mediaAsset) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException {
        // The switch overloads chain down to the three-argument form, filling handlePolicy with 0
        // and timeoutMS with -1L when omitted.
        switchDataSourceAsync(mediaAsset, -1L);
    }

    @Override
    public void switchDataSourceAsync(ITPMediaAsset mediaAsset, long timeoutMS) throws IllegalStateException, IllegalArgumentException {
        switchDataSourceAsync(mediaAsset, 0, timeoutMS);
    }

    @Override
    public void switchDataSourceAsync(ITPMediaAsset mediaAsset, int handlePolicy) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException {
        switchDataSourceAsync(mediaAsset, handlePolicy, -1L);
    }

    /**
     * The native int result is ignored, so a failed switch is only visible through the error or
     * info callbacks that native code sends.
     */
    @Override
    public void switchDataSourceAsync(ITPMediaAsset mediaAsset, int handlePolicy, long timeoutMS) throws IllegalStateException, IllegalArgumentException {
        try {
            native_switchDataSourceAsync(mediaAsset, handlePolicy, timeoutMS);
        } catch (UnsatisfiedLinkError error) {
            TPLogUtil.e(TAG, "failed to switch data source: " + error.getMessage());
        }
    }

    /**
     * Plain Handler subclass with no handleMessage override; it is used only to post runnables and
     * to remove them in reset and release.
     */
    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {

        EventHandler() {
            super();
        }

        EventHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Receives every native event and decides its thread: lifecycle and status events are sent
     * through postCallback to the callback thread, while frame, subtitle and remaining-time events
     * call mPlayerListeners directly on the native caller's thread.
     */
    private class SwitchThreadListeners implements ITPPlayerListener.IOnPreparedListener,
            ITPPlayerListener.IOnCompletionListener, ITPPlayerListener.IOnInfoListener,
            ITPPlayerListener.IOnErrorListener, ITPPlayerListener.IOnSeekCompleteListener,
            ITPPlayerListener.IOnVideoSizeChangedListener, ITPPlayerListener.IOnVideoFrameOutListener,
            ITPPlayerListener.IOnAudioFrameOutListener, ITPPlayerListener.IOnSubtitleDataOutListener,
            ITPPlayerListener.IOnStateChangedListener, ITPPlayerListener.IOnStopAsyncCompleteListener,
            ITPPlayerListener.IOnDebugTrackingInfoListener, ITPPlayerListener.IOnSnapshotListener,
            ITPPlayerListener.IOnMediaAssetExpireListener, ITPPlayerListener.IOnGetRemainTimeBeforePlayListener {

        @Override
        public void onPrepared(ITPPlayer tpPlayer) {
            // The reporter is told synchronously on the native thread, before the app callback is
            // queued, so reporting does not wait on the callback thread; the same order holds for
            // onError, onInfo and onCompletion.
            ReportThumbPlayer.getInstance().onPrepared(tpPlayer);
            // The app listener receives TPPlayer.this rather than the tpPlayer argument, so it
            // always sees the wrapper object; the direct frame and subtitle callbacks below pass
            // the native argument through instead.
            postCallback(() -> mPlayerListeners.onPrepared(TPPlayer.this));
        }

        @Override
        public void onError(ITPPlayer tpPlayer, TPError error) {
            ReportThumbPlayer.getInstance().onError(tpPlayer, error);
            postCallback(() -> mPlayerListeners.onError(TPPlayer.this, error));
        }

        @Override
        public void onInfo(ITPPlayer tpPlayer, int infoId, TPOnInfoParam param) {
            ReportThumbPlayer.getInstance().onInfo(tpPlayer, infoId, param);
            postCallback(() -> mPlayerListeners.onInfo(TPPlayer.this, infoId, param));
        }

        @Override
        public void onCompletion(ITPPlayer tpPlayer) {
            ReportThumbPlayer.getInstance().onCompletion(tpPlayer);
            postCallback(() -> mPlayerListeners.onCompletion(TPPlayer.this));
        }

        @Override
        public void onVideoSizeChanged(ITPPlayer tpPlayer, int width, int height) {
            postCallback(() -> mPlayerListeners.onVideoSizeChanged(TPPlayer.this, width, height));
        }

        @Override
        public void onSeekComplete(ITPPlayer tpPlayer, long position) {
            postCallback(() -> mPlayerListeners.onSeekComplete(TPPlayer.this, position));
        }

        @Override
        public void onSubtitleDataOut(ITPPlayer tpPlayer, TPSubtitleData subtitleData) {
            // Delivered on the native caller's thread with no post, so listener code runs on that
            // thread and must not block it; the frame callbacks below behave the same way.
            mPlayerListeners.onSubtitleDataOut(tpPlayer, subtitleData);
        }

        @Override
        public void onVideoFrameOut(ITPPlayer tpPlayer, TPVideoFrameBuffer videoFrame) {
            mPlayerListeners.onVideoFrameOut(tpPlayer, videoFrame);
        }

        @Override
        public void onAudioFrameOut(ITPPlayer tpPlayer, TPAudioFrameBuffer audioFrame) {
            mPlayerListeners.onAudioFrameOut(tpPlayer, audioFrame);
        }

        @Override
        public void onStopAsyncComplete(ITPPlayer tpPlayer) {
            postCallback(() -> mPlayerListeners.onStopAsyncComplete(TPPlayer.this));
        }

        @Override
        public void onStateChanged(ITPPlayer tpPlayer, int newState, int oldState) {
            postCallback(() -> mPlayerListeners.onStateChanged(TPPlayer.this, newState, oldState));
        }

        @Override
        public void onDebugTrackingInfo(ITPPlayer tpPlayer, TPDebugTrackingInfo tpDebugTrackingInfo) {
            postCallback(() -> mPlayerListeners.onDebugTrackingInfo(TPPlayer.this, tpDebugTrackingInfo));
        }

        @Override
        public void onSnapshotSuccess(ITPPlayer tpPlayer, long requestId, long timestampMs, TPVideoFrameBuffer videoFrame) {
            postCallback(() -> mPlayerListeners.onSnapshotSuccess(TPPlayer.this, requestId, timestampMs, videoFrame));
        }

        @Override
        public void onSnapshotFailed(ITPPlayer tpPlayer, long requestId, TPError error) {
            postCallback(() -> mPlayerListeners.onSnapshotFailed(TPPlayer.this, requestId, error));
        }

        @Override
        public void onMediaAssetExpire(ITPPlayer tpPlayer, ITPMediaAssetRequest mediaAsset) {
            postCallback(() -> mPlayerListeners.onMediaAssetExpire(TPPlayer.this, mediaAsset));
        }

        /**
         * Needs an answer returned to native code, so it cannot be posted and runs synchronously
         * on the calling thread.
         */
        @Override
        public long onGetRemainTimeBeforePlayMs(ITPPlayer tpPlayer) {
            return mPlayerListeners.onGetRemainTimeBeforePlayMs(TPPlayer.this);
        }
    }

    /**
     * Returns 0 on success; the constructor treats any other value as a failure to create the
     * player.
     */
    private native int native_createPlayer(TPPlayerConstructParams param);

    private native void native_release();

    private native int native_addAudioTrackSource(ITPMediaAsset mediaAsset, String urlRenderName);

    private native int native_addSubtitleTrackSource(ITPMediaAsset mediaAsset, String urlRenderName);

    private native int native_addOptionalParam(TPOptionalParam param);

    private native ITPReportExtendedController native_getReportExtendedController();

    private native ITPBusinessReportManager native_getReportManager();

    private native int native_deselectTrackAsync(int itemId, long timeoutMs);

    private native String native_getProperty(String key);

    private native void native_reset();

    private native void native_setLoopback(boolean loop, long loopStartMs, long loopEndMs);

    private native long native_getDurationMs();

    private native void native_setPlaySpeedRatio(float speedRatio);

    /**
     * Each native listener setter receives the shared SwitchThreadListeners instance from
     * setListenersToNative; their int results are not read.
     */
    private native int native_setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    private native int native_setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    private native int native_setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    private native int native_setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    private native int native_setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    private native int native_setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    private native int native_setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener);

    private native int native_setOnAudioFrameOutListener(ITPPlayerListener.IOnAudioFrameOutListener listener);

    private native int native_setOnSubtitleDataOutListener(ITPPlayerListener.IOnSubtitleDataOutListener listener);

    private native int native_setOnStopAsyncCompleteListener(ITPPlayerListener.IOnStopAsyncCompleteListener listener);

    private native int native_setOnStateChangedListener(ITPPlayerListener.IOnStateChangedListener listener);

    private native int native_setOnSnapshotListener(ITPPlayerListener.IOnSnapshotListener listener);

    private native int native_setOnDebugTrackingInfoListener(ITPPlayerListener.IOnDebugTrackingInfoListener listener);

    private native int native_setOnGetRemainTimeBeforePlayListener(ITPPlayerListener.IOnGetRemainTimeBeforePlayListener listener);

    private native int native_setOnMediaAssetExpireListener(ITPPlayerListener.IOnMediaAssetExpireListener listener);

    /**
     * The only native call besides native_createPlayer whose int result the Java side checks, with
     * nonzero mapped to IllegalArgumentException in removeTrack.
     */
    private native int native_removeTrack(int trackId);

    private native int native_selectTrackAsync(int trackId, long timeoutMS);

    private native long native_getAvailablePositionMs();

    private native long native_getCurrentPositionMs();

    private native int native_getWidth();

    private native int native_getHeight();

    private native int native_getPlayerCoreType();

    private native int native_switchDataSourceAndSelectTrackAsync(ITPMediaAsset mediaAsset, int type, int[] selectedIndex, long timeoutMS);

    private native int native_switchDataSourceAsync(ITPMediaAsset mediaAsset, int handlePolicy, long timeoutMS);

    private native void native_pauseDownload();

    private native void native_resumeDownload();

    private native TPProgramInfo[] native_getProgramInfo();

    private native int native_selectProgramAsync(int programId, long timeoutMS);

    private native void native_setAudioNormalizeVolumeParams(String params);

    /**
     * The timeout is -1 and the seek mode 0 whenever seekToAsync is called through its shorter
     * overloads.
     */
    private native int native_seekToAsync(long position, int seekMode, long timeout);

    /**
     * Called by both setSurface and setSurfaceHolder, the latter passing null when the holder
     * itself is null.
     */
    private native int native_setSurface(Surface surface);

    private native int native_start();

    private native int native_pause();

    private native int native_stop();

    private native void native_stopAsync();

    private native int native_setDataSource(ITPMediaAsset params);

    private native void native_setAudioMute(boolean needMute);

    private native void native_setAudioVolume(float audioVolume);

    private native void native_setRichMediaSynchronizer(ITPRichMediaSynchronizer richMediaSynchronizer);

    private native TPTrackInfo[] native_getTrackInfo();

    private native int native_setLogTagPrefix(String tag);

    /**
     * Failures of this call surface as exceptions that snapshotAsync wraps; the int it returns is
     * not read.
     */
    private native int native_snapshotAsync(TPSnapshotParams param, long timeoutMs);

    /**
     * Completion is reported asynchronously through onPrepared on SwitchThreadListeners, which
     * notifies the reporter and then posts to the app listener; the int returned here is not read.
     */
    private native int native_prepareAsync();
}
