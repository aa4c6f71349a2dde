/*
 * Sizes a SurfaceView to the video frame within the space its parent offers, following a display
 * mode and a scale factor, and relays surface lifecycle events to a registered callback. Callers
 * store the video size, mode, scale and an optional aspect override through the setters. Nothing
 * here requests layout, so these values take effect at the next onMeasure. onMeasure sends VR
 * views to a plain fit-inside path and the rest through the mode branches, and uses default
 * SurfaceView sizing while either video dimension is zero or less. Rotation and opacity requests
 * are not acted on.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class QQLiveSurfaceView extends SurfaceView implements IViewBase {
    private static final String FILE_NAME = "QQLiveSurfaceView.java";
    private static final String TAG = "MediaPlayerMgr";
    /**
     * Display mode read by onMeasure: 1, 2, 3, 4 and 6 have their own branches, and 0 or any other
     * value fits the video inside the box.
     */
    private int mType;
    /**
     * Aspect override pair set by setRadio; it is used only in the default mode, only when both
     * values are non-zero and the use_ratio config is on.
     */
    private int radioWidth;
    private int radioHeigth;
    private viewCreateCallBack mViewCallBack;
    /**
     * Final multiplier on the measured size; reset to 1 by setXYaxis and set by setScaleParam.
     */
    private float mScale;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsVRView;
    private SurfaceHolder.Callback mSurfaceCallback;

    public QQLiveSurfaceView(Context context) {
        super(context);
        this.mType = 0;
        this.radioWidth = 0;
        this.radioHeigth = 0;
        this.mScale = 1.0F;
        this.mIsVRView = false;
        // Each event reports the view's own current size from getWidth and getHeight, not the
        // width and height passed to surfaceChanged.
        this.mSurfaceCallback = new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewCreated(holder, QQLiveSurfaceView.this.getWidth(), QQLiveSurfaceView.this.getHeight());
                }

            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewChanged(holder, QQLiveSurfaceView.this.getWidth(), QQLiveSurfaceView.this.getHeight());
                }

            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewDestroyed(holder);
                }

            }
        };
        // Runs after mSurfaceCallback is assigned, because initView registers that listener on the
        // holder.
        this.initView();
    }

    public QQLiveSurfaceView(Context context, boolean zOrderOnTop, boolean zOrderMediaOverlay) {
        super(context);
        this.mType = 0;
        this.radioWidth = 0;
        this.radioHeigth = 0;
        this.mScale = 1.0F;
        this.mIsVRView = false;
        this.mSurfaceCallback = new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewCreated(holder, QQLiveSurfaceView.this.getWidth(), QQLiveSurfaceView.this.getHeight());
                }

            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewChanged(holder, QQLiveSurfaceView.this.getWidth(), QQLiveSurfaceView.this.getHeight());
                }

            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewDestroyed(holder);
                }

            }
        };
        // Z-order flags are applied only when true; false leaves the SurfaceView defaults.
        if(zOrderOnTop) {
            this.setZOrderOnTop(zOrderOnTop);
        }

        if(zOrderMediaOverlay) {
            this.setZOrderMediaOverlay(zOrderMediaOverlay);
        }

        this.initView();
    }

    /**
     * Same setup as the other constructors, but it also records the VR flag, which sends
     * measurement to onMeasureVR.
     */
    public QQLiveSurfaceView(Context context, boolean zOrderOnTop, boolean zOrderMediaOverlay, boolean isVRView) {
        super(context);
        this.mType = 0;
        this.radioWidth = 0;
        this.radioHeigth = 0;
        this.mScale = 1.0F;
        this.mIsVRView = false;
        this.mSurfaceCallback = new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewCreated(holder, QQLiveSurfaceView.this.getWidth(), QQLiveSurfaceView.this.getHeight());
                }

            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewChanged(holder, QQLiveSurfaceView.this.getWidth(), QQLiveSurfaceView.this.getHeight());
                }

            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if(QQLiveSurfaceView.this.mViewCallBack != null) {
                    QQLiveSurfaceView.this.mViewCallBack.onViewDestroyed(holder);
                }

            }
        };
        this.mIsVRView = isVRView;
        if(zOrderOnTop) {
            this.setZOrderOnTop(zOrderOnTop);
        }

        if(zOrderMediaOverlay) {
            this.setZOrderMediaOverlay(zOrderMediaOverlay);
        }

        this.initView();
    }

    private void initView() {
        this.mScale = 1.0F;
        this.mType = 0;
        // The holder format is changed only when PlayerStrategy.IS_TV is false; TV builds keep the
        // default format.
        if(!PlayerStrategy.IS_TV) {
            this.getHolder().setFormat(-2);
        }

        this.getHolder().addCallback(this.mSurfaceCallback);
    }

    /**
     * Resets the scale to 1, so a scale from an earlier setScaleParam does not carry into the new
     * mode.
     */
    public void setXYaxis(int type) {
        this.mType = type;
        this.mScale = 1.0F;
    }

    /**
     * x and y are ignored. A scale of zero or less leaves both mode and scale unchanged, while a
     * positive one also switches the mode back to 0.
     */
    public void setScaleParam(int x, int y, float scale) {
        if(scale > 0.0F) {
            this.mType = 0;
            this.mScale = scale;
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.mIsVRView) {
            this.onMeasureVR(widthMeasureSpec, heightMeasureSpec);
        } else {
            // getDefaultSize gives the spec size for AT_MOST and EXACTLY specs and the video size
            // for UNSPECIFIED.
            int width = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
            float ratio = 1.0F;
            QLogUtil.printTag("QQLiveSurfaceView.java", 0, 40, "MediaPlayerMgr", "onMeasure()videoWidth = " + this.mVideoWidth + ", VideoHeight = " + this.mVideoHeight + ",width = " + width + ", height = " + height);
            // Both sizes must be positive because every branch below divides by one of them.
            if(this.mVideoWidth > 0 && this.mVideoHeight > 0) {
                ((FrameLayout.LayoutParams)this.getLayoutParams()).topMargin = 0;
                ((FrameLayout.LayoutParams)this.getLayoutParams()).bottomMargin = 0;
                // Mode 2 fills the box by enlarging the side that would leave a gap, so the result
                // can exceed the box: a 1080x1080 box with 1920x1080 video gives 1920x1080.
                if(this.mType == 2) {
                    if(this.mVideoWidth * height > this.mVideoHeight * width) {
                        width = height * this.mVideoWidth / this.mVideoHeight;
                    } else if(this.mVideoWidth * height < this.mVideoHeight * width) {
                        height = width * this.mVideoHeight / this.mVideoWidth;
                    }
                } else if(this.mType != 1) {
                    // Mode 4 only narrows the width, when the video is relatively taller than the
                    // box; otherwise the box size stays.
                    if(this.mType == 4) {
                        if(this.mVideoWidth * height < this.mVideoHeight * width) {
                            width = height * this.mVideoWidth / this.mVideoHeight;
                        }
                    } else if(this.mType == 3) {
                        if(this.mVideoWidth * height > this.mVideoHeight * width) {
                            height = width * this.mVideoHeight / this.mVideoWidth;
                        }
                    } else if(this.mType == 6) {
                        if(this.mVideoWidth * height > this.mVideoHeight * width) {
                            height = width * this.mVideoHeight / this.mVideoWidth;
                        } else if(this.mVideoWidth * height < this.mVideoHeight * width) {
                            width = height * this.mVideoWidth / this.mVideoHeight;
                            // For a 1920x1080 box and 1080x1920 video, width = 1080*1080/1920 =
                            // 607 and ratio = 1080/607.5, about 1.78. The measure is then about
                            // 1079x1920, taller than the box.
                            ratio = (float)height / ((float)this.mVideoWidth / (float)this.mVideoHeight * (float)height);
                        }
                    } else {
                        // The default mode fits the video inside the box, first widening the
                        // video's aspect by the radio pair if that override is active.
                        int videoWidth = this.mVideoWidth;
                        if(this.radioWidth != 0 && this.radioHeigth != 0 && MediaPlayerConfigBak.PlayerConfig.use_ratio.getValue().booleanValue()) {
                            // Integer math: 1440x1080 video with radio 16:9 gives videoWidth 2560,
                            // and in a 1920x1080 box the fit below yields 1920x810.
                            videoWidth = this.mVideoWidth * this.radioWidth / this.radioHeigth;
                        }

                        if(videoWidth * height > this.mVideoHeight * width) {
                            height = this.mVideoHeight * width / videoWidth;
                        } else if(videoWidth * height < this.mVideoHeight * width) {
                            width = videoWidth * height / this.mVideoHeight;
                        }
                    }
                }

                QLogUtil.printTag("QQLiveSurfaceView.java", 0, 40, "MediaPlayerMgr", "mScale = " + this.mScale + ",width = " + width + ", height = " + height);
                // Scale and ratio are applied last, after the mode fit, and the int casts truncate
                // toward zero.
                width = (int)((float)width * this.mScale * ratio);
                int measuredHeight = (int)((float)height * this.mScale * ratio);
                this.setMeasuredDimension(width, measuredHeight);
            } else {
                // Without a known video size, the SurfaceView's own measuring is used.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }

    /**
     * Only stores the size; it affects the next measure pass, as nothing here requests layout.
     */
    public void setVideoWidthAndHeight(int videoWidth, int videoHeight) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    /**
     * Has no effect on this view.
     */
    public void setOpaqueInfo(boolean opaque) {
    }

    /**
     * A zero in either value turns the aspect override off.
     */
    public void setRadio(int radioWidth, int radioHeigth) {
        this.radioHeigth = radioHeigth;
        this.radioWidth = radioWidth;
    }

    /**
     * Always returns false and leaves the view unrotated.
     */
    public boolean setDegree(int degree) {
        return false;
    }

    /**
     * VR sizing always fits the video inside the box and applies mScale, ignoring mType and the
     * radio pair. For a 1920x1080 box and 1920x960 video, height becomes 960*1920/1920 = 960,
     * giving 1920x960.
     */
    private void onMeasureVR(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.mVideoWidth > 0 && this.mVideoHeight > 0) {
            int width = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
            ((FrameLayout.LayoutParams)this.getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams)this.getLayoutParams()).bottomMargin = 0;
            if(this.mVideoWidth * height > this.mVideoHeight * width) {
                height = this.mVideoHeight * width / this.mVideoWidth;
            } else if(this.mVideoWidth * height < this.mVideoHeight * width) {
                width = this.mVideoWidth * height / this.mVideoHeight;
            }

            int measuredWidth = (int)((float)width * this.mScale);
            int measuredHeight = (int)((float)height * this.mScale);
            this.setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * A null callback stops forwarding, since each holder event checks for null first.
     */
    public void setViewCallBack(viewCreateCallBack callBack) {
        this.mViewCallBack = callBack;
    }
}
