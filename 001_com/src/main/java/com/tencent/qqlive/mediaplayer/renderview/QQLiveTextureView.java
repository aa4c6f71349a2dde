/*
 * Sizes a TextureView to the video frame using the same display modes and scale as the SurfaceView
 * variant, and relays surface texture events to a registered callback. Unlike that variant, it can
 * be rotated through setDegree. In the default fit mode, a rotation of 90 or 270 degrees also
 * rescales the measured size. The view starts transparent and not opaque, and only
 * setOpaqueInfo(true) makes it visible. Setters only store values; onMeasure reads them on the
 * next layout pass and uses TextureView sizing until both video dimensions are positive.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class QQLiveTextureView extends TextureView implements IViewBase {
    private static final String FILE_NAME = "QQLiveTextureView_N.java";
    private static final String TAG = "MediaPlayerMgr";
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Display mode: 1, 2, 3, 4 and 6 have branches in onMeasure, and other values use the default
     * fit.
     */
    private int mType;
    private float mScale;
    /**
     * Last angle passed to setDegree; only the default-mode branch of onMeasure reads it.
     */
    private int mDegree;
    private boolean mIsVRView;
    private int radioWidth;
    private int radioHeigth;
    private viewCreateCallBack mViewCallBack;
    /**
     * Built in each constructor before initView registers it.
     */
    private SurfaceTextureListener mTextureListener;

    public QQLiveTextureView(Context context) {
        super(context);
        this.mDegree = 0;
        this.mTextureListener = new SurfaceTextureListener() {
            // Available and size-changed events pass the size the texture reports, while frame
            // updates pass the view's current size.
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewCreated(texture, width, height);
                }

            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewDestroyed(texture);
                }

                // Under TextureView's listener contract, returning false leaves releasing the
                // SurfaceTexture to whoever holds it.
                return false;
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewChanged(texture, width, height);
                }

            }

            // Fires on every new frame, so the callback receives onViewChanged for each frame, not
            // only on resize.
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewChanged(texture, QQLiveTextureView.this.getWidth(), QQLiveTextureView.this.getHeight());
                }

            }
        };
        this.mType = 0;
        this.mScale = 1.0F;
        this.radioWidth = 0;
        this.radioHeigth = 0;
        this.mIsVRView = false;
        this.initView();
    }

    public QQLiveTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mDegree = 0;
        this.mTextureListener = new SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewCreated(texture, width, height);
                }

            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewDestroyed(texture);
                }

                return false;
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewChanged(texture, width, height);
                }

            }

            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewChanged(texture, QQLiveTextureView.this.getWidth(), QQLiveTextureView.this.getHeight());
                }

            }
        };
        this.mType = 0;
        this.mScale = 1.0F;
        this.radioWidth = 0;
        this.radioHeigth = 0;
        this.mIsVRView = false;
        this.initView();
    }
	/**
	 * Delegates to the single-argument constructor, then sets the VR flag. initView does not read
	 * this flag, so setting it afterwards is enough.
	 */
	public QQLiveTextureView(Context context, boolean isVRView) {
        this(context);
        this.mIsVRView = isVRView;
    }
    /**
     * Same setup as the other constructors, with the style attributes passed through to
     * TextureView.
     */
    public QQLiveTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mDegree = 0;
        this.mTextureListener = new SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewCreated(texture, width, height);
                }

            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewDestroyed(texture);
                }

                return false;
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewChanged(texture, width, height);
                }

            }

            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                if(QQLiveTextureView.this.mViewCallBack != null) {
                    QQLiveTextureView.this.mViewCallBack.onViewChanged(texture, QQLiveTextureView.this.getWidth(), QQLiveTextureView.this.getHeight());
                }

            }
        };
        this.mType = 0;
        this.mScale = 1.0F;
        this.radioWidth = 0;
        this.radioHeigth = 0;
        this.mIsVRView = false;
        this.initView();
    }

    /**
     * The view starts not opaque with alpha 0, so nothing shows until setOpaqueInfo(true). The
     * 1.0001 scale enlarges only the drawn content about the pivot and does not change the
     * measured size.
     */
    private void initView() {
        this.setOpaque(false);
        this.setAlpha(0.0F);
        this.setScaleX(1.0001F);
        this.setScaleY(1.0001F);
        this.setSurfaceTextureListener(this.mTextureListener);
    }

    /**
     * Resets the scale to 1 along with the mode.
     */
    public void setXYaxis(int type) {
        this.mType = type;
        this.mScale = 1.0F;
    }

    /**
     * x and y are unused. A non-positive scale is ignored, and a positive one also returns the
     * mode to 0.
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
        } else if(this.mVideoWidth > 0 && this.mVideoHeight > 0) {
            float ratio = 1.0F;
            // Starts from the video size as the default, so an UNSPECIFIED spec still yields a
            // non-zero size.
            int width = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
            ((FrameLayout.LayoutParams)this.getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams)this.getLayoutParams()).bottomMargin = 0;
            QLogUtil.printTag("QQLiveTextureView_N.java", 0, 40, "MediaPlayerMgr", "onMeasure()videoWidth = " + this.mVideoWidth + ", VideoHeight = " + this.mVideoHeight + ",width = " + width + ", height = " + height + ", type = " + this.mType);
            // Mode 2 fills the box by enlarging one side past it: a 1920x1080 box with 1080x1920
            // video gives 1920x3413.
            if(this.mType == 2) {
                if(this.mVideoWidth * height > this.mVideoHeight * width) {
                    width = height * this.mVideoWidth / this.mVideoHeight;
                } else if(this.mVideoWidth * height < this.mVideoHeight * width) {
                    height = width * this.mVideoHeight / this.mVideoWidth;
                }
            } else if(this.mType != 1) {
                // Mode 4 narrows the width only for a relatively taller video.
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
                        // For a 1920x1080 box and 1080x1920 video, width is 607 and ratio is about
                        // 1.78, so the measure is about 1079x1920.
                        ratio = (float)height / ((float)this.mVideoWidth / (float)this.mVideoHeight * (float)height);
                    }
                } else {
                    // The default mode fits the video inside the box, using the radio aspect
                    // override if it is active, then corrects for rotation.
                    int videoWidth = this.mVideoWidth;
                    if(this.radioWidth != 0 && this.radioHeigth != 0 && MediaPlayerConfigBak.PlayerConfig.use_ratio.getValue().booleanValue()) {
                        // Float math with one truncation at the end: 1000x1000 video with radio
                        // 4:3 gives 1333.
                        videoWidth = (int)((float)this.mVideoWidth * ((float)this.radioWidth * 1.0F) / ((float)this.radioHeigth * 1.0F));
                    }
                    int fitWidth;
                    int fitHeight;
                    if(videoWidth * height > this.mVideoHeight * width) {
                        fitHeight = this.mVideoHeight * width / videoWidth;
                        fitWidth = width;
                    } else if(videoWidth * height < this.mVideoHeight * width) {
                        fitWidth = videoWidth * height / this.mVideoHeight;
                        fitHeight = height;
                    } else {
                        fitHeight = height;
                        fitWidth = width;
                    }

                    // a view rotated by 90 or 270 degrees is scaled up so the rotated video fills the view
                    if((this.mDegree == 90 || this.mDegree == 270) && fitHeight > 0 && fitWidth > 0) {
                        // For a 1920x1080 box and video at 90 degrees, 1920/1080 is not below
                        // 1080/1920, so ratio = 1080/1920 = 0.5625. That measures
                        // 1080x607, which shows as 607x1080 once rotated. For any other degree,
                        // ratio stays 1.
                        float widthRatio = (float)width / (float)fitHeight;
                        float heightRatio = (float)height / (float)fitWidth;
                        // The smaller ratio keeps both turned sides inside the box, because the
                        // fitted height must fit the box width and the fitted width must fit the
                        // box height.
                        if(widthRatio < heightRatio) {
                            ratio = widthRatio;
                        } else {
                            ratio = heightRatio;
                        }
                    }

                    // The fitted size replaces the box size only after the ratios above have used
                    // both.
                    width = fitWidth;
                    height = fitHeight;
                }
            }

            QLogUtil.printTag("QQLiveTextureView_N.java", 0, 40, "MediaPlayerMgr", "mScale = " + this.mScale + ",width = " + width + ", height = " + height);
            // Scale and ratio are multiplied in last, and the int casts truncate.
            width = (int)((float)width * this.mScale * ratio);
            int measuredHeight = (int)((float)height * this.mScale * ratio);
            this.setMeasuredDimension(width, measuredHeight);
        } else {
            // Without a known video size, TextureView measures itself.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Only stores the values; they take effect on the next measure pass.
     */
    public void setVideoWidthAndHeight(int videoWidth, int videoHeight) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    /**
     * Opacity and alpha change together, so false hides the view fully rather than making it
     * translucent.
     */
    public void setOpaqueInfo(boolean opaque) {
        if(opaque) {
            this.setOpaque(true);
            this.setAlpha(1.0F);
        } else {
            this.setOpaque(false);
            this.setAlpha(0.0F);
        }

    }

    /**
     * VR sizing ignores the mode, the radio pair and the rotation; it fits the video inside the
     * box and applies only mScale.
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
     * A zero in either value disables the override.
     */
    public void setRadio(int radioWidth, int radioHeigth) {
        this.radioHeigth = radioHeigth;
        this.radioWidth = radioWidth;
    }

    /**
     * setRotation rotates the drawing at once, while mDegree changes sizing only in the default
     * mode at the next measure. Any angle is accepted, and the method always returns true.
     */
    public boolean setDegree(int degree) {
        this.setRotation((float)degree);
        this.mDegree = degree;
        return true;
    }

    /**
     * A null callback stops forwarding, since each listener event checks for null first.
     */
    public void setViewCallBack(viewCreateCallBack callBack) {
        this.mViewCallBack = callBack;
    }


}
