/*
 * Provides a TextureView-based RenderView that forwards SurfaceTexture events to one
 * RenderCallback and sizes itself in onMeasure from the video size, a layout mode, a scale factor
 * and a rotation angle. A new view starts non-opaque with alpha 0, so it shows nothing until
 * setOpaqueInfo(true), and each instance is recorded by weak reference in the shared static list.
 * setDegree rotates the view and stores the angle so the default mode can shrink the rotated
 * content to fit; clearScreen and onFirstVideoRender do nothing here.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.LogUtil;

/**
 * 播放器内置TextureView容器
 */
public class TVKTextureView extends TextureView implements RenderView {

    private static final String TAG = "TVKPlayer[QQLiveTextureView_N.java]";

    private int mType = 0;
    private float mScale = 1.0f;
    private int videoWidth;
    private int videoHeight;
    /**
     * Last angle passed to setDegree; onMeasure reads it only on the default layout path.
     */
    private int degree = 0;

    /**
     * A static list, shared by all instances, that grows by one entry per construction; the weak
     * references do not keep views alive, and cleared entries are removed on each registration.
     */
    public static List<WeakReference<TextureView>> textureViews = new ArrayList<>();
    public RenderCallback viewCallBack;

    /**
     * Drops entries whose views have been collected before adding the new one, so stale references
     * linger only until the next registration.
     */
    public static void register(TextureView view) {
        Iterator<WeakReference<TextureView>> iterator = textureViews.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
        WeakReference<TextureView> viewWeakReference = new WeakReference<>(view);
        textureViews.add(viewWeakReference);
    }

    public TVKTextureView(Context context) {
        super(context);
        init();
    }

    public TVKTextureView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVKTextureView(Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after field initializers, so surfaceTextureListener is already set even though it is
     * declared below.
     */
    private void init() {
        setOpaque(false);
        setAlpha(0);
        setScaleX(1.0001f);
        setScaleY(1.0001f);
        setSurfaceTextureListener(surfaceTextureListener);
        register(this);
    }

    private SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (null != viewCallBack)
                viewCallBack.onViewChanged(surface, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Reads the field once so the null check and the call use the same callback; with no
            // callback it returns true, which lets TextureView release the SurfaceTexture itself,
            // otherwise the callback decides.
            RenderCallback callBack = viewCallBack;
            return callBack == null || callBack.onViewDestroyed(surface);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Each frame update is reported as onViewChanged with the view's current size, so the
            // callback fires on every update, not only on resizes.
            if (null != viewCallBack)
                viewCallBack.onViewChanged(surface, getWidth(), getHeight());
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (null != viewCallBack)
                viewCallBack.onViewCreated(surface, width, height);
        }
    };

    @Override
    public void clearScreen() {}

    @Override
    public void onFirstVideoRender() {}

    @Override
    protected void onMeasure(int recommendWidth, int recommendHeight) {
        // Falls back to TextureView's measure when the video size is unknown; past this point the
        // layout params are cast to FrameLayout.LayoutParams without a guard.
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(recommendWidth, recommendHeight);
            return;
        }
        // Starts from the video size as the default, so an UNSPECIFIED spec still yields a
        // non-zero size.
        int suggestWidth = getDefaultSize(videoWidth, recommendWidth);
        int suggestHeight = getDefaultSize(videoHeight, recommendHeight);
        ((FrameLayout.LayoutParams)getLayoutParams()).topMargin = 0;
        ((FrameLayout.LayoutParams)getLayoutParams()).bottomMargin = 0;
        float vScale = 1.0f;
        // Modes 2, 1 and 6 size the view exactly as TVKSurfaceView does; the rotation angle is
        // only considered on the default path below.
        if (mType == 2) {
            if (videoWidth * suggestHeight > suggestWidth * videoHeight) {
                suggestWidth = suggestHeight * videoWidth / videoHeight;
            } else if (videoWidth * suggestHeight < suggestWidth * videoHeight) {
                suggestHeight = suggestWidth * videoHeight / videoWidth;
            }
        } else if (mType != 1) {
            if (mType == 6) {
                if (videoWidth * suggestHeight > suggestWidth * videoHeight) {
                    suggestHeight = suggestWidth * videoHeight / videoWidth;
                } else if (videoWidth * suggestHeight < suggestWidth * videoHeight) {
                    suggestWidth = suggestHeight * videoWidth / videoHeight;
                    vScale = (float) suggestHeight / (((float) videoWidth / videoHeight) * suggestHeight);
                }
            } else {
                // realWidth and realHeight hold the aspect-fit size while suggestWidth and
                // suggestHeight keep the offered size, which the rotation step needs.
                int realWidth = suggestWidth;
                int realHeight = suggestHeight;
                // 用原始比例
                if (videoWidth * suggestHeight > suggestWidth * videoHeight) {
                    realHeight = suggestWidth * videoHeight / videoWidth;
                } else if (videoWidth * suggestHeight < suggestWidth * videoHeight) {
                    realWidth = suggestHeight * videoWidth / videoHeight;
                }

                // 旋转90/270度时宽高互换后再计算缩放
                if (degree == 90 || degree == 270) {
                    // For a quarter turn the fitted content is scaled by the smaller of offered
                    // width over fitted height and offered height over fitted width: a 1920x1080
                    // video offered 1920x1080 at 90 degrees takes min(1.78, 0.5625), measures
                    // 1080x607, and after rotation stands 607 wide and 1080 tall.
                    if (realWidth > 0 && realHeight > 0) {
                        float xScale = suggestWidth / (float) realHeight;
                        float yScale = suggestHeight / (float) realWidth;
                        if (xScale < yScale) {
                            vScale = xScale;
                        } else {
                            vScale = yScale;
                        }
                    }
                }

                suggestWidth = realWidth;
                suggestHeight = realHeight;
            }
        }
        LogUtil.info(TAG, "TVKTextureView onMeasure width=" + suggestWidth + "height=" + suggestHeight + "mScale="
                + mScale + "vScale=" + vScale);

        setMeasuredDimension((int) (suggestWidth * mScale * vScale), (int) (suggestHeight * mScale * vScale));
    }

    /**
     * Rotates the view about its pivot and keeps the angle for onMeasure, always reporting
     * rotation as supported; only exactly 90 or 270 changes the measured size.
     */
    @Override
    public boolean setDegree(int degree) {
        this.setRotation(degree);
        this.degree = degree;
        return true;
    }

    @Override
    public void setOpaqueInfo(boolean haveOpaque) {
        // Opaque content is shown at full alpha; otherwise the view returns to its constructed
        // state, non-opaque and fully transparent.
        if (haveOpaque) {
            setOpaque(true);
            setAlpha(1);
        } else {
            setOpaque(false);
            setAlpha(0);
        }
    }

    @Override
    public void setScaleParam(float scale) {
        // Zero or negative values are ignored; a valid scale resets mType to 0, so it applies on
        // the default path, where a quarter-turn angle can shrink the result further.
        if (scale > 0f) {
            mType = 0;
            mScale = scale;
        }
    }

    @Override
    public void setVideoWidthAndHeight(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void setViewCallBack(RenderCallback viewCallBack) {
        this.viewCallBack = viewCallBack;
    }

    @Override
    public void setXYaxis(int n) {
        // Choosing a mode puts the scale back to 1, undoing any earlier setScaleParam.
        mType = n;
        mScale = 1.0f;
    }

}
