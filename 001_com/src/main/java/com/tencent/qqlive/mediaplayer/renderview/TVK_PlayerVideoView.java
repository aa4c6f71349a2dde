/*
 * Hosts a single display child (a texture or surface view built by ViewFactory), tracks whether
 * that child's surface is ready, and passes the surface's create, change and destroy events on to
 * the registered callbacks. When setPostProcessingModel turns on an external render mode, a
 * VRRenderMgr or VERenderMgr is built around the surface. The VR pattern, VR config and filter
 * settings are cached so updateVideoRenderConfig can reapply them to each new manager. Changes to
 * the view tree are moved onto the main thread when they are called from another thread. The flags
 * mViewIsReady and misEnableExtRender, together with mRenderMgr, decide what isSurfaceReady and
 * getRenderObject return.
 */
package com.tencent.qqlive.mediaplayer.renderview;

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

public class TVK_PlayerVideoView extends FrameLayout implements
		IVideoViewBase {
	private final static String TAG = "MediaPlayerMgr";
	private final static String FILE_NAME = "TVK_PlayerVideoView.java";

	private Context mContext;
	/**
	 * Random per-instance number that appears in log lines and is returned by getSeriableNO to
	 * tell instances apart.
	 */
	private int mSeriableNO = 0;
	private List<IVideoViewCallBack> mVideoViewCallBackList;

	private IViewBase mDisPlayView = null; 
	/**
	 * The previous display view, kept attached after resetView when reset_del_view is false; it is
	 * removed on the next chooseDisplayView or resetView.
	 */
	private IViewBase mLastDisplayView = null;
	private IRenderMgr mRenderMgr = null;
	/**
	 * Set by onViewCreated and onViewChanged and cleared by resetView; getRenderObject returns it
	 * directly only when external rendering is off.
	 */
	private Object mSurfaceOrHolder;
	/**
	 * True from onViewCreated until onViewDestroyed, or until resetView swaps the child.
	 */
	private boolean mViewIsReady = false;
	/**
	 * Set by chooseDisplayView; resetView replaces the child only when this is true, and clears it
	 * again when viewisnull is true.
	 */
	private boolean mHaveUsedView = false;

	private boolean misEnableExtRender = false;
	/**
	 * Render mode: 0 means none; enableExtRender builds a VERenderMgr for 2 and a VRRenderMgr
	 * otherwise. A value of 1 also asks ViewFactory for an ext-render-capable child.
	 */
	private int mExtRenderType = 0;

	private boolean mIsSupportTextureview = false;
	private boolean mIsZorderOnTop = false;
	private boolean mIsZoderMediaOverlay = false;

	/**
	 * Last surface size seen by onViewChanged, used to drop repeated reports of the same size.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	
	/**
	 * VR
	 */
	private HashMap<IRenderMgr.VIDEO_RENDER_CONFIG, Object> mVideoRenderConfigMap = new HashMap<IRenderMgr.VIDEO_RENDER_CONFIG, Object>();
	
	/**
	 * Created lazily by getFilterRenderProperties.
	 */
	private IFilterRenderProperties mVideoFilterProperties = null;
	/**
	 * Holds the filter type and color-blindness type so they can be pushed again to any render
	 * manager created later.
	 */
	private PostProcessorParameters mVideoFilterParameters = null;
	/**
	 * Passed to the VRRenderMgr constructor and reapplied by updateVideoRenderConfig; resetView
	 * clears it when viewisnull is true.
	 */
	private Map<String, String> mVRConfig = null;
	
	/**
	 * Uses the application context for both the superclass and mContext, forces texture views off
	 * below API 14, then builds the first child.
	 */
	public TVK_PlayerVideoView(Context context, boolean isSupportTextureview) {
		super(context.getApplicationContext());
		mContext = context.getApplicationContext();
		mIsSupportTextureview = isSupportTextureview;
		mSeriableNO = new Random().nextInt();
		if (Build.VERSION.SDK_INT < 14) {
			mIsSupportTextureview = false;
		}
		initView_AfterV4();
	}

	/**
	 * Same as the other constructor, but also sets the z-order flags and the starting ext-render
	 * flag. With mExtRenderType still 0, a true flag leads onViewCreated to build a VERenderMgr
	 * once the surface exists.
	 */
	public TVK_PlayerVideoView(Context context, boolean isSupportTextureview,
                               boolean isZorderOnTop, boolean isZoderMediaOverlay,
                               boolean isEnableExtRender) {
		super(context.getApplicationContext());
		mContext = context.getApplicationContext();
		mIsSupportTextureview = isSupportTextureview;
		mIsZorderOnTop = isZorderOnTop;
		mIsZoderMediaOverlay = isZoderMediaOverlay;
		misEnableExtRender = isEnableExtRender;
		mSeriableNO = new Random().nextInt();
		if (Build.VERSION.SDK_INT < 14) {
			mIsSupportTextureview = false;
		}
		initView_AfterV4();
	}

	/**
	 * Last value given to setXYaxis, reapplied to the replacement child in resetView.
	 */
	private int mType = 0;

	/**
	 * Makes this container fill its parent and adds the child centered. mExtRenderType is still 0
	 * at construction time, so the child is built without the ext-render option.
	 */
	private void initView_AfterV4() {
		LayoutParams lpTmp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		
		this.setLayoutParams(lpTmp);
		mDisPlayView = ViewFactory.createPlayView(mContext, mIsSupportTextureview, mIsZorderOnTop, mIsZoderMediaOverlay, mExtRenderType == 1);
		// The callback must be on the child so that its surface events reach mViewCallBack and set
		// mViewIsReady.
		mDisPlayView.setViewCallBack(mViewCallBack);
		addView((View) mDisPlayView, lp);
	}
	
	/**
	 * Each setter forwards to the render manager only when external rendering is active. The
	 * filter type and color-blindness type are also recorded, so they survive when the manager is
	 * rebuilt. Values from setFilterParams are not recorded.
	 */
	private void initFilterRenderProperties() {
		if (mVideoFilterParameters == null) {
			mVideoFilterParameters = new PostProcessorParameters();
		}
		
		mVideoFilterProperties = new IFilterRenderProperties() {
			@Override
			public void changeFilter(PostProcessorParameters.FilterType filter) {
				if ((misEnableExtRender) && (mRenderMgr != null)) {
					mRenderMgr.changeFilter(filter.getValue());
				}
				mVideoFilterParameters.setFilterType(filter);
			}

			@Override
			public void setFilterParams(float param, int tag) {
				if ((misEnableExtRender) && (mRenderMgr != null)) {
					mRenderMgr.setFilterParam(param, tag);
				}
			}
	
			@Override
			public void setColorBlindnessType(String typeStr) {
				if ((misEnableExtRender) && (mRenderMgr != null)) {
					mRenderMgr.setColorBlindnessType(typeStr);
				}
				mVideoFilterParameters.setColorBlindnessType(typeStr);
			}
		};
	}

	@Override
	public void setPostProcessingModel(int type) {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onViewsetPostProcessingModel::" + type);
		if (!MediaPlayerConfigBak.PlayerConfig.use_postprocessing_model.getValue() &&
			(type == 2)) {
			misEnableExtRender = false;
			mExtRenderType = 0;
		} else if (type == 0) {
			mExtRenderType = 0;
			enableExtRender(false);
			misEnableExtRender = false;
		} else if ((type == 1) || (Build.VERSION.SDK_INT > 17)) {
			mExtRenderType = type;
			enableExtRender(type != 0);
		} else {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"set Post-Processing Model faild, because API level < 17");
		}
	}
	
	/**
	 * Acts only when the flag actually changes: it stops and drops any manager first. If the
	 * surface is not ready yet, only the flag is set, and onViewCreated builds the manager later.
	 */
	private void enableExtRender(boolean enable) {
		// 状态切换时先停止并清空现有的渲染管理
		if (misEnableExtRender != enable) {
			if (mRenderMgr != null) {
				mRenderMgr.stopRender();
				mRenderMgr = null;
			}

			if (enable && mViewIsReady) {
				if (mExtRenderType == 2) {
					// Sized from the child's current width and height, which may still be 0 before
					// layout.
					mRenderMgr = new VERenderMgr(mContext, mSurfaceOrHolder, ((View) mDisPlayView).getWidth(), ((View) mDisPlayView).getHeight());
				} else {
					mRenderMgr = new VRRenderMgr(mContext, mSurfaceOrHolder, ((View) mDisPlayView).getWidth(), ((View) mDisPlayView).getHeight(), mVRConfig);
				}
				// Set before updateVideoRenderConfig because that method does nothing while
				// misEnableExtRender is false.
				misEnableExtRender = enable;
				updateVideoRenderConfig();
			}
		}
		misEnableExtRender = enable;
	}

	@Override
	public int getCurrentRenderType() {
		return mExtRenderType;
	}
	
	@Override
	public void addViewCallBack(IVideoViewCallBack viewCallBack) {
		if (mVideoViewCallBackList == null) {
			mVideoViewCallBackList = new CopyOnWriteArrayList<IVideoViewCallBack>();
		}
		if (!mVideoViewCallBackList.contains(viewCallBack)) {
			mVideoViewCallBackList.add(viewCallBack);
		}
	}
	
	@Override
	public void removeViewCallBack(IVideoViewCallBack viewCallBack) {
		if ((mVideoViewCallBackList != null) && (mVideoViewCallBackList.contains(viewCallBack))) {
			mVideoViewCallBackList.remove(viewCallBack);
		}
	}
	
	/**
	 * Skips null entries and passes the raw SurfaceHolder or SurfaceTexture unchanged.
	 */
	private void callOnSurfaceCreate(Object surface) {
		if (mVideoViewCallBackList != null) {
			for (IVideoViewCallBack callback : mVideoViewCallBackList) {
				if (callback != null) {
					callback.onSurfaceCreated(surface);
				}
			}
		}
	}
	
	private void callOnSurfaceDestory(Object surface) {
		if (mVideoViewCallBackList != null) {
			for (IVideoViewCallBack callback : mVideoViewCallBackList) {
				if (callback != null) {
					callback.onSurfaceDestory(surface);
				}
			}
		}
	}
	
	private void callOnSurfaceChanged(Object surface) {
		if (mVideoViewCallBackList != null) {
			for (IVideoViewCallBack callback : mVideoViewCallBackList) {
				if (callback != null) {
					callback.onSurfaceChanged(surface);
				}
			}
		}
	}
	
	@Override
	public boolean isSurfaceReady() {
		if (misEnableExtRender) {
			return mViewIsReady && (mRenderMgr != null);
		}
		return mViewIsReady;
	}

	
	// 一定要在UI线程执行
	private void _chooseDisPlayView() {
		// When reset_del_view is true, resetView has already removed the old child, so only the
		// reference is dropped here.
		if (MediaPlayerConfigBak.PlayerConfig.reset_del_view.getValue()) {
			mLastDisplayView = null;
		} else {
			if (mLastDisplayView != null) {
				removeView((View) mLastDisplayView);
			}
			mLastDisplayView = null;
		}

		// Makes the current child opaque again after resetView made the old one transparent, and
		// resets the radio selection to 0, 0.
		mDisPlayView.setOpaqueInfo(true);
		mDisPlayView.setRadio(0, 0);
		((View) mDisPlayView).requestFocus();
	}

	@Override
	public void chooseDisplayView() {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "chooseDisplayView, "
				+ ", NO: " + mSeriableNO + ", w: "
				+ ((View) mDisPlayView).getWidth() + ", h: "
				+ ((View) mDisPlayView).getHeight() + ", pw: " + this.getWidth()
				+ ", ph: " + this.getHeight());
		mHaveUsedView = true;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			_chooseDisPlayView();
		} else {
			ThreadUtil.postRunnableOnMainThreadFront(new Runnable() {
				@Override
				public void run() {
					_chooseDisPlayView();
				}
			});
		}
		if (misEnableExtRender) {
			if (mRenderMgr != null) {
				mRenderMgr.prepareRender();
			}
		} else {
			try {
				if (mRenderMgr != null) {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "chooseDisplayView, stop glrender, NO: "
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
	public void setFixedSize(final int videoWidth, final int videoHeight) {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setFixedSize, vW: " + videoWidth
				+ ", vH: " + videoHeight + ", NO: " + mSeriableNO);
		if (videoWidth > 0 && videoHeight > 0) {
			mDisPlayView.setVideoWidthAndHeight(videoWidth, videoHeight);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				((View) mDisPlayView).requestLayout();
			} else {
				ThreadUtil.postRunnableOnMainThread(new Runnable() {
					@Override
					public void run() {
						((View) mDisPlayView).requestLayout();
					}
				});
			}
		}
	}

	@Override
	public Object getRenderObject() {
		if (misEnableExtRender) {
			return mRenderMgr != null ? mRenderMgr.getRenderObject() : null;
		} else {
			return mViewIsReady ? mSurfaceOrHolder : null;
		}
	}

	@Override
	public void setXYaxis(int type) {
		try {
			mDisPlayView.setXYaxis(type);
			mType = type;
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
		if (mVideoRenderConfigMap != null) {
			mVideoRenderConfigMap.put(IRenderMgr.VIDEO_RENDER_CONFIG.VRPATTERN, pattern);
		}
	}
	
	@Override
	public void setVRConfig(Map<String, String> vrConfig) {
		if (misEnableExtRender && mRenderMgr != null) {
			mRenderMgr.setVRConfig(vrConfig);
		}
		mVRConfig = vrConfig;
	}

	@Override
	public void setScaleParam(int videoWidth, int videoHeight, float nextScale) {
		mDisPlayView.setScaleParam(videoWidth, videoHeight, nextScale);
	}

	@Override
	public void resetView(final boolean viewisnull) {
		try {
			if (mRenderMgr != null) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "resetView, stop glrender, NO: "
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
					resetView(viewisnull);
				}
			});
		} else {
			if (mViewIsReady && mHaveUsedView && viewisnull) {
				LayoutParams lp = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				
				mViewIsReady = false;
				mSurfaceOrHolder = null;
				mRenderMgr = null;
				
				// Detaches the old child's callback so its later destroy event no longer changes
				// this object's state.
				this.mDisPlayView.setViewCallBack(null);
				
				IViewBase newView = ViewFactory.createPlayView(mContext, mIsSupportTextureview, mIsZorderOnTop, mIsZoderMediaOverlay, mExtRenderType == 1);
				newView.setViewCallBack(mViewCallBack);
				((View) newView).setVisibility(View.VISIBLE);
				newView.setOpaqueInfo(true);
				newView.setXYaxis(mType);
				
				// 新的显示层上浮
				mDisPlayView.setOpaqueInfo(false);

				// Either removes the old child now, or keeps it as mLastDisplayView after first
				// removing the one kept before, so at most one old child stays attached.
				if (MediaPlayerConfigBak.PlayerConfig.reset_del_view.getValue()) {
					this.removeView((View) mDisPlayView);
					mLastDisplayView = null;
				} else {
					if (mLastDisplayView != null) {
						removeView((View) mLastDisplayView);
					}
					mLastDisplayView = mDisPlayView;
				}

				this.addView((View) newView, lp);
				mDisPlayView = newView;
			} else {
				mRenderMgr = null;
			}
			// viewisnull also turns off external rendering and forgets the VR config; the cached
			// VR pattern and filter settings are kept.
			if (viewisnull) {
				mExtRenderType = 0;
				misEnableExtRender = false;
				mHaveUsedView = false;
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "resetView , NO: "
						+ mSeriableNO);
				mVRConfig = null;
			}
			// Empties the mid layout's children on every main-thread pass.
			if (msubview != null) {
				if (msubview != null && msubview instanceof ViewGroup) {
					msubview.removeAllViews();
				}
			}
		}
	}

	private ViewGroup msubview;
	@Override
	public void setMidLayout(View v) {
		if (v != null) {
			if (v instanceof ViewStub) {
				msubview = (ViewGroup) ((ViewStub) v).inflate();
			} else if (v instanceof ViewGroup) {
				msubview = (ViewGroup) v;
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
	public void doRotate(float x, float y, float z) {
		if (misEnableExtRender && mRenderMgr != null) {
			mRenderMgr.doRotate(x, y, z);
		}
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
	public void setDegree(int type) {
		mDisPlayView.setDegree(type);
		ThreadUtil.postRunnableOnMainThread(new Runnable() {
			@Override
			public void run() {
				try{
					((View) mDisPlayView).requestLayout();
				}catch(Exception e){
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setdegree not in main looper ");
				}
			}
		});
	}

	/**
	 * VR
	 */
	private void updateVideoRenderConfig() {
		if (misEnableExtRender && mVideoRenderConfigMap != null && mRenderMgr != null) {
			if (mVideoRenderConfigMap.containsKey(IRenderMgr.VIDEO_RENDER_CONFIG.VRPATTERN)) {
				// Unboxes the Integer stored by setVrViewPattern.
				int vrType = (Integer) mVideoRenderConfigMap.get(IRenderMgr.VIDEO_RENDER_CONFIG.VRPATTERN);
				mRenderMgr.changeVrViewType(vrType);
			}
			if (mVideoFilterParameters != null) {
				mRenderMgr.changeFilter(mVideoFilterParameters.getFilterType());
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Filter: changed " + mVideoFilterParameters.getFilterType());
				mRenderMgr.setColorBlindnessType(mVideoFilterParameters.getColorBlindnessType());
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setColorBlindnessType " + mVideoFilterParameters.getColorBlindnessType());
			}
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VRConfig updated " + mVideoRenderConfigMap.toString());
			
			if (mVRConfig != null) {
				mRenderMgr.setVRConfig(mVRConfig);
			}
		}
	}
	
	@Override
	public void setRadio(int selectID, int type) {
		if(mDisPlayView != null) {
			mDisPlayView.setRadio(selectID, type);
		}	
	}
	
	private IViewBase.viewCreateCallBack mViewCallBack = new IViewBase.viewCreateCallBack () {
		@Override
		public void onViewCreated(Object view, int w, int h) {
			mViewIsReady = true;
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onViewCreated" + ", NO: "
					+ mSeriableNO + ", w: " + w + ", h: " + h + ", pw: "
					+ TVK_PlayerVideoView.this.getWidth() + ", ph: " + TVK_PlayerVideoView.this.getHeight());
			// view may be SurfaceHolder or SurfaceTexture
			mSurfaceOrHolder = view;
			if (misEnableExtRender && mRenderMgr == null) {
				if (mExtRenderType == 1){
					mRenderMgr = new VRRenderMgr(mContext, mSurfaceOrHolder, ((View) mDisPlayView).getWidth(), ((View) mDisPlayView).getHeight(), mVRConfig);
				} else {
					mRenderMgr = new VERenderMgr(mContext, mSurfaceOrHolder, ((View) mDisPlayView).getWidth(), ((View) mDisPlayView).getHeight());
				}
				updateVideoRenderConfig();
			}
			callOnSurfaceCreate(view);
		}

		@Override
		public void onViewChanged(Object view, int w, int h) {
			if ((mWidth != w) || (mHeight != h)) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onViewChanged"
						+ ", NO: " + mSeriableNO + ", w: " + w + ", h: " + h
						+ ", pw: " + TVK_PlayerVideoView.this.getWidth()
						+ ", ph: " + TVK_PlayerVideoView.this.getHeight());
				mWidth = w;
				mHeight = h;
				mSurfaceOrHolder = view;
				if (mRenderMgr != null) {
					mRenderMgr.onSurfaceSizeChanged(w, h);
				}
				callOnSurfaceChanged(view);
			}
		}

		@Override
		public void onViewDestroyed(Object view) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "surfaceDestoryed"
					+ ", NO: " + mSeriableNO);
			mViewIsReady = false;
			try {
				if (mRenderMgr != null) {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onViewDestroyed, stop glrender, NO: "
							+ mSeriableNO);
					mRenderMgr.stopRender();
				}
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}
			mRenderMgr = null;
			callOnSurfaceDestory(view);
		}
	};
	
	/**
	 * 当视频View的大小改变时回调
	 */
	private void callOnViewSizeChanged(int w, int h, int oldw, int oldh) {
		if (mVideoViewCallBackList != null) {
			for (IVideoViewCallBack callback : mVideoViewCallBackList) {
				if (callback != null) {
					callback.onVideoViewSize(w, h, oldw, oldh);
				}
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		callOnViewSizeChanged(w, h, oldw, oldh);
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSizeChanged" + ", w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
	}
}
