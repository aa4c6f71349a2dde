/*
 * Hosts one video display view made by ViewFactory inside a FrameLayout and, when external
 * rendering is on, a render manager (VERenderMgr or VRRenderMgr) that draws onto that view's
 * surface. Surface events from the display view reach mViewCallBack, which records the surface,
 * builds a render manager if one is needed, and then passes the event to the registered
 * IVideoViewCallBack listeners. setPostProcessingModel and enableExtRender switch the rendering
 * mode. The VR pattern, filter, color blindness type and VR config are stored so that
 * updateVideoRenderConfig can replay them into each new manager. resetView can swap in a fresh
 * display view on the main thread.
 */
package com.tencent.qqlive.mediaplayer.videoad.superivb;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.VERenderMgr;
import com.tencent.qqlive.mediaplayer.renderview.IRenderMgr;
import com.tencent.qqlive.mediaplayer.renderview.IViewBase;
import com.tencent.qqlive.mediaplayer.renderview.ViewFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.PostProcessorParameters;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器画面View
 */
public class AdTVK_PlayerVideoView extends FrameLayout implements
		IVideoViewBase {

	/**
	 * FILE_NAME and TAG are the pair passed to every QLogUtil.printTag call in this class.
	 */
	private static final String FILE_NAME ="TVK_PlayerVideoView.java";
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * Application context taken from the constructor argument; display views and render managers
	 * are built from it.
	 */
	private Context mContext;

	/**
	 * 控制日志用唯一分隔ID
	 */
	private int mSeriableNO = 0;

	/**
	 * 画面显示的View
	 */
	private IViewBase mDisPlayView = null;
	
	/**
	 * 重建画面View后保留的上一个View
	 */
	private IViewBase mLastDisplayView = null;
	
	/**
	 * 播放器图像渲染处理模块
	 */
	private IRenderMgr mRenderMgr = null;
	/**
	 * 记录当前的surface或holder
	 */
	private Object mSurfaceOrHolder;
	/**
	 * 窗口是否初始化
	 */
	private boolean mViewIsReady = false;

	/**
	 * Set by chooseDisplayView and cleared by resetView(true); resetView rebuilds the display view
	 * only while this is true.
	 */
	private boolean mHaveUsedView = false;

	/**
	 * 是否需要播放器图像渲染处理模块进行处理
	 */
	private boolean misEnableExtRender = false;
	
	/**
	 * Mode chosen by setPostProcessingModel, 0 meaning none; ViewFactory receives
	 * mExtRenderType==1 as its last argument whenever a display view is built.
	 */
	private int mExtRenderType = 0;
	
	/**
	 * 中间层布局
	 */
	private ViewGroup msubview;

	/**
	 * Both constructors force this to false below SDK 14, where TextureView does not exist.
	 */
	private boolean mIsSupportTextureview = false;

	/**
	 * Passed to ViewFactory together with mIsZoderMediaOverlay each time a display view is
	 * created, including the rebuild in resetView.
	 */
	private boolean mIsZorderOnTop = false;

	private boolean mIsZoderMediaOverlay = false;

	/**
	 * 记录当前surface宽高信息
	 */
	public int mWidth = 0;
	/**
	 * 记录当前surface宽高信息
	 */
	public int mHeight = 0;
	
	/**
	 * 记录渲染配置（如VR模式）
	 */
	private HashMap<IRenderMgr.VIDEO_RENDER_CONFIG, Object> mVideoRenderConfigMap = new HashMap<IRenderMgr.VIDEO_RENDER_CONFIG, Object>();
	/**
	 * Created lazily on the first getFilterRenderProperties call.
	 */
	private IFilterRenderProperties mVideoFilterProperties = null;
	/**
	 * Keeps the last filter type and color blindness type so that updateVideoRenderConfig can
	 * apply them to a manager built later; setFilterParams values are not kept here.
	 */
	private PostProcessorParameters mVideoFilterParameters = null;
	
	/**
	 * Given to each VRRenderMgr constructor and replayed by updateVideoRenderConfig; cleared by
	 * resetView(true).
	 */
	private Map<String, String> mVRConfig = null;

	/**
	 * Builds the display view immediately; surface events arrive later through mViewCallBack.
	 */
	public AdTVK_PlayerVideoView(Context context, boolean aIsSupportTextureview) {
		super(context.getApplicationContext());
		mContext = context.getApplicationContext();
		mIsSupportTextureview = aIsSupportTextureview;
		Random random = new Random();
		// Random value, possibly negative, that tags this instance in logs and is returned by
		// getSeriableNO.
		mSeriableNO = random.nextInt();
		if (Build.VERSION.SDK_INT < 14) {
			mIsSupportTextureview = false;
		}
		initView_AfterV4();
	}

	/**
	 * Unlike the other constructor, this can start with misEnableExtRender true while
	 * mExtRenderType is 0; in that case onViewCreated takes its else branch and builds a
	 * VERenderMgr.
	 */
	public AdTVK_PlayerVideoView(Context context,
			boolean supportTextureview, boolean aIsZorderOnTop,
			boolean aIsZoderMediaOverlay, boolean aIsEnableExtRender) {
		super(context.getApplicationContext());
		mContext = context.getApplicationContext();
		mIsSupportTextureview = supportTextureview;
		mIsZorderOnTop = aIsZorderOnTop;
		mIsZoderMediaOverlay = aIsZoderMediaOverlay;
		misEnableExtRender = aIsEnableExtRender;
		Random random = new Random();
		mSeriableNO = random.nextInt();
		if (Build.VERSION.SDK_INT < 14) {
			mIsSupportTextureview = false;
		}
		initView_AfterV4();
	}

	/**
	 * 窗口初始化
	 */
	private void initView_AfterV4() {
		FrameLayout.LayoutParams framelp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams surfaceviewlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceviewlp.gravity = Gravity.CENTER;
		this.setLayoutParams(framelp);

		// mExtRenderType is still 0 during construction, so the last argument here is always
		// false.
		mDisPlayView = ViewFactory.createPlayView(mContext,
				mIsSupportTextureview, mIsZorderOnTop, mIsZoderMediaOverlay, mExtRenderType==1);
		mDisPlayView.setOpaqueInfo(false);
		((View) mDisPlayView).setAlpha((float) 1.0);;
		// Without this callback mViewIsReady would never become true and no surface would be
		// recorded.
		mDisPlayView.setViewCallBack(mViewCallBack);

		this.addView((View) mDisPlayView, surfaceviewlp);
	}
	
	/**
	 * Each setter forwards to the render manager only while external rendering is active.
	 * changeFilter and setColorBlindnessType also record their value, so it survives until a
	 * manager exists.
	 */
	private void initFilterRenderProperties() {
		if (mVideoFilterParameters == null) {
			mVideoFilterParameters = new PostProcessorParameters();
		}
		mVideoFilterProperties = new IFilterRenderProperties() {
			
			@Override
			public void changeFilter(com.tencent.qqlive.mediaplayer.view.PostProcessorParameters.FilterType ltype) {
				if (misEnableExtRender && mRenderMgr != null) {
					mRenderMgr.changeFilter(ltype.getValue());
				}
				mVideoFilterParameters.setFilterType(ltype);
			}
			
			@Override
			public void setColorBlindnessType(String type) {
				if (misEnableExtRender && mRenderMgr != null) {
					mRenderMgr.setColorBlindnessType(type);
				}
				
				mVideoFilterParameters.setColorBlindnessType(type);
			}


			@Override
			public void setFilterParams(float saturation, int brightness) {
				// Unlike the other two setters, these values are not recorded, so a manager built
				// later does not receive them.
				if (misEnableExtRender && mRenderMgr != null) {
					mRenderMgr.setFilterParam(saturation, brightness);
				}
			}
		};
	}
	
	@Override
	public void setPostProcessingModel(int type) {
		QLogUtil.printTag(FILE_NAME,0, 40,TAG, "onViewsetPostProcessingModel::"
				+ type);
		// Type 2 is refused while use_postprocessing_model is off. Type 1 is always accepted; any
		// other non-zero type needs SDK above 17. The first branch only resets the recorded state;
		// type 0 also stops a running render manager.
		if (!MediaPlayerConfigBak.PlayerConfig.use_postprocessing_model
				.getValue() && type == 2) {
			mExtRenderType = 0;
			misEnableExtRender = false;
		} else if (type == 0) {
			mExtRenderType = 0;
			enableExtRender(false);
			misEnableExtRender = false;
		} else if (type == 1 || Build.VERSION.SDK_INT > 17) {
			mExtRenderType = type;
			enableExtRender(type != 0);
		}else{
			QLogUtil.printTag(FILE_NAME,0, 40,TAG, "set Post-Processing Model faild, because API level < 17");
		}
	}
	
	/**
	 * 设置标识是否需要进行播放器图像渲染处理
	 * 
	 * @param aRequiresExtRendering
	 */
	private void enableExtRender(boolean aRequiresExtRendering) {
		// if不相等，表示需要开关，初始化或结束所需要的进行记录
		if (misEnableExtRender != aRequiresExtRendering) {
			// When the state flips, any existing manager is stopped and dropped before a
			// replacement is considered.
			if (mRenderMgr != null) {
				mRenderMgr.stopRender();
				mRenderMgr = null;
			}
			// A manager can be built only once a surface exists. Otherwise the flag set below
			// makes onViewCreated build it when the surface arrives.
			if (aRequiresExtRendering && mViewIsReady) {
					// Type 2 gives VERenderMgr; any other type gives VRRenderMgr, which also
					// receives mVRConfig.
					if (mExtRenderType == 2) {
						mRenderMgr = new VERenderMgr(mContext, mSurfaceOrHolder,
								((View) mDisPlayView).getWidth(),
								((View) mDisPlayView).getHeight());
					} else {
						mRenderMgr = new VRRenderMgr(mContext, mSurfaceOrHolder,
								((View) mDisPlayView).getWidth(),
								((View) mDisPlayView).getHeight(),mVRConfig);
					}
				// Set before updateVideoRenderConfig because that method returns early while the
				// flag is false.
				misEnableExtRender = aRequiresExtRendering;
				updateVideoRenderConfig();
			}
			
		}
		misEnableExtRender = aRequiresExtRendering;
	}

	@Override
	public int getCurrentRenderType() {
		return mExtRenderType;
	}
	

	/**
	 * Created on the first addViewCallBack. CopyOnWriteArrayList lets the dispatch loops iterate
	 * while listeners are added or removed, and the contains check keeps out duplicates.
	 */
	private List<IVideoViewCallBack> mVideoViewCallBackList;
	
	@Override
	public void addViewCallBack(IVideoViewCallBack videoViewCallBack) {
		if(mVideoViewCallBackList==null){
			mVideoViewCallBackList = new CopyOnWriteArrayList<IVideoViewCallBack>();
		}
		if(!mVideoViewCallBackList.contains(videoViewCallBack)){
			mVideoViewCallBackList.add(videoViewCallBack);
		}
	}
	
	@Override
	public void removeViewCallBack(IVideoViewCallBack videoViewCallBack) {
		if(mVideoViewCallBackList!=null){
			if(mVideoViewCallBackList.contains(videoViewCallBack)){
				mVideoViewCallBackList.remove(videoViewCallBack);
			}
		}
	}
	
	/**
	 * Does nothing before the first addViewCallBack; null entries are skipped. The other dispatch
	 * helpers below follow the same pattern.
	 */
	private void callOnSurfaceCreate(Object surface) {
		if(mVideoViewCallBackList != null) {
			for(IVideoViewCallBack vcall : mVideoViewCallBackList) {
				if(vcall != null) {
					vcall.onSurfaceCreated(surface);
				}
			}
		}
	}

	private void callOnSurfaceDestory(Object surface) {
		if(mVideoViewCallBackList != null) {
			for(IVideoViewCallBack vcall : mVideoViewCallBackList) {
				if(vcall != null) {
					vcall.onSurfaceDestory(surface);
				}
			}
		}
	}
	
	private void callOnSurfaceChanged(Object surface){
		if(mVideoViewCallBackList != null) {
			for(IVideoViewCallBack vcall : mVideoViewCallBackList) {
				if(vcall != null) {
					vcall.onSurfaceChanged(surface);
				}
			}
		}
	}
	
	@Override
	public boolean isSurfaceReady() {
		// In external rendering mode the render object comes from the manager, so readiness also
		// needs one to exist.
		if (misEnableExtRender) {
			return mViewIsReady && mRenderMgr !=null ;
		}
		return mViewIsReady;
	}

	/**
	 * View回调
	 */
	private IViewBase.viewCreateCallBack mViewCallBack = new IViewBase.viewCreateCallBack() {
		/**
		 * 窗口初始化时回调
		 */
		@Override
		public void onViewCreated(Object aSurface, int w, int h) {
			// Marked ready before any manager is built, so updateVideoRenderConfig and listeners
			// see a ready view.
			mViewIsReady = true;
			QLogUtil.printTag(FILE_NAME,0, 40,TAG, "onViewCreated, NO: " + mSeriableNO
					+ ", w: " + w + ", h: " + h + ", pw: " + getWidth()
					+ ", ph: " + getHeight());
			mSurfaceOrHolder = aSurface;
			// Builds a manager only if external rendering is on and none exists yet, for example
			// when enabling happened before the surface existed.
			if (misEnableExtRender && mRenderMgr == null) {
				if (mExtRenderType == 1) {
					mRenderMgr = new VRRenderMgr(mContext, mSurfaceOrHolder,
							((View) mDisPlayView).getWidth(),
							((View) mDisPlayView).getHeight(),mVRConfig);
				}else {
					mRenderMgr = new VERenderMgr(mContext, mSurfaceOrHolder,
							((View) mDisPlayView).getWidth(),
							((View) mDisPlayView).getHeight());
				}
				updateVideoRenderConfig();
			}
			// Listeners run after the manager is built, so getRenderObject called from their
			// handlers returns the manager's object instead of null.
			callOnSurfaceCreate(aSurface);
			
		}

		/**
		 * 窗口宽高变化时回调
		 * 
		 * @param w
		 * @param h
		 */
		@Override
		public void onViewChanged(Object aSurface, int w, int h) {
			// Acts only on a real size change; a repeated 1280x720 event is dispatched once. An
			// event reporting 0x0 before any size is recorded is ignored.
			if (mWidth != w || mHeight != h) {
				QLogUtil.printTag(FILE_NAME,0, 40,TAG, "onViewChanged, NO: " + mSeriableNO
						+ ", w: " + w + ", h: " + h + ", pw: " + getWidth()
						+ ", ph: " + getHeight());
				mWidth = w;
				mHeight = h;
				mSurfaceOrHolder = aSurface;
				if (mRenderMgr != null) {
					mRenderMgr.onSurfaceSizeChanged(w, h);
				}
				callOnSurfaceChanged(aSurface);
			}
		}

		/**
		 * 窗口销毁时回调
		 */
		@Override
		public void onViewDestroyed(Object aSurface) {
			QLogUtil.printTag(FILE_NAME,0, 40,TAG, "surfaceDestoryed, NO: " + mSeriableNO);
			// Cleared first, so during the destroy notifications getRenderObject returns null and
			// isSurfaceReady returns false.
			mViewIsReady = false;
			// A failing stopRender is logged, and the manager is still dropped below.
			try {
				if (mRenderMgr != null) {
					QLogUtil.printTag(FILE_NAME,0, 40,TAG, "onViewDestroyed, stop glrender, NO: "
							+ mSeriableNO);
					mRenderMgr.stopRender();
				}
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}
			mRenderMgr = null;
			callOnSurfaceDestory(aSurface);
		}
	};

	@Override
	public void chooseDisplayView() {
		QLogUtil.printTag(FILE_NAME,0, 40,TAG, "chooseDisplayView, , NO: " + mSeriableNO + ", w: "
				+ ((View) mDisPlayView).getWidth() + ", h: "
				+ ((View) mDisPlayView).getHeight() + ", pw: " + getWidth()
				+ ", ph: " + getHeight());
		// Marks the view as used, which allows resetView(true) to rebuild it later.
		mHaveUsedView = true;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// When reset_del_view is on, resetView has already removed the old view, so only the
			// reference needs clearing. Off the main thread the same step is posted to the front
			// of the main queue.
			if(MediaPlayerConfigBak.PlayerConfig.reset_del_view.getValue()) {
				mLastDisplayView = null;
			} else {
				if (mLastDisplayView != null) {
					removeView((View) mLastDisplayView);
				}
				mLastDisplayView = null; 
			}
		} else {
			ThreadUtil.postRunnableOnMainThreadFront(new Runnable() {
				@Override
				public void run() {
					if(MediaPlayerConfigBak.PlayerConfig.reset_del_view.getValue()) {
						mLastDisplayView = null;
					} else {
						if (mLastDisplayView != null) {
							removeView((View) mLastDisplayView);
						}
						mLastDisplayView = null;
					}
				}
			});
		}
		mDisPlayView.setOpaqueInfo(false);
		((View) mDisPlayView).setAlpha((float) 1.0);
		mDisPlayView.setRadio(0, 0);
		((View) mDisPlayView).requestFocus();
		
		// Prepares the active manager, or stops a leftover one when external rendering is off.
		if (misEnableExtRender) {
			if (mRenderMgr != null) {
				mRenderMgr.prepareRender();
			}
		} else {
			try {
				if (mRenderMgr != null) {
					QLogUtil.printTag(FILE_NAME,0, 40,TAG,
							"chooseDisplayView, stop glrender, NO: "
									+ mSeriableNO);
					mRenderMgr.stopRender();
				}
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}
			mRenderMgr = null;
		}
	}


	@Override
	public void setFixedSize(int VideoWidth, int VideoHeight) {
		// Only logs; the display view size is not changed here.
		QLogUtil.printTag(FILE_NAME,0, 40,TAG, "setFixedSize, vW: " + VideoWidth
				+ ", vH: " + VideoHeight + ", NO: " + mSeriableNO);
	}

	@Override
	public Object getRenderObject() {
		// Returns null when external rendering is on but no manager exists yet, or when it is off
		// and the surface is not ready.
		if (misEnableExtRender) {
			if (mRenderMgr != null) {
				return mRenderMgr.getRenderObject();
			}
		} else {
			if (mViewIsReady) {
				return mSurfaceOrHolder;
			}
		}
		return null;
	}

	/**
	 * Last type passed to setXYaxis, reapplied to the replacement display view built in resetView.
	 */
	private int mType = 0;

	@Override
	public void setXYaxis(int type) {
		try {
			mDisPlayView.setXYaxis(type);
			mType = type;
			// The axis is set on the calling thread; the relayout is posted to the main thread.
			ThreadUtil.postRunnableOnMainThread(new Runnable() {
				@Override
				public void run() {
					((View) mDisPlayView).requestLayout();
				}
			});
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}

	@Override
	public void setVrViewPattern(int pattern) {
		if (misEnableExtRender && mRenderMgr != null) {
			mRenderMgr.changeVrViewType(pattern);
		}
		// The pattern is stored even without a manager, so updateVideoRenderConfig can apply it
		// later.
		if (mVideoRenderConfigMap != null)
			mVideoRenderConfigMap.put(IRenderMgr.VIDEO_RENDER_CONFIG.VRPATTERN, pattern);
		
	}
	
	@Override
	public void setVRConfig(Map<String, String> hashmap) {
		if (misEnableExtRender && mRenderMgr != null) {
			mRenderMgr.setVRConfig(hashmap);
		}
			// Stored on every call, whether or not a manager received it.
			mVRConfig = hashmap;
	}

	@Override
	public void setScaleParam(int videoWidth, int videoHeight,
			float ratio) {
		mDisPlayView.setScaleParam(videoWidth, videoHeight, ratio);
	}

	@Override
	public void resetView(final boolean releaseRender) {
		// The manager is stopped on the calling thread first. When the call is reposted to the
		// main thread, the second pass finds mRenderMgr already null.
		try {
			if (mRenderMgr != null) {
				QLogUtil.printTag(FILE_NAME,0, 40,TAG, "resetView, stop glrender, NO: "
						+ mSeriableNO);
				mRenderMgr.stopRender();
				mRenderMgr = null;
			}
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			ThreadUtil.postRunnableOnMainThreadFront(new Runnable() {
				@Override
				public void run() {
					resetView(releaseRender);
				}
				
			});
		} else {
			
			// 仅在releaseRender时重建并释放view
			if (mViewIsReady && mHaveUsedView && releaseRender) {
				// 播放窗口初始化
				FrameLayout.LayoutParams framelp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				framelp.gravity = Gravity.CENTER;
				// The state is cleared before the swap because the new view's onViewCreated fills
				// it in again.
				mViewIsReady = false;
				mSurfaceOrHolder = null;
				mRenderMgr = null;
				// Detaching the old view's callback keeps its later destroy event from clearing
				// mViewIsReady and mRenderMgr for the new view.
				mDisPlayView.setViewCallBack(null);
				IViewBase tempView = ViewFactory
						.createPlayView(mContext,mIsSupportTextureview,
								mIsZorderOnTop, mIsZoderMediaOverlay, mExtRenderType == 1);
				tempView.setViewCallBack(mViewCallBack);
				((View) tempView).setVisibility(View.VISIBLE);
				tempView.setOpaqueInfo(false);
				((View) tempView).setAlpha((float) 1.0);
				tempView.setXYaxis(mType);
				mDisPlayView.setOpaqueInfo(false);
				((View) mDisPlayView).setAlpha((float) 1.0);
				
				// With reset_del_view on, the old view is removed at once. Otherwise at most one
				// old view stays attached as mLastDisplayView until chooseDisplayView or the next
				// resetView removes it.
				if(MediaPlayerConfigBak.PlayerConfig.reset_del_view.getValue()) {
					removeView((View) mDisPlayView);
					mLastDisplayView = null;
				} else {
					if(mLastDisplayView != null) {
						removeView((View) mLastDisplayView);
					}
					mLastDisplayView = mDisPlayView;
				}
				
				addView((View) tempView, framelp);

				mDisPlayView = tempView;
			} else {
				mRenderMgr = null;
			}
			// 释放时重置渲染状态
			if (releaseRender) {
				// Only a release drops the render mode, the used flag and the VR config;
				// resetView(false) keeps them.
				mExtRenderType = 0;
				misEnableExtRender = false;
				mHaveUsedView = false;
				QLogUtil.printTag(FILE_NAME,0, 40,TAG, "resetView , NO: " + mSeriableNO);
				mVRConfig = null;
			}
			// The mid-layout's children are removed on every main-thread pass, with or without
			// releaseRender.
			if (msubview != null && (msubview instanceof ViewGroup)) {
				msubview.removeAllViews();
			}
		}
	}

	@Override
	public void setMidLayout(View view) {
		if (view != null) {
			// A ViewStub is inflated and its result cast to ViewGroup. Any other view that is not
			// a ViewGroup is ignored, and the previous mid-layout is kept.
			if (view instanceof ViewStub) {
				msubview = (ViewGroup) ((ViewStub) view).inflate();
			} else if (view instanceof ViewGroup) {
				msubview = (ViewGroup) view;
			}
		}
	}

	@Override
	public ViewGroup getMidLayout() {
		return msubview;
	}
	
	@Override
	public View getCurrentDisplayView() {
		return (View) mDisPlayView;
	}

	@Override
	public void doRotate(float z, float x, float y) {
		// Ignored unless external rendering is on and a manager exists.
		if (!misEnableExtRender || mRenderMgr == null) {
			return;
		}
		mRenderMgr.doRotate(z, x, y);
	}

	@Override
	public String getSeriableNO() {
		return String.valueOf(mSeriableNO);
	}

	@Override
	public IFilterRenderProperties getFilterRenderProperties() {
		if (mVideoFilterProperties == null) {
			initFilterRenderProperties();
		}
		return mVideoFilterProperties;
	}

	@Override
	public void setDegree(int degree) {
		// The degree is set on the calling thread and the relayout is posted to the main thread;
		// an exception there is only logged.
		mDisPlayView.setDegree(degree);
		ThreadUtil.postRunnableOnMainThread(new Runnable() {
			@Override
			public void run() {
				try{
					((View) mDisPlayView).requestLayout();
				}catch(Exception e){
					QLogUtil.printTag(FILE_NAME,0, 40,TAG,"setdegree not in main looper ");
				}
			}
		});
	}
	
	/**
	 * Called right after a manager is created, both in enableExtRender and in onViewCreated. It
	 * replays the VR pattern, then the filter and color blindness type, then the VR config.
	 */
	private void updateVideoRenderConfig() {
		
		if (!misEnableExtRender ||  mVideoRenderConfigMap == null || mRenderMgr == null) {
			return;
		}
		if (mVideoRenderConfigMap.containsKey(IRenderMgr.VIDEO_RENDER_CONFIG.VRPATTERN))
			mRenderMgr.changeVrViewType(
					(Integer) mVideoRenderConfigMap
							.get(IRenderMgr.VIDEO_RENDER_CONFIG.VRPATTERN));
		
		if (mVideoFilterParameters !=null) {  
			mRenderMgr.changeFilter(mVideoFilterParameters.getFilterType());
			QLogUtil.printTag(FILE_NAME,0, 40,TAG, "Filter: changed " + mVideoFilterParameters.getFilterType());
			
			mRenderMgr.setColorBlindnessType(mVideoFilterParameters.getColorBlindnessType());
			QLogUtil.printTag(FILE_NAME,0, 40,TAG, "setColorBlindnessType " + mVideoFilterParameters.getColorBlindnessType());
		}
		QLogUtil.printTag(FILE_NAME,0, 40,TAG, "VRConfig updated " + mVideoRenderConfigMap.toString());
			if(mVRConfig != null) {
				mRenderMgr.setVRConfig(mVRConfig);
			}
	}
	

	@Override
	public void setRadio(int width, int height) {
		// Null check before forwarding, unlike setScaleParam and setDegree.
		if (mDisPlayView != null) {
			mDisPlayView.setRadio(width, height);
		}
	}

	private void callOnViewSizeChanged(int left, int top, int right, int bottom) {
		if(mVideoViewCallBackList != null) {
			for(IVideoViewCallBack vcall : mVideoViewCallBackList) {
				if(vcall != null) {
					vcall.onVideoViewSize(left, top, right, bottom);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);		
		// Receives, in order, the new width, the new height, the old width and the old height.
		callOnViewSizeChanged(w, h, oldw, oldh);
		QLogUtil.printTag(FILE_NAME,0, 40,TAG, "onSizeChanged, w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
	}
}
