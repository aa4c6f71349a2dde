/*
 * Provides a TextureView alternative to QAdSurfaceView behind the same IQAdPlayerView interface,
 * with the SurfaceTexture as its render target. It starts non-opaque with alpha 0, so nothing
 * shows until setOpaqueInfo raises alpha to 1. Texture listener events set mIsViewReady and are
 * forwarded to the callback given to setPlayerCallback. setVideoWidthAndHeight posts the video
 * size so that onMeasure can fit the view to its aspect ratio.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdPlayerViewCallback;

public class QAdTextureView extends TextureView implements IQAdPlayerView {

    public static final String TAG = QAdTextureView.class.getSimpleName();

    public int mVideoWidth;

    public int mVideoHeight;

    public volatile IQAdPlayerViewCallback mQAdPlayerViewCallback;

    public boolean mIsViewReady = false;

    public QAdTextureView(Context context) {
        super(context);
        initView();
    }

    public QAdTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QAdTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOpaque(false);
        // Alpha 0 hides the view until setOpaqueInfo is called; both branches there restore alpha
        // 1.
        setAlpha(0f);
        setScaleX(1.0001f);
        setScaleY(1.0001f);

        setSurfaceTextureListener(mTextureListener);
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public void setPlayerCallback(IQAdPlayerViewCallback callback) {
        this.mQAdPlayerViewCallback = callback;
    }

    @Override
    public Object getRender() {
        // Returns null until the SurfaceTexture is available, so callers should check
        // isPlayerViewReady or wait for onViewCreated.
        return getSurfaceTexture();
    }

    @Override
    public void setOpaqueInfo(boolean opaque) {
        // Only opacity differs between the branches. Alpha becomes 1 either way, which is what
        // makes the view visible.
        if (opaque) {
            setOpaque(true);
            setAlpha(1.0f);
        } else {
            setOpaque(false);
            setAlpha(1.0f);
        }
    }

    @Override
    public void setVideoWidthAndHeight(int w, int h) {

        // Posted so that the size fields and requestLayout run on the UI thread, where onMeasure
        // reads them.
        this.post(new Runnable() {
            @Override
            public void run() {
                AdLogger.i(TAG, "setVideoWidthAndHeight, width = " + w + ", height = " + h);
                mVideoWidth = w;
                mVideoHeight = h;
                requestLayout();
            }
        });

    }

    @Override
    public boolean isPlayerViewReady() {
        return mIsViewReady;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Both video sides must be positive; otherwise the TextureView's own measurement applies.
        if (mVideoWidth > 0 && mVideoHeight > 0) {

            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = 0;
            }

            // keep the video's aspect ratio inside the measured bounds
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                // Example: a 720x1280 video in 1080x1000 bounds gives 720*1000 < 1080*1280, so
                // width becomes 1000*720/1280 = 562 and the view measures 562x1000.
                width = height * mVideoWidth / mVideoHeight;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private TextureView.SurfaceTextureListener mTextureListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mIsViewReady = true;
            if (mQAdPlayerViewCallback != null) {
                // Unlike QAdSurfaceView, the created and size-changed events pass the texture's
                // own width and height.
                mQAdPlayerViewCallback.onViewCreated(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (mQAdPlayerViewCallback != null) {
                mQAdPlayerViewCallback.onViewChanged(surface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mIsViewReady = false;
            if (mQAdPlayerViewCallback != null) {
                mQAdPlayerViewCallback.onViewDestroyed(surface);
            }
            // Returning true lets the TextureView release the SurfaceTexture. On KitKat and
            // earlier, false is returned, which leaves the release to whoever holds the texture.
            return (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (mQAdPlayerViewCallback != null) {
                // Runs for each new frame, so onViewChanged fires on every frame here with the
                // view's size, not only on resizes.
                mQAdPlayerViewCallback.onViewChanged(surface, getWidth(), getHeight());
            }
        }
    };
}
