/*
 * Hosts a single render view from RenderViewFactory inside a FrameLayout and relays that view's
 * surface lifecycle to two lists of listeners: view callbacks and surface callbacks. Surface state
 * (surfaceReady, renderObject, viewWidth/viewHeight) is kept by the viewCallback listener, and
 * render readiness is set by readyRender. resetView(true) can swap in a fresh render view, leaving
 * the previous one in oldRenderView until readyRender removes it. disableViewCallback and
 * enableViewCallback bracket a move of a texture-backed view between parents: blockCallback stands
 * in during the move so listeners are not told of surface changes, and it saves the SurfaceTexture
 * for reattachment.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newvideoad.framead.superivb;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadUtils;
import util.LogUtil;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.player.RenderSurface;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.ITVKRenderMgr;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.RenderViewFactory;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKTextureView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdTVKPlayerVideoView extends FrameLayout implements ITVKVideoViewBase, RenderSurface {
    private Context context;
    private int serialNo = 0;
    private IRenderView renderView = null;
    private IRenderView oldRenderView = null;   //old render view, used to removeView after readyRender
    /**
     * Set by readyRender and cleared by resetView(true); resetView swaps the render view only when
     * both this and surfaceReady are true.
     */
    private boolean renderReady = false;
    /**
     * Below API 14 the constructor forces this to false, whatever the caller asked for.
     */
    private boolean textureMode = false;
    private ViewGroup midLayout = null;
    private List<IVideoViewCallBack> viewCallbacks;
    private int viewRenderMode = 0;
    private HashMap<ITVKRenderMgr.VIDEO_RENDER_CONFIG, Object> renderConfigs = new HashMap();
    private Map<String, String> vrConfig = null;
    /**
     * Set true by viewCallback.onViewCreated and false by its onSurfaceDestroyed and before a view
     * swap; gates getRenderObject and disableViewCallback.
     */
    private boolean surfaceReady = false;
    /**
     * In this class it is only ever assigned 0, and it is passed to the factory as the flag
     * renderType == 1.
     */
    private int renderType = 0;
    private List<RenderSurface.SurfaceCallBack> surfaceCallbacks;
    private Object renderObject;
    private boolean supportRotate = false;
    private boolean supportScale = false;
    /**
     * Captured by blockCallback while detaching; handed back to the texture view in
     * enableViewCallback, or released in resetView.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * True from a successful disableViewCallback until enableViewCallback or resetView clears it.
     */
    private AtomicBoolean detaching;
    /**
     * The last size seen by a callback's onViewChanged, used to drop repeated reports of the same
     * size.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;


    public AdTVKPlayerVideoView(Context context, boolean supportTexture, boolean supportRotate,
            boolean supportScale, boolean supportSelfRotate) {
        // The application context is used for both the view and the stored field, so the activity
        // context passed in is not retained.
        super(context.getApplicationContext());
        this.context = context.getApplicationContext();
        this.textureMode = supportTexture;
        this.supportRotate = supportRotate;
        this.supportScale = supportScale;
        detaching = new AtomicBoolean(false);
        // A random tag used only in log lines and getSerialNO; it can be negative.
        serialNo = new Random().nextInt();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textureMode = false;
        }
        // Must run after the mode flags above are set, since the factory reads textureMode,
        // supportRotate and supportScale.
        initRenderView();
    }

    @Override
    public void setPostProcessingModel(int model) {
        // Only logs the value; no post-processing is applied.
        LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "onViewSetPostProcessingModel::" + model);
    }

    @Override
    public int getCurrentRenderType() {
        return renderType;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack viewCallback) {
        // Null is ignored and duplicates are added once. The copy-on-write list lets a notify loop
        // keep iterating even if a callback adds or removes listeners during it.
        if (viewCallback == null) {
            return;
        }
        if (viewCallbacks == null) {
            viewCallbacks = new CopyOnWriteArrayList<>();
        }
        if (!viewCallbacks.contains(viewCallback)) {
            viewCallbacks.add(viewCallback);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack viewCallback) {
        // A no-op when no list has been created yet or the argument is null.
        if (viewCallbacks != null && viewCallback != null) {
            if (viewCallbacks.contains(viewCallback)) {
                viewCallbacks.remove(viewCallback);
            }
        }
    }

    @Override
    public void addSurfaceCallBack(SurfaceCallBack surfaceCallBack) {
        // Same rules as addViewCallBack, on a separate list.
        if (surfaceCallBack == null) {
            return;
        }
        if (surfaceCallbacks == null) {
            surfaceCallbacks = new CopyOnWriteArrayList<>();
        }
        if (!surfaceCallbacks.contains(surfaceCallBack)) {
            surfaceCallbacks.add(surfaceCallBack);
        }
    }

    @Override
    public void removeSurfaceCallBack(SurfaceCallBack surfaceCallBack) {
        if (surfaceCallbacks != null && surfaceCallBack != null) {
            if (surfaceCallbacks.contains(surfaceCallBack)) {
                surfaceCallbacks.remove(surfaceCallBack);
            }
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    private void initRenderView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // lp2 centres the render view inside this layout, while lp sizes the layout itself to fill
        // its parent.
        lp2.gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
        // At construction renderType is 0, so the last factory flag is false.
        renderView = RenderViewFactory.create(this.context, textureMode, supportRotate, supportScale,
                renderType == 1);
        // The view starts non-opaque; readyRender switches it to opaque once rendering begins.
        renderView.setOpaqueInfo(false);
        ((View) renderView).setAlpha(1f);
        // The viewCallback field initializer has already run when the constructor body calls this,
        // so a non-null listener is installed.
        renderView.setViewCallBack(viewCallback);
        addView((View) renderView, lp2);
    }

    /**
     * View callbacks are notified before surface callbacks; the same order is used for the changed
     * and destroyed events.
     */
    private void notifySurfaceCreated(Object renderObject) {
        if (viewCallbacks != null) {
            for (IVideoViewCallBack callback : viewCallbacks) {
                if (callback != null) {
                    callback.onSurfaceCreated(renderObject);
                }
            }
        }

        if (surfaceCallbacks != null) {
            for (SurfaceCallBack callback : surfaceCallbacks) {
                if (callback != null) {
                    callback.onSurfaceCreated(renderObject);
                }
            }
        }
    }

    private void notifySurfaceDestroyed(Object renderObject) {
        if (viewCallbacks != null) {
            for (IVideoViewCallBack callback : viewCallbacks) {
                if (callback != null) {
                    callback.onSurfaceDestroy(renderObject);
                }
            }
        }

        if (surfaceCallbacks != null) {
            for (SurfaceCallBack callback : surfaceCallbacks) {
                if (callback != null) {
                    callback.onSurfaceDestroy(renderObject);
                }
            }
        }
    }

    private void notifySurfaceChanged(Object renderObject) {
        if (viewCallbacks != null) {
            for (IVideoViewCallBack callback : viewCallbacks) {
                if (callback != null) {
                    callback.onSurfaceChanged(renderObject);
                }
            }
        }

        if (surfaceCallbacks != null) {
            for (SurfaceCallBack callback : surfaceCallbacks) {
                if (callback != null) {
                    callback.onSurfaceChanged(renderObject);
                }
            }
        }
    }

    /**
     * The normal listener for the current render view: it updates the shared surface state and
     * forwards every event to both callback lists.
     */
    private IRenderView.ViewCallBack viewCallback = new IRenderView.ViewCallBack() {
        @Override
        public void onViewCreated(Object view, int width, int height) {
            // surfaceReady and renderObject are set before notifying, so a callback that calls
            // getRenderObject receives this view rather than null.
            surfaceReady = true;
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "onViewCreated" + ", is textrueview: " + textureMode
                    + "NO: " + serialNo + ", w: " + width + ", h: " + height + ", pw: "
                    +
                    getWidth() + ", ph: " + getHeight());
            renderObject = view;
            notifySurfaceCreated(view);
        }

        @Override
        public void onViewChanged(Object view, int width, int height) {
            // A repeated size is ignored: two reports of 1280x720 in a row notify only once.
            // Because the fields start at 0, the first non-zero size always passes.
            if (viewWidth == width && viewHeight == height) {
                return;
            }
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "onViewChanged" + ", NO: " + serialNo + ", w: "
                    + width +
                    ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());
            viewWidth = width;
            viewHeight = height;
            renderObject = view;
            notifySurfaceChanged(view);
        }

        @Override
        public boolean onSurfaceDestroyed(Object view) {
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "surfaceDestroyed, NO: " + serialNo);
            surfaceReady = false;
            notifySurfaceDestroyed(view);
            // Returns true above API 19 and false on API 19 and below; the value goes back to the
            // render view.
            if (Build.VERSION.SDK_INT > 19) {
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Installed only while detaching: it tracks renderObject and size so they are current after
     * reattachment, but it notifies no listener and leaves surfaceReady as it was.
     */
    private IRenderView.ViewCallBack blockCallback = new IRenderView.ViewCallBack() {
        @Override
        public void onViewCreated(Object view, int width, int height) {
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "blockCallback , onViewCreated" + ", is textrueview: "
                    + textureMode
                    + "NO: " + serialNo + ", w: " + width + ", h: " + height
                    + ", pw: " +
                    getWidth() + ", ph: " + getHeight());
            renderObject = view;
        }

        @Override
        public void onViewChanged(Object view, int width, int height) {
            if (viewWidth == width && viewHeight == height) {
                return;
            }
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]",
                    "blockCallback," + "onViewChanged" + ", NO: " + serialNo + ", w: "
                            + width + ", h: " + height + ", pw: " + getWidth() + ", ph: "
                            + getHeight());
            viewWidth = width;
            viewHeight = height;
            renderObject = view;
        }

        @Override
        public boolean onSurfaceDestroyed(Object view) {
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "blockCallback,surfaceDestroyed, NO: " + serialNo);
            // The texture view's SurfaceTexture is saved here, and false is returned unlike
            // viewCallback. enableViewCallback later hands the texture back, or resetView releases
            // it.
            if (renderView instanceof TVKTextureView) {
                surfaceTexture = ((TVKTextureView) renderView).getSurfaceTexture();
            }
            return false;
        }
    };

    @Override
    public void readyRender() {

        LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "readyRender" + ", " + ", NO: " + serialNo + ", w: " +
                ((View) renderView).getWidth() +
                ", h: " + ((View) renderView).getHeight() + ", pw: " + getWidth() + ", ph: "
                + getHeight
                ());
        // renderReady is set at once on the calling thread, while the view changes below always
        // run on the main thread.
        renderReady = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // With reset_del_view on, resetView has already removed the old view, so only the
            // reference is dropped; otherwise the old view is removed now that the new one is
            // about to draw.
            if (TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue()) {
                oldRenderView = null;
            } else {
                if (oldRenderView != null) {
                    removeView((View) oldRenderView);
                    oldRenderView = null;
                }
            }
            // The view becomes opaque only at this point, matching the non-opaque state it was
            // created or swapped in with.
            renderView.setOpaqueInfo(true);
            ((View) renderView).requestFocus();
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue()) {
                        oldRenderView = null;
                    } else {
                        if (oldRenderView != null) {
                            removeView((View) oldRenderView);
                            oldRenderView = null;
                        }
                    }
                    renderView.setOpaqueInfo(true);
                    ((View) renderView).requestFocus();
                }
            });
        }
        // This runs on the calling thread straight away, not inside the main-thread block, so it
        // can happen before the opacity change.
        renderView.setRatio(0, 0);
    }


    @Override
    public void setFixedSize(int vw, int vh) {
        LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "setFixedSize, vW: " + vw + ", vH: " + vh + ", NO: " + serialNo);
        // Requests with a zero or negative dimension are ignored entirely, including the relayout.
        if (vw > 0 && vh > 0) {
            renderView.setFixedSize(vw, vh);
            // requestLayout must happen on the main thread, so off the main thread it is posted
            // there.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ((View) renderView).requestLayout();
            } else {
                ThreadUtils.runOnMainThreadAsync(new Runnable() {
                    @Override
                    public void run() {
                        ((View) renderView).requestLayout();
                    }
                });
            }
        }
    }


    @Override
    public Object getRenderObject() {
        // Returns null while the surface is not ready, even if blockCallback or an earlier view
        // left a value in renderObject.
        return surfaceReady ? renderObject : null;
    }


    @Override
    public int getViewRenderMode() {
        return viewRenderMode;
    }


    @Override
    public void setXYaxis(int renderMode) {
        try {
            // If the render view throws, viewRenderMode stays unchanged, no relayout is posted,
            // and the exception is only logged.
            renderView.setXYaxis(renderMode);
            this.viewRenderMode = renderMode;
            ThreadUtils.runOnMainThreadAsync(new Runnable() {
                @Override
                public void run() {
                    ((View) renderView).requestLayout();
                }
            });
        } catch (Exception e) {
            LogUtil.printException("MediaPlayerMgr[TVK_PlayerVideoView.java]", e);
        }
    }

    @Override
    public void setVrViewPattern(int pattern) {
        // renderConfigs is created at declaration, so this check always passes here.
        if (renderConfigs != null) {
            renderConfigs.put(ITVKRenderMgr.VIDEO_RENDER_CONFIG.VRPATTERN, pattern);
        }
    }

    @Override
    public void setVRConfig(Map<String, String> map) {
        // The map is kept by reference and cleared again by resetView(true).
        this.vrConfig = map;
    }

    @Override
    public void doRotate(float x, float y, float z) {
        // no need implement for the moment
    }

    @Override
    public void setScaleParam(float param) {
        // No null check here, unlike setRadio.
        renderView.setScaleParam(param);
    }


    @Override
    public void resetView(final boolean changeRender) {
        // Off the main thread the call re-posts itself and returns, so the rest of the method only
        // runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    resetView(changeRender);
                }
            });
            return;
        }
        // A new view is built only once both the surface and the render are ready; otherwise only
        // the state reset below runs.
        if (surfaceReady && renderReady) {
            if (changeRender) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                // The surface is marked not ready before the swap, so getRenderObject returns null
                // until the new view's onViewCreated fires.
                surfaceReady = false;
                renderObject = null;
                // The old view's listener is removed first, so its later surface destruction
                // neither notifies listeners nor clears surfaceReady for the new view.
                renderView.setViewCallBack(null);
                IRenderView nrv = RenderViewFactory.create(context, textureMode, supportRotate, supportScale,
                        renderType == 1);
                ((View) nrv).setAlpha(1f);
                nrv.setViewCallBack(viewCallback);
                ((View) nrv).setVisibility(View.VISIBLE);
                nrv.setOpaqueInfo(false);
                // The new view inherits the current axis mode, so a swap keeps the display mode.
                nrv.setXYaxis(viewRenderMode);
                renderView.setOpaqueInfo(false);
                // With reset_del_view on, the current view is removed at once. Otherwise any older
                // view is removed first and the current one is kept behind the new one until
                // readyRender, so at most one old view remains.
                if (TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue()) {
                    removeView((View) renderView);
                    oldRenderView = null;
                } else {
                    if (oldRenderView != null) {
                        removeView((View) oldRenderView);
                    }
                    oldRenderView = renderView;
                }
                // Added last, the new view is drawn above any remaining old view in the
                // FrameLayout.
                addView((View) nrv, lp);
                renderView = nrv;
            }
        }

        // These fields are reset whenever changeRender is true, even when the swap above was
        // skipped.
        if (changeRender) {
            renderType = 0;
            renderReady = false;
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "resetView , NO: " + serialNo);
            vrConfig = null;
        }
        // The mid layout is emptied on every reset, whatever the changeRender value.
        if (midLayout != null) {
            midLayout.removeAllViews();
        }
        // A texture saved during a detach is released and dropped, and the detaching flag is cleared.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        detaching.set(false);
    }


    @Override
    public void setMidLayout(View view) {
        if (view != null) {
            // A ViewStub is inflated and its root is used as the mid layout; null and views of
            // other types leave the previous mid layout in place.
            if (view instanceof ViewStub) {
                midLayout = (ViewGroup) ((ViewStub) view).inflate();
            } else if (view instanceof ViewGroup) {
                midLayout = (ViewGroup) view;
            }
        }
    }


    @Override
    public ViewGroup getMidLayout() {
        return midLayout;
    }

    @Override
    public void setRadio(int w, int h) {
        // Forwards to the render view's setRatio, and does nothing if there is no render view.
        if (renderView != null) {
            renderView.setRatio(w, h);
        }
    }

    @Override
    public View getCurrentDisplayView() {
        return (View) renderView;
    }

    @Override
    public String getSerialNO() {
        // The random serial as a decimal string, possibly with a leading minus sign.
        return String.valueOf(serialNo);
    }

    @Override
    public boolean disableViewCallback() {
        // The checks run in order: no view gives false, no surface gives false, already detaching
        // gives true, a non-texture view gives false, and otherwise blockCallback replaces the
        // normal listener and the result is true.
        if (renderView == null) {
            return false;
        }
        if (!surfaceReady) {
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "detach from old parent view , but view not ready");
            return false;
        }
        if (detaching.get()) {
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "detach from old parent view , but is detaching");
            // 已经进入了detaching状态
            return true;
        }
        if (!(renderView instanceof TVKTextureView)) {
            LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "detach from old parent view , but not texture view");
            return false;
        }
        LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "detach from old parent view");
        detaching.set(true);
        renderView.setViewCallBack(blockCallback);
        return true;
    }

    @Override
    public boolean enableViewCallback() {
        LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "attach to new parent view");

        // The saved texture goes back only onto a texture view on API 16 or later, where
        // TextureView.setSurfaceTexture exists. The field is then cleared so resetView will not
        // release a texture that is in use again.
        if (renderView != null && (renderView instanceof TVKTextureView) && surfaceTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((TVKTextureView) renderView).setSurfaceTexture(surfaceTexture);
            surfaceTexture = null;
        }
        if (renderView != null) {
            // The normal listener is reinstalled even when no texture was saved, and the method
            // always reports success.
            renderView.setViewCallBack(viewCallback);
        }
        detaching.set(false);
        return true;
    }

    @Override
    public boolean setDegree(int degree) {
       // Rotation runs on the calling thread with no null check, and the relayout is posted to the
       // main thread with any exception logged.
       boolean ret=   renderView.rotate(degree);
       ThreadUtils.runOnMainThreadAsync(new Runnable() {
           @Override
           public void run() {
               try{
                   ((View) renderView).requestLayout();
               }catch (Exception e){
                   LogUtil.info("MediaPlayerMgr[TVK_PlayerVideoView.java]", "setdegree not in main looper ");

               }
           }
       });
       return  ret;
    }
}
