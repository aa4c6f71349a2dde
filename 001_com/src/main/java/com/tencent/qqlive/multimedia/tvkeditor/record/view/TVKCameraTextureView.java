/*
 * A TextureView that reports its SurfaceTexture lifecycle to one CameraTextureViewCallBack and
 * sizes itself to the video's aspect ratio or to an explicit width:height ratio. It registers
 * itself as its own surface listener at construction, and it forwards each listener event to the
 * callback when one is set. Sizes from setWidthAndHeight and setRatio only take effect in the next
 * onMeasure, so callers must request a layout afterwards.
 */
package com.tencent.qqlive.multimedia.tvkeditor.record.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import util.LogUtil;

public class TVKCameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Video frame size. While either value is zero or negative, onMeasure falls back to the
     * default TextureView measurement and the ratio is ignored.
     */
    private int mVideoWidth, mVideoHeight;
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    private CameraTextureViewCallBack mViewCallBack;

    public TVKCameraTextureView(Context context) {
        super(context);
        initListener();
    }

    public TVKCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();

    }

    public void setViewCallBack(CameraTextureViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    /**
     * 设置视频帧的尺寸（即mVideoWidth，mVideoHeight）
     * @param videoWidth  宽
     * @param videoHeight 高
     */
    public void setWidthAndHeight(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setRatio(int widthRatio, int heightRatio) {
        ratioWidth = widthRatio;
        ratioHeight = heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            width = getDefaultSize(getWidth(), widthMeasureSpec);
            height = getDefaultSize(getHeight(), heightMeasureSpec);
            // A 9:16 ratio is treated like no ratio, so the video size decides the shape. Example:
            // video 1280x720 in a 1080x1920 box gives 1280*1920 > 1080*720, so width becomes
            // 1920*1280/720 = 3413 and height stays 1920; equal products keep both sides.
            if (ratioWidth == 0 || ratioHeight == 0 || (ratioWidth == 9 && ratioHeight == 16)) {
                //未设置ratio（或ratio为9：16）的情况，按视频宽高等比适配
                if ((long) (mVideoWidth * height) > (long) (width * mVideoHeight)) {
                    width = height * mVideoWidth / mVideoHeight;
                } else if ((long) (mVideoWidth * height) < (long) (width * mVideoHeight)) {
                    height = width * mVideoHeight / mVideoWidth;
                }
            }else{
             //设置了ratio的情况，以ratio为准，宽高等比适配
                height = (int) ((float) width * ratioHeight / ratioWidth);
                // The ratio path keeps the measured width and derives the height from it. For
                // example, ratio 4:3 with width 1080 gives height 1080*3/4 = 810; here the video
                // size only decides that this branch is entered.
                LogUtil.debug("MediaPlayerMgr", "onMeasure--->has ratio, new width:" + width +", height:" + height);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        if (mViewCallBack != null) {
            mViewCallBack.onViewCreated(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mViewCallBack != null) {
            mViewCallBack.onViewChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mViewCallBack != null) {
            mViewCallBack.onViewDestroyed(surface);
        }
        // Returning true tells TextureView to release the SurfaceTexture itself after this call;
        // on KitKat and earlier false is returned, so the view does not release it.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mViewCallBack != null) {
            // Each new frame is reported as a size change using the view's current size, so the
            // receiver has to filter out repeats.
            mViewCallBack.onViewChanged(surface, getWidth(), getHeight());
        }

    }

    private void initListener() {
        // The view is its own listener, so replacing the SurfaceTextureListener elsewhere would
        // stop all forwarding to mViewCallBack.
        setSurfaceTextureListener(this);
    }

    public interface CameraTextureViewCallBack {
        public void onViewCreated(SurfaceTexture surface, int width, int height);

        public void onViewChanged(SurfaceTexture surface, int width, int height);

        public void onViewDestroyed(SurfaceTexture surface);
    }

}
