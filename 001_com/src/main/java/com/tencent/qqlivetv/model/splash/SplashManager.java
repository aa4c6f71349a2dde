/*
 * Loads splash screens by fetching the cover to show, downloading fresh splash configuration over
 * the network, and decoding the stored splash image for display. One lazily created instance owns
 * a background HandlerThread, which setSplashImageContent or showSplash start on demand. File
 * decoding and cover lookup run on that thread, and results return through a caller-supplied UI
 * Handler or through callbacks. The decoded bitmap sits in a field shared by the worker and UI
 * threads and is dropped right after it is set on the view. recycle() quits the thread and clears
 * the managers, listener and bitmap, and the next show call starts a fresh thread.
 */
package com.tencent.qqlivetv.model.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import app.cover.SplashCover;
import com.tencent.qqlive.core.request.SplashCoverRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import app.cover.SplashCover;

public class SplashManager {
    public static final String SPLASH_UPDATE_ACTION = "splash_update_action";
    private final String TAG = "SPLASH";
    private SplashUpdateAsyncManager mSplashUpdateAsyncManager = null;
    private SplashFetchAsyncManager mSplashFetchAsyncManager = null;
    /**
     * Written on the splash worker thread by the decode, then read and cleared on the UI thread.
     */
    Bitmap localSplashBitmap = null;
    private OnSplashManagerLoadListener mOnSplashManagerLoadListener = null;
    /**
     * Receives 0 after the bitmap is set on the view, and 1 when the file is missing or yields no
     * bitmap. Both calls go through the UI handler.
     */
    public static interface OnSplashManagerLoadListener {
        public void onSplashManagerLoad(int code);
    }

    public static interface OnSplashDownloadCallback {
        public void onCallback();
    }

    public static interface OnSplashShowCallback {
        public void onCallback(SplashCover cover);
    }

    /**
     * Created on the first getInstance call. recycle() clears its state but keeps the instance.
     */
    private static SplashManager Instance = null;

    public static SplashManager getInstance() {
        if (Instance == null) {
            Instance = new SplashManager();
        }
        return Instance;
    }

    private SplashManager() {
        super();

    }

    /**
     * initHandler creates both together and recycleSplashThread clears both. A null handler is
     * what makes the next show call start a new thread.
     */
    public Handler mSplashHandler = null;
    public HandlerThread mSplashInitThread = null;

    private void initHandler() {
        mSplashInitThread = new HandlerThread("QQLiveSplashManagerThread");
        mSplashInitThread.start();
        mSplashHandler = new Handler(mSplashInitThread.getLooper());
    }

    public void setOnSplashManagerLoadListener(OnSplashManagerLoadListener listener) {
        this.mOnSplashManagerLoadListener = listener;
    }

    /**
     * Starts a new fetch task, replacing any earlier one, and returns what its get() yields. A
     * null result, or an InterruptedException or ExecutionException from get, gives null. The task
     * stays stored, so a later showSplash reuses it instead of creating one.
     */
    public SplashCover fetchSplash() {
        TVCommonLog.i(TAG, "showSplash.begin.fetchSplash");
        mSplashFetchAsyncManager = new SplashFetchAsyncManager();
        mSplashFetchAsyncManager.execute();
        try {
            SplashCover shanpingCover = mSplashFetchAsyncManager.get();
            if(shanpingCover != null) {
                TVCommonLog.i(TAG, "[SplashManager fetchSplash] show Splash successful");
                return shanpingCover;
            }
            TVCommonLog.i(TAG, "showSplash.end.fetchSplash");
        } catch (InterruptedException e) {
            TVCommonLog.e(TAG, "exception_reason\uff1a\u3010get splash cover in main thread InterruptedException\u3011" + e.toString());
        }catch (ExecutionException e) {
            TVCommonLog.e(TAG, "exception_reason\uff1a\u3010get splash cover in main thread ExecutionException\u3011" + e.toString());
        }
        return null;
    }

    public void downLoadSplash() {

        // Without a connection nothing is requested, and the splash-needed flag keeps its old
        // value.
        if (NetworkUtils.isConnect(QQLiveApplication.getAppContext())) {
            SplashConfigRequest request = new SplashConfigRequest();
            request.setRequestMode(3);

            try {
                // The request delivers a SplashConfig on success. Any exception from get,
                // including one raised when the engine isn't ready, is logged and dropped.
                InterfaceTools.netWorkService().get(request, new ITVResponse<SplashConfig>() {
                    @Override
                    public void onSuccess(SplashConfig result, boolean isCachedData) {
                        onSplashConfigLoaded(result, isCachedData);
                    }

                    public void onSplashConfigLoaded(SplashConfig splashConfig, boolean isCachedData){
                        TVCommonLog.i("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest successful");
                        // The update task starts with every successful response, even a null
                        // config or one without covers.
                        mSplashUpdateAsyncManager = new SplashUpdateAsyncManager();
                        mSplashUpdateAsyncManager.execute(splashConfig);

                        // For example, a config with two covers sets splash-needed to true. A null
                        // config, a null cover list or an empty list sets it to false.
                        if (splashConfig != null && splashConfig.getCovers() != null && splashConfig.getCovers().size() > 0) {
                            TVCommonLog.i("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest covers size="+splashConfig.getCovers().size());
                            SplashUtils.getInstance().setSplashNeeded(true);
                        }else {
                            TVCommonLog.i("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest covers size is null.");
                            SplashUtils.getInstance().setSplashNeeded(false);
                        }

                    }

                    @Override
                    public void onFailure(TVRespErrorData errData) {
                        // Failure only logs. The flag and any running update task are left
                        // unchanged.
                        if(errData != null) {
                            TVCommonLog.e("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest failed and error code:"+errData.errCode+",bizCode="+errData.bizCode);
                        }
                    }
                });

            } catch (Exception e){
                TVCommonLog.e(TAG, "[SplashManager downLoadSplash] AppEngine not init: " + e.getMessage());
            }
        }
    }


    // decodes the splash file off the main thread and shows it through the UI handler
    public void setSplashImageContent(final SplashCover cover, final ImageView imageView, final Handler uiMainHandler) {
        // Starts the worker thread on first use or after recycle().
        if (mSplashHandler == null) {
            initHandler();
        }
        // With a null cover or a null UI handler the call does nothing, and the listener is never
        // told.
        if (cover != null && mSplashHandler != null && uiMainHandler != null)
        {
            mSplashHandler.post(new Runnable() {
                public void run() {
                    // Shared failure path. It reports code 1 on the UI thread to whichever
                    // listener is set when it runs.
                    final Runnable notifyFailure = new Runnable() {
                        public void run() {
                            if (mOnSplashManagerLoadListener != null) {
                                mOnSplashManagerLoadListener.onSplashManagerLoad(1);
                            }
                        }
                    };
                    String filePath = SplashUtils.getInstance().getLocalSplashPath(cover.getFileName());
                    TVCommonLog.i(TAG, "[SplashManager setSplashImageContent] showSplash and filePath="+filePath);
                    // A null path ends the task with no listener call at all.
                    if (filePath != null)
                    {
                        File file = new File(filePath);
                        if (file.exists())
                        {
                            TVCommonLog.i(TAG, "[SplashManager setSplashImageContent]  showSplash file exist");
                            BufferedInputStream bufIn = null;
                            try {
                                bufIn = new BufferedInputStream(new FileInputStream(filePath));
                            } catch (FileNotFoundException e) {
                                TVCommonLog.i(TAG, "[SplashManager setSplashImageContent] FileNotFoundException");
                            }
                            // bufIn is null only when opening failed. In that case the decode is
                            // skipped and the check below sees the field's current value.
                            if (bufIn != null)
                            {
                                // An OutOfMemoryError from decoding is caught, so the worker
                                // thread keeps running and the failure path follows. The stream is
                                // closed either way.
                                try {
                                    localSplashBitmap = BitmapFactory.decodeStream(bufIn);
                                } catch (OutOfMemoryError err) {
                                    TVCommonLog.i(TAG, "[SplashManager setSplashImageContent] OutOfMemoryError");
                                } finally {
                                    try {
                                        bufIn.close();
                                    } catch (IOException e) {
                                        TVCommonLog.i(TAG, "[SplashManager setSplashImageContent] IOException");
                                    }
                                }
                            }
                            if (localSplashBitmap == null)
                            {
                                uiMainHandler.post(notifyFailure);
                            }else {
                                uiMainHandler.post(new Runnable() {
                                    public void run() {
                                        // Checked again because recycle() or recycleSplashBitmap()
                                        // may clear the field before this runnable runs. In that
                                        // case nothing is shown and the listener is not called.
                                        if (localSplashBitmap != null)
                                        {
                                            if(imageView != null) {
                                                imageView.setImageBitmap(localSplashBitmap);
                                            } else {
                                                TVCommonLog.e(TAG, "[SplashManager setSplashImageContent]  picSplashView is null");
                                            }

                                            if (mOnSplashManagerLoadListener != null) {
                                                mOnSplashManagerLoadListener.onSplashManagerLoad(0);
                                            }
                                            // The view keeps the bitmap and only this manager's
                                            // reference is dropped, so showing the splash again
                                            // needs a new decode.
                                            recycleSplashBitmap();
                                        }
                                    }
                                });
                            }
                        }else {
                            TVCommonLog.e(TAG, "[SplashManager setSplashImageContent] showSplash file not exist");

                            // Like the other outcomes, this callback runs through uiMainHandler.
                            uiMainHandler.post(notifyFailure);
                        }
                    }

                }

            });
        }
    }

    public void showSplash(final OnSplashShowCallback callback) {
        TVCommonLog.i(TAG, "showSplash");
        if (mSplashHandler == null) {
            initHandler();
        }

        if (mSplashHandler != null)
        {
            TVCommonLog.i(TAG, "showSplash mSplashHandler not null");

            // Both the cover lookup and the callback run on the worker thread, not the UI thread.
            // callback must be non-null here, since only the fallback branch checks it.
            mSplashHandler.post(new Runnable() {
                public void run() {
                    TVCommonLog.i(TAG, "showSplash mSplashHandler run");
                    // Reuses the task left by fetchSplash when one exists.
                    if(mSplashFetchAsyncManager == null) {
                        mSplashFetchAsyncManager = new SplashFetchAsyncManager();
                    }
                    SplashCover shanpingCover = mSplashFetchAsyncManager.getShanpingCover();
                    TVCommonLog.i(TAG, "showSplash mSplashHandler onCallback");
                    callback.onCallback(shanpingCover);
                }
            });
        }else {
            if (callback != null)
            {
                TVCommonLog.i(TAG, "showSplash mSplashHandler is null");
                callback.onCallback(null);
            }
        }

    }

    /**
     * quit() discards messages still queued on the looper, so a decode or showSplash that was
     * posted but has not run is dropped.
     */
    private void recycleSplashThread() {
        if (mSplashHandler != null)
        {
            mSplashHandler = null;
        }
        if (mSplashInitThread != null)
        {
            mSplashInitThread.quit();
            mSplashInitThread = null;
        }
    }


    public void recycleSplashBitmap() {
        if (localSplashBitmap != null)
        {
            localSplashBitmap = null;
        }
    }

    /**
     * With the listener cleared, UI runnables still pending from setSplashImageContent report
     * nothing. With the fetch task cleared, showSplash builds a new one.
     */
    public void recycle() {
        recycleSplashThread();
        recycleSplashBitmap();
        mSplashUpdateAsyncManager = null;
        mSplashFetchAsyncManager = null;
        mOnSplashManagerLoadListener = null;
    }
}
