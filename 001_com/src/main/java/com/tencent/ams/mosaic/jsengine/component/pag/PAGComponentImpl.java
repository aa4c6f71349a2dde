package com.tencent.ams.mosaic.jsengine.component.pag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.jsengine.common.download.DownloadRequest;
import com.tencent.ams.mosaic.jsengine.common.download.IDownload;
import com.tencent.ams.mosaic.jsengine.common.download.IMosaicDownloadManager;
import com.tencent.ams.mosaic.jsengine.component.BasicComponent;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.mosaic.utils.MosaicUtils;

import java.io.File;

import org.libpag.PAGComposition;
import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * Mosaic PAG组件的Java层实现
 */
public class PAGComponentImpl extends BasicComponent implements PAGComponent, PAGView.PAGViewListener {

    private static final String TAG = "PAGComponentImpl";

    private final Context mContext;

    private final PAGView mPagView;

    /**
     * Computed once in the constructor. It is null when the context or its files directory is
     * null, and every download then reports -1.
     */
    private final String mCacheDir;
    /**
     * Written at the end of setPath, after the download has begun, so downloadPagFile compares a
     * new URL against the previous path. Calling setPath(A) twice while A is still downloading
     * returns early the second time.
     */
    private String mCurrentPath;
    private IDownload mDownloader;

    /**
     * Records that play was requested even while no composition is loaded, so setComposition can
     * start playback later.
     */
    private boolean mIsPlayed = false;
    private boolean mIsAutoPlay = true;

    // 动画回调
    private JSFunction mOnStartFunction;
    private JSFunction mOnEndFunction;
    private JSFunction mOnCancelFunction;
    private JSFunction mOnRepeatFunction;
    private JSFunction mOnErrorFunction;

    public PAGComponentImpl(Context context, String componentId, float width, float height) {
        super(context, componentId, width, height);
        this.mContext = context;
        this.mCacheDir = getCacheDir(context);

        this.mPagView = new PAGView(mContext);
        // Registers this component as the listener, which routes start, end, cancel and repeat
        // events to the script callbacks.
        mPagView.addListener(this);
        // Applied before any composition is loaded; setRepeatCount replaces this default.
        mPagView.setRepeatCount(-1);
    }

    @Override
    public View getView() {
        return mPagView;
    }

    @Override
    public void play() {
        MLog.i(TAG, "play");
        mIsPlayed = true;
        if (mPagView != null) {
            mPagView.play();
        }
    }

    @Override
    public void stop() {
        MLog.i(TAG, "stop");
        // Cleared so that a composition finishing its load after stop does not start playing.
        mIsPlayed = false;
        if (mPagView != null) {
            mPagView.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPagView != null && mPagView.isPlaying();
    }

    @Override
    public long getDuration() {
        return mPagView == null ? 0 : mPagView.duration();
    }

    @Override
    public void setEventsListener(JSFunction onStart, JSFunction onEnd, JSFunction onCancel, JSFunction onRepeat, JSFunction onError) {
        MLog.i(TAG, "setEventListener");
        // Any of these may be null; each dispatch checks its callback before calling it.
        this.mOnStartFunction = onStart;
        this.mOnEndFunction = onEnd;
        this.mOnCancelFunction = onCancel;
        this.mOnRepeatFunction = onRepeat;
        this.mOnErrorFunction = onError;
    }

    @Override
    public void setPath(String path) {
        MLog.i(TAG, "setPath, path: " + path);
        // A null or empty path reports -1 and leaves mCurrentPath unchanged.
        if (TextUtils.isEmpty(path)) {
            notifyOnError(-1);
            return;
        }

        String pathLowerCase = path.toLowerCase();
        if ((pathLowerCase != null && pathLowerCase.startsWith("http://"))
                || pathLowerCase.startsWith("https://")) {
            this.downloadPagFile(path);
        } else {
            this.setPagPath(path);
        }
        this.mCurrentPath = path;
    }

    public void setPagPath(String path) {
        MLog.i(TAG, "setPagPath, path: " + path);
        if (TextUtils.isEmpty(path)) {
            notifyOnError(-1);
            return;
        }
        try {
            long startTime = System.currentTimeMillis();
            if (path.toLowerCase().startsWith("assets://")) {
                String relativePath = path.substring("assets://".length());
                PAGFile pagFile = null;
                if (mContext != null) {
                    pagFile = PAGFile.Load(mContext.getAssets(), relativePath);
                }
                // A null result from the loader counts as a load failure (-4), not as a missing
                // file.
                if (pagFile == null) {
                    notifyOnError(-4);
                } else {
                    this.setComposition(pagFile);
                }
            } else if (new File(path).exists()) {
                PAGFile pagFile = PAGFile.Load(path);
                if (pagFile == null) {
                    notifyOnError(-4);
                } else {
                    this.setComposition(pagFile);
                }
            } else {
                // A path that is neither an asset nor an existing file reports -2.
                notifyOnError(-2);
            }
            long timeCost = System.currentTimeMillis() - startTime;
            MLog.i(TAG, "load pag file timeCost: " + timeCost);
        } catch (Throwable e) {
            MLog.e(TAG, "setPagPath error.", e);
            notifyOnError(-5);
        }
    }

    private void setComposition(PAGComposition composition) {
        MLog.i(TAG, "setComposition");
        if (mPagView != null) {
            mPagView.setComposition(composition);
            // Replays a pending request. For example, after play() and then setPath with a URL,
            // playback starts once the download completes and the file loads.
            if (mIsPlayed) {
                mPagView.play();
            }
        }
    }

    private void downloadPagFile(String url) {
        MLog.i(TAG, "downloadPagFile, url: " + url);
        // Hashing the URL maps the same URL to the same cache file on every call, which is what
        // makes the existence check below a cache hit.
        String filename = MosaicUtils.toMd5(url);
        if (TextUtils.isEmpty(mCacheDir) || TextUtils.isEmpty(filename)) {
            notifyOnError(-1);
            return;
        }

        // Only one download is tracked at a time. A running download of the same URL is kept,
        // while a different URL cancels it before a new one starts.
        if (this.mDownloader != null && this.mDownloader.isRunning()) {
            if (url.equals(this.mCurrentPath)) {
                MLog.i(TAG, "same file is downloading.");
                return;
            }
            MLog.i(TAG, "cancel diff file.");
            this.mDownloader.cancel();
            this.mDownloader = null;
        }

        File pagFile = new File(mCacheDir, filename);
        // A cached file is loaded at once without contacting the download manager.
        if (pagFile.exists()) {
            MLog.i(TAG, "file is cached.");
            this.setPagPath(pagFile.getAbsolutePath());
        } else {
            MLog.i(TAG, "download pag file, url: " + url + ", filePath: " + pagFile.getAbsoluteFile());
            DownloadRequest downloadRequest = new DownloadRequest(url, null, mCacheDir, filename);
            IMosaicDownloadManager downloadManager = MosaicConfig.getInstance().getDownloadManager();
            if (downloadManager != null) {
                MLog.i(TAG, "start download, request: " + downloadRequest);
                mDownloader = downloadManager.download(downloadRequest, new IMosaicDownloadManager.IDownloadCallback() {
                    @Override
                    public void onDownloadStart() {
                        MLog.i(TAG, "onDownloadStart");
                    }

                    @Override
                    public void onDownloadUpdate(int totalByte, int currentByte) {
                        MLog.d(TAG, "onDownloadUpdate, total: " + totalByte + ", current: " + currentByte);
                    }

                    @Override
                    public void onDownloadComplete(String filePath) {
                        MLog.i(TAG, "onDownloadComplete, path: " + filePath);
                        // Loads the finished file through the same path as a local file, so its
                        // load errors are reported as -2, -4 or -5.
                        setPagPath(filePath);
                    }

                    @Override
                    public void onDownloadPause() {
                        MLog.i(TAG, "onDownloadPause");
                    }

                    @Override
                    public void onDownloadResume() {
                        MLog.i(TAG, "onDownloadResume");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        MLog.i(TAG, "onFailed, errorCode: " + errorCode);
                        // The download manager's own error code is dropped, and the script only
                        // ever sees -3.
                        notifyOnError(-3);
                    }

                    @Override
                    public void onCanceled() {
                        MLog.i(TAG, "onCanceled");
                    }
                });
            }
            // Reports -3 when no download manager is configured or when the manager returns no
            // downloader.
            if (mDownloader != null) {
                mDownloader.start();
            } else {
                notifyOnError(-3);
            }
        }
    }

    private String getCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File downloadCachePath = context.getFilesDir();
        if (downloadCachePath != null) {
            // Cache directory is the app files directory joined with the configured preload
            // resource path.
            File file = new File(downloadCachePath, MosaicConfig.getInstance().getPreloadResourcePath());
            return file.getAbsolutePath();
        }
        return null;
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        MLog.i(TAG, "setRepeatCount, count: " + repeatCount);
        if (mPagView != null) {
            mPagView.setRepeatCount(repeatCount);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        MLog.i(TAG, "setAutoPlay, isAutoPlay: " + autoPlay);
        this.mIsAutoPlay = autoPlay;
        // Passing true plays immediately; passing false only records the flag and does not stop
        // playback.
        if (autoPlay) {
            this.play();
        }
    }

    public void notifyOnError(@ErrorCode int errorCode) {
        MLog.i(TAG, "notifyOnError, errorCode: " + errorCode);
        // With no JS engine or no error callback, an error is only logged; otherwise the callback
        // receives the code as its single argument.
        JSEngine jsEngine = getJSEngine();
        if (jsEngine != null && mOnErrorFunction != null) {
            Object[] arguments = new Object[]{errorCode};
            jsEngine.callJsFunction(this.mOnErrorFunction, arguments, null);
        }
    }

    @Override
    public void onAnimationStart(PAGView pagView) {
        MLog.i(TAG, "onAnimationStart");
        // Start, end, cancel and repeat callbacks are called without arguments, and only when both
        // the engine and the callback exist.
        JSEngine jsEngine = getJSEngine();
        if (jsEngine != null && mOnStartFunction != null) {
            jsEngine.callJsFunction(this.mOnStartFunction, null, null);
        }
    }

    @Override
    public void onAnimationEnd(PAGView pagView) {
        MLog.i(TAG, "onAnimationEnd");
        JSEngine jsEngine = getJSEngine();
        if (jsEngine != null && mOnEndFunction != null) {
            jsEngine.callJsFunction(this.mOnEndFunction, null, null);
        }
    }

    @Override
    public void onAnimationCancel(PAGView pagView) {
        MLog.i(TAG, "onAnimationCancel");
        JSEngine jsEngine = getJSEngine();
        if (jsEngine != null && mOnCancelFunction != null) {
            jsEngine.callJsFunction(this.mOnCancelFunction, null, null);
        }
    }

    @Override
    public void onAnimationRepeat(PAGView pagView) {
        MLog.i(TAG, "onAnimationRepeat");
        JSEngine jsEngine = getJSEngine();
        if (jsEngine != null && mOnRepeatFunction != null) {
            jsEngine.callJsFunction(this.mOnRepeatFunction, null, null);
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }

    // 错误码: -1 路径为空, -2 文件不存在, -3 下载失败, -4 加载失败, -5 设置路径异常
    private @interface ErrorCode {
    }
}
