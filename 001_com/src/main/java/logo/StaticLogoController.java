/*
 * Shows static logo images over the player in one of two ways. It either draws them onto a
 * dedicated TVKLogoSurfaceView or adds them as image views to the container. downloadLogo makes
 * one LogoItem per TVKLogoInfo, starts an asynchronous bitmap download into each item's image view
 * and caches the list under the definition name. isActive checks sizes and state, then locks the
 * surface canvas and draws the computed layout, or posts showImageLogo to the UI thread. The view
 * and video sizes of the last successful draw make later isActive calls return false until
 * something changes. reset tears the views down on the UI thread and waits up to 100 ms.
 */
package logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKLogoImageView;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKLogoSurfaceView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logo.data.HardwareCanvasSupport;
import logo.data.LogoAnimationItem;
import logo.data.LogoConfig;
import logo.data.LogoItem;
import logo.data.LogoSet;
import logo2.LogoDownloadTask;
import logo2.LogoUtils;
import util.CpuInfoReader;
import util.LogUtil;
import threadpool.ThreadManager2;

public class StaticLogoController implements LogoController {

    private Context context;
    private ViewGroup container;
    private int playerType;
    /**
     * Display mode passed to the layout computation and to the surface view.
     */
    public int orientation = 0;
    /**
     * viewWidth/viewHeight and drawnVideoWidth/drawnVideoHeight hold the sizes of the last
     * successful draw. isLogoSizeValid compares against them, and zeroing the drawn pair forces a
     * redraw.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    private int drawnVideoWidth = 0;
    private int drawnVideoHeight = 0;
    /**
     * Layout last placed by showImageLogo; cleared by removeLogoView.
     */
    public ArrayList<LogoAnimationItem> drawables = null;
    /**
     * Created only when canDrawOnSurface holds; while null, drawing falls back to image views.
     */
    public TVKLogoSurfaceView surfaceView = null;
    // 2001 idle, 2002 initialized, 2003 show requested, 2004 drawing, 2005 drawn, 2006 reset
    public int state = 2001;
    /**
     * Keyed by definition name. Writes and iterations are guarded by the map's own monitor.
     */
    public HashMap<String, LogoConfig> logoCache = new HashMap<>();
    /**
     * removeLogoView waits on this monitor for the UI-thread teardown to finish.
     */
    public Object lock= new Object();
    /**
     * Items from the latest downloadLogo call, used when no cached definition matches the video
     * size. Set to null when downloadLogo gets null.
     */
    private ArrayList<LogoItem> pendingLogos = new ArrayList<>();


    public StaticLogoController(Context context, ViewGroup container, int playerType) {
        this.context = context;
        this.container = container;
        this.playerType = playerType;
    }

    private ArrayList<LogoAnimationItem> buildLogoLayout(ArrayList<LogoItem> pendingLogos) {
        // Falls back to the last downloaded items when no cached definition matches the video
        // size.
        ArrayList<LogoItem> items = LogoUtils.selectDefinitionInfos(logoCache, videoWidth, videoHeight);
        if (items == null) {
            items = pendingLogos;
        }

        int surfW = 0;
        int surfH = 0;
        // Measures the surface when one exists, else the container, which must then be non-null.
        if (surfaceView == null) {
            surfW = container.getWidth();
            surfH = container.getHeight();
        } else {
            surfW = surfaceView.getWidth();
            surfH = surfaceView.getHeight();
        }

        return LogoUtils.computeStaticLogos(surfW, surfH, videoWidth, videoHeight, orientation, items);
    }

    /**
     * Synchronized on the controller, so removeSurface sees the state written by the drawing
     * thread.
     */
    synchronized private boolean isDrawingOnSurface() {
        if (state == 2004) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canDrawOnSurface() {
        boolean bRet = false;
        try {
            // The container must provide its display view; a cast failure is logged and yields
            // false. The surface path is used only for a SurfaceView display when playerType is
            // not 1.
            if (container != null && ((com.tencent.qqlive.tvkplayer.view.DisplayViewProvider)container).getCurrentDisplayView() != null
                    && ((com.tencent.qqlive.tvkplayer.view.DisplayViewProvider)container).getCurrentDisplayView() instanceof SurfaceView) {
                if (playerType != 1) {
                    bRet = true;
                } else {
                    bRet = false;
                }
            }
        } catch (ClassCastException cce) {
            LogUtil.info("TVKPlayer", "isNeedDrawOnSurface,exception:" + cce.toString());
        } catch (Exception e) {
            LogUtil.info("TVKPlayer", "isNeedDrawOnSurface,exception:" + e.toString());
        }
        return bRet;
    }

    private boolean isLogoSizeValid(int videoWidth, int videoHeight) {
        // Checks the fields, while the comparison below uses the parameters; isActive passes the
        // same fields. Example: a 1920x1080 container and 1280x720 video, both equal to the
        // recorded sizes, give false because nothing changed.
        if (container == null || this.videoWidth <= 0 || this.videoHeight <= 0 || container.getHeight() <= 0 || container.getWidth() <= 0) {
            LogUtil.debug("TVKPlayer", "addLogo, size invalid");
            return false;
        } else {
            if (container.getWidth() == viewWidth && container.getHeight() == viewHeight && videoWidth == drawnVideoWidth
                    && videoHeight == drawnVideoHeight) {
                LogUtil.debug("TVKPlayer", "addLogo, size invalid, not equal");
                return false;
            }
            if (logoCache == null || logoCache.size() == 0) {
                LogUtil.debug("TVKPlayer", "addLogo, mLogoRList invalid");
                return false;
            }
            // Idle (2001) and reset (2006) refuse to draw, so init must run first and nothing
            // draws after reset.
            if (state == 2006 || state == 2001) {
                LogUtil.debug("TVKPlayer", "addLogo, state error: " + state);
                return false;
            }
            // On API level 18 a container that is square or taller than wide is skipped.
            if (Build.VERSION.SDK_INT == 18 && container.getHeight() >= container.getWidth()) {
                LogUtil.debug("TVKPlayer", "width <= height");
                return false;
            }
        }
        return true;
    }

    private boolean showLogoOnSurface() {

        // The layout is computed before the API-18 check below, using the current surface or
        // container size.
        ArrayList<LogoAnimationItem> logoAnimationList = buildLogoLayout(pendingLogos);

        // Returns true without drawing, but clears the drawn size so the next isActive() tries again.
        if (Build.VERSION.SDK_INT == 18 && container.getWidth() == container.getHeight()) {
            drawnVideoWidth = 0;
            drawnVideoHeight = 0;
            return true;
        }
        // Image views are removed on the UI thread, while the surface drawing below runs on the
        // caller's thread.
        ThreadManager2.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeAllImageViews();
                } catch (Exception e) {
                    LogUtil.debug("TVKPlayer", "logoShowSurface" + e.toString());
                }

            }
        });

        // surfaceView.isSurfaceReady() is required before locking the canvas. On failure the drawn size is
        // cleared so a later isActive() retries.
        if (surfaceView == null || !surfaceView.isSurfaceReady() || state == 2006) {
            drawnVideoWidth = 0;
            drawnVideoHeight = 0;
            return false;
        }
        try {
            // State 2004 makes removeSurface leave the surface attached while the canvas is
            // locked.
            state = 2004;
            Canvas canvas = null;
            // Uses a hardware-accelerated canvas when supported, otherwise a software one.
            if (HardwareCanvasSupport.isSupported(context)) {
                canvas = surfaceView.getHolder().lockHardwareCanvas();
                LogUtil.info("TVKPlayer", "logoShowSurface, lockHardwareCanvas ");
            } else {
                canvas = surfaceView.getHolder().lockCanvas();
            }
            if (canvas != null) {

                boolean bRet = LogoUtils.drawLogos(canvas, surfaceView.getWidth(), surfaceView.getHeight(), logoAnimationList);

                // The canvas is unlocked and posted even when drawLogos fails.
                surfaceView.getHolder().unlockCanvasAndPost(canvas);
                state = 2005;
                // A null layout still counts as done, but the drawn size is not recorded, so the
                // next isActive() tries again.
                if (logoAnimationList == null) {
                    LogUtil.info("TVKPlayer", "logoShowSurface, draw none=" + surfaceView);
                    return true;
                }
                // A failed draw keeps the old recorded sizes, so the next isActive retries.
                if (!bRet) {
                    return false;
                }
                viewWidth = container.getWidth();
                viewHeight = container.getHeight();
                drawnVideoWidth = videoWidth;
                drawnVideoHeight = videoHeight;
            } else {
                state = 2005;
                return false;
            }
        } catch (Throwable e) {
            state = 2005;
            LogUtil.info("TVKPlayer", e.toString());
            return false;
        }
        LogUtil.info("TVKPlayer", "logoShowSurface, done surface=" + surfaceView);
        return true;
    }

    private void removeImageViews(ArrayList<LogoItem> logo) {
        LogUtil.info("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + "removeImageView,logo" + logo);
        if (logo != null) {
            try {
                // Each item's view is detached from whatever parent holds it. Errors, including
                // out-of-memory, are logged and stop the loop.
                for (int index = 0; index < logo.size(); index++) {
                    View view = logo.get(index).view;
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            } catch (Exception e) {
                LogUtil.debug("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + e.toString());
            } catch (OutOfMemoryError e) {
                LogUtil.debug("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + e.toString());
            }
        }
    }

    private void removeLogoView() {
        LogUtil.info("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + "removeLogoView,");
        ThreadManager2.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Teardown order: surface, image views, placed layout, then the cached configs.
                try {
                    removeSurface();
                    removeAllImageViews();
                    if (drawables != null) {
                        drawables.clear();
                    }
                    // The field is cleared even when removeSurface left the view in place because
                    // a draw was running.
                    surfaceView = null;
                    if (logoCache != null) {
                        synchronized (logoCache) {
                            logoCache.clear();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.warn("TVKPlayer", e.getMessage());
                }
                // Notifies outside the try, so the waiting thread wakes even if teardown threw.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });
        // The caller waits at most 100 ms and then continues whether or not the teardown has run.
        synchronized (lock) {
            try {
                lock.wait(100);
            } catch (InterruptedException e) {
                LogUtil.debug("TVKPlayer",
                        e.toString());
            }
        }
    }

    public void removeSurface() {
        LogUtil.info("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + "removeSurface,");
        if (surfaceView != null) {
            // While drawing (state 2004) the surface is neither detached nor cleared.
            if (!isDrawingOnSurface()) {
                if (surfaceView.getParent() != null) {
                    ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                }
                surfaceView = null;
            }
        }
    }

    public void removeAllImageViews() {
        LogUtil.info("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + "removeImageView,logo");
        if (logoCache != null && logoCache.size() > 0) {
            LogUtil.info("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + "removeImageView,size=" + logoCache.size());
            // Iterates under the map's monitor, the same one downloadLogo holds when it adds an
            // entry.
            synchronized (logoCache) {
                for (Map.Entry<String, LogoConfig> entry : logoCache.entrySet()) {
                    LogoConfig item = entry.getValue();
                    if (item != null) {
                        removeImageViews(item.items);
                    }
                }
            }
        }
    }

    @Override
    public void setDisplayMode(final int orientation) {

        // Stored at once; the posted task reads the field when it runs, so the latest orientation
        // wins.
        this.orientation = orientation;
        if (surfaceView != null) {
            ThreadManager2.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because surfaceView may be cleared before the posted task runs.
                    if (surfaceView != null) {
                        surfaceView.setVideoSize(videoWidth, videoHeight, StaticLogoController.this.orientation);
                    }
                }
            });
        }
    }

    @Override
    public synchronized boolean isActive() {

        // Returns false at once when sizes, state or cache rule out a draw, including when nothing
        // changed since the last one.
        if (!isLogoSizeValid(videoWidth, videoHeight)) {
            return false;
        }
        // Marks a show request before choosing between surface and image-view drawing.
        state = 2003;
        boolean bRet = false;
        try {
            if (canDrawOnSurface()) {
                bRet = showLogoOnSurface();
                // On one specific device model the surface draw is repeated, and the second result
                // is returned.
                if ("Redmi Note 8 Pro".equals(CpuInfoReader.getDeviceModel()))
                    bRet = showLogoOnSurface();

            } else {
                LogUtil.debug("TVKPlayer", "logoShowImageView," + this);
                ThreadManager2.getInstance().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A reset between posting and running aborts the image-view
                                    // draw.
                                    if (state == 2006) {
                                        LogUtil.debug("TVKPlayer", "logoShowImageView,state="
                                                + state);
                                        return;
                                    }
                                    showImageLogo();
                                } catch (Exception e) {
                                    LogUtil.debug("TVKPlayer", "logoShowImageView,"
                                            + e.toString());
                                }
                            }
                        });
                // The image-view path reports true when the task is posted, before anything is
                // drawn.
                bRet = true;
            }
        } catch (Exception e) {
            LogUtil.debug("TVKPlayer", "draw," + e.toString());
        }
        return bRet;
    }

    @Override
    public void attachView(ViewGroup container) {
        // The container is swapped at once. On the UI thread, views are removed from their parents
        // and a surface is built for the new container.
        this.container = container;
        ThreadManager2.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeAllImageViews();
                    // removeSurface does nothing while a draw is running, so surfaceView stays set
                    // and no new surface is created then.
                    removeSurface();
                    if (surfaceView == null) {
                        initSurfaceView();
                    }
                } catch (Exception e) {
                    LogUtil.debug("TVKPlayer", "updateView" + e.toString());
                }
            }
        });
    }

    @Override
    public void setLogoInfo(LogoSet logoSet) {
        downloadLogo(logoSet);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // The new size is used by the next isActive; an existing surface view gets it on the UI
        // thread.
        if (surfaceView != null) {
            ThreadManager2.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView != null) {
                        surfaceView.setVideoSize(StaticLogoController.this.videoWidth, StaticLogoController.this.videoHeight, orientation);
                    }
                }
            });
        }
    }

    public void downloadLogo(LogoSet info) {
        if (info == null) {
            LogUtil.warn("TVKPlayer", "downloadLogo,info is null");
            // Clearing pendingLogos leaves no fallback items for later layouts.
            pendingLogos = null;
            return;
        }

        String defn = info.title;
        // The LogoSet's width and height are stored as the config's left and top.
        int left = info.width;
        int top = info.height;
        ArrayList<TVKLogoInfo> logoInfoList = info.logos;
        if (logoCache == null) {
            logoCache = new HashMap<String, LogoConfig>();
        }
        // A definition already cached is not downloaded again, and pendingLogos keeps its earlier
        // value. An empty definition always proceeds but is never cached.
        if (!TextUtils.isEmpty(defn) && logoCache.containsKey(defn)) {
            LogUtil.warn("TVKPlayer", "downloadLogo, def error, defn: " + defn);
            return;
        }

        LogUtil.info("TVKPlayer", "downloadLogo");
        ArrayList<LogoItem> logos = new ArrayList<LogoItem>();
        // logoInfoList must be non-null; each item gets its own image view before its bitmap
        // arrives.
        for (int i = 0; i < logoInfoList.size(); ++i) {
            LogoItem logoItem = new LogoItem();
            final TVKLogoImageView imageView = new TVKLogoImageView(context);
            logoItem.info = logoInfoList.get(i);
            logoItem.view = imageView;
            final AsyncTask<String, Void, Bitmap> logoDownloadTask =
                    new LogoDownloadTask(context, new LogoDownloadTask.LogoDownloadListener() {

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            imageView.setBitmap(bitmap);
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure(int ret) {
                            LogUtil.info("[TVKStaticLogo]", "logo download onFailure.");
                        }

                    });
            try {
                // Execution failures, including out-of-memory, are logged and the item is still
                // added without a bitmap.
                logoDownloadTask.execute(logoInfoList.get(i).e(), logoInfoList.get(i).d(),
                        logoInfoList.get(i).f(), String.valueOf(logoInfoList.get(i).c()));
            } catch (OutOfMemoryError e1) {
                LogUtil.printException("TVKPlayer", e1);
            } catch (Exception e) {
                LogUtil.printException("TVKPlayer", e);
            }
            logos.add(logoItem);
        }
        // Cached only with a non-empty definition and at least one item.
        if (!TextUtils.isEmpty(defn) && logos.size() > 0) {
            LogoConfig param = new LogoConfig();
            param.left = left;
            param.top = top;
            param.items = logos;
            param.name = defn;
            synchronized (logoCache) {
                logoCache.put(defn, param);
            }
        }

        // Updated even when the items were not cached, so they still serve as the fallback.
        pendingLogos = logos;
    }

    @Override
    synchronized public void init() {
        // Surface creation is posted, but the state changes at once; an isActive before the task
        // runs finds no surface and returns false from showLogoOnSurface.
        ThreadManager2.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (surfaceView == null) {
                    initSurfaceView();
                }
            }
        });
        state = 2002;
    }

    public void initSurfaceView() {
        if (canDrawOnSurface()) {
            try {
                // Fills the container centered, sized for the current video and orientation.
                surfaceView = new TVKLogoSurfaceView(context);
                LogUtil.info("TVKPlayer", "initview");

                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                surfaceView.setVideoSize(videoWidth, videoHeight, orientation);
                container.addView(surfaceView, params);
            } catch (Exception e) {
                LogUtil.debug("TVKPlayer", "initview," + e.toString());
            }
        }
    }

    /**
     * Runs on the UI thread from isActive's posted task, synchronized with isActive and init.
     */
    synchronized public boolean showImageLogo() {

        try {
            // Leaves the surface path by detaching the surface view before adding image views.
            if (surfaceView != null && surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }
            removeAllImageViews();
        } catch (Exception e) {
            LogUtil.info("TVKPlayer", e.getMessage());
        }

        ArrayList<LogoItem> items;
        // Selection runs under the map's monitor so concurrent cache writes are excluded.
        synchronized (logoCache) {
            items = LogoUtils.selectDefinitionInfos(logoCache, videoWidth, videoHeight);
        }
        if (items == null) {
            items = pendingLogos;
        }

        ArrayList<LogoAnimationItem> logoAnimationItems =
                LogoUtils.computeStaticLogos(container.getWidth(), container.getHeight(),
                        videoWidth, videoHeight, orientation, items);


        // When idle or reset, the state becomes 2005 and true is returned without adding views.
        if (state == 2006 || state == 2001) {
            state = 2005;
            LogUtil.info("TVKPlayer", "logoShowImageView, done ");
            return true;
        }

        state = 2004;
        try {
            // On failure the recorded sizes stay unchanged, so the next isActive retries.
            boolean bRet = LogoUtils.addLogosToGroup(logoAnimationItems, container);
            if (!bRet) {
                return false;
            }
            viewWidth = container.getWidth();
            viewHeight = container.getHeight();
            drawnVideoWidth = videoWidth;
            drawnVideoHeight = videoHeight;
            drawables = logoAnimationItems;
        } catch (Exception e) {
            LogUtil.warn("TVKPlayer", e.getMessage());
        } catch (OutOfMemoryError e) {
            LogUtil.warn("TVKPlayer", e.getMessage());
        }
        state = 2005;
        LogUtil.info("TVKPlayer", "logoShowImageView, done ");
        return true;
    }

    @Override
    public void reset() {
        LogUtil.info("TVKPlayer", "TVKPlayer[" + "TVKStaticLogo" + "]" + "reset,");
        // Set first so UI tasks still pending see the reset and skip drawing.
        state = 2006;
        orientation = 0;
        removeLogoView();
        // Cleared after the teardown wait; isLogoSizeValid then refuses to draw until attachView
        // supplies a container.
        container = null;
    }

    /**
     * Static logos need no playback timing, so seekTo, release and start do nothing.
     */
    @Override
    public void seekTo(long timeMs) {

    }

    @Override
    public void release() {

    }

    @Override
    public void start() {

    }
}
