/*
 * Process-wide singleton that coordinates splash covers. It fetches the cover list over the
 * network and passes it to SplashUpdateTask, picks a cover with SplashSelectTask, and decodes the
 * cover's image on a private HandlerThread through SplashImageLoader, whose result runnables
 * report to the shared callback. splashBitmap carries the image from the worker thread that fills
 * it to the result runnable that clears it. loadSplashImage and showSplash start the worker thread
 * lazily, and release tears it down. A local receiver, registered and unregistered explicitly,
 * starts the splash activity when the update action arrives.
 */
package app.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.AdSplashActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.SafeHandlerThreadUtil;
import com.lanvenex.video.widget.SplashAdFragment;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.core.request.SplashCoverRequest;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import model.SplashCover;

public class SplashManager2 {
    private static volatile SplashManager2 sInstance = null;
    public SplashUpdateTask downloadTask = null;
    public SplashSelectTask selectTask = null;
    /**
     * Package-private so that SplashImageLoader can write it on the worker thread and the result
     * runnables can read and clear it on the caller's thread.
     */
    Bitmap splashBitmap = null;
    public Handler handler = null;
    public HandlerThread handlerThread = null;
    public SplashStatusListener callback = null;
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "splash_update_action".equals(intent.getAction())) {
                TVCommonLog.isDebug();
                // AdSplashActivity is started with show_ad false only when a cover can be selected
                // right now and the splash fragment is not already attached, so a splash already
                // on screen is not opened again.
                if (SplashManager2.getInstance().getSplash() != null && !SplashAdFragment.isSplashAttached()) {
                    Intent aaIntent = new Intent(context, AdSplashActivity.class);
                    aaIntent.putExtra("show_ad", false);
                    aaIntent.setFlags(268435456);
                    ContextOptimizer.startActivity(context, aaIntent);
                }
            }
        }
    };

    private SplashManager2() {
    }

    public static SplashManager2 getInstance() {
        if (sInstance == null) {
            synchronized (SplashManager2.class) {
                if (sInstance == null) {
                    sInstance = new SplashManager2();
                }
            }
        }
        return sInstance;
    }

    private void startHandlerThread() {
        this.handlerThread = SafeHandlerThreadUtil.createAndStart("QQLiveSplashManagerThread", 10);
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    /**
     * The handler is dropped first, so loadSplashImage and showSplash see null and start a fresh
     * thread. quit discards any loader or selection still waiting in the queue.
     */
    private void stopHandlerThread() {
        if (this.handler != null) {
            this.handler = null;
        }
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
    }

    public void requestSplashCovers() {
        if (!NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
            return;
        }
        BaseTvRequest request = new SplashCoverRequest();
        request.setRequestMode(3);
        try {
            InterfaceTools.netWorkService().get(request, new ITVResponse<SplashCoverResponse>() {
                @Override
                public void onSuccess(SplashCoverResponse obj, boolean fromCache) {
                    TVCommonLog.i("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest successful");
                    // The update task gets the response as it is, even when it is null or has no
                    // covers; only the splash-needed flag depends on the cover count.
                    SplashManager2.this.downloadTask = new SplashUpdateTask();
                    SplashManager2.this.downloadTask.execute(new SplashCoverResponse[]{obj});
                    // For example, a response with 3 covers sets splash-needed to true, while a
                    // null response, a null list or 0 covers sets it to false.
                    if (obj == null || obj.getCovers() == null || obj.getCovers().size() <= 0) {
                        TVCommonLog.i("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest covers size is null.");
                        SplashUtils.getInstance().setSplashNeeded(false);
                        return;
                    }
                    TVCommonLog.i("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest covers size=" + obj.getCovers().size());
                    SplashUtils.getInstance().setSplashNeeded(true);
                }

                @Override
                public void onFailure(TVRespErrorData errData) {
                    if (errData != null) {
                        TVCommonLog.e("AppResponseHandler", "[SplashManager downLoadSplash] SplashCoverRequest failed and error code:" + errData.errCode + ",bizCode=" + errData.bizCode);
                    }
                }
            });
        } catch (Exception e) {
            TVCommonLog.e("SPLASH", "[SplashManager downLoadSplash] AppEngine not init: " + e.getMessage());
        }
    }

    /**
     * Runs the selection synchronously on the calling thread; the task object is used only for its
     * selectSplash method and is never executed.
     */
    public SplashCover getSplash() {
        if (this.selectTask == null) {
            this.selectTask = new SplashSelectTask();
        }
        SplashCover cover = this.selectTask.selectSplash();
        StringBuilder sb = new StringBuilder();
        sb.append("getSplash = ");
        sb.append(cover);
        TVCommonLog.i("SPLASH", sb.toString());
        return cover;
    }

    /**
     * Stopping the thread first discards queued loaders before the bitmap is cleared. The tasks
     * are cancelled without interrupting and their listeners are detached, and clearing callback
     * silences any result runnable still waiting on a caller's handler.
     */
    public void release() {
        stopHandlerThread();
        clearBitmap();
        if (this.downloadTask != null) {
            this.downloadTask.cancel(false);
            this.downloadTask.setCallback(null);
        }
        if (this.selectTask != null) {
            this.selectTask.cancel(false);
            this.selectTask.setListener(null);
        }
        this.callback = null;
    }

    public void clearBitmap() {
        if (this.splashBitmap != null) {
            this.splashBitmap = null;
        }
    }

    public void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("splash_update_action");
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).registerReceiver(this.updateReceiver, intentFilter);
    }

    public void setCallback(SplashStatusListener callback) {
        this.callback = callback;
    }

    /**
     * The caller's handler receives the result runnables, while this.handler runs the decode. A
     * null cover or a null caller handler posts nothing, so no status is reported; a null view is
     * allowed and is only logged once the image is ready.
     */
    public void loadSplashImage(SplashCover cover, ImageView view, Handler handler) {
        if (this.handler == null) {
            startHandlerThread();
        }
        if (cover != null && this.handler != null && handler != null) {
            this.handler.post(new SplashImageLoader(this, cover, handler, view));
        }
    }

    /**
     * Selection runs on the worker thread, and listener.onResult is called on that thread too, not
     * on the caller's. It answers null directly only when no worker handler could be created.
     */
    public void showSplash(final SplashCallback listener) {
        TVCommonLog.i("SPLASH", "showSplash");
        if (this.handler == null) {
            startHandlerThread();
        }
        if (this.handler != null) {
            TVCommonLog.i("SPLASH", "showSplash mSplashHandler not null");
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i("SPLASH", "showSplash mSplashHandler run");
                    if (SplashManager2.this.selectTask == null) {
                        SplashManager2.this.selectTask = new SplashSelectTask();
                    }
                    SplashCover splash = SplashManager2.this.selectTask.selectSplash();
                    TVCommonLog.i("SPLASH", "showSplash mSplashHandler onCallback");
                    listener.onResult(splash);
                }
            });
        } else if (listener != null) {
            TVCommonLog.i("SPLASH", "showSplash mSplashHandler is null");
            listener.onResult(null);
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException; that and
     * any other throwable are caught and only logged.
     */
    public void unregisterUpdateReceiver() {
        try {
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).unregisterReceiver(this.updateReceiver);
        } catch (IllegalArgumentException e) {
            TVCommonLog.i("SPLASH", "mSplashUpdateReceiver not register, unregister err");
        } catch (Throwable th) {
            TVCommonLog.i("SPLASH", "mSplashUpdateReceiver not register1, unregister err");
        }
    }

    public interface SplashCallback {
        void onResult(SplashCover splashCover);
    }

    /**
     * Receives 0 from NotifyImageReadyRunnable after the image is set, and 1 from
     * NotifyFailureRunnable when loading fails.
     */
    public interface SplashStatusListener {
         void onStatusChanged(int i);
    }
}
