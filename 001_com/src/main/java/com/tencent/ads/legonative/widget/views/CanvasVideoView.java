/*
 * Hosts one video slot of an ad canvas: a cover ImageView plus, depending on the render type, a
 * VideoView, or a TextureView or SurfaceView fed by a MediaPlayer. The type picks the renderer in
 * updateRenderType and, through isDeativeDestroy, whether deactive() tears the player down and
 * active() rebuilds it. For texture and surface types the chain is setupPlayer, then the surface
 * callback, then playVideo, then onPrepared, which attaches the surface, applies volume and starts
 * playback only while active and not paused. Every player path reports through this class's own
 * completion, error and prepared callbacks, which forward to the caller's listeners.
 */
package com.tencent.ads.legonative.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.VideoView;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer;

public class CanvasVideoView extends FrameLayout implements OnCompletionListener, OnErrorListener, OnPreparedListener {
    /**
     * Used by the texture and surface types; it is created by playVideo and set back to null
     * whenever it is released, so null means no player exists right now.
     */
    public MediaPlayer mediaPlayer;

    private String dataSource;
    /**
     * Fixed size used by the overridden onMeasure of the cover and of every renderer, but only
     * once setVideoSize has set isSet.
     */
    public  int mVideoWidth;
    public  int mVideoHeight;

    private OnCompletionListener mOnCompletionListener;
    private OnTadPreparedListener mOnPreparedListener;
    private OnErrorListener mOnErrorListener;

    private ImageView coverImg;

    private boolean bLoop = false;
    /**
     * Negative means no volume was requested; onPrepared only calls setVolume when this is 0 or
     * more.
     */
    private float volume = -1f;
    private boolean isActive = false;
    private boolean isPause = false;
    /**
     * Becomes true in onPrepared and is cleared whenever preparation restarts or the player is
     * torn down; deactive() only releases a MediaPlayer while this is true.
     */
    private boolean isReady = false;
    /**
     * True once setupPlayer has created a renderer view; active() uses it to choose between
     * building the view and building or restarting the player.
     */
    private boolean isSetup = false;
    public boolean isSet = false;

    // 0:CoverOnly 1:VideoViewAll 2:VideoViewUseless 3:Reserve
    // 4:Reserve 5:textureAll 6:textureUseless 7:Reserve
    // 8:Reserve 9:SurfaceAll 10:SurfaceUseless 11:Reserve
    public int index;
    private int type = 0;
    private boolean bOnlyCover = false;
    private boolean bVideoView = false;
    private boolean bTexturePlayer = false;
    private boolean bSurfacePlayer = false;

    private VideoView mVideoView;

    private TextureView mTextureView;
    public Surface mSurface;

    private SurfaceView mSurfaceView;

    /**
     * Shared by all instances and read by isDeativeDestroy, so changing it changes the destroy
     * policy of every view at once.
     */
    public static int totalCount = 1;
    public static int videoIndex = 0;

    //销毁策略
    public static boolean isDeativeDestroy(int type) {
        // True for type % 4 == 1 in any case, and for type % 4 == 2 only when more than one video
        // exists. Example: type 5 gives 1, so true; type 6 gives 2, so true only if totalCount is
        // 2 or more; type 0 or 9 gives false.
        return ((totalCount > 1 && (type % 4 == 1 || type % 4 == 2)) || type % 4 == 1);
    }

    /**
     * @param context
     * @param type
     *            渲染类型，见 updateRenderType
     */
    public CanvasVideoView(Context context, int type, boolean loop) {
        super(context);
        // Each instance takes the next value of the shared counter, so the first view gets 1; the
        // number only prefixes log lines.
        index = ++videoIndex;
        bLoop = loop;
        // Must run before addVideoCover, because the cover's initial visibility is read from
        // bOnlyCover.
        updateRenderType(type);
        if (coverImg == null) {
            addVideoCover(null);
        }
    }
    
    /**
     * Each call builds a new ImageView, adds it at child index 0 and points coverImg at it. It is
     * visible only in cover-only mode; renderers added later at index 0 are drawn beneath it.
     */
    public void addVideoCover(Bitmap cover) {
        // 添加封面
		coverImg = new ImageView(getContext()) {
			protected void onMeasure(int widthMeasureSpec,
					int heightMeasureSpec) {
				if (isSet) {
					setMeasuredDimension(mVideoWidth, mVideoHeight);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		};
        coverImg.setTag("Cover");
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        coverImg.setLayoutParams(layoutParams);
        coverImg.setScaleType(ScaleType.FIT_XY);
        if(cover != null){
            coverImg.setImageBitmap(cover);
        }
        // Video types keep the cover hidden until deactive() or showCover() reveals it.
        coverImg.setVisibility(bOnlyCover ? View.VISIBLE : View.GONE);
        addView(coverImg, 0);
    }

    /*
     * 设置封面
     */
    public void updateCover(Bitmap cover) {
        LegoLog.debug("CanvasVideoView", index + " - updateCover:" + cover);
        if (coverImg == null) {
            addVideoCover(cover);
        } else {
            coverImg.setImageBitmap(cover);
        }
        // Cover-only mode has no player, so setting the bitmap counts as preparation;
        // onPrepared(null) marks the view ready and notifies the prepared listener with a null
        // player, and the cover stays visible.
        if (bOnlyCover) {
            onPrepared(null);
        }
    }

    /**
     * 设置每屏的播放属性
     * 
     * @param renderType
     *            0:ImageOnly 1-2:VideoView 5-7:TexturePlayer 9+:SurfacePlayer
     */
    public void updateRenderType(int renderType) {
        // Types 3, 4 and 8 set none of the four flags, so no renderer is created and the cover
        // stays hidden.
        type = renderType;
        bOnlyCover = (type == 0);
        bVideoView = (type == 1 || type == 2);
        bTexturePlayer = (type > 4 && type < 8);
        bSurfacePlayer = (type > 8);
        LegoLog.debug("CanvasVideoView", index + " - new CanvasVideoView:loop[" + bLoop + "]type[" + renderType
                + "]deativeDestroy[" + isDeativeDestroy(type) + "]bOnlyCover[" + bOnlyCover + "]bVideoView["
                + bVideoView + "]bTexturePlayer[" + bTexturePlayer + "]bSurfacePlayer[" + bSurfacePlayer + "]");
    }

    /**
     * 设置播放音量
     * 
     * @param volume
     *            0-1.0f
     */
    public void setVolume(float volume) {
        LegoLog.debug("CanvasVideoView", index + " - setVolume[" + volume + "]");
        // Only stored; it is applied in onPrepared, so a value set after preparation has no effect
        // until the next prepare.
        this.volume = volume;
    }

    /**
     * Acts on whichever players exist and ignores isPause, unlike pause() and resume().
     */
    public void stop() {
        LegoLog.debug("CanvasVideoView", index + " - stop");
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void start() {
        LegoLog.debug("CanvasVideoView", index + " - start");
        if (mVideoView != null) {
            mVideoView.start();
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void resume() {
        LegoLog.debug("CanvasVideoView", index + " - resume[" + isPause + "]");
        // Only undoes a previous pause(); calling it when not paused does nothing, and start()
        // does not clear isPause.
        if (!isPause) {
            return;
        }
        isPause = false;
        if (mVideoView != null) {
            mVideoView.start();
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        LegoLog.debug("CanvasVideoView", index + " - pause[" + isPause + "]");
        // Repeated calls are no-ops, so one resume() undoes any number of pauses.
        if (isPause) {
            return;
        }
        isPause = true;
        if (mVideoView != null) {
            mVideoView.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public int getCurrentPosition() {
        // The VideoView takes precedence; 0 is returned when no player exists yet.
        if (mVideoView != null) {
            return mVideoView.getCurrentPosition();
        } else if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mVideoView != null) {
            return mVideoView.getDuration();
        } else if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mVideoView != null) {
            return mVideoView.isPlaying();
        } else if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 激活
     * 
     * @return true:重新setup
     */
    public boolean active() {
        // Returns true only when a VideoView had to be created here, telling the caller the view
        // was rebuilt.
        boolean reSetup = false;
        boolean wasActived = isActive;
        isActive = true;

        if (bVideoView) {
            LegoLog.debug("CanvasVideoView", index + " - active: before[" + wasActived + "]isPause["
                    + isPause + "]isSetup[" + isSetup + "]videoView[" + mVideoView + "]");
        } else if (bTexturePlayer) {
            LegoLog.debug("CanvasVideoView", index + " - active: before[" + wasActived + "]isPause["
                    + isPause + "]isSetup[" + isSetup + "]mediaPlayer[" + mediaPlayer + "]");
        } else if (bSurfacePlayer) {
            LegoLog.debug("CanvasVideoView", index + " - active: before[" + wasActived + "]isPause["
                    + isPause + "]isSetup[" + isSetup + "]mediaPlayer[" + mediaPlayer + "]");
        }
        // Nothing happens while paused or when already active, so repeated activation cannot
        // restart playback.
        if (!isPause && !wasActived) {
            // 对于VideoView，创建一个就可以了
            if (bVideoView) {
                if (mVideoView == null) {
                    // Without the destroy policy the VideoView is expected to exist already from
                    // setupPlayer, so this case only logs.
                    if (isDeativeDestroy(type)) {
                        setupPlayer(true);
                        reSetup = true;
                    } else {
                        LegoLog.debug("CanvasVideoView", "critical error!");
                    }
                } else {
                    mVideoView.start();
                }
            }
            if (bTexturePlayer || bSurfacePlayer) {
                // After setup, a null player means it was released (surface destroyed,
                // deactivated, or released in onPrepared), so playVideo builds a fresh one on the
                // existing surface.
                if (isSetup) {
                    if (mediaPlayer == null) {
                        playVideo();
                    } else {
                        mediaPlayer.start();
                    }
                } else {
                    if (isDeativeDestroy(type)) {
                        // The player itself is created later, when the new view's surface becomes
                        // available.
                        setupPlayer(true);
                    } else {
                        LegoLog.debug("CanvasVideoView", "critical error!");
                    }
                }
            }
        }
        return reSetup;
    }

    /**
     * Returns true only when a MediaPlayer was released, which is also the only case that shows
     * the cover again.
     */
    public boolean deactive() {
        boolean destoryed = false;
        boolean wasActived = isActive;
        isActive = false;

        LegoLog.debug("CanvasVideoView", index + " - deactive: before[" + wasActived + "]isPause["
                + isPause + "]isReady[" + isReady + "]");
        // Only a view that was active and not paused is changed; a paused view keeps its current
        // state.
        if (!isPause && wasActived) {
            if (isDeativeDestroy(type)) {
                //播放视图，在destory时需要删除
                if (mVideoView != null) {
                    mVideoView.stopPlayback();
                    mVideoView.destroyDrawingCache();
                    isReady = false;
                    // Clearing isSetup makes the next active() rebuild the VideoView through
                    // setupPlayer.
                    isSetup = false;
                    removeView(mVideoView);
                    mVideoView = null;
                }
                // A player still preparing is not released here; onPrepared releases it instead,
                // since isActive is now false.
                if (mediaPlayer != null && isReady) {
                    LegoLog.debug("CanvasVideoView", index + "- start destory");
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    isReady = false;
                    if (bSurfacePlayer) {
                        removeView(mSurfaceView);
                        // With isSetup false, active() recreates the renderer view, whose new
                        // surface then triggers playVideo.
                        isSetup = false;
                    }
                    if (bTexturePlayer) {
                        removeView(mTextureView);
                        isSetup = false;
                    }
                    mediaPlayer = null;
                    LegoLog.debug("CanvasVideoView", index + "- end destory");
                    destoryed = true;
                    showCover();
                }
            } else {
                // Without the destroy policy the players are only paused and isPause is left
                // unchanged, so active() can restart them.
                if(mVideoView != null){
                    mVideoView.pause();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        }
        return destoryed;
    }

    public void setupPlayer(boolean bForce) {
        // Types using the destroy policy build their renderer lazily in active(); only forced
        // calls go ahead.
        if (!bForce && isDeativeDestroy(type)) {
            LegoLog.debug("CanvasVideoView", index + " - isDeativeDestroy lazy setup");
            return;
        }
        LegoLog.debug("CanvasVideoView", index + " - setupPlayer:dataSource[" + dataSource + "]");

        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Any earlier preparation is void because the renderer is about to be replaced.
        isReady = false;
        if (bVideoView) {
            if (mVideoView != null) {
                // Only a renderer of the same kind is removed; the new one goes to index 0 so the
                // cover stays above it.
                removeView(mVideoView);
            }
        	
    		// 设置了视频尺寸时按该尺寸测量
    		mVideoView = new VideoView(getContext()) {
    			protected void onMeasure(int widthMeasureSpec,
    					int heightMeasureSpec) {
    				if (isSet) {
    					setMeasuredDimension(mVideoWidth, mVideoHeight);
    				} else {
    					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    				}
    			}
    		};
            
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setFocusable(false);
            mVideoView.setFocusableInTouchMode(false);
            mVideoView.clearFocus();
            
            addView(mVideoView, 0, layoutParams);
            // When inactive or without a path, the URI is supplied later by setVideoPath.
            if (isActive && !TextUtils.isEmpty(dataSource)) {
                mVideoView.setVideoURI(Uri.parse(dataSource));
            }
        } else if (bTexturePlayer) {
            if (mTextureView != null) {
                removeView(mTextureView);
            }
    		mTextureView = new TextureView(getContext()) {
    			protected void onMeasure(int widthMeasureSpec,
    					int heightMeasureSpec) {
    				if (isSet) {
    					setMeasuredDimension(mVideoWidth, mVideoHeight);
    				} else {
    					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    				}
    			}
    		};
            // The MediaPlayer is not made here; the listener creates it once the texture is
            // available.
            mTextureView.setSurfaceTextureListener(new SurfaceTexture());
            addView(mTextureView, 0, layoutParams);
        } else if (bSurfacePlayer) {
            if (mSurfaceView != null) {
                removeView(mSurfaceView);
            }
    		mSurfaceView = new SurfaceView(getContext()) {
    			protected void onMeasure(int widthMeasureSpec,
    					int heightMeasureSpec) {
    				if (isSet) {
    					setMeasuredDimension(mVideoWidth, mVideoHeight);
    				} else {
    					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    				}
    			}
    		};
            // As for the texture type, playback begins in surfaceCreated rather than here.
            mSurfaceView.getHolder().addCallback(new SurfaceCallback());
            addView(mSurfaceView, 0, layoutParams);
        }
        isSetup = true;
    }

    public void setVideoSize(int width, int height) {
        LegoLog.debug("CanvasVideoView", index + " - setVideoSize:width[" + width + "]height[" + height + "]");

        // Takes effect at the next measure pass of the cover and renderer, whose onMeasure then
        // ignores the parent's specs.
        isSet = true;
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnPreparedListener(OnTadPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    public void playVideo() {
        LegoLog.debug("CanvasVideoView", index + " - start playVideo");

        // Each call makes a new player; the surface is attached later in onPrepared, not here.
        mediaPlayer = new ReportMediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setLooping(bLoop);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            // With no source the player is created and configured but never prepared, so
            // onPrepared does not run until setVideoPath supplies a path.
            if (!TextUtils.isEmpty(dataSource)) {
                mediaPlayer.setDataSource(dataSource);
                // prepare() is synchronous and calls onPrepared before returning, so isReady reads
                // false afterwards even though preparation has completed; any exception, including
                // a failed prepare, is reported to the error listener.
                mediaPlayer.prepare();
                isReady = false;
                AdLogger.debug("CanvasVideoView", "start playVideo:mediaPlayer[" + mediaPlayer
                        + "]dataSource[" + dataSource + "]");
            }

        } catch (Exception e) {
            // Every failure is reported as MEDIA_ERROR_UNKNOWN with extra 0, whatever the
            // exception was.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setVideoPath(String path, boolean active) {
        LegoLog.debug("CanvasVideoView", index + " - setVideoPath[" + path + "]videoView["
        + mVideoView + "]mediaPlayer[" + mediaPlayer + "]");

        // If neither player exists yet, the path is only stored and used by later setupPlayer or
        // playVideo calls.
        isActive = active;
        if (mVideoView != null) {
            mVideoView.setVideoURI(Uri.parse(path));
            isActive = active;
            isReady = false;
        }

        if (mediaPlayer != null) {
            try {
                if (!TextUtils.isEmpty(path)) {
                    // reset() returns the player to its idle state and drops the looping flag, so
                    // looping is set again before the new source.
                    mediaPlayer.reset();
                    mediaPlayer.setLooping(bLoop);
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    isReady = false;
                    AdLogger.debug("CanvasVideoView", "start playVideo:mediaPlayer[" + mediaPlayer
                            + "]dataSource[" + path + "]");
                }

            } catch (Exception e) {
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        // Stored last, so dataSource still holds the old path while the players are being
        // switched.
        dataSource = path;
    }

    /**
     * onBeforePrepared runs before volume, surface and start are applied and onPrepared runs after
     * the cover is hidden; the player argument can be null in cover-only mode.
     */
    public static interface OnTadPreparedListener {
        public void onBeforePrepared(MediaPlayer mp);

        public void onPrepared(MediaPlayer mp);
    }

    public void showCover() {
        LegoLog.debug("CanvasVideoView", index + " - showCover");
        if (coverImg != null) {
            coverImg.setVisibility(View.VISIBLE);
        }
    }

    public void hideCover() {
        LegoLog.debug("CanvasVideoView", index + " - hideCover");
        if (coverImg != null) {
            coverImg.setVisibility(View.GONE);
        }
    }

    /**
     * The class name shadows android.graphics.SurfaceTexture, so the platform type is written out
     * in full below.
     */
    private class SurfaceTexture implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(android.graphics.SurfaceTexture surfaceTexture,
                int width, int height) {
            // A Surface left over from an earlier texture is released before the new one replaces
            // it.
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(surfaceTexture);
            LegoLog.debug("CanvasVideoView", index + " - onSurfaceTextureAvailable:SurfaceTexture[" + surfaceTexture
                    + "]Surface[" + mSurface + "]");
            playVideo();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture surfaceTexture) {
            LegoLog.debug("CanvasVideoView", index + " - onSurfaceTextureDestroyed:SurfaceTexture[" + surfaceTexture
                    + "]mediaPlayer[" + mediaPlayer + "]");
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture surface,
                int width, int height) {

        }

        @Override
        public void onSurfaceTextureUpdated(android.graphics.SurfaceTexture surface) {

        }

    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // This Surface belongs to the holder, so, unlike the texture path, it is not released
            // here.
            mSurface = surfaceHolder.getSurface();
            LegoLog.debug("CanvasVideoView", index + " - surfaceCreated:SurfaceTexture[" + surfaceHolder + "]Surface["
                    + mSurface + "]");
            playVideo();
        }

        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
            AdLogger.debug("CanvasVideoView", "surfaceChanged:width[" + w + "]height[" + h + "]");
        }

        /**
         * The player is released so it cannot keep drawing to a surface that is gone; the next
         * surfaceCreated or active() builds a new one.
         */
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            AdLogger.debug("CanvasVideoView", "surfaceDestroyed:SurfaceTexture[" + surfaceHolder + "]mediaPlayer["
                    + mediaPlayer + "]");
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

	// 循环播放
	public void onCompletion(MediaPlayer mp) {
        // The VideoView is reloaded from dataSource on each completion and restarted only when
        // looping.
        if (mVideoView != null) {
            mVideoView.setVideoURI(Uri.parse(dataSource));
            if (bLoop) {
                mVideoView.start();
            }
        }
        // Texture and surface types notify on every completion; a VideoView notifies only when not
        // looping, so a looped VideoView never reports completion.
        if (bTexturePlayer || bSurfacePlayer || !bLoop) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
	}
    /**
     * Returning false when no listener is set lets the platform apply its default handling, which
     * for MediaPlayer means onCompletion is then called.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(mp, what, extra);
        }
        return false;
    }
    public void onPrepared(MediaPlayer mediaPlayer) {
        LegoLog.debug("CanvasVideoView", index + " - onPrepared:isActive[" + isActive + "]volume["
        + volume + "]isPause[" + isPause + "]");
        // Runs in every mode, including the cover-only call from updateCover with a null player.
        isReady = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onBeforePrepared(mediaPlayer);
        }
        if (bVideoView) {
            // In VideoView mode the parameter is the VideoView's internal player, the only way to
            // set its volume.
            if (mediaPlayer != null && volume >= 0) {
                mediaPlayer.setVolume(volume, volume);
            }
            if (isActive && !mVideoView.isPlaying()) {
                mVideoView.start();
            }
        } else if (bTexturePlayer || bSurfacePlayer) {
            if (isDeativeDestroy(type) && !isActive) {
                if (mediaPlayer != null) {
                    LegoLog.debug("CanvasVideoView", index + "- deactive release");
                    // The player is released and the field cleared, so active() builds a new one.
                    mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } else {
                // The field, not the parameter, is used here, so only the player this view
                // currently owns is configured.
                if (this.mediaPlayer != null && volume >= 0) {
                    this.mediaPlayer.setVolume(volume, volume);
                }
                // Without a surface the player stays prepared but unattached and is not started.
                if (this.mediaPlayer != null && mSurface != null) {
                    this.mediaPlayer.setSurface(mSurface);
                    this.mediaPlayer.setScreenOnWhilePlaying(true);
                    // Preparation alone does not start playback when the view is inactive or
                    // paused.
                    if (isActive && !isPause) {
                        this.mediaPlayer.start();
                    }
                }
            }
        }
        // Cover-only mode keeps its image visible; every video mode hides it once a player is
        // ready.
        if (!bOnlyCover) {
            hideCover();
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mediaPlayer);
        }
    }

}
