/*
 * Overlays a timed sequence of watermark images on a video view, driven by player events. onEvent
 * turns event ids into messages for EventHandler, which runs on a pooled HandlerThread that exists
 * only after a logo config arrives (event 1 or 5901); until then no message is delivered. A config
 * is either parsed from downloaded JSON or copied from live program info into
 * mCurrentDynamicsInfos, and its scene images start loading into LogoImageViews. addLogo then sets
 * up either a transparent SurfaceView drawn on the handler thread or per-scene ImageViews placed
 * on the main thread, and a 500 ms Timer asks for a redraw whenever playback crosses a scene's in
 * or out time. Timing comes from the player position, or from wall-clock time since mCurrentTime
 * when the run mode is 2.
 */
package com.tencent.qqlive.mediaplayer.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.config.HttpApi;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.HandlerThreadPool;
import com.tencent.qqlive.mediaplayer.utils.ImageMgr;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicsLogoMgr implements PluginBase {
	private Context mContext;
	private static final int DRAW_LOGO_SURFACE  = 1;
	private static String FILENAME = "DynamicsLogoMgr.java";
	private static String TAG = "Mediaplayermgr";
	private ViewGroup mViewGroup;
	/**
	 * Last view size a draw completed at; addLogo skips work while it is unchanged, and it is
	 * zeroed whenever the overlay is removed so the next addLogo redraws.
	 */
	private int mviewW ;
	private int mviewH ;
	/**
	 * Source video size in pixels from the latest accepted addLogo; calculate maps logo
	 * coordinates through it.
	 */
	private int mvideoW ;
	private int mvideoH ;
	/**
	 * Set after every draw pass, even one deferred for the surface, so addLogo can tell a first
	 * show from a repeat with the same sizes.
	 */
	private boolean isLogoShow = false;
	/**
	 * Draw lifecycle: PREPARING while a redraw is queued, FINISHED after a pass, STOP from
	 * resetLogo until its main-thread cleanup runs reset, which sets RELEASE. addLogo refuses to
	 * start while PREPARING or STOP.
	 */
	private static final int LOGO_SHOW_IDLE = 1;
	private static final int LOGO_SHOW_PREPARING = 2;
	private static final int LOGO_SHOW_FINISHED = 3;
	private static final int LOGO_SHOW_STOP = 4;
	private static final int LOGO_SHOW_RELEASE = 5;
	
	private int mLogoShowState = LOGO_SHOW_IDLE;

	/**
	 * Layout mode from event 3001; calculate treats 6 and 2 specially and any other value as the
	 * default fit.
	 */
	private int mType ;
	private TVK_IMediaPlayer tvk_iMediaPlayer;
	private SurfaceView mBlankSurface = null;
	/**
	 * Follows the overlay surface lifecycle; logoShowSurface defers drawing while it is false.
	 */
	private boolean mSurfaceReady = false;
	/**
	 * Guards one-time setup in addLogo; cleared by resetLogo and by a null LOGO_UPDATE_VIEW so the
	 * next addLogo rebuilds the overlay and timer.
	 */
	private boolean isInit = false;
	/**
	 * Volatile because it is written on the draw thread while the canvas is locked and read on the
	 * main thread, which then leaves the surface attached.
	 */
	private volatile boolean mIsDrawing = false;
	/**
	 * Parsed configs keyed by vid + md5 of the config url, so a repeat request skips both download
	 * and parsing.
	 */
	private HashMap<String, DynamicsLogo> mDynamicsLogoInfoList = new HashMap<String, DynamicsLogo>();
	/**
	 * Set by event 107 during a definition switch so the following 103 keeps the timing and the
	 * following 2001 does not reset the logo.
	 */
	private boolean mIsSwitchDefn = false;
	/**
	 * Number of full durations elapsed; a scene with a non-zero end is shown only on cycles in its
	 * [start, end) range.
	 */
	private int mRepeatCount = 0;
	/**
	 * Wall-clock base in ms for run mode 2, set on events 103 and 701.
	 */
	private long mCurrentTime = 0;
    private Timer mLogoTimer = null;
	/**
	 * The active config; read by the timer and both draw paths, replaced by each download.
	 */
	private DynamicsLogo mCurrentDynamicsInfos;
    /**
     * Records that a surface draw was skipped because the surface or config was not ready; the
     * image-load callback uses it to retry.
     */
    private boolean needdraw = false;
	private EventHandler mDynamicsLogoHandler;
	/**
	 * Message codes for EventHandler; a separate set from the LOGO_SHOW_ states even where the
	 * values coincide.
	 */
	private static final int LOGO_DOWNLOAD = 1;
	private static final int LOGO_REFRESH = 2;
	private static final int LOGO_RESET = 3;
	private static final int LOGO_SETMODE = 4;
	private static final int LOGO_RELEASE = 5;
	private static final int LOGO_REDRAW = 6;
	private static final int LOGO_UPDATE_VIEW = 7;
	private static final int LOGO_DOWNLOAD2 = 8;
    
    private HandlerThread mDrawThread = null;


	public DynamicsLogoMgr(Context context ,TVK_IMediaPlayer player) {
		mContext = context;
		tvk_iMediaPlayer = player;
	}
	
	/**
	 * Builds a fresh config from a live program's logo: timing fields and each scene's window and
	 * logo data are copied, while each scene gets a new LogoImageView whose image load starts at
	 * once. The result becomes current but is not put in the cache map.
	 */
	public void downloadLogo2(DynamicsLogo dyLogo,String vid) {

			
			DynamicsLogo tempDynamicsLogoInfo = new DynamicsLogo();
			tempDynamicsLogoInfo.setDuration(dyLogo.getDuration());
			tempDynamicsLogoInfo.setRunmode(dyLogo.getRunmode());
			tempDynamicsLogoInfo.setRepeat(dyLogo.getRepeat());
			tempDynamicsLogoInfo.setScale(dyLogo.getScale());
			tempDynamicsLogoInfo.setStartTime(dyLogo.getStartTime());
			for (int i =0 ;i< dyLogo.getScenes().size(); i++) {
				DynamicsLogo.Scenes scenes = new DynamicsLogo.Scenes();
				scenes.setEnd(dyLogo.getScenes().get(i).getEnd());
				scenes.setInTime(dyLogo.getScenes().get(i).getInTime());
				scenes.setOutTime(dyLogo.getScenes().get(i).getOutTime());
				scenes.setStart(dyLogo.getScenes().get(i).getStart());

				scenes.setLogoInfo(dyLogo.getScenes().get(i).getLogoInfo());

				LogoImageView imageView = new LogoImageView(mContext);
				scenes.setmImageView(imageView);

				ImageMgr imageMgr = new ImageMgr(mContext,callback, imageView);
				imageMgr.execute(scenes.getLogoInfo().getLogoUrl(),
						scenes.getLogoInfo().getLogoHttpsUrl(),
						scenes.getLogoInfo().getMd5(),
						String.valueOf(scenes.getLogoInfo().getId()));
				tempDynamicsLogoInfo.addScenes(scenes);

			}

    		mCurrentDynamicsInfos =  tempDynamicsLogoInfo;
	
	}
	
    /**
     * Parsed data is cached in memory under vid + md5(url), and the raw text in LocalCache under
     * the same key. A repeat request for the same pair makes the cached entry current. An empty
     * url does nothing.
     */
    public void downloadLogo(String url,String vid) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The same url under different vids gives different keys, so configs are cached per video.
		String key = vid + Utils.getMd5(url);
		if (mDynamicsLogoInfoList != null && mDynamicsLogoInfoList.containsKey(key)) {
			// Already parsed: only switch to it; no new image loads are started.
			mCurrentDynamicsInfos = mDynamicsLogoInfoList.get(key);
		} else {
		
			String str = null;
			
			try {
				// The text cache is read first and filled after a fetch; if LocalCache.get returns
				// null nothing is fetched, str stays null and no config is built.
				LocalCache cache = LocalCache.get(mContext);
				if (cache != null) {
					str = cache.getAsString(key);

					if (TextUtils.isEmpty(str)) {
						str = HttpApi.fetchOnlyTextFromUrl(url);
						cache.put(key, str);
					}
				}
				if (str != null) {
					JSONObject root = new JSONObject(str);
					if (root != null) {
						DynamicsLogo tempDynamicsLogoInfo = new DynamicsLogo();
						// Each key is optional; a missing one leaves the DynamicsLogo default in
						// place.
						if (root.has("runmod")) {
							tempDynamicsLogoInfo.setRunmode(root.optInt("runmod"));
						}
						if (root.has("duration")) {
							tempDynamicsLogoInfo.setDuration(root.optInt("duration",0));
						}
						if (root.has("start")) {
							tempDynamicsLogoInfo.setStartTime(root.optInt("start", 0));
						}
						if (root.has("rw")) {
							tempDynamicsLogoInfo.setScale(root.optInt("rw",0));
						}
						if (root.has("repeat")) {
							tempDynamicsLogoInfo.setRepeat(root.optInt("repeat",0));
						}
						// getJSONArray throws when "scenes" is missing, which lands in the catch
						// below and leaves the current config unchanged.
						JSONArray sceneArray =  root.getJSONArray("scenes");
						if (sceneArray != null) {
							for (int i =0 ;i< sceneArray.length(); i++) {
								DynamicsLogo.Scenes scenes = new DynamicsLogo.Scenes();
								if (sceneArray.getJSONObject(i).has("in")) {
									scenes.setInTime(sceneArray.getJSONObject(i).optInt("in",0));
								}
								if (sceneArray.getJSONObject(i).has("out")) {
									scenes.setOutTime(sceneArray.getJSONObject(i).optInt("out",0));
								}
								if (sceneArray.getJSONObject(i).has("start")) {
									scenes.setStart(sceneArray.getJSONObject(i).optInt("start"));
								}
								if (sceneArray.getJSONObject(i).has("end")) {
									scenes.setEnd(sceneArray.getJSONObject(i).optInt("end"));
								}
								
								if (sceneArray.getJSONObject(i).has("wi")) {
									
									// All entries of "wi" write into one Logo, so a key in a later
									// entry overwrites the same key from an earlier one and the
									// scene ends up with a single logo.
									JSONArray logoArray = sceneArray.getJSONObject(i).getJSONArray("wi");
									Logo logo = new Logo();
									for (int m =0 ;m < logoArray.length(); m++) {
										if (logoArray.getJSONObject(m).has("id")) {
											logo.setId(logoArray.getJSONObject(m).optInt("id",0));
										}
										if (logoArray.getJSONObject(m).has("x")) {
											logo.setX(logoArray.getJSONObject(m).optInt("x",0));
										}
										if (logoArray.getJSONObject(m).has("y")) {
											logo.setY(logoArray.getJSONObject(m).optInt("y",0));
										}
										if (logoArray.getJSONObject(m).has("w")) {
											logo.setWidth(logoArray.getJSONObject(m).optInt("w",0));
										}
										if (logoArray.getJSONObject(m).has("h")) {
											logo.setHeigth(logoArray.getJSONObject(m).optInt("h",0));
										}
										if (logoArray.getJSONObject(m).has("a")) {
											logo.setAlpha(logoArray.getJSONObject(m).optInt("a",0));
										}
										if (logoArray.getJSONObject(m).has("md5")) {
											logo.setMd5(logoArray.getJSONObject(m).getString("md5"));
										}
										if (logoArray.getJSONObject(m).has("url")) {
											logo.setLogoUrl(logoArray.getJSONObject(m).getString("url"));
										}
									}
									scenes.setLogoInfo(logo);
									
									// ImageMgr loads the image asynchronously and reports through
									// callback, which may trigger a deferred surface redraw.
									LogoImageView imageView = new LogoImageView(mContext);
									scenes.setmImageView(imageView);
									
									ImageMgr imageMgr =new ImageMgr(mContext,callback, imageView);
									imageMgr.execute(scenes.getLogoInfo().getLogoUrl(),
											scenes.getLogoInfo().getLogoHttpsUrl(),
											scenes.getLogoInfo().getMd5(),
											String.valueOf(scenes.getLogoInfo().getId()));
								}
								
								// Scenes without "wi" are still added, with no logo info and no
								// view.
								tempDynamicsLogoInfo.addScenes(scenes);
								
							}
						}
						
						if (mDynamicsLogoInfoList != null && !mDynamicsLogoInfoList.containsKey(key)) {
							mDynamicsLogoInfoList.put(key, tempDynamicsLogoInfo);
				    		mCurrentDynamicsInfos = tempDynamicsLogoInfo;
						}
					}
				}
			} catch (Exception e) {
				// Any fetch or parse error is only logged.
				QLogUtil.printTag(FILENAME, 0,
						40, TAG, "download logo ex:"+ e.toString());
			}
		}
	}
	
	/**
	 * Only for a SurfaceView display outside TV mode: creates, on the main thread, a transparent
	 * SurfaceView that fills the view group; other displays use ImageViews added later by
	 * logoShowImageView. surfaceChanged queues LOGO_REDRAW 300 ms later, so a resize redraws the
	 * logo at the new size.
	 */
	private void initView() {
		if (!PlayerStrategy.IS_TV) {
			if (((IVideoViewBase)mViewGroup).getCurrentDisplayView() instanceof SurfaceView) {
				ThreadUtil.postRunnableOnMainThread(new Runnable()
				{
					public void run()
					{
						try {
							mBlankSurface = new SurfaceView(mContext);
							mBlankSurface.getHolder().setFormat(
									PixelFormat.TRANSPARENT);
							mBlankSurface.getHolder().addCallback(
									new SurfaceHolder.Callback() {
										public void surfaceCreated(
												SurfaceHolder holder) {
											mSurfaceReady = true;
											if (needdraw) {
												needdraw = false;
											}
										}

										public void surfaceChanged(
												SurfaceHolder holder,
												int format, int width,
												int height) {
											if (mDynamicsLogoHandler != null) {
												mDynamicsLogoHandler.removeMessages(LOGO_REDRAW);
												mDynamicsLogoHandler.sendEmptyMessageDelayed(LOGO_REDRAW,300);
												mLogoShowState = LOGO_SHOW_PREPARING;
											}
										}

										public void surfaceDestroyed(
												SurfaceHolder holder) {
											mSurfaceReady = false;
										}
									});
							QLogUtil.printTag(FILENAME, 0,
									40, TAG,
									"initview ");
			 
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
						
							if (mViewGroup != null) {
								mViewGroup.removeView(mBlankSurface);
								// Zeroing the stored view size makes addLogo's unchanged-size
								// check fail, so the next call redraws.
								mviewW = mviewH = 0;

							}
							mViewGroup.addView(mBlankSurface, lp);
							// Media-overlay z-order puts this surface above the video's
							// SurfaceView while keeping it behind the window itself.
							mBlankSurface.setZOrderMediaOverlay(true);
						}catch (Exception e) {

						}
					}
				});


			}
		} 
	}

	/**
	 * Reached through LOGO_REFRESH with video size in arg1/arg2 and the view group in obj (event
	 * 3000). Event 103 sends LOGO_REFRESH with none of these, so it stops at the size check. After
	 * validation it stores the sizes, does one-time setup and queues a redraw 300 ms later.
	 */
	public void addLogo(int videoW ,int videoH, ViewGroup viewGroup) {

		if (viewGroup == null || videoW <=0 || videoH <= 0
				|| viewGroup.getHeight() <= 0 || viewGroup.getWidth() <= 0) {
			QLogUtil.printTag(FILENAME, 0,
					10, TAG,
					"addLogo, size invalid debug, viewGroup:"
							+ (viewGroup == null ? "true" : "false")
							+ ", videoW:" + videoW + ", videoH" + videoH
							+ ", viewGroup.getHeight():"
							+ ((viewGroup != null) ? viewGroup.getHeight() : -1)
							+ ", viewGroup.getWidth():"
							+ (viewGroup != null ? viewGroup.getWidth() : -1));	
			QLogUtil.printTag(FILENAME, 0,
					10, TAG,
					"addLogo, size invalid");
			
			return;
		}
		
		// Return only when a logo is already showing and neither the view size, the video size nor
		// the view group changed.
		if (isLogoShow) {
			if (viewGroup.getWidth() == mviewW
					&& viewGroup.getHeight() == mviewH && videoW == mvideoW
					&& videoH == mvideoH && mViewGroup == viewGroup) { // size not change, and no need update
				QLogUtil.printTag(FILENAME, 0,
						10, TAG,
						"addLogo, size invalid, not equal");
				return;
			}
		}
		
		// PREPARING means a redraw is already queued; STOP means resetLogo's cleanup is pending,
		// and starting now would be undone by reset().
		if (mLogoShowState == LOGO_SHOW_PREPARING || mLogoShowState == LOGO_SHOW_STOP) {
			QLogUtil.printTag(FILENAME, 0,
					10, TAG,
					"addLogo, state error: " + mLogoShowState);
			return;
		}
		
		this.mvideoW = videoW;
		this.mvideoH = videoH;
		mViewGroup = viewGroup;
		// First call after init or reset builds the overlay view and starts the scene timer;
		// isInit is set here on the handler thread while initView's work runs later on the main
		// thread.
		if (!isInit) {
			initView();
			isInit = true;
			startTimer();
		}
		mLogoShowState = LOGO_SHOW_PREPARING;
		// This runs on the handler thread, so the handler exists here.
		mDynamicsLogoHandler.sendEmptyMessageDelayed(LOGO_REDRAW, 300);
	}

	/**
	 * Picks the draw path the same way initView does: the surface is drawn directly on this
	 * handler thread, while ImageViews are changed on the main thread. Either way the view size is
	 * recorded afterwards for addLogo's unchanged-size check.
	 */
	private void reDrawLogo() {
		if (!PlayerStrategy.IS_TV
				&& mViewGroup != null
				&& ((IVideoViewBase) mViewGroup)
						.getCurrentDisplayView() instanceof SurfaceView) {		
			logoShowSurface(mCurrentDynamicsInfos);
			if (mViewGroup != null) {
				mviewW = mViewGroup.getWidth();
				mviewH = mViewGroup
						.getHeight();
			}
		} else {
			ThreadUtil.postRunnableOnMainThread(new Runnable() {
				public void run() {
					logoShowImageView(mCurrentDynamicsInfos);
					if (mViewGroup != null) {
						mviewW = mViewGroup.getWidth();
						mviewH = mViewGroup.getHeight();
					}
				}

			});
		}
	
	}

	/**
	 * Polls every 500 ms on a java.util.Timer thread; a new timer is created only while mLogoTimer
	 * is null. Each tick finds the position in the current cycle and either asks for an immediate
	 * redraw near a scene boundary or, once the repeats are used up, removes the scene views on
	 * the main thread.
	 */
	private void startTimer() {
		try { 
			if (mLogoTimer == null ) {
				mLogoTimer = new Timer();
				mLogoTimer.schedule(new TimerTask() {
					public void run() {
						long milliscounds = 0;
						try {
							// Run mode 2 uses wall-clock time since mCurrentTime; any other mode
							// follows the player position. A null config throws here, the error is
							// logged and the position stays 0.
							if (mCurrentDynamicsInfos.getRunmode() != 2) {
								milliscounds = tvk_iMediaPlayer.getCurrentPostion();
							} else {
								milliscounds = System.currentTimeMillis()
										- mCurrentTime;
							}
						} catch (Exception e) {
							try {
								QLogUtil.e(TAG, e);
							} catch (Exception ex) {
								return;
							}

						}
						// Still within play when repeat is 0 (loop forever) or the position
						// exceeds repeat × duration by at most 10 ms; with repeat 3 and duration
						// 5000, positions up to 15010 pass.
						try {
							if (tvk_iMediaPlayer != null
									&& mDynamicsLogoInfoList != null
									&& mDynamicsLogoInfoList.size() >= 0
									&& mCurrentDynamicsInfos != null
									&& (mCurrentDynamicsInfos.getRepeat() == 0
											|| milliscounds
													- mCurrentDynamicsInfos
															.getRepeat()
													* mCurrentDynamicsInfos
															.getDuration() <= 10)) {
								// Position within one cycle. With duration 10000, a scene in time
								// of 2000 and position 32300 this gives 2300, 300 ms past the in
								// time, so the redraw fires; the 500 ms window matches the tick
								// period so a regular tick lands in each window once. A duration
								// of 0 throws here and the tick is skipped silently.
								long inTime = milliscounds
										% mCurrentDynamicsInfos.getDuration();
								for (int i = 0; i < mCurrentDynamicsInfos
										.getScenes().size(); i++) {
									if ((inTime >= mCurrentDynamicsInfos
											.getScenes().get(i).getInTime() && (inTime - mCurrentDynamicsInfos
											.getScenes().get(i).getInTime() < 500))
											|| (inTime - mCurrentDynamicsInfos
													.getScenes().get(i)
													.getOutTime() >= 0 && inTime
											- mCurrentDynamicsInfos.getScenes()
													.get(i).getOutTime() < 500)) {
										// Drops any delayed redraw so only this immediate one
										// runs.
										mDynamicsLogoHandler.removeMessages(LOGO_REDRAW);
										mDynamicsLogoHandler.sendEmptyMessage(LOGO_REDRAW);
										break;
									}

								}
							} else {
								mDynamicsLogoHandler.removeMessages(LOGO_REDRAW);

								ThreadUtil.postRunnableOnMainThread(new Runnable() {
									public void run() {
										// mCurrentDynamicsInfos is read when the runnable runs on
										// the main thread, not when it is posted.
										logoRemove(mCurrentDynamicsInfos);
									}
								});
							}
					} catch (Exception e) {

						}
					}
				}, 0, 500);
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
	}
	
	/**
	 * Cancels the poller; startTimer can create a new one later, for example on event 901.
	 */
	private void stopTimer()  {
		if (mLogoTimer != null) {
			mLogoTimer.cancel();
			mLogoTimer = null;
		}
    }

	/**
	 * Detaches every scene's ImageView and must run on the main thread; an error ends the
	 * remaining removals silently.
	 */
	private void logoRemove(DynamicsLogo dynamicsinfo) {
		if (dynamicsinfo != null) {
			ArrayList<DynamicsLogo.Scenes> scenes = dynamicsinfo.getScenes();
			if (scenes != null && scenes.size() > 0) {
				try {
					
					for (int i = 0; i < scenes.size(); i++) {

					mViewGroup.removeView(scenes.get(i).getmImageView());
			
					}
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Converts a logo box into view pixels. Logo values are in units where the shorter video side
	 * equals defaultTotal (the config's "rw"), so tempNum turns units into video pixels and
	 * ratioW/ratioH turn video pixels into view pixels. mRightX is a distance from the view's
	 * right edge and mRightY from its top. Returns null for a null logo; with a non-positive video
	 * size all values stay 0.
	 */
	private LogoShowInfo calculate(Logo logo, int defaultTotal) {
		LogoShowInfo info = new LogoShowInfo();
		if (logo == null) {
			info = null;
		} else {
			float w = 0;
			float h = 0;
			float x = 0;
			float y = 0;
			int a = 0;
	
			float tempNum;

			if (mvideoH > 0 && mvideoW >0 && logo != null) {
				float ratioW = (float) mViewGroup.getWidth() / mvideoW;
				float ratioH = (float) mViewGroup.getHeight() / mvideoH;
				
				// The shorter side sets the unit: a 1920x1080 video with scale 1080 gives tempNum
				// 1, so logo units equal video pixels.
				if (mvideoH > mvideoW) {
					tempNum = (float)mvideoW /defaultTotal;
				} else {
					tempNum = (float)mvideoH /defaultTotal;
				}

				// View relatively wider than the video: the video fits the height with equal bars
				// left and right, so x adds one bar width to reach the video's right edge. For
				// 1280x720 in a 1920x900 view, ratioW is 1.5, ratioH 1.25 and the bar (1920 -
				// 1600) / 2 = 160.
				if ((ratioW - ratioH) > 0.001) {
					a = logo.getAlpha();
					// Mode 6 scales everything further by factor = view height / video width
					// fitted to that height; the same 1280x720 video in a 900-high view gives
					// realW 1600 and factor 0.5625.
					if (mType == 6) {
						float realW = (float) mvideoW / mvideoH * mViewGroup.getHeight();
			
						float factor = mViewGroup.getHeight() / realW;
	
						w = logo.getWidth() * ratioH * tempNum  * factor;
						h = logo.getHeigth() * ratioH *  tempNum  * factor;
						x = (mViewGroup.getWidth() - mvideoW * ratioH * factor)
								/ 2.0f
								+ logo.getX()
								* ratioH * tempNum  * factor;
						y = ratioH * logo.getY() * tempNum * factor;
					} else if (mType == 2) {
						x = logo.getX() * ratioW * tempNum ;
						y = ratioW * (float) logo.getY() * tempNum ;
						w = logo.getWidth() * ratioW * tempNum ;
						h = logo.getHeigth() * ratioW * tempNum ;

					} else {
						w = logo.getWidth() * ratioH * tempNum ;
						h = logo.getHeigth() * ratioH * tempNum ;
						x = (mViewGroup.getWidth() - mvideoW * ratioH)
								/ 2.0f
								+ logo.getX()
								* ratioH * tempNum ;
						y = ratioH * (float) logo.getY() * tempNum ;

					}

				} else {
					// Otherwise the video fits the width with bars above and below, and y adds the
					// top bar. For 1280x720 in a 1920x1200 view, ratioW is 1.5, the video is 1080
					// high, the bar is 60, and a logo y of 20 with tempNum 1 lands at 60 + 30 =
					// 90.
					w =  logo.getWidth() * ratioW * tempNum ;
					h =  logo.getHeigth() * ratioW * tempNum ;
					a = logo.getAlpha();
					x = logo.getX() * ratioW * tempNum ;

					y = (mViewGroup.getHeight() - mvideoH * ratioW) / 2.0f
							+ logo.getY() * ratioW * tempNum;
				}
			}
			
			// Alpha is passed through unscaled; both draw paths treat it as a percentage.
			info.mAlpha = a;
			info.mHeight = h;
			info.mWidth = w;
			info.mRightX = x;
			info.mRightY = y;
			
			QLogUtil.printTag(FILENAME, 0,
					40, TAG, "dynamic logo calculate, logoW="+ w
					+ "::logoH" + h + "x=" + x +"y=" + y + ", mAlpha:" + a);
		}
		
		return info;
	}

	/**
	 * ImageView path, run on the main thread. It finds the position in the cycle and the cycle
	 * count, then for each scene attaches, moves or detaches its view so the scenes active now are
	 * shown and the others removed. The state becomes FINISHED and isLogoShow true even when
	 * nothing was drawn or an error ended the loop.
	 */
	private void logoShowImageView(DynamicsLogo dynamicsinfo) {

		LogoShowInfo logoShowInfo = null;
    	if (dynamicsinfo != null) {
			ArrayList<DynamicsLogo.Scenes> scenes = dynamicsinfo.getScenes();
			if (scenes != null && scenes.size() > 0) {
				try {
					long milliscouds = 0;
					int minCurrentDurationLeft = 0;
					if (tvk_iMediaPlayer != null) {
						long position;
						if (mCurrentDynamicsInfos.getRunmode() != 2) {
							position = tvk_iMediaPlayer.getCurrentPostion();
						} else {
							position = System.currentTimeMillis()- mCurrentTime;
						}
						// Past repeat × duration all views are detached; the loop below still runs
						// with the wrapped position.
						if (mCurrentDynamicsInfos.getRepeat() != 0
								&& (position > mCurrentDynamicsInfos
										.getDuration()
										* mCurrentDynamicsInfos.getRepeat()) ) {
							for (int i = 0; i < scenes.size(); i++) {
								mViewGroup.removeView(scenes.get(i)
										.getmImageView());

							}
						}
						milliscouds = position % mCurrentDynamicsInfos.getDuration();
						// The cast applies to position before the division; position 23000 with
						// duration 10000 gives cycle 2 and in-cycle time 3000.
						mRepeatCount = (int) position
								/ mCurrentDynamicsInfos.getDuration();
					}
					for (int i = 0; i < scenes.size(); i++) {

						// Both bounds are exclusive, so a position equal to the in or out time
						// counts as outside.
						if (scenes.get(i).getInTime() < milliscouds
								&& scenes.get(i).getOutTime() > milliscouds ) {
							
							if (scenes.get(i).getOutTime()- (int) milliscouds  >0 && (scenes.get(i).getOutTime()- (int) milliscouds  < minCurrentDurationLeft  
									|| minCurrentDurationLeft == 0)) {
								minCurrentDurationLeft = scenes.get(i).getOutTime() - (int) milliscouds ;
							}
								// An end of 0 shows the scene on every cycle; otherwise only on
								// cycles start to end - 1.
								if ((mRepeatCount >= scenes.get(i).getStart() && mRepeatCount < scenes.get(i)
											.getEnd()) ||  scenes.get(i).getEnd() == 0) {
									
									logoShowInfo = calculate(scenes.get(i)
											.getLogoInfo(), dynamicsinfo.getScale());
									FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
											(int) logoShowInfo.mWidth,
											(int) logoShowInfo.mHeight);
									lp.setMargins(0, (int) logoShowInfo.mRightY, (int) logoShowInfo.mRightX, 0);
									lp.gravity = Gravity.RIGHT | Gravity.TOP;
									// A fresh Timer per shown scene fades its view in through
									// SelfTimerTask, which then cancels that timer.
									Timer timer = new Timer();
							    	SelfTimerTask selfTimerTask = new SelfTimerTask(scenes.get(i).getmImageView(), logoShowInfo.mAlpha, timer);
									timer.scheduleAtFixedRate(selfTimerTask, 0 , 20);
									QLogUtil.printTag(FILENAME,0,40,TAG,
											"logoW="
													+ logoShowInfo.mWidth
													+ "::logoH"
													+ logoShowInfo.mHeight
													+ "x="
													+ logoShowInfo.mRightX
													+ "y="
													+ logoShowInfo.mRightY);
	
									// An attached view is only moved or resized; a detached one is
									// added with the new params.
									if (scenes.get(i).getmImageView().getParent() != null) {
										scenes.get(i).getmImageView().setLayoutParams(lp);
									} else {
										mViewGroup.removeView(scenes.get(i)
												.getmImageView());
										mViewGroup.addView(scenes.get(i)
												.getmImageView(), lp);
									}
									
								} else {
									mViewGroup.removeView(scenes.get(i)
											.getmImageView());
								}

						} else { //不在时间段范围内，移除logo
							QLogUtil.printTag(FILENAME,0,40,TAG,"logo remove");
							mViewGroup.removeView(scenes.get(i).getmImageView());

						}

					}

				} catch (OutOfMemoryError e) {
				} catch (Exception e) {

				}
			}
		}
    	
    	mLogoShowState = LOGO_SHOW_FINISHED;
    	isLogoShow = true;
    	QLogUtil.printTag(FILENAME, 0,
				40, TAG, "logoShowImageView, done ");
    }

	/**
	 * Surface path, run on the handler thread. If the surface is not ready, the state is STOP or
	 * RELEASE, or there is no config, it only sets needdraw so the image-load callback can retry.
	 * Otherwise it clears the whole surface and draws the bitmap of every active scene, so logos
	 * no longer active vanish on each pass.
	 */
	private void logoShowSurface(DynamicsLogo dynamicsinfo) {
		
		if (!mSurfaceReady || mLogoShowState == LOGO_SHOW_STOP || mLogoShowState == LOGO_SHOW_RELEASE
				|| mBlankSurface == null  || dynamicsinfo == null) {
			needdraw = true;
		}else{

			ArrayList<DynamicsLogo.Scenes> scenes = dynamicsinfo.getScenes();
			if (scenes != null && scenes.size() > 0) {
				try {
					LogoShowInfo logoShowInfo = null;
					long milliscouds = 0;
					int minCurrentDurationLeft = 0;
					if (tvk_iMediaPlayer != null) {
						long position;
						if (mCurrentDynamicsInfos.getRunmode() != 2) {
							position = tvk_iMediaPlayer.getCurrentPostion();
						} else {
							position = System.currentTimeMillis()- mCurrentTime;
						}
						// Same cycle arithmetic as logoShowImageView.
						if (mCurrentDynamicsInfos.getRepeat() != 0
								&& (position > mCurrentDynamicsInfos
										.getDuration()
										* mCurrentDynamicsInfos.getRepeat())) {
							for (int i = 0; i < scenes.size(); i++) {
								mViewGroup.removeView(scenes.get(i)
										.getmImageView());

							}
						}
						milliscouds = position % mCurrentDynamicsInfos.getDuration();
						mRepeatCount = (int) position
								/ mCurrentDynamicsInfos.getDuration();
					}

					// Set before locking so the main thread leaves the surface attached while the
					// canvas is held.
					mIsDrawing = true;
					SurfaceHolder holder = mBlankSurface.getHolder();
					Canvas canvas = holder.lockCanvas();

					if (canvas != null) {
						try {
						Paint mPaint = new Paint();
						// CLEAR wipes the surface to transparent before this pass's logos are
						// drawn.
						mPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.CLEAR));
						canvas.drawPaint(mPaint);
						mPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.SRC));
						for (int i = 0; i < scenes.size(); i++) {

							if (scenes.get(i).getInTime() < milliscouds
									&& scenes.get(i).getOutTime() > milliscouds) {
								
								if (scenes.get(i).getOutTime()- (int) milliscouds  >0 && (scenes.get(i).getOutTime()- (int) milliscouds  < minCurrentDurationLeft  
                                        || minCurrentDurationLeft == 0)) {
									minCurrentDurationLeft = scenes.get(i)
											.getOutTime() - (int) milliscouds ;
								}
								
									if ((mRepeatCount >= scenes.get(i).getStart() && mRepeatCount < scenes.get(i)
											.getEnd()) || scenes.get(i).getEnd() == 0) {

										logoShowInfo = calculate(scenes.get(i)
												.getLogoInfo(), dynamicsinfo.getScale());
										
										Bitmap menuBg =  scenes.get(i).getmImageView().getmBitmap();
										// A scene whose image has not loaded yet is skipped on
										// this pass.
										if (menuBg != null) {
											Rect rectSrc = new Rect(0, 0, menuBg.getWidth(), menuBg.getHeight());
											// mRightX is a right-edge distance, so left = view
											// width - mRightX - mWidth; width 1920, mRightX 50 and
											// mWidth 200 give left 1670 and right 1870.
											Rect rectDest = new Rect(
													(int) (mViewGroup.getWidth() - logoShowInfo.mRightX - logoShowInfo.mWidth),
													(int) logoShowInfo.mRightY,
													(int) (mViewGroup.getWidth() - logoShowInfo.mRightX),
													(int) (logoShowInfo.mRightY + logoShowInfo.mHeight));
											QLogUtil.printTag(FILENAME,0,40,TAG,
													"logoW="
															+ (int) (mViewGroup.getWidth() - logoShowInfo.mRightX - logoShowInfo.mWidth)
															+ "::logoH"
															+ (int) logoShowInfo.mRightY + "HH="
															+ (int) (mViewGroup.getWidth() - logoShowInfo.mRightX) + "ww="
															+ (int) (logoShowInfo.mRightY + logoShowInfo.mHeight));
	
											Paint mPaint1 = new Paint();
											// Percent to 0..255: an alpha of 60 becomes 153.
											mPaint1.setAlpha(logoShowInfo.mAlpha * 255 / 100);
											mPaint1.setFilterBitmap(true);
											canvas.drawBitmap(scenes.get(i).getmImageView().getmBitmap(), rectSrc, rectDest, mPaint1);
										}
										
									}

							}

						}
						} finally {
							// In finally so a failing draw still releases the locked canvas.
							holder.unlockCanvasAndPost(canvas);
						}
					}

				} catch (Throwable e) {
					QLogUtil.printTag(FILENAME,0,40,TAG,e.toString());

				} finally {
					mIsDrawing = false;
				}
			}
		}
		
		// Like the image path, this ends FINISHED even when the draw was deferred, so addLogo is
		// not blocked.
		mLogoShowState = LOGO_SHOW_FINISHED;
    	isLogoShow = true;
    	QLogUtil.printTag(FILENAME, 0,
				40, TAG, "logoShowSurface, done ");
    }

	/**
	 * STOP blocks addLogo at once and the timer is cancelled; the main thread then detaches the
	 * surface (unless a draw holds it) or the scene views and calls reset(), which ends in
	 * RELEASE. mType returns to the default layout, and isInit is cleared last so the next addLogo
	 * rebuilds the overlay.
	 */
	public void resetLogo() {
		isLogoShow = false;
		mLogoShowState = LOGO_SHOW_STOP;
		needdraw = false;
		mType = 0;
		if (mLogoTimer != null) {
			mLogoTimer.cancel();
			mLogoTimer = null;
		}
		ThreadUtil.postRunnableOnMainThread(new Runnable() {
			public void run() {
				try {
					if (mViewGroup != null) {
						if (!PlayerStrategy.IS_TV
								&& ((IVideoViewBase) mViewGroup)
										.getCurrentDisplayView() instanceof SurfaceView) {
							// While a draw holds the canvas the surface stays attached; reset()
							// still drops the reference.
							if (!mIsDrawing) {
								mViewGroup.removeView(mBlankSurface);
							}

						} else {
							if (mCurrentDynamicsInfos != null
									&& mCurrentDynamicsInfos.getScenes() != null) {
								for (int i = 0; i < mCurrentDynamicsInfos
										.getScenes().size(); i++) {
									if (mViewGroup != null) {
										mViewGroup.removeView(mCurrentDynamicsInfos
														.getScenes().get(i)
														.getmImageView());
									}

								}

							}
						}
						mviewW = 0;
						mviewH = 0;
					}
					// Runs whether or not the removal threw.
					reset();
				} catch (Exception e) {
					reset();
				}
				
				isInit = false;
			}
		});

	}
	
	/**
	 * Clears per-session state but keeps the config cache, the current config and the handler
	 * thread.
	 */
	private void reset() {
		mViewGroup = null;
		mBlankSurface = null;
		mLogoShowState = LOGO_SHOW_RELEASE;
		mIsSwitchDefn = false;
		mRepeatCount = 0;
		mCurrentTime = 0;
		mDynamicsLogoHandler.removeCallbacks(null);
		
		stopTimer();
	}
	
	/**
	 * Like reset, but also returns the draw thread and its handler to HandlerThreadPool; reached
	 * through event 1000.
	 */
	private void release() {
		mViewGroup = null;
		mBlankSurface = null;
		mLogoShowState = LOGO_SHOW_RELEASE;
		mIsSwitchDefn = false;
		mRepeatCount = 0;
		mCurrentTime = 0;
		
		HandlerThreadPool.getInstance().recycle(mDrawThread, mDynamicsLogoHandler);
		stopTimer();
	}

	public void setXYaxis(int type) {
		mType = type;
	}

	public void init(Context context) {
		mContext = context;
	}

    /**
     * Takes a named thread from the pool and binds EventHandler to its looper, only while
     * mDrawThread is null. If this fails with OutOfMemoryError the handler stays null and onEvent
     * sends nothing.
     */
    private void initHandlerThread() {
		try {
			if (mDrawThread == null) {
				mDrawThread = HandlerThreadPool.getInstance().obtain(
						"TVK_Dynamics_logo");
				mDynamicsLogoHandler = new EventHandler(
						mDrawThread.getLooper());
			}
		} catch (OutOfMemoryError e) {
		}
    }
    
	/**
	 * Most ids become a message for the handler thread while a few act directly. A message whose
	 * what is never set stays 0 and falls to EventHandler's default case. Nothing is sent until
	 * initHandlerThread has created the handler.
	 */
	@Override
	public void onEvent(int eventId, int arg1, int arg2, String param1,
			Object params2) {
		
		Message msg = new Message();
		switch (eventId) {
		// A definition switch is flagged with no message, so the 103 and 2001 that follow neither
		// restart timing nor clear the logo.
		case 107:
			if (params2 != null) {
				Map<String, String> extraInfoMap = (Map<String, String>) params2;
				String value = extraInfoMap.get("switchDefn");
				if (!TextUtils.isEmpty(value) && value.equals("true")) {
					mIsSwitchDefn = true;
					return;
				}
			}
			break;
		case 510:
			msg.what = LOGO_RESET;
			break;
		// Live program info carries the logo config itself, so no download is needed.
		case 1:
			if (params2 != null) {
				
				if (params2 instanceof LiveProgInfo) {
					LiveProgInfo info = (LiveProgInfo)params2;
					if (info.getDynamicLogo()!= null) {
						initHandlerThread();
						msg.what = LOGO_DOWNLOAD2;
						LiveLogoInfo object = new LiveLogoInfo();
						object.mVid = info.getVid();
						object.mLogo = info.getDynamicLogo();
						msg.obj = object;
					}
				}
			}
			break;
		case 110:
			msg.what = LOGO_REDRAW;
			break;
		// This LOGO_REFRESH has no view group or size and is rejected by addLogo; what it changes
		// is the cycle count and the wall-clock base.
		case 103:
			if (!mIsSwitchDefn) {
				mRepeatCount = 0;
				msg.what = LOGO_REFRESH;
				mCurrentTime = System.currentTimeMillis();
			}
			break;
		// Resets the wall-clock base used by run mode 2.
		case 701:
			mCurrentTime = System.currentTimeMillis();

			break;
		// 900 pauses polling; 901 restarts it only while a logo session is PREPARING or FINISHED.
		case 900:
			stopTimer();
			break;
		case 901:

		
			if (mLogoShowState != LOGO_SHOW_IDLE && mLogoShowState != LOGO_SHOW_STOP && mLogoShowState != LOGO_SHOW_RELEASE) {
				startTimer();
			}
			break;
		case 2002:
			msg.what = LOGO_RESET;
			msg.obj = params2;
			break;
		// Carries video width, height and the view group for addLogo.
		case 3000:
			msg.what = LOGO_REFRESH;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = params2;
			break;
		// The reset that ends a definition switch is swallowed once, clearing the flag.
		case 2001:
			msg.what = LOGO_RESET;
			if (mIsSwitchDefn) {
				mIsSwitchDefn = false;
				return;
			}
			msg.obj = params2;
			break;
		case 3001:
			msg.what = LOGO_SETMODE;
			msg.arg1 = arg1;
			break;
			
		// A map with "vid" and "url" keys; missing ones become empty, and an empty url makes
		// downloadLogo return at once.
		case 5901:
			if (params2 != null) {
				initHandlerThread();
				msg.what = LOGO_DOWNLOAD;
				LogoInfo object = new LogoInfo();
				object.mVid = Utils.getMapValueString((Map)params2, "vid", "");
				object.mActionUrl = Utils.getMapValueString((Map)params2, "url", "");
				msg.obj = object;
			}
			break;
		case 1000:
			msg.what = LOGO_RELEASE;
            break;
		// A null obj detaches the overlay; a view group replaces mViewGroup.
		case 3002:
			msg.what = LOGO_UPDATE_VIEW;
			msg.obj = params2;
			break;
		default:
			break;
		}
		QLogUtil.printTag(FILENAME, 0, 40, TAG,
				"DynamicsLogoMgr, id="+eventId+", params:" +(params2 != null ? params2.toString():"null"));

		if (mDynamicsLogoHandler != null) {
			mDynamicsLogoHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Runs all logo messages one at a time on the draw thread; downloads run here too, so a slow
	 * fetch delays redraws queued behind it.
	 */
	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGO_DOWNLOAD:
				LogoInfo wrapper = (LogoInfo)msg.obj;
				downloadLogo(wrapper.mActionUrl ,wrapper.mVid);
				break;
			case LOGO_DOWNLOAD2:
				if (msg.obj instanceof LiveLogoInfo) {
					LiveLogoInfo liveWrapper = (LiveLogoInfo)msg.obj;
					downloadLogo2 (liveWrapper.mLogo ,liveWrapper.mVid);
				}
				
				break;
			case LOGO_REFRESH:
				addLogo(msg.arg1 ,msg.arg2, (ViewGroup)msg.obj);
				break;
			case LOGO_RESET:
				resetLogo();
				break;
			case LOGO_SETMODE:
				setXYaxis(msg.arg1);
				break;
			case LOGO_RELEASE:
				release();
				break;
			case LOGO_REDRAW:
				reDrawLogo();
				break;
			case LOGO_UPDATE_VIEW:
				// Null detaches everything on the main thread as resetLogo does but leaves the
				// show state unchanged; a non-null obj only swaps the target view without
				// redrawing.
				if (msg.obj == null) {
					ThreadUtil.postRunnableOnMainThread(new Runnable()
					{
						public void run()
						{
							try {
								if (mViewGroup != null) {
									if (!PlayerStrategy.IS_TV
											&& ((IVideoViewBase)mViewGroup).getCurrentDisplayView() instanceof SurfaceView) {
										if (!mIsDrawing) {
											mViewGroup.removeView(mBlankSurface);
										}

									} else {
										if (mCurrentDynamicsInfos != null && mCurrentDynamicsInfos.getScenes() != null) {
											for (int i=0; i<mCurrentDynamicsInfos.getScenes().size(); i++) {
												if (mViewGroup != null) {
													mViewGroup.removeView(mCurrentDynamicsInfos.getScenes().get(i).getmImageView());
												}
											}

										}
									}
									mViewGroup = null;
                                    if (mLogoTimer != null) {
                                        mLogoTimer.cancel();
                                        mLogoTimer = null;
                                    }
									mviewW = 0;
									mviewH = 0;
								}

								isInit = false;
							} catch (Exception e) {
							}
						}
					});
				} else {
					try {
						mViewGroup = (ViewGroup)msg.obj;
					}catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
      }
	
	/**
	 * Called when a scene image finishes loading. For the surface path, if an earlier draw was
	 * deferred and the surface is now ready, it queues a redraw 300 ms later.
	 */
	private LogoMgr.IDownloadImgCallback callback = new LogoMgr.IDownloadImgCallback() {

		@Override
		public void onSucess(Bitmap obj) {

			if (!PlayerStrategy.IS_TV
					&& mViewGroup != null
					&& ((IVideoViewBase) mViewGroup).getCurrentDisplayView() instanceof SurfaceView) {
				if (needdraw) {
					if (mSurfaceReady) {
						needdraw = false;
						if (mDynamicsLogoHandler != null) {
							mDynamicsLogoHandler.sendEmptyMessageDelayed(LOGO_REDRAW, 300);
							mLogoShowState = LOGO_SHOW_PREPARING;
						}

					}
				}

			}

		}

		@Override
		public void onFailure(int errCode) {
		}

	};

	/**
	 * Same two methods as LogoMgr.IDownloadImgCallback, which the callback field implements.
	 */
	public interface IDownloadImgCallback {
		void onFailure(int errCode);

		void onSucess(Bitmap bitmap);
	}
	
	/**
	 * Message payload for LOGO_DOWNLOAD.
	 */
	private class LogoInfo {
		private String mVid;
		private String mActionUrl;
	}
	
	/**
	 * Message payload for LOGO_DOWNLOAD2.
	 */
	private class LiveLogoInfo {
		private String mVid;
		private DynamicsLogo mLogo;
	}


	/**
	 * Fades one ImageView in over two 20 ms steps: the percent alpha is scaled to 0..250, half is
	 * set on the first step and all of it on the second, and the third step cancels the timer. An
	 * alpha of 80 gives 200, set as 100 then 200; with alpha 0 nothing changes but the timer still
	 * cancels itself.
	 */
	private class SelfTimerTask extends TimerTask {

        private final static int mCount = 2;
        private int mAlpha = 0;
        private int mCurrentAlpha = 1;
        private ImageView mImageView = null;
        private Timer mCurrentTimer = null;

        public SelfTimerTask(ImageView view, int alpha, Timer timer) {
            mImageView = view;
            mAlpha = alpha*250/100;
            mCurrentTimer = timer;
        }

		public void run() {

				ThreadUtil.postRunnableOnMainThread(new Runnable() {
					public void run() {
                        if (mCurrentAlpha > mCount && mCurrentTimer != null) {
                            mCurrentTimer.cancel();
                            QLogUtil.printTag(FILENAME, 0,
                                    40, TAG, "logo timer canceld");
                            return;
                        }
                        
                        // ImageView.setImageAlpha exists from API 16; older releases use
                        // setAlpha(int).
                        if (Build.VERSION.SDK_INT < 16) {
							if (mAlpha > 0) {
                                mImageView.setAlpha(mAlpha*mCurrentAlpha/mCount);
							}
						} else {
							if (mAlpha > 0) {
                                mImageView.setImageAlpha(mAlpha*mCurrentAlpha/mCount);
							}
						}
                        
                        mCurrentAlpha++;
					}
				});

		}
	}
	
	/**
	 * Result of calculate in view pixels; mRightX and mRightY are margins from the right and top
	 * edges, mAlpha a percentage.
	 */
	private class LogoShowInfo {
		private float mRightX = 0;
		private float mRightY = 0;
		private float mWidth = 0;
		private float mHeight = 0;
		private int mAlpha = 0;
	}
}
