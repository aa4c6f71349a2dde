/*
 * Hosts one render view, a surface-based or texture-based view built by RenderViewFactory, inside
 * this FrameLayout and relays its surface lifecycle to two listener lists. The render view reports
 * create, change and destroy through mViewCallBack, which records the current surface object and
 * size, updates mViewIsReady and fans each event out through the callOnSurface methods.
 * storeSurfaceTexture and resumeSurfaceTexture bracket a move to a new parent: while
 * mDetachingView is set, create and change events are not forwarded, and a destroyed texture is
 * held in mStoredSurfaceTexture so it can be put back. Scale, axis mode, rotation and fixed size
 * are passed to the render view, followed by a layout request on the main thread.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import util.LogUtil;
import threadpool.ThreadManager2;

public class TVKPlayerVideoView extends FrameLayout implements ITVKVideoViewBase, RenderSurface, DisplayViewProvider {
    private static final String TAG = "TVKPlayer[TVKPlayerVideoView.java]";

    private Context mContext;
    /**
     * Random value picked in each constructor; in this class it only tags log lines so messages
     * from several instances can be told apart.
     */
    public int mSerialNO = 0;

    /**
     * 播放器当前对应的surface/texture的信息
     */
    public int mWidth;
    /**
     * Last surface size forwarded to listeners by onViewChanged; setFixedSize also compares
     * against it.
     */
    public int mHeight;
    /**
     * Holds whatever the render view reported, which getRenderObject accepts as a Surface,
     * SurfaceHolder or SurfaceTexture.
     */
    public Object mSurfaceOrHolder;

    /**
     * Texture kept while detaching; filled by onViewDestroyed and cleared by either
     * resumeSurfaceTexture or releaseSurfaceTexture.
     */
    public SurfaceTexture mStoredSurfaceTexture;

    private boolean mIsZOrderOnTop = false;

    private boolean mIsZOderMediaOverlay = false;

    /**
     * Forced to false below API 14, so the factory then gets false whatever the caller asked for.
     */
    public boolean mIsSupportTextureView = false;

    /**
     * 中间层view
     */
    private ViewGroup mSubView = null;

    /**
     * Created once in initViewAfterV4 and not replaced anywhere in this class.
     */
    public RenderView mDisPlayView = null;

    /**
     * Last axis mode applied, starting at 0; mode 7 is handled separately by updateVideoViewAlign.
     */
    private int mType = 0;
    // 1倍不进行图像缩放
    private float mScale = 1.0f;

    /**
     * Gates getRenderHolder and getRenderObject, so they return null between a destroy and the
     * next create.
     */
    public boolean mViewIsReady = false;

    /**
     * Created lazily on the first add; copy-on-write lets a listener add or remove listeners while
     * an event is being dispatched without breaking the loop.
     */
    private List<SurfaceCallback> mVideoSurfaceBackList;

    private List<IVideoViewCallBack> mVideoViewCallBackList;

    /**
     * Set by storeSurfaceTexture and cleared only by resumeSurfaceTexture.
     */
    public AtomicBoolean mDetachingView;

    /**
     * render层回调
     */
    private RenderView.RenderCallback mViewCallBack = new RenderView.RenderCallback() {
        @Override
        public void onViewCreated(Object surfaceOrHolder, int w, int h) {
            LogUtil.info(TAG, "onViewCreated, is textrueview: " + mIsSupportTextureView + "NO: " + mSerialNO + ", w: " + w
                    + ", h: " + h + ", pw: " + TVKPlayerVideoView.this.getWidth() + ", ph: "
                    + TVKPlayerVideoView.this.getHeight());
            // Recorded before the detaching check, so after a reattach the getters return the new
            // surface even though listeners were not told about it.
            mSurfaceOrHolder = surfaceOrHolder;
            if (mDetachingView.get()) {
                LogUtil.info(TAG, "onViewCreated mDetachingView=true");
                return;
            }
            mViewIsReady = true;
            callOnSurfaceCreate(surfaceOrHolder);
        }

        @Override
        public boolean onViewDestroyed(Object surfaceOrHolder) {
            LogUtil.info(TAG, "surfaceDestroyed, NO: " + mSerialNO);
            if (mDetachingView.get()) {
                // Only a texture view is held across a detach; for a surface-based view the
                // destroy still goes through the normal path below.
                if (mDisPlayView instanceof TVKTextureView) {
                    LogUtil.info(TAG, "surfaceDestroyed mDetachingView=true");
                    mStoredSurfaceTexture = ((TVKTextureView) mDisPlayView).getSurfaceTexture();
                    // Returns false and leaves mViewIsReady true, so the texture can be handed
                    // back to the view in resumeSurfaceTexture.
                    return false;
                }
            }
            mViewIsReady = false;
            callOnSurfaceDestroy(surfaceOrHolder);
            // Returns true on API levels above 19 and false on 19 or lower.
            return Build.VERSION.SDK_INT > 19;
        }

        @Override
        public void onViewChanged(Object surfaceOrHolder, int w, int h) {
            // An unchanged size returns before anything else, including the update of
            // mSurfaceOrHolder.
            if (mWidth == w && mHeight == h) {
                return;
            }
            LogUtil.info(TAG, "onViewChanged, NO: " + mSerialNO + ", w: " + w + ", h: " + h + ", pw: "
                    + TVKPlayerVideoView.this.getWidth() + ", ph: " + TVKPlayerVideoView.this.getHeight());
            // The size is stored only after the detaching check, so the same size reported again
            // after a reattach is still delivered to listeners.
            mSurfaceOrHolder = surfaceOrHolder;
            if (mDetachingView.get()) {
                LogUtil.info(TAG, "onViewChanged mDetachingView=true");
                return;
            }
            mWidth = w;
            mHeight = h;
            callOnSurfaceChanged(surfaceOrHolder, w, h);
        }
    };

    public TVKPlayerVideoView(Context context, boolean isSupportTextureView) {
        // Both the superclass and mContext get the application context; the context passed in is
        // not kept.
        super(context.getApplicationContext());
        this.mContext = context.getApplicationContext();
        this.mIsSupportTextureView = isSupportTextureView;
        mDetachingView = new AtomicBoolean(false);
        mSerialNO = new Random().nextInt();

        // 4.0以前版本不使用TextureView
        if (Build.VERSION.SDK_INT < 14) {
            mIsSupportTextureView = false;
        }
        initViewAfterV4();
    }

    /**
     * Same as the two-argument constructor, but also passes the z-order flags through to
     * RenderViewFactory.
     */
    public TVKPlayerVideoView(Context context, boolean isSupportTextureView, boolean isZOrderOnTop,
            boolean isZOderMediaOverlay) {
        super(context.getApplicationContext());
        this.mContext = context.getApplicationContext();
        this.mIsSupportTextureView = isSupportTextureView;
        this.mIsZOrderOnTop = isZOrderOnTop;
        this.mIsZOderMediaOverlay = isZOderMediaOverlay;
        mDetachingView = new AtomicBoolean(false);
        mSerialNO = new Random().nextInt();

        // 4.0以前版本不使用TextureView
        if (Build.VERSION.SDK_INT < 14) {
            mIsSupportTextureView = false;
        }
        initViewAfterV4();
    }

    private void initViewAfterV4() {
        // 外层layout布局
        FrameLayout.LayoutParams scaleRootParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // 内层view布局
        FrameLayout.LayoutParams scaleChildParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        scaleChildParam.gravity = Gravity.CENTER;
        // This view fills its parent, and the render view fills this view, centered.
        this.setLayoutParams(scaleRootParam);

        // 创建renderview(surface/texture)
        mDisPlayView = RenderViewFactory.create(mContext, mIsSupportTextureView, mIsZOrderOnTop, mIsZOderMediaOverlay);
        mDisPlayView.setViewCallBack(mViewCallBack);
        mDisPlayView.setOpaqueInfo(true);
        // The cast requires every object returned by the factory to be a View.
        addView((View) mDisPlayView, scaleChildParam);
    }

    @Override
    public void addSurfaceCallBack(SurfaceCallback callback) {
        // Null is ignored, and contains keeps a listener from being registered twice, so it never
        // gets one event twice.
        if (null == callback) {
            return;
        }

        if (null == mVideoSurfaceBackList) {
            mVideoSurfaceBackList = new CopyOnWriteArrayList<SurfaceCallback>();
        }

        if (!mVideoSurfaceBackList.contains(callback)) {
            mVideoSurfaceBackList.add(callback);
        }
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callback) {
        if (null == callback) {
            return;
        }
        if (null == this.mVideoViewCallBackList) {
            this.mVideoViewCallBackList = new CopyOnWriteArrayList<IVideoViewCallBack>();
        }
        if (!this.mVideoViewCallBackList.contains(callback)) {
            this.mVideoViewCallBackList.add(callback);
        }
    }

    /**
     * IVideoViewCallBack listeners are notified before SurfaceCallback listeners, and only the
     * latter receive the width and height.
     */
    public void callOnSurfaceChanged(Object surfaceHolder, int width, int height) {
        // 将surface的change通知到外面的所有人
        if (mVideoViewCallBackList != null) {
            for (IVideoViewCallBack callback : mVideoViewCallBackList) {
                if (callback != null) {
                    callback.onSurfaceChanged(surfaceHolder);
                }
            }
        }

        if (mVideoSurfaceBackList != null) {
            for (SurfaceCallback callback : mVideoSurfaceBackList) {
                if (callback != null) {
                    callback.onSurfaceChanged(surfaceHolder, width, height);
                }
            }
        }
    }

    /**
     * Same order as callOnSurfaceChanged: view listeners first, then surface listeners.
     */
    public void callOnSurfaceCreate(Object surfaceHolder) {
        // 将surface的Create通知到外面的所有人
        if (mVideoViewCallBackList != null) {
            for (IVideoViewCallBack callback : mVideoViewCallBackList) {
                if (callback != null) {
                    callback.onSurfaceCreated(surfaceHolder);
                }
            }
        }

        if (mVideoSurfaceBackList != null) {
            for (SurfaceCallback callback : mVideoSurfaceBackList) {
                if (callback != null) {
                    callback.onSurfaceCreated(surfaceHolder);
                }
            }
        }
    }

    /**
     * Called on destroy after mViewIsReady has been cleared, so listeners querying the getters
     * during the callback get null.
     */
    public void callOnSurfaceDestroy(Object surfaceHolder) {
        // 将surface的Destroy通知到外面的所有人
        if (mVideoViewCallBackList != null) {
            for (IVideoViewCallBack callback : mVideoViewCallBackList) {
                if (callback != null) {
                    callback.onSurfaceDestroy(surfaceHolder);
                }
            }
        }

        if (mVideoSurfaceBackList != null) {
            for (SurfaceCallback callback : mVideoSurfaceBackList) {
                if (callback != null) {
                    callback.onSurfaceDestroy(surfaceHolder);
                }
            }
        }
    }

    @Override
    public void clearScreen() {
        // 清黑屏
        mDisPlayView.clearScreen();
    }

    @Override
    public View getCurrentDisplayView() {
        return (View) mDisPlayView;
    }

    @Override
    public ViewGroup getMidLayout() {
        return mSubView;
    }

    @Override
    public SurfaceHolder getRenderHolder() {
        Object surfaceholder = null;
        // The instanceof check also rules out null, so this returns a holder only when the
        // surface-based view is ready.
        if (this.mViewIsReady && this.mSurfaceOrHolder != null
                && this.mSurfaceOrHolder instanceof SurfaceHolder) {
            surfaceholder = this.mSurfaceOrHolder;
        }
        return (SurfaceHolder) surfaceholder;
    }

    @Override
    public Surface getRenderObject() {
        Surface surface = null;
        // A Surface is returned as is, a SurfaceHolder yields its own Surface, and a
        // SurfaceTexture is wrapped in a new Surface object on every call; any other type gives
        // null.
        if (this.mViewIsReady && this.mSurfaceOrHolder != null) {
            if (this.mSurfaceOrHolder instanceof Surface) {
                surface = (Surface) this.mSurfaceOrHolder;
            } else if (this.mSurfaceOrHolder instanceof SurfaceHolder) {
                surface = ((SurfaceHolder) this.mSurfaceOrHolder).getSurface();
            } else if (this.mSurfaceOrHolder instanceof SurfaceTexture) {
                surface = new Surface((SurfaceTexture) this.mSurfaceOrHolder);
            }
        }
        return surface;
    }

    public int getViewRenderMode() {
        return this.mType;
    }

    @Override
    public boolean isSurfaceReady() {
        return mViewIsReady;
    }

    @Override
    public void onFirstVideoRender() {
        mDisPlayView.onFirstVideoRender();
    }

    @Override
    public void releaseSurfaceTexture() {
        LogUtil.info(TAG, "api call releaseSurfaceTexture");
        // Only acts when a texture was held back during a detach; the field is cleared afterwards,
        // so a second call does nothing, and a failed release is only logged.
        if (null != mDisPlayView) {
            if (mDisPlayView instanceof TVKTextureView) {
                if (mStoredSurfaceTexture != null) {
                    try {
                        LogUtil.info(TAG, "release SurfaceTexture");
                        mStoredSurfaceTexture.release();
                    } catch (Exception e) {
                        LogUtil.printException(TAG, e);
                    }
                    mStoredSurfaceTexture = null;
                }
            }
        }
    }

    @Override
    public void removeSurfaceCallBack(SurfaceCallback callback) {
        // Null callbacks and callbacks that were never added are ignored.
        if ((mVideoSurfaceBackList != null) && (callback != null) && mVideoSurfaceBackList.contains(callback)) {
            mVideoSurfaceBackList.remove(callback);
        }
    }

    @Override
    public void resetView(boolean isClorFill) {
        // Empty
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callback) {
        if ((this.mVideoViewCallBackList != null) && (callback != null)
                && this.mVideoViewCallBackList.contains(callback)) {
            this.mVideoViewCallBackList.remove(callback);
        }
    }

    public void resetView() {
        // Empties the mid layout's children and resets rotation to 0 without touching the listener
        // lists or the surface state.
        LogUtil.info(TAG, "resetView " + ", NO: " + this.mSerialNO);
        if (null != mSubView) {
            mSubView.removeAllViews();
        }

        mDisPlayView.setDegree(0);
    }

    @Override
    public boolean resumeSurfaceTexture() {
        LogUtil.info(TAG, "attach to new parent view");
        if (null != mDisPlayView) {
            if (mDisPlayView instanceof TVKTextureView) {
                // Without a held texture nothing is reattached, but the detaching flag is still
                // cleared.
                if (mStoredSurfaceTexture != null) {
                    // 把texture放回到view中
                    if (Build.VERSION.SDK_INT >= 16) {
                        ((TVKTextureView) mDisPlayView).setSurfaceTexture(mStoredSurfaceTexture);
                    }
                    // TextureView.setSurfaceTexture exists from API 16; below that the held
                    // texture is just dropped from this field.
                    mStoredSurfaceTexture = null;
                }
            }
        }

        mDetachingView.set(false);
        // Always returns true, whether or not a texture was restored.
        return true;
    }

    /**
     * 设置view的旋转角度（Surface/texture）
     * 
     * @param degree 角度
     */
    public boolean setDegree(int degree) {
        // The render view's result is returned, but a layout request is posted to the main thread
        // either way.
        boolean result = mDisPlayView.setDegree(degree);
        ThreadManager2.getInstance().postToMain((new Runnable() {
            public void run() {
                try {
                    ((View) mDisPlayView).requestLayout();
                } catch (Exception ex) {
                    LogUtil.info(TAG, "setdegree not in main looper ");
                }
            }
        }));
        return result;
    }

    @Override
    public void setFixedSize(int width, int height) {
        LogUtil.info(TAG, "setFixedSize, vW: " + width + ", vH: " + height + ", NO: " + mSerialNO);

        // Non-positive sizes are ignored; the comparison uses the surface size from onViewChanged,
        // so if the surface reports 1920x1080, setFixedSize(1920, 1080) returns here without
        // touching the render view.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (width == mWidth && height == mHeight) {
            return;
        }

        mDisPlayView.setVideoWidthAndHeight(width, height);
        // Requests layout directly on the main thread and otherwise posts it there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ((View) mDisPlayView).requestLayout();
        } else {
            ThreadManager2.getInstance().postToMain(new Runnable() {
                public void run() {
                    ((View) mDisPlayView).requestLayout();
                }
            });
        }
    }

    @Override
    public void setMidLayout(View view) {
        // A ViewStub is inflated and its root kept; any other non-ViewGroup view leaves mSubView
        // unchanged, and the view is not added to this layout here.
        if (view != null) {
            if (view instanceof ViewStub) {
                mSubView = (ViewGroup) ((ViewStub) view).inflate();
            } else if (view instanceof ViewGroup) {
                mSubView = (ViewGroup) view;
            }
        }
    }

    @Override
    public void setScaleParam(float scaleParam) {
        // Exact float comparison; mScale is only updated if the render view accepts the value
        // without throwing.
        if (scaleParam == this.mScale) {
            return;
        }
        try {
            mDisPlayView.setScaleParam(scaleParam);
            this.mScale = scaleParam;
            ThreadManager2.getInstance().postToMain(new Runnable() {
                public void run() {
                    ((View) mDisPlayView).requestLayout();
                }
            });
        } catch (Exception e) {
            LogUtil.printException(TAG, e);
        }
    }

    @Override
    public void setXYaxis(int mode) {
        if (this.mType == mode) {
            return;
        }

        // Runs before the mode is applied: for mode 7 it sets the render view's axis to 0 and
        // mType to 7, so the method stops below. For example, going from mode 3 to 7 gives
        // top-left alignment with axis 0, and going from 7 back to 3 first re-centers the view and
        // then applies axis 3.
        updateVideoViewAlign(mode);

        if (mode == 7) {
            return;
        }

        try {
            mDisPlayView.setXYaxis(mode);
            this.mType = mode;
            ThreadManager2.getInstance().postToMain(new Runnable() {
                public void run() {
                    ((View) mDisPlayView).requestLayout();
                }
            });
        } catch (Exception e) {
            LogUtil.printException(TAG, e);
        }
    }

    @Override
    public boolean storeSurfaceTexture() {
        if (null == mDisPlayView) {
            return false;
        }

        if (!this.mViewIsReady) {
            LogUtil.info(TAG, "detach from old parent view , but view not ready");
            return false;
        }

        if (this.mDetachingView.get()) {
            LogUtil.info(TAG, "detach from old parent view , but is detaching");
            return true;
        }

        if (!(this.mDisPlayView instanceof TVKTextureView)) {
            LogUtil.info(TAG, "detach from old parent view , but not texture view");
            return false;
        }

        LogUtil.info(TAG, "detach from old parent view");
        // From here on the render callback withholds create and change events, and a texture
        // destroy keeps the texture instead of reporting it.
        mDetachingView.set(true);

        return true;
    }

    // 模式7时视图靠左上对齐，其他模式居中
    private void updateVideoViewAlign(int mode) {
        // Does nothing unless the mode is entering or leaving 7, since every other mode keeps the
        // centered layout set in initViewAfterV4.
        if ((this.mType != 7) && (mode != 7)) {
            return;
        }

        try {
            if (mode == 7) {
                mDisPlayView.setXYaxis(0);
                this.mType = mode;
            }

            // Layout params are rebuilt and applied on the main thread; the posted code reads the
            // mode value captured at the time of this call.
            ThreadManager2.getInstance().postToMain(() -> {
                FrameLayout.LayoutParams scaleChildParam =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.FILL_PARENT);
                scaleChildParam.gravity = Gravity.CENTER;
                if (mode == 7) {
                    scaleChildParam.gravity = Gravity.TOP | Gravity.LEFT;
                }

                ((View) mDisPlayView).setLayoutParams(scaleChildParam);
                ((View) mDisPlayView).requestLayout();
            });
        } catch (Exception e) {
            LogUtil.printException(TAG, e);
        }
    }
}
