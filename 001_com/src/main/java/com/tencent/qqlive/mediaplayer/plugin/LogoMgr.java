/*
 * Overlays watermark logos on a video view, scaled and placed to match the picture inside that
 * view. Player events arrive in onEvent, which turns them into messages for EventHandler on a
 * pooled handler thread. That thread downloads logo images per definition (downloadLogo), records
 * the video size and target view (addLogo), and after a 300 ms delay redraws through reDrawLogo.
 * When the view's display is a SurfaceView the logos are painted on the canvas of a transparent
 * overlay SurfaceView; otherwise each logo's ImageView is laid out in the view on the main thread
 * with a short fade-in. mLogoShowState, needdraw and mSurfaceReady are shared by the handler
 * thread, the main thread and the download callback, and they decide when a redraw may run.
 */
package com.tencent.qqlive.mediaplayer.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.utils.HandlerThreadPool;
import com.tencent.qqlive.mediaplayer.utils.ImageMgr;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;


public class LogoMgr implements PluginBase {
    /**
     * Message codes handled by EventHandler; onEvent maps player event numbers onto them.
     */
    private static final int LOGO_DOWNLOAD = 1;
    private static final int LOGO_REFRESH = 2; // 设置负责播放视频的viewgroup（窗口）
    private static final int LOGO_RESET = 3; // 重置回收
    private static final int LOGO_SETMODE = 4; // 设置logo坐标模式
    private static final int LOGO_RELEASE = 5;
    private static final int LOGO_REDRAW = 6;
    private static final int LOGO_UPDATE_VIEW = 7; // logo显示窗口出现变化：横竖屏切换，缩小放大(改窗口大小)
    private static final int DRAW_LOGO_SURFACE = 1;

    private static String TAG = "Mediaplayermgr";
    private static String FILENAME = "LogoMgr.java";

    /**
     * Display state: addLogo refuses to start while PREPARING, STOP or RELEASE; downloadLogo sets
     * IDLE again and each finished redraw sets FINISHED.
     */
    private static final int LOGO_SHOW_IDLE = 1;
    private static final int LOGO_SHOW_PREPARING = 2;
    private static final int LOGO_SHOW_FINISHED = 3;
    private static final int LOGO_SHOW_STOP = 4;
    private static final int LOGO_SHOW_RELEASE = 5;

    private Context mContext = null;

    private ViewGroup mViewGroup = null;
    private ArrayList<LogoShowInfo> mLogoShowInfos = null;
    private boolean isLogoShow = false;
    private EventHandler mLogoHandler = null;
    /**
     * Size of the view at the last redraw. Together with isLogoShow, mvideoW/mvideoH and
     * mViewGroup it lets addLogo skip a request that changes nothing. It is zeroed whenever the
     * overlay or the logos are detached, so the next request is not skipped.
     */
    private int mviewW = 0;
    private int mviewH = 0;
    /**
     * Video frame size from the last accepted addLogo; it picks the definition in
     * getCurrentLogoInfo and sets the scale in calculate.
     */
    private int mvideoW = 0;
    private int mvideoH = 0;
    private int mLogoShowState = LOGO_SHOW_IDLE;
    /**
     * Layout mode from setXYaxis; calculate handles 6 and 2 specially and fits any other value the
     * default way.
     */
    private int mType = 0;
    /**
     * View the logos were last placed in; logoShowImageView removes the previous ImageViews from
     * it before laying out the current list.
     */
    private ViewGroup mLastView = null;
    /**
     * Transparent overlay that logos are painted on when the display view is a SurfaceView;
     * initView creates it on the main thread.
     */
    private SurfaceView mBlankSurface = null;
    /**
     * Set by the overlay's surface callbacks; logoShowSurface locks a canvas only while it is
     * true.
     */
    private boolean mSurfaceReady = false;
    /**
     * Whether initView has run for the current view; cleared on reset and on a null view update,
     * so the next addLogo builds a new overlay.
     */
    private boolean isInit = false;
    /**
     * True only between lockCanvas and unlockCanvasAndPost; view removal on the main thread leaves
     * the overlay attached while a frame is being drawn.
     */
    private boolean mIsDrawing = false;
    /**
     * Set by a definition-switch event so that the following 2001 event does not reset the logos.
     */
    private boolean mIsSwitchDefn = false;

    private HandlerThread mDrawThread = null; // logo处理线程
    private ArrayList<LogoShowInfo> mCurrentShowInfos = null; // 当前显示的logo
    /**
     * Set when a surface draw could not finish (surface not ready, bitmap not yet downloaded, or
     * logo below the view on API level 18); the download callback then schedules one redraw.
     */
    private boolean needdraw = false;

    // 存放各分辨率对应的所有logo
    private HashMap<String, ArrayList<LogoShowInfo>> mLogoRList = null;

    /**
     * Receives the result of each ImageMgr download started in downloadLogo; only a success can
     * trigger a repaint.
     */
    private IDownloadImgCallback callback = new IDownloadImgCallback() {

        @Override
        public void onSucess(Bitmap bitmap) {
            // Returns at once unless the display is a SurfaceView; ImageView logos are not
            // repainted from here.
            if (null != mViewGroup) {
                if (((IVideoViewBase) mViewGroup).getCurrentDisplayView() instanceof SurfaceView) {

                } else {
                    return;
                }
            } else {
                return;
            }
            // Without needdraw no earlier surface draw was left incomplete, so a finished download
            // needs no repaint.
            if (!needdraw) {
                return;
            }
            if (mSurfaceReady) {
                // Cleared before scheduling, so when several downloads finish together only the
                // first schedules a redraw until a later draw sets the flag again.
                needdraw = false;
                // 通知绘制线程重画
                if (null != mLogoHandler) {
                    mLogoHandler.sendEmptyMessageDelayed(LOGO_REDRAW, 300);
                    mLogoShowState = LOGO_SHOW_PREPARING;
                }
            }

        }

        @Override
        public void onFailure(int errno) {
        }

    };

    public LogoMgr(Context context) {
        mContext = context;
    }

    // 检查xml是否配置了logo，并且是否至少有一个可用
    private boolean isLogoValid(ArrayList<Logo> logo) {
        boolean isLogoValid = false;
        if (null == logo || logo.size() == 0) {
            isLogoValid = false;
            return isLogoValid;
        }

        for (int i = 0; i < logo.size(); i++) {
            if (logo.get(i).isShow() && logo.get(i).getWidth() > 0
                    && logo.get(i).getHeigth() > 0) {
                isLogoValid = true;
            }
        }
        return isLogoValid;
    }

    /**
     * 为每个logo创建ImageView并下载图片，按清晰度存入map，如 {"msd",[logoview1, logoview2]}
     */
    public void downloadLogo(ArrayList<Logo> logo, String rst) {
        // Runs on the draw thread for LOGO_DOWNLOAD. An invalid list drops only the fallback list;
        // per-definition lists already in mLogoRList stay.
        if (!isLogoValid(logo)) {
            mLogoShowInfos = null;
            QLogUtil.printTag(FILENAME, 0, 10, TAG, "downloadLogo, isLogoValid");
            return;
        }
        // Returning to IDLE lets addLogo, which refuses STOP and RELEASE, accept the next window
        // size after a reset.
        isLogoShow = false;
        mLogoShowState = LOGO_SHOW_IDLE;

        if (null == mLogoRList) {
            mLogoRList = new HashMap<String, ArrayList<LogoShowInfo>>();
        }

        // A definition that is already cached is not downloaded again, and mLogoShowInfos keeps
        // whatever list it had, which may belong to another definition.
        if (!TextUtils.isEmpty(rst) && mLogoRList.containsKey(rst)) {
            QLogUtil.printTag(FILENAME, 0, 10, TAG, "downloadLogo, def error, defn: " + rst);
            return;
        }

        QLogUtil.printTag(FILENAME, 0, 40, TAG, "downloadLogo, state error: " + mLogoShowState);
        ArrayList<LogoShowInfo> ar = new ArrayList<LogoShowInfo>();
        LogoShowInfo ree = null;
        // One entry per logo, valid or not; each gets its own ImageView and its own ImageMgr
        // download reporting to callback. An OutOfMemoryError from starting a download is
        // swallowed and the entry is still kept; logoShowSurface skips it while its view has no
        // bitmap.
        for (int i = 0; i < logo.size(); i++) {
            ree = new LogoShowInfo();
            LogoImageView imageView = new LogoImageView(mContext);
            ree.mLogoInfo = logo.get(i); // 保存logo的信息
            ree.mImageView = imageView; // 保存创建好的控件
            ImageMgr mgr = new ImageMgr(mContext, this.callback, imageView);
            try {
                mgr.execute(logo.get(i).getLogoUrl(), logo.get(i).getLogoHttpsUrl(),
                        logo.get(i).getMd5(), String.valueOf(logo.get(i).getId()));
            } catch (OutOfMemoryError e) {
            }
            ar.add(ree);
        }

        // The newest list is the fallback used when getCurrentLogoInfo finds no cached definition
        // for the video size, and the only copy kept when rst is empty.
        mLogoShowInfos = ar;

        // 存成map
        if (!TextUtils.isEmpty(rst)) {
            mLogoRList.put(rst, ar);
        }

        // Creates the draw thread and its handler only if onEvent has not already done so through
        // initHandlerThread.
        if (null == mDrawThread) {
            mDrawThread = HandlerThreadPool.getInstance().obtain("TVK_draw_logo");
            mLogoHandler = new EventHandler(mDrawThread.getLooper());
        }

        return;
    }

    // 用于保存所有待显示的logo的相关信息
    private class LogoShowInfo {
        private Logo mLogoInfo;
        private LogoImageView mImageView;
        /**
         * Distance in view pixels from the view's right edge to the logo's right edge;
         * logoShowImageView uses it as the right margin and logoShowSurface subtracts it from the
         * view width.
         */
        private float mRightX = 0;
        /**
         * Distance in view pixels from the view's top edge to the logo's top edge.
         */
        private float mRightY = 0;
        private float mWidth = 0;
        private float mHeight = 0;
        /**
         * Opacity treated as a percentage: 80 becomes 80*255/100 = 204 on the surface path and
         * 80*250/100 = 200 as the fade-in target.
         */
        private int mAlpha = 0;
    }

    // 在播放窗口上叠加一层透明的surfaceview，用于画logo
    private void initView() {
        // Only a SurfaceView display gets the overlay; other displays host the logo ImageViews
        // directly.
        if (((IVideoViewBase) mViewGroup).getCurrentDisplayView() instanceof SurfaceView) {

        } else {
            return;
        }

        // Posted to the main thread because views are created and attached there. The redraw
        // addLogo schedules may find mSurfaceReady still false, which only sets needdraw; the
        // surfaceChanged that follows creation schedules its own redraw.
        ThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBlankSurface = new SurfaceView(mContext);
                    // Transparent pixel format, so everything outside the drawn logos shows the
                    // video beneath.
                    mBlankSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
                    mBlankSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                int height) {

                            // The redraw scheduled below repaints everything, so a pending
                            // download-triggered repaint is no longer needed.
                            needdraw = false;

                            if (null != mLogoHandler) {
                                QLogUtil.printTag(FILENAME, 0, 40, TAG, "surfaceChanged ");
                                // On API level 18 a change is ignored unless the surface and the
                                // view have positive sizes and the surface is wider than tall; a
                                // 1080x1920 surface returns here without a redraw. An accepted
                                // change cancels pending redraws so that only one runs.
                                if (Build.VERSION.SDK_INT == 18) {
                                    if (null != mViewGroup && width > 0 && height > 0
                                            && mViewGroup.getHeight() > 0
                                            && mViewGroup.getWidth() > 0) {

                                    } else {
                                        QLogUtil.printTag(FILENAME, 0, 10, TAG,
                                                "asurfaceChanged ddLogo, size invalid");
                                        return;
                                    }

                                    if (height < width) {

                                    } else {
                                        QLogUtil.printTag(FILENAME, 0, 10, TAG,
                                                "width = " + width + "= height = " + height);
                                        return;
                                    }
                                    mLogoHandler.removeMessages(LOGO_REDRAW);
                                }

                                // 延时重画
                                mLogoHandler.sendEmptyMessageDelayed(LOGO_REDRAW, 300);
                                // PREPARING makes addLogo refuse new sizes until this redraw
                                // finishes.
                                mLogoShowState = LOGO_SHOW_PREPARING;
                            }
                        }

                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            // Allows logoShowSurface to lock the canvas; no redraw is scheduled
                            // here, surfaceChanged does that.
                            mSurfaceReady = true;

                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                            // Stops canvas locking and marks the logos as needing a repaint.
                            mSurfaceReady = false;
                            needdraw = true;
                        }
                    });
                    QLogUtil.printTag(FILENAME, 0, 40, TAG, "initview ");
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    // Zeroing the recorded view size stops addLogo from treating the next request
                    // for the same size as already shown.
                    if (mViewGroup != null) {
                        mViewGroup.removeView(mBlankSurface);
                        mviewW = 0;
                        mviewH = 0;
                    } else {
                        return;
                    }
                    mViewGroup.addView(mBlankSurface, params);
                    // Media-overlay Z order puts this surface above the video surface while it
                    // stays below the window's regular views.
                    mBlankSurface.setZOrderMediaOverlay(true);
                } catch (Exception e) {

                }
            }
        });
    }

    // 根据窗口大小画logo
    public void addLogo(int videoW, int videoH, final ViewGroup viewGroup) {
        // Runs on the draw thread for LOGO_REFRESH with the video size and the target view;
        // non-positive sizes and a view not yet laid out are rejected.
        if (null == viewGroup || !(videoW > 0) || !(videoH > 0) || !(viewGroup.getHeight() > 0)
                || !(viewGroup.getWidth() > 0)) {
            QLogUtil.printTag(FILENAME, 0, 10, TAG, "addLogo, size invalid");
            return;
        }

        // Same view, same view size and same video size while logos are shown means there is
        // nothing to redo.
        if (isLogoShow && viewGroup.getWidth() == mviewW && viewGroup.getHeight() == mviewH
                && videoW == mvideoW && videoH == mvideoH && mViewGroup == viewGroup) {
            QLogUtil.printTag(FILENAME, 0, 10, TAG, "addLogo, size invalid, not equal");
            return;
        }
        // Nothing has been downloaded, so there is nothing to place.
        if (((mLogoRList == null || mLogoRList.size() == 0)
                && (mLogoShowInfos == null || mLogoShowInfos.size() == 0))) {
            QLogUtil.printTag(FILENAME, 0, 10, TAG, "addLogo, logosize invalid");
            return;

        }
        // A redraw already pending, or a reset or release in progress, blocks new requests;
        // downloadLogo returns the state to IDLE.
        if (mLogoShowState == LOGO_SHOW_PREPARING || mLogoShowState == LOGO_SHOW_RELEASE
                || mLogoShowState == LOGO_SHOW_STOP) {
            QLogUtil.printTag(FILENAME, 0, 10, TAG, "addLogo, state error: " + mLogoShowState);
            return;
        }
        mvideoW = videoW;
        mvideoH = videoH;
        // 记录上一个窗口
        mLastView = mViewGroup;
        mViewGroup = viewGroup;

        // The overlay is built once and rebuilt only after reset or a null view update clears
        // isInit.
        if (!isInit) {
            initView();
            isInit = true;
        }

        // Stays PREPARING until the redraw sets FINISHED, so calls in between are refused.
        mLogoShowState = LOGO_SHOW_PREPARING;

        // 每次设置logo时再重新计算
        if (Build.VERSION.SDK_INT == 18) {
            // On API level 18 a view that is not wider than tall returns here, after the state was
            // set to PREPARING and without scheduling a redraw.
            if (null != mViewGroup) {
                if (mViewGroup.getHeight() < mViewGroup.getWidth()) {

                } else {
                    QLogUtil.printTag(FILENAME, 0, 10, TAG, "width == height");
                    return;
                }
            }

            // Drops any earlier pending redraw so that only this one runs.
            mLogoHandler.removeMessages(LOGO_REDRAW);
        }
        // 延时重画
        mLogoHandler.sendEmptyMessageDelayed(LOGO_REDRAW, 300);
    }

    // 找到对应的logoview
    private ArrayList<LogoShowInfo> getCurrentLogoInfo() {
        // Returns a new list holding the entries for the video's definition, or the fallback list.
        ArrayList<LogoShowInfo> ft = null;
        String def = "";
        ArrayList<LogoShowInfo> curInfo = new ArrayList<LogoShowInfo>();

        if (null == mLogoRList || mLogoRList.size() <= 0) {
        } else {
            // The video's pixel count selects a band and the first cached key in it wins: up to
            // 172800 msd then sd, up to 409920 hd then mp4, up to 921600 shd, up to 2073600 fhd
            // then dolby, above that dolby. A 1280x720 video has 921600 pixels and uses "shd" if
            // cached.
            if (mvideoH * mvideoW > 0 && mvideoH * mvideoW <= 172800) {
                if (mLogoRList != null && mLogoRList.containsKey("msd")) {
                    def = "msd";
                } else if (mLogoRList != null && mLogoRList.containsKey("sd")) {
                    def = "sd";
                }
            } else if (mvideoH * mvideoW > 172800
                    && mvideoH * mvideoW <= 409920) {
                if (mLogoRList != null && mLogoRList.containsKey("hd")) {
                    def = "hd";
                } else if (mLogoRList != null && mLogoRList.containsKey("mp4")) {
                    def = "mp4";
                }
            } else if (mvideoH * mvideoW > 409920
                    && mvideoH * mvideoW <= 921600) {
                if (mLogoRList != null && mLogoRList.containsKey("shd")) {
                    def = "shd";
                }
            } else if (mvideoH * mvideoW > 921600
                    && mvideoH * mvideoW <= 2073600) {
                if (mLogoRList != null && mLogoRList.containsKey("fhd")) {
                    def = "fhd";
                } else if (mLogoRList != null && mLogoRList.containsKey("dolby")) {
                    def = "dolby";
                }
            } else if (mvideoH * mvideoW > 2073600) {
                if (mLogoRList != null && mLogoRList.containsKey("dolby")) {
                    def = "dolby";
                }
            }
        }

        // Only the list is copied; the LogoShowInfo entries are shared, so calculate writes its
        // results into the cached entries.
        if (!TextUtils.isEmpty(def) && mLogoRList != null && mLogoRList.size() > 0) {

            ft = mLogoRList.get(def);
            curInfo.addAll(ft);
        } else {
            // With no matching key the most recent download is used; if that is null too, null is
            // returned and both drawing paths show nothing.
            if (null != mLogoShowInfos) {
                curInfo.addAll(mLogoShowInfos);
            } else {
                curInfo = mLogoShowInfos;
            }
        }

        return curInfo;
    }

    // 重画logo
    private void reDrawLogo() {
        // A non-SurfaceView display, or no view, goes through logoShowImageView on the main thread
        // because it adds and moves views.
        if (null != mViewGroup
                && ((IVideoViewBase) mViewGroup).getCurrentDisplayView() instanceof SurfaceView) {
        } else {
            ThreadUtil.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The view size is recorded after layout so addLogo can detect an unchanged
                    // request.
                    logoShowImageView();
                    try {
                        if (mViewGroup != null) {
                            mviewW = mViewGroup.getWidth();
                            mviewH = mViewGroup.getHeight();
                        }
                    } catch (Exception e) {

                    }
                }
            });
            return;
        }

        // The surface path draws right here on the draw thread, since a SurfaceHolder canvas can
        // be locked off the main thread.
        logoShowSurface();
        try {
            if (mViewGroup != null) {
                mviewW = mViewGroup.getWidth();
                mviewH = mViewGroup.getHeight();
            }
        } catch (Exception e) {

        }
    }

    // 计算logo显示的坐标以及resize相关的适配
    private ArrayList<LogoShowInfo> calculate(ArrayList<LogoShowInfo> info) {
        // Fits logo coordinates, given in video pixels, into the view the way the video fits. When
        // the view is relatively wider, the video fills the height: sizes scale by heightscale and
        // the side black bar is added to the right offset. Otherwise sizes scale by widthscale and
        // the top bar is added to the top offset. Example: a 2000x1000 view with a 1000x1000 video
        // gives widthscale 2 and heightscale 1, and a logo at x=20 ends 20 + (2000-1000)/2 = 520
        // pixels from the right.
        float seatX = 0; // 实际显示logo的x坐标（距右边距离）
        float seatY = 0; // 实际显示logo的y坐标
        float logoW = 0;
        float logoH = 0;
        int logoAlpha = 0;
        // Null or empty input, or no view, is returned unchanged.
        if (null == info || info.size() == 0) {
            return info;
        }
        if (null == mViewGroup) {
            return info;
        }
        for (int i = 0; i < info.size(); i++) {
            Logo logoinfo = info.get(i).mLogoInfo;

            // 无效时沿用上一次的计算结果
            if (mvideoH > 0 && mvideoW > 0 && null != logoinfo) {
                float widthscale = (float) mViewGroup.getWidth() / (float) mvideoW;
                float heightscale = (float) mViewGroup.getHeight() / (float) mvideoH;

                // The 0.001 tolerance sends near-equal scales, such as a 1920x1080 view over a
                // 1280x720 video (both 1.5), to the width case, where both bars are zero.
                if (widthscale - heightscale > 0.001) {
                    // 按高度算缩略比
                    logoAlpha = logoinfo.getAlpha();
                    // In mode 6 the factor stretch reduces to mvideoH / mvideoW (0.5625 for
                    // 1280x720). It shrinks sizes and offsets further and centres the shrunk video
                    // width horizontally, with no top bar.
                    if (mType == 6) {
                        float stretch = mViewGroup.getHeight()
                                / ((float) mvideoW / mvideoH * mViewGroup.getHeight());
                        logoW = logoinfo.getWidth() * heightscale * stretch;
                        logoH = logoinfo.getHeigth() * heightscale * stretch;
                        seatX = (mViewGroup.getWidth() - mvideoW * heightscale * stretch) / 2.0F
                                + logoinfo.getX() * heightscale * stretch;
                        seatY = stretch * (logoinfo.getY() * heightscale);
                    } else if (mType == 2) {
                        logoW = widthscale * logoinfo.getWidth();
                        logoH = logoinfo.getHeigth() * widthscale;
                        seatX = logoinfo.getX() * widthscale;
                        seatY = widthscale * logoinfo.getY();
                    } else {
                        logoW = heightscale * logoinfo.getWidth();
                        logoH = logoinfo.getHeigth() * heightscale;
                        // 视频水平居中，加上左右黑边宽度
                        seatX = logoinfo.getX() * heightscale
                                + (mViewGroup.getWidth() - mvideoW * heightscale) / 2.0F;
                        seatY = heightscale * logoinfo.getY();
                    }
                } else {
                    // 按宽度算缩略比，视频垂直居中
                    logoW = widthscale * logoinfo.getWidth();
                    logoH = widthscale * logoinfo.getHeigth();
                    logoAlpha = logoinfo.getAlpha();
                    seatX = logoinfo.getX() * widthscale;
                    // Example: a 1000x1000 view over a 1600x900 video gives widthscale 0.625 and a
                    // picture 562.5 high, so a top bar of 218.75 is added to y*0.625.
                    seatY = (mViewGroup.getHeight() - mvideoH * widthscale) / 2.0F
                            + logoinfo.getY() * widthscale;
                }
            }

            (info.get(i)).mAlpha = logoAlpha;
            (info.get(i)).mHeight = logoH;
            (info.get(i)).mWidth = logoW;
            (info.get(i)).mRightX = seatX;
            (info.get(i)).mRightY = seatY;

        }
        return info;
    }

    // 此处屏幕中显示的logo(有可能大于1张)
    private void logoShowImageView() {
        // ImageViews of the last shown list are removed from the previous view before the current
        // list is laid out.
        if (null != mLastView && null != mCurrentShowInfos) {
            for (int i = 0; i < mCurrentShowInfos.size(); i++) {
                mLastView.removeView(mCurrentShowInfos.get(i).mImageView);
            }
        }

        mLastView = mViewGroup;
        ArrayList<LogoShowInfo> info = null;
        info = getCurrentLogoInfo();
        info = calculate(info);
        mCurrentShowInfos = info;

        if (null != info && info.size() > 0) {
            try {
                for (int i = 0; i < info.size(); i++) {
                    LogoShowInfo inf = info.get(i);
                    // Size comes from calculate; with TOP|RIGHT gravity the top margin is mRightY
                    // and the right margin mRightX, so offsets count from the view's top-right
                    // corner.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            (int) inf.mWidth, (int) inf.mHeight);
                    params.setMargins(0, (int) inf.mRightY, (int) (inf.mRightX), 0);
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    // Each placement starts its own Timer, which fades the logo in at 20 ms steps
                    // and cancels itself after two steps.
                    Timer timer = new Timer();
                    SelfTimerTask task = new SelfTimerTask(inf.mImageView, inf.mAlpha, timer);
                    timer.scheduleAtFixedRate(task, 0, 20);
                    QLogUtil.printTag(FILENAME, 0, 40, TAG,
                            "logoW=" + inf.mWidth + "::" + "logoH" + inf.mHeight + "x=" + inf.mRightX
                                    + "y=" + inf.mRightY);
                    // An ImageView already attached to the current view only gets new layout
                    // params; one attached elsewhere is detached first, since adding a view that
                    // has a parent throws.
                    if (inf.mImageView.getParent() != mViewGroup) {
                        if (inf.mImageView.getParent() != null) {
                            ((ViewGroup) inf.mImageView.getParent()).removeView(inf.mImageView);
                        }
                        mViewGroup.addView(inf.mImageView, params);
                    } else {
                        inf.mImageView.setLayoutParams(params);
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        // Marks the redraw done even if adding views failed, so addLogo accepts new sizes again.
        mLogoShowState = LOGO_SHOW_FINISHED;
        isLogoShow = true;
        QLogUtil.printTag(FILENAME, 0, 40, TAG, "logoShowImageView, done ");
    }

    // 画surfaceview
    private void logoShowSurface() {
        // The list is computed before the surface is checked, so mCurrentShowInfos is updated even
        // when nothing can be drawn.
        ArrayList<LogoShowInfo> info = null;
        info = getCurrentLogoInfo();
        info = calculate(info);
        mCurrentShowInfos = info;

        // Without a ready surface, or after reset or release, nothing is drawn and needdraw is
        // set; the state still ends as FINISHED below.
        if (!mSurfaceReady || mLogoShowState == LOGO_SHOW_STOP
                || mLogoShowState == LOGO_SHOW_RELEASE) {
            needdraw = true;
        } else {

            Canvas canvas = null;
            try {
                // lockCanvas gives null when the surface cannot be drawn, and then nothing is
                // posted.
                canvas = mBlankSurface.getHolder().lockCanvas();
                if (canvas != null) {
                    mIsDrawing = true;

                    if (null != info && info.size() > 0) {
                        // On API level 18 a square view posts the canvas unchanged and ends here.
                        if (Build.VERSION.SDK_INT == 18) {
                            if (mViewGroup.getWidth() == mViewGroup.getHeight()) {
                                mBlankSurface.getHolder().unlockCanvasAndPost(canvas);
                                mIsDrawing = false;
                                mLogoShowState = LOGO_SHOW_FINISHED;
                                return;
                            }
                        }
                        // The overlay is cleared to transparent before drawing, so logos from an
                        // earlier layout do not remain; API level 18 uses drawColor and other
                        // levels a paint in CLEAR mode.
                        if (Build.VERSION.SDK_INT == 18) {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        } else {
                            Paint blankPaint = new Paint();
                            blankPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            canvas.drawPaint(blankPaint);
                            blankPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        }

                        for (int i = 0; i < info.size(); i++) {
                            LogoShowInfo logo = info.get(i);
                            if (logo.mImageView.getmBitmap() == null) {
                                // 图片尚未下载好，等下载回调后再画
                                needdraw = true;
                                continue;
                            }
                            // On API level 18 a logo whose top is at or below the view's bottom is
                            // skipped and left for a later redraw.
                            if (Build.VERSION.SDK_INT == 18) {
                                if (mViewGroup.getHeight() <= logo.mRightY) {
                                    needdraw = true;
                                    continue;
                                }
                            }

                            Rect src = new Rect(0, 0, logo.mImageView.getmBitmap().getWidth(),
                                    logo.mImageView.getmBitmap().getHeight());
                            // Right edge at view width minus mRightX, left edge a further mWidth
                            // in: width 1920, mRightX 30 and mWidth 150 give left 1740 and right
                            // 1890.
                            Rect des = new Rect(
                                    (int) (mViewGroup.getWidth() - logo.mRightX - logo.mWidth),
                                    (int) logo.mRightY,
                                    (int) (mViewGroup.getWidth() - logo.mRightX), (int) (logo.mRightY
                                            + logo.mHeight));

                            QLogUtil.printTag(FILENAME, 0, 40, TAG,
                                    "logoW=" + (int) (mViewGroup.getWidth() - logo.mRightX
                                            - logo.mWidth) + "::" + "logoH" + (int) logo.mRightY + "HH="
                                            + (int) (mViewGroup.getWidth() - logo.mRightX) + "ww="
                                            + (int) (logo.mRightY + logo.mHeight));
                            Paint paint = new Paint();
                            // Opacity percentage to paint alpha 0–255 by integer division: 50
                            // becomes 127.
                            paint.setAlpha(logo.mAlpha * 255 / 100);
                            paint.setFilterBitmap(true);
                            canvas.drawBitmap(logo.mImageView.getmBitmap(), src, des, paint);

                        }
                    }
                    // mIsDrawing is cleared only after posting, so the main thread does not detach
                    // the overlay mid-frame.
                    mBlankSurface.getHolder().unlockCanvasAndPost(canvas);
                    mIsDrawing = false;
                }
            } catch (Throwable e) {
                QLogUtil.printTag(FILENAME, 0, 40, TAG, e.toString());
                // Posts the canvas only if it was locked and not yet posted, so the surface is not
                // left locked after an error.
                if (canvas != null && mIsDrawing) {
                    mIsDrawing = false;
                    try {
                        mBlankSurface.getHolder().unlockCanvasAndPost(canvas);
                    } catch (Throwable t) {
                    }
                }
            }
        }

        mLogoShowState = LOGO_SHOW_FINISHED;
        isLogoShow = true;
        QLogUtil.printTag(FILENAME, 0, 40, TAG, "logoShowSurface, done ");
    }

    /**
     * Runs on the draw thread for LOGO_RESET. STOP makes logoShowSurface skip drawing and addLogo
     * refuse requests; view removal and release are posted to the main thread, while the cached
     * logo lists are dropped right away.
     */
    public void resetLogo() {
        isLogoShow = false;
        mLogoShowState = LOGO_SHOW_STOP;
        needdraw = false;
        // Layout mode back to the default fit.
        mType = 0;

        ThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mViewGroup != null) {
                        if (((IVideoViewBase) mViewGroup)
                                .getCurrentDisplayView() instanceof SurfaceView) {
                            // The overlay stays attached while a frame is being drawn, or on API
                            // level 18 once the state has reached RELEASE.
                            if (mIsDrawing || null == mBlankSurface
                                    || (mLogoShowState == LOGO_SHOW_RELEASE
                                            && Build.VERSION.SDK_INT == 18)) {

                            } else {
                                mViewGroup.removeView(mBlankSurface);
                            }
                        } else {
                            if (mCurrentShowInfos != null) {
                                for (int i = 0; i < mCurrentShowInfos.size(); i++) {
                                    if (mViewGroup != null) {
                                        mViewGroup.removeView(
                                                mCurrentShowInfos.get(i).mImageView);
                                    }
                                }
                            }
                        }

                        mviewW = 0;
                        mviewH = 0;
                    }

                    // release runs whether or not view removal threw, so the handler thread goes
                    // back to the pool in both cases.
                    release();
                } catch (Exception e) {
                    release();
                }
                // Forces initView on the next addLogo.
                isInit = false;
            }

        });

        // Cleared on the calling thread, before the posted removal runs; logos show again only
        // after new logo data is downloaded.
        if (mLogoShowInfos != null) {
            mLogoShowInfos.clear();
            mLogoShowInfos = null;
        }

        if (mLogoRList != null) {
            mLogoRList.clear();
            mLogoRList = null;
        }

    }

    /**
     * Stores the layout mode read by calculate; it takes effect at the next redraw.
     */
    public void setXYaxis(int type) {
        mType = type;
    }

    /**
     * Takes a handler thread from the pool once; an OutOfMemoryError here is swallowed, and
     * onEvent sends messages only while mLogoHandler is non-null.
     */
    private void initHandlerThread() {
        try {
            if (null == mDrawThread) {
                mDrawThread = HandlerThreadPool.getInstance().obtain("TVK_draw_logo");
                mLogoHandler = new EventHandler(mDrawThread.getLooper());
            }
        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Sets RELEASE, which addLogo refuses until downloadLogo resets the state, forgets all views
     * and returns the thread and its handler to the pool; later events are dropped until
     * initHandlerThread runs again.
     */
    private void release() {
        mLogoShowState = LOGO_SHOW_RELEASE;
        mViewGroup = null;
        mLastView = null;
        mBlankSurface = null;
        mIsSwitchDefn = false;
        if (null != mDrawThread) {
            HandlerThreadPool.getInstance().recycle(mDrawThread, mLogoHandler);
            mDrawThread = null;
            mLogoHandler = null;
        }

        if (null != mCurrentShowInfos) {
            mCurrentShowInfos.clear();
            mCurrentShowInfos = null;
        }
    }

    /**
     * Replaces the context used for new logo views and the overlay.
     */
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, String msg, Object obj) {

        // A new Message has what 0, which EventHandler ignores, so cases that break without
        // setting what, such as a wrong obj type, send a no-op message.
        Message message = new Message();

        switch (what) {
            // 设置数据源
            case 0: {
                // A data source without logos drops the fallback list and sends nothing; otherwise
                // the handler thread is made ready and the list travels with the current
                // definition name, or null when none is set.
                if (null == obj || !(obj instanceof VideoInfo)) {
                    break;
                }
                if (null == ((VideoInfo) obj).getmLogoList()
                        || !(((VideoInfo) obj).getmLogoList().size() > 0)) {
                    mLogoShowInfos = null;
                    return;
                }
                initHandlerThread();
                message.what = LOGO_DOWNLOAD;
                LogoInfo rList = new LogoInfo();
                rList.mDefn = ((VideoInfo) obj).getCurDefinition() == null ? null : ((VideoInfo) obj).getCurDefinition().getmDefn();
                rList.mLogo = ((VideoInfo) obj).getmLogoList();
                message.obj = rList;
                break;
            }
            // Same as the data-source case, for live program info.
            case 1: {
                if (null == obj || !(obj instanceof LiveProgInfo)) {
                    break;
                }
                if (null == ((LiveProgInfo) obj).getmLogoList()
                        || !(((LiveProgInfo) obj).getmLogoList().size() > 0)) {
                    mLogoShowInfos = null;
                    return;
                }
                initHandlerThread();
                message.what = LOGO_DOWNLOAD;
                LogoInfo rList = new LogoInfo();
                rList.mDefn = ((LiveProgInfo) obj).getCurDefinition() == null ? null : ((LiveProgInfo) obj).getCurDefinition().getmDefn();
                rList.mLogo = ((LiveProgInfo) obj).getmLogoList();
                message.obj = rList;
                break;
            }
            case 510: {
                message.what = LOGO_RESET;
                break;
            }

            case 1000: {
                message.what = LOGO_RELEASE;
                break;
            }
            // 窗口变化
            case 3002: {
                message.obj = obj;
                message.what = LOGO_UPDATE_VIEW;
                break;
            }
            // arg1 and arg2 carry the video width and height for addLogo, and obj the target view.
            case 3000: {
                message.what = LOGO_REFRESH;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.obj = obj;

                break;
            }
            case 3001: {
                message.what = LOGO_SETMODE;
                message.arg1 = arg1;
                break;
            }
            case 2002: {
                message.what = LOGO_RESET;
                message.obj = obj;
                break;
            }
            // With the reset_del_view setting off, a map whose "switchDefn" value is "true" only
            // records the flag; obj is cast to a Map holding a String under that key.
            case 107: {
                if (null != obj && !MediaPlayerConfigBak.PlayerConfig.reset_del_view.getValue().booleanValue()) {
                    String param = (String) ((Map<String, Object>) obj).get("switchDefn");
                    if (!TextUtils.isEmpty(param) && param.equals("true")) {
                        mIsSwitchDefn = true;
                        return;
                    }
                }
                break;
            }

            // The first 2001 event after such a flag is consumed instead of resetting, so the
            // logos stay through the definition switch.
            case 2001: {
                if (mIsSwitchDefn && !MediaPlayerConfigBak.PlayerConfig.reset_del_view.getValue().booleanValue()) {
                    mIsSwitchDefn = false;
                    return;
                }
                message.what = LOGO_RESET;
                message.obj = obj;
                break;
            }
            default:
                break;
        }

        // Before initHandlerThread or after release the handler is null and the event is lost.
        if (mLogoHandler != null) {
            mLogoHandler.sendMessage(message);
        }
    }

    /**
     * Runs logo work on the pooled draw thread in arrival order, so the download, layout, redraw
     * and reset steps done here never overlap one another.
     */
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGO_DOWNLOAD: {
                    LogoInfo r = (LogoInfo) msg.obj;
                    downloadLogo(r.mLogo, r.mDefn);
                    break;
                }

                case LOGO_REFRESH: {
                    addLogo(msg.arg1, msg.arg2, (ViewGroup) msg.obj);
                    break;
                }
                case LOGO_RESET: {
                    resetLogo();
                    break;
                }

                case LOGO_SETMODE: {
                    setXYaxis(msg.arg1);
                    break;
                }
                case LOGO_RELEASE: {
                    release();
                    break;
                }

                case LOGO_REDRAW: {
                    reDrawLogo();
                    break;
                }
                case LOGO_UPDATE_VIEW: {
                    // A non-null object only becomes the new target view; nothing is moved here.
                    if (null != msg.obj) {

                        try {
                            mViewGroup = (ViewGroup) msg.obj;
                        } catch (Exception e) {
                        }
                    } else {
                        // A null view detaches, on the main thread, the overlay (unless mid-frame)
                        // or the logo ImageViews, then forgets the view and clears isInit so the
                        // next addLogo builds a new overlay.
                        ThreadUtil.postRunnableOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mViewGroup != null) {
                                        if (((IVideoViewBase) mViewGroup)
                                                .getCurrentDisplayView() instanceof SurfaceView) {
                                            if (mIsDrawing) {

                                            } else {
                                                mViewGroup.removeView(mBlankSurface);
                                            }
                                            mViewGroup = null;
                                        } else {
                                            if (mCurrentShowInfos != null) {
                                                for (int i = 0; i < mCurrentShowInfos.size();
                                                        i++) {
                                                    if (mViewGroup != null) {
                                                        mViewGroup.removeView(
                                                                mCurrentShowInfos.get(i).mImageView);
                                                    }
                                                }
                                            }
                                            mViewGroup = null;
                                        }
                                        mviewW = 0;
                                        mviewH = 0;
                                    }
                                    isInit = false;
                                } catch (Exception e) {

                                }

                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Carries a definition name and its logo list from onEvent to downloadLogo.
     */
    private class LogoInfo {
        private String mDefn;
        private ArrayList<Logo> mLogo;
    }

    // logo渐显动画
    private class SelfTimerTask extends TimerTask {
        private ImageView mImageView;
        private int mAlpha;
        /**
         * Step counter starting at 1: the first tick sets half the target alpha, the second the
         * full target, and the third cancels the timer. For opacity 80 the target is 200, so the
         * steps are 100 and 200.
         */
        private int mCurrentAlpha = 1;
        private Timer mCurrentTimer = null;
        private static final int mCount = 2;

        public SelfTimerTask(ImageView imageView, int alpha, Timer currentFordelete) {
            this.mImageView = imageView;
            // The percentage is scaled by 250/100 rather than 255/100, so 100 gives 250.
            this.mAlpha = (alpha) * 250 / 100;
            this.mCurrentTimer = currentFordelete;
        }

        @Override
        public void run() {

            // Each tick hops to the main thread to change the view; the Timer thread only paces
            // the steps.
            ThreadUtil.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentAlpha > mCount && mCurrentTimer != null) {
                        mCurrentTimer.cancel();
                        QLogUtil.printTag(FILENAME, 0, 40, TAG, "logo timer canceld");
                        return;
                    }
                    // setImageAlpha exists from API level 16; older levels use
                    // ImageView.setAlpha(int).
                    if (Build.VERSION.SDK_INT < 16) {
                        // A zero target leaves the view's alpha untouched.
                        if (mAlpha > 0) {
                            mImageView.setAlpha((mAlpha * mCurrentAlpha) / mCount);
                        }
                    } else {
                        if (mAlpha > 0) {
                            mImageView.setImageAlpha((mAlpha * mCurrentAlpha) / mCount);
                        }
                    }
                    mCurrentAlpha++;
                }
            });
        }
    }

    /**
     * Reports a finished logo download with its bitmap, or an error number; LogoMgr acts only on
     * success.
     */
    public interface IDownloadImgCallback {
        void onSucess(Bitmap bitmap);

        void onFailure(int errno);
    }
}
