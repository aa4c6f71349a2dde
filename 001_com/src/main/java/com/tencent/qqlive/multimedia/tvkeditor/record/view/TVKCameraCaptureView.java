/*
 * Wraps one camera TextureView in a FrameLayout and forwards its surface lifecycle to any number
 * of registered ITVKCameraViewCallBack listeners. The inner view reports create, change and
 * destroy through mViewCallBack. That callback records the SurfaceTexture, size and readiness
 * before it notifies listeners, and getSurfaceTexture and isSurfaceReady read this recorded state.
 * Size and aspect-ratio requests go down to the texture view and are followed by a layout pass on
 * the main thread. Callbacks registered after the surface exists are not replayed, so a late
 * listener has to check isSurfaceReady itself.
 */
package com.tencent.qqlive.multimedia.tvkeditor.record.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.multimedia.tvkeditor.record.api.ITVKCameraView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TVKCameraCaptureView extends FrameLayout implements ITVKCameraView{

    private Context mContext;
    private TVKCameraTextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private int mWidth; 
    private int mHeight;
    private List<ITVKCameraViewCallBack> mVideoViewCallBackList;
    /**
     * True between the texture view's available and destroyed events; it gates getSurfaceTexture
     * so that a destroyed texture is not handed out.
     */
    private boolean mViewIsReady = false;

    private TVKCameraTextureView.CameraTextureViewCallBack mViewCallBack = new TVKCameraTextureView.CameraTextureViewCallBack() {

        @Override
        public void onViewCreated(SurfaceTexture surface, int width, int height) {

            // The flag is set before listeners run, so a listener that calls getSurfaceTexture
            // from onSurfaceCreated already gets the surface.
            mViewIsReady = true;
            mSurfaceTexture = surface;
            mWidth = width;
            mHeight = height;
            callOnSurfaceCreate(surface, width, height);
        }

        @Override
        public void onViewChanged(SurfaceTexture surface, int width, int height) {

            // Reports with an unchanged size are dropped. The texture view also reports every
            // frame update as a change with its current size, so without this check listeners
            // would be called once per frame.
            if (mWidth == width && mHeight == height) {
                return;
            }
            mWidth = width;
            mHeight = height;
            mSurfaceTexture = surface;
            callOnSurfaceChanged(surface, width, height);

        }

        @Override
        public void onViewDestroyed(SurfaceTexture surface) {
            // Only the flag is cleared; mSurfaceTexture keeps the old reference, but
            // getSurfaceTexture returns null until the next create.
            mViewIsReady = false;
            callOnSurfaceDestroy(surface);
        }
    };

    public TVKCameraCaptureView(Context context) {
        super(context);
        init(context);

    }

    public TVKCameraCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        mContext = context.getApplicationContext();
        LayoutParams parentLayoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The child fills the frame and is centred, so it stays centred when its onMeasure makes
        // it larger or smaller than the parent.
        layoutParams.gravity = Gravity.CENTER;

        this.setLayoutParams(parentLayoutParam);
        mTextureView = new TVKCameraTextureView(mContext);
        mTextureView.setViewCallBack(mViewCallBack);
        addView(mTextureView, layoutParams);

    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (mViewIsReady) {
            return mSurfaceTexture;
        } else {
            return null;
        }

    }

    @Override
    public void setFixSize(int width, int height) {
        // Stores the video frame size that the texture view's onMeasure uses to keep the aspect
        // ratio; it changes nothing on screen until the requestLayout below runs.
        mTextureView.setWidthAndHeight(width, height);
        // requestLayout is called directly only on the main looper. From other threads it is
        // deferred to the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mTextureView.requestLayout();
        } else {
            ThreadUtil.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mTextureView.requestLayout();
                }
            });
        }
    }

    @Override
    public void setRatio(int widthRatio, int heightRatio) {
        if (mTextureView != null) {
            mTextureView.setRatio(widthRatio, heightRatio);
            // Same main-thread rule as setFixSize: the layout request runs directly on the main
            // looper and is posted from any other thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mTextureView.requestLayout();
            } else {
                ThreadUtil.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextureView.requestLayout();
                    }
                });
            }
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return mViewIsReady;
    }

    @Override
    public void addViewCallBack(ITVKCameraViewCallBack callBack) {

        if (mVideoViewCallBackList == null) {
            // Created lazily on the first registration. Copy-on-write lets a listener add or
            // remove callbacks while a dispatch loop below is iterating, without a
            // ConcurrentModificationException.
            mVideoViewCallBackList = new CopyOnWriteArrayList<ITVKCameraViewCallBack>();
        }
        // Registering the same callback twice keeps a single entry, so it is notified once per
        // event.
        if (!mVideoViewCallBackList.contains(callBack)) {
            mVideoViewCallBackList.add(callBack);
        }

    }

    @Override
    public void removeViewCallBack(ITVKCameraViewCallBack callBack) {
        if (mVideoViewCallBackList != null && mVideoViewCallBackList.contains(callBack)) {
            mVideoViewCallBackList.remove(callBack);
        }
    }

    private void callOnSurfaceCreate(SurfaceTexture surface, int width, int heigth) {
        if (mVideoViewCallBackList != null) {
            // Listeners are notified in registration order, and null entries are skipped.
            for (ITVKCameraViewCallBack callBack : mVideoViewCallBackList) {
                if (callBack != null) {
                    callBack.onSurfaceCreated(surface, width, heigth);
                }
            }
        }
    }

    private void callOnSurfaceDestroy(SurfaceTexture surface) {
        if (mVideoViewCallBackList != null) {
            for (ITVKCameraViewCallBack callBack : mVideoViewCallBackList) {
                if (callBack != null) {
                    callBack.onSurfaceDestroy(surface);
                }
            }
        }

    }

    private void callOnSurfaceChanged(SurfaceTexture surface, int width, int heigth) {

        if (mVideoViewCallBackList != null) {
            for (ITVKCameraViewCallBack callBack : mVideoViewCallBackList) {
                if (callBack != null) {
                    callBack.onSurfaceChanged(surface, width, heigth);
                }
            }
        }
    }

}
