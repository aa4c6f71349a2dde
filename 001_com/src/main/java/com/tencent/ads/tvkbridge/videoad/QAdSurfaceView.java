/*
 * Provides a SurfaceView that serves as the ad player's drawing target. It is placed on top, with
 * media-overlay ordering unless AppAdConfig turns that off. Holder lifecycle events set
 * mIsViewReady and are forwarded to the IQAdPlayerViewCallback given to setPlayerCallback, so a
 * callback set after the surface exists misses onViewCreated. The video size arrives through
 * setVideoWidthAndHeight, which triggers a layout pass in which onMeasure fits the view to the
 * video's aspect ratio.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdPlayerViewCallback;
import com.tencent.qqlive.tvkplayer.view.TVKSurfaceViewBase;
import com.tencent.tads.main.AppAdConfig;

public class QAdSurfaceView extends TVKSurfaceViewBase implements IQAdPlayerView {

    public static final String TAG = QAdSurfaceView.class.getSimpleName();

    public int mVideoWidth;

    public int mVideoHeight;

    /**
     * Read at every surface event; while it is null, those events only update mIsViewReady.
     */
    public volatile IQAdPlayerViewCallback mQAdPlayerViewCallback;

    /**
     * True between surfaceCreated and surfaceDestroyed; isPlayerViewReady reports it.
     */
    public boolean mIsViewReady = false;

    public QAdSurfaceView(Context context) {
        super(context);
        initView();
    }

    public QAdSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QAdSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        AdLogger.i(TAG, "initView");

        setZOrderOnTop(true);

        // Defaults to false, so media-overlay ordering stays on when AppAdConfig has no instance.
        boolean disableZOrderMediaOverlay = false;
        AppAdConfig appAdConfig = AppAdConfig.getInstance();
        if (appAdConfig != null) {
            disableZOrderMediaOverlay = appAdConfig.isDisableQAdZOrderMediaOverlay();
        }
        setZOrderMediaOverlay(!disableZOrderMediaOverlay);

        // Registering here means every constructor path receives surface events.
        getHolder().addCallback(mSurfaceCallback);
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
        // Tries getHolder up to three times, logging each exception, and returns null only when
        // all three attempts throw.
        int retryCount = 3;
        while (retryCount-- > 0) {
            try {
                return getHolder();
            } catch (Exception e) {
                AdLogger.e(TAG, "getRender", e);
            }
        }
        return null;
    }

    @Override
    public void setOpaqueInfo(boolean opaque) {
        // Maps the flag to a holder pixel format: OPAQUE for true, TRANSPARENT for false.
        if (opaque) {
            getHolder().setFormat(PixelFormat.OPAQUE);
        } else {
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    @Override
    public void setVideoWidthAndHeight(int w, int h) {
        // Posted to the view's queue so that the fields change and the layout is requested on the
        // UI thread, even when the player calls from another thread.
        post(new Runnable() {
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
        // When either video side is 0, the default SurfaceView measurement is used.
        if (mVideoWidth > 0 && mVideoHeight > 0) {

            // Top and bottom margins are forced to 0 whenever a video size is known.
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = 0;
            }

            // keep the video's aspect ratio inside the measured bounds
            if (mVideoWidth * height > width * mVideoHeight) {
                // Example: a 1920x1080 video in 1000x1000 bounds gives 1920*1000 > 1000*1080, so
                // height becomes 1000*1080/1920 = 562 by integer division and the view measures
                // 1000x562.
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                // The opposite case narrows the width instead; equal ratios keep both bounds
                // unchanged.
                width = height * mVideoWidth / mVideoHeight;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mIsViewReady = true;

            if (mQAdPlayerViewCallback != null) {
                mQAdPlayerViewCallback.onViewCreated(holder, getWidth(), getHeight());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mQAdPlayerViewCallback != null) {
                // Passes the view's getWidth and getHeight, not the width and height given to this
                // callback.
                mQAdPlayerViewCallback.onViewChanged(holder, getWidth(), getHeight());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mIsViewReady = false;

            if (mQAdPlayerViewCallback != null) {
                mQAdPlayerViewCallback.onViewDestroyed(holder);
            }
        }
    };
}
