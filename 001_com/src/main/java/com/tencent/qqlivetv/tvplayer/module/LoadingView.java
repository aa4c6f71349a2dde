/*
 * Shows the player's loading screen: a title, a network-speed readout that refreshes on a timer, a
 * loading animation, menu tips, and a background and logo taken from bundled drawables, remote
 * URLs or an ad. The constructor only inflates the ViewStub into a frame. setLoadingPics records
 * the URLs and pay status, then initView builds the VIP or normal layout, looks up the child views
 * and ends in startLoading, so those view fields stay null until that first call. startLoading and
 * endLoading switch visibility, the animation and the speed polling, and report each switch
 * through LoadingCallback. Speed is read on the player thread every two seconds and written to the
 * TextView through the UI handler.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import app.config2.TitleTextCache;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;

/**
 * 加载界面，TvMediaPlayer的组成部分，负责网速更新、显示加载背景与logo(或广告)。
 */
public class LoadingView extends PercentLinearLayout {

	private static final String TAG = "TVMediaPlayerLoadingView";
	/**
	 * Tags passed to LoadingImageListener, so one listener class knows whether a loaded bitmap
	 * becomes the layout background or the logo image.
	 */
	private static int IMAGE_BACKGROUND = 1001;
	private static int IMAGE_LOGO = 1002;

	private Context mContext;
	private View mLoadingViewRoot;
	private RelativeLayout mLoadingLayout;

    // loading播放区域出现的标题
	private TextView mTitleText;
    // loading播放过程中的网速text
	private TextView mSpeedText;
	// loading播放过程中的"网速"text
	private TextView mSpeedTextTipe;
	private TextView menuTips;
	private ImageView mLoadingLogoPic;
	private ImageView mLoadingLogoPicAdIcon;
	private View mloadingLogoLayout;
	private View mDolbyLoadingLogoLayout;
	// 加载动画
	private PlistAnimationView mLoadingProgressBar;

	/**
	 * Last image request that answered, kept so onExit can cancel it.
	 */
	private ImageLoader.ImageContainer mImageContainer;
	/**
	 * Polling task that runs on the player thread; stopNetWorkRunnable swaps in a fresh instance
	 * each time it stops this one.
	 */
	private NetWorkSpeedRunnable mNetWorkRunnable;
	/**
	 * Most recent speed update posted to the UI handler, kept so it can be removed when polling
	 * stops.
	 */
	private SpeedTextRunnable mUpdateSpeedRunnable;

	/**
	 * Set from the measured size in onSizeChanged or by setFull; it picks the title font size,
	 * whether menu tips show, whether startLoading takes focus, and the animation height.
	 */
	private boolean isFull = false;
	private boolean isMenuReady = false;
	private boolean isVip = false;
	private boolean mIsShowDolbyLogo = false;
	private String mPicUrl;
	private String mLogoUrl;
	/**
	 * Raw pay status; initView treats any value other than 0 and 8 as VIP.
	 */
	private int mPayStatus;
	private TVMediaPlayerMgr mTVMediaPlayerMgr;
	private LoadingCallback mLoadingCallback;

	/**
	 * Inflated once in init; the resulting FrameLayout, mStubRoot, is where this view is placed,
	 * and it is hidden together with this view.
	 */
	private ViewStub mViewStub;
	private FrameLayout mStubRoot;

	enum VideoMode{
		VOD,
		LIVE,
		CHILD,
	}

	public interface LoadingCallback{
		void onLoading(boolean isLoading);
	}

	public void setLoadingCallback(LoadingCallback callback) {
		mLoadingCallback = callback;
	}

	/**
	 * The stub must be non-null, because init inflates it right away; the child views are looked
	 * up only later, in initView.
	 */
	public LoadingView(Context context, AttributeSet attrs, ViewStub stub) {
		super(context, attrs);
		mViewStub = stub;
		TVCommonLog.i(TAG,"LoadingView");
		init();
		mNetWorkRunnable = new NetWorkSpeedRunnable();
		mUpdateSpeedRunnable = new SpeedTextRunnable("");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		TVCommonLog.i(TAG, "onSizeChanged w:" + w + " h:" + h + " oldw:" + oldw
				+ " oldh:" + oldh);
		
		// The full-screen flag is derived from the new width and height; the layout is not resized
		// here but on the next startLoading or sizeChangedUpdateView.
		this.isFull = TVMediaPlayerUtils.isFull(mContext, w, h);
	}

	/**
	 * Hides the title, speed texts and menu tips while the video floats and restores them
	 * afterward; menu tips return only under the same full-screen, menu-ready and no-Dolby rule
	 * used elsewhere. It uses the child views, so initView must have run.
	 */
	public void onVideoFloating(boolean isFloating) {
		TVCommonLog.i(TAG, "isFloating=" + isFloating);
		if(isFloating){
			mTitleText.setVisibility(View.GONE);
			mSpeedTextTipe.setVisibility(View.GONE);
			mSpeedText.setVisibility(View.GONE);
			menuTips.setVisibility(View.GONE);
		}else{
			if(mTitleText.getVisibility() != View.VISIBLE){
				mTitleText.setVisibility(View.VISIBLE);
			}
			if(mSpeedTextTipe.getVisibility() != View.VISIBLE){
				mSpeedTextTipe.setVisibility(View.VISIBLE);
			}
			if(mSpeedText.getVisibility() != View.VISIBLE){
				mSpeedText.setVisibility(View.VISIBLE);
			}
			if(isFull && isMenuReady && !mIsShowDolbyLogo && menuTips.getVisibility() != View.VISIBLE){
				menuTips.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Hides both the stub frame and this view, so a later startLoading sees the view as not
		// visible and takes its full show path.
		TVCommonLog.i(TAG, "onDetachedFromWindow");
		mStubRoot.setVisibility(View.INVISIBLE);
		setVisibility(View.INVISIBLE);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		TVCommonLog.i(TAG, "onAttachedToWindow");
		super.onAttachedToWindow();
	}
	
	/**
	 * Stopping before starting replaces the polling task, so the new player's speed is read at
	 * once and no second chain keeps running from the old task.
	 */
	public void updateTVMediaPlayerMgr(TVMediaPlayerMgr playerMgr){
		mTVMediaPlayerMgr = playerMgr;
		this.stopNetWorkRunnable();
		this.startNetWorkRunnable(0);
	}

	/**
	 * Uses the application context for resources and services. A ViewStub can be inflated only
	 * once, so init must run only from the constructor.
	 */
	private void init() {
		mContext = QQLiveApplication.getAppContext();
		mStubRoot = (FrameLayout) mViewStub.inflate();
	}

	/**
	 * Menu tips are null-checked because initView may never have run when the player exits.
	 */
	public void onExit() {
		this.stopNetWorkRunnable();
		this.clearLoadingDrawable();
		this.mLoadingCallback = null;
		if(mImageContainer != null){
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		if (null != menuTips) {
			menuTips.setVisibility(View.GONE);
		}
	}


	/**
	 * Rebuilds the whole layout on each call, so the view can switch between the VIP and normal
	 * layouts.
	 */
	private void initView() {
		TVCommonLog.i(TAG, "call initView");
		// Detaches this view from the frame it was added to on an earlier call, so the addView
		// below does not find it already attached to a parent.
		mStubRoot.removeAllViews();
		// Example: a pay status of 8 or 0 gives the normal layout, and any other value, such as 3,
		// gives the VIP layout.
		if (mPayStatus != 8 && mPayStatus != 0) {
			isVip = true;
		}else {
			isVip = false;
		}
		if (isVip) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			removeAllViews();
			// With attachToRoot set to true the inflater returns this view itself, so
			// mLoadingViewRoot is this LoadingView and the layout's children become its own.
			mLoadingViewRoot = inflater.inflate(ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_loading_view_vip"),this, true);

			mLoadingLayout = ((RelativeLayout)mLoadingViewRoot.findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_layout")));
		}else {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			removeAllViews();
			mLoadingViewRoot = inflater.inflate(ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_loading_view_normal"),this, true);

			mLoadingLayout = ((RelativeLayout)mLoadingViewRoot.findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_layout")));
		}
		
		// The bundled background is used only when no remote background URL was recorded and the
		// device level is not 2; a remote picture replaces it later through LoadingImageListener.
		if(TextUtils.isEmpty(mPicUrl) && AndroidNDKSyncHelper.getDevLevel() != 2) {
			String pictureName = "";
			if(isVip){
				pictureName = "player_background_vip";
			}else {
				pictureName = "player_background";
			}
			
			Bitmap bitmap = null;
			// Decoding a full-screen bitmap can run out of memory; the error is caught, and the
			// layout then has no background instead of crashing.
			try {
				bitmap = BitmapFactory.decodeResource(getResources(), ResHelper.getDrawableResIDByName(getContext(), pictureName));
			} catch (OutOfMemoryError e) {
				TVCommonLog.e(TAG, "initView OutOfMemoryError " + e.toString());
				bitmap = null;
			}

			if(bitmap != null){
				// setBackground exists only from API 16, so older systems use the deprecated
				// setter.
				if (Build.VERSION.SDK_INT < 16) {
					mLoadingLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				} else {
					mLoadingLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
				}
			}
			
		}


		// Places this view inside the stub's frame, which is the frame that startLoading and
		// endLoading show and hide.
		mStubRoot.addView(mLoadingViewRoot);


		mTitleText = (TextView)findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_title_text"));
		mSpeedText = (TextView)findViewById(ResHelper.getIdResIDByName(mContext,"video_player_loading_network"));
		mSpeedTextTipe = (TextView)findViewById(ResHelper.getIdResIDByName(mContext,"video_player_loading_network_tip"));
		mLoadingProgressBar = (PlistAnimationView) findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_loading_progress_bar"));
		menuTips = (TextView)findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_menu_tips"));
		mLoadingLogoPic = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_loading_logo_image"));
		mLoadingLogoPicAdIcon = (ImageView)findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_loading_logo_image_ad_icon"));

		TVCommonLog.i(TAG, "TvBaseHelper.getEconomicMemoryPolicy() = " + AndroidNDKSyncHelper.getDevLevel() + " getTotalMemory() = " + TvBaseHelper.getTotalMemory());

		mloadingLogoLayout = findViewById(ResHelper.getIdResIDByName(mContext,"video_prepare_loading_logo_layout"));
		mDolbyLoadingLogoLayout = mLoadingViewRoot.findViewById(ResHelper.getIdResIDByName(mContext,"dolby_loading_logo_layout"));

		// On level 2 devices the background is plain opaque black and the logo is hidden;
		// setLoadingPics also requests no remote images for this level.
		if(AndroidNDKSyncHelper.getDevLevel() == 2) {
			mLoadingLayout.setBackgroundColor((0xff000000));
			
			if(mLoadingLogoPic != null) {
				mLoadingLogoPic.setVisibility(View.GONE);
			}
			
		}
		
		// The player manager's full-screen state wins when a manager is set; otherwise the flag
		// from onSizeChanged or setFull is used.
		if(mTVMediaPlayerMgr != null){
			TVCommonLog.i(TAG, "mTVMediaPlayerMgr != null and mTVMediaPlayerMgr.isFull() = "+ mTVMediaPlayerMgr.isFull());
			updateViewSize(mTVMediaPlayerMgr.isFull());
			this.requestLayout();
		} else{
			TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null and isFull = " + isFull);
			updateViewSize(isFull);
			this.requestLayout();
		}
		initData();
	}


	/**
	 * Each initView therefore ends by showing the loading screen.
	 */
	private void initData() {
       	startLoading();
	}
	
	/**
	 * super.getHandler() is null before the view is attached; a new Handler on the main looper is
	 * then returned on each call, so posted updates still run on the UI thread.
	 */
	public Handler getHandler()
	{
		if(super.getHandler() != null)
		{
			return super.getHandler();
		}
		else
		{
			return new Handler(getContext().getMainLooper());
		}
	}
	
	/**
	 * running is set first so the task keeps rescheduling itself; a delay of 0 posts at once, and
	 * any other value waits that many milliseconds on the player thread.
	 */
	public void startNetWorkRunnable(long delay){
		
		if(mNetWorkRunnable != null)
		{
			mNetWorkRunnable.running = true;
			if(0L == delay)
			{
				TVMediaPlayerThread.getInstance().getThreadHandler().post(mNetWorkRunnable);
			}
			else
			{
				TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(mNetWorkRunnable, delay);
			}
		}
	}
	
	void clearLoadingDrawable(){
		if(mLoadingProgressBar != null){
			mLoadingProgressBar.stopAnimation();
		}
	}
	
	/**
	 * Clearing running keeps a run already underway on the player thread from posting again, and
	 * removeCallbacks drops a queued run. Reusing the same instance would let the next start set
	 * running back to true for that old chain, leaving two chains polling, so a new instance is
	 * created.
	 */
	private void stopNetWorkRunnable(){
		if(mNetWorkRunnable != null){
			mNetWorkRunnable.running = false;
			TVMediaPlayerThread.getInstance().getThreadHandler().removeCallbacks(mNetWorkRunnable);
			mNetWorkRunnable = new NetWorkSpeedRunnable();
		}
		
		// Also drops a speed text that was posted but not yet shown.
		if(mUpdateSpeedRunnable != null)
			this.getHandler().removeCallbacks(mUpdateSpeedRunnable);
	}
	
	/**
	 * Returns without showing anything if initView has not yet created the title view.
	 */
	public void showAndUpdateTitle(String title){
		if (mTitleText == null) {
			TVCommonLog.e(TAG, "showAndUpdateTitle mTitleText is null");
			return;
		}
		TVCommonLog.i(TAG, "showAndUpdateTitle mTitleText:" + title);
		setTitle(title);
		startLoading();
	}
	
	public void setTitle(String title){
		
		if (mTitleText == null) {
			TVCommonLog.e(TAG, "setTitle mTitleText is null");
			return;
		}
		
		TVCommonLog.i(TAG, "setTitle:" + title + " old title:" + mTitleText.getText());
		// While the Dolby logo is shown, the title becomes a fixed string resource and the given
		// title is ignored.
		if(mIsShowDolbyLogo) {
			mTitleText.setText(ResHelper.getStringResIDByName(mContext, "def_switchto_doly"));
		} else {
			if(TextUtils.isEmpty(title)) {
				mTitleText.setText("");
			} else if(!TextUtils.equals(mTitleText.getText(), title)){
				mTitleText.setText(title);
			} else {
				TVCommonLog.i(TAG, "this title is set,do't any thing");
			}
		}
		
	}

	/**
	 * Also recomputes the animation height, which depends on this flag.
	 */
	public void setFull(boolean isFull) {
		this.isFull = isFull;
		setPListHeight();
	}

	public boolean getIsFull() {
		return isFull;
	}
	
	/**
	 * Carries one speed string to the UI thread; it does nothing if the player manager or the
	 * speed view is missing.
	 */
	class SpeedTextRunnable implements Runnable
	{
	    public String speedText = "";
	    
	    SpeedTextRunnable(String speedText)
	    {
	        this.speedText = speedText;
	    }
	    
        @Override
        public void run()
        {
            if(mTVMediaPlayerMgr == null || mSpeedText == null)
                return;
            
            mSpeedText.setText(speedText);
        }
	    
	}
	
	/**
	 * Re-posts itself every 2000 ms on the player thread for as long as running is true; running
	 * is volatile so that a change made on another thread is seen by the player thread.
	 */
	class NetWorkSpeedRunnable implements Runnable{
		volatile boolean running = true;
		@Override
		public void run() {
		    if(mTVMediaPlayerMgr != null)
		    {
		        // The speed is read on the player thread, but the TextView is only touched via a
		        // SpeedTextRunnable posted to the UI handler. The last one posted is kept in
		        // mUpdateSpeedRunnable, so stopNetWorkRunnable can remove it.
		        mUpdateSpeedRunnable = new SpeedTextRunnable(mTVMediaPlayerMgr.getNetWorkSpeed());
		        getHandler().post(mUpdateSpeedRunnable);
		    }
			if(running){
				TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(this, 2000);
			} else{
				TVCommonLog.i(TAG, "NetWorkRunnable stopped");
			}
		}
	}

	/**
	 * There are two paths. When the view is hidden, it is shown, takes focus in full screen, and
	 * polling restarts from a fresh task. When it is already visible, only the sizes and the
	 * animation are refreshed, so polling is not doubled. Both paths notify the callback and set
	 * the logo layouts, which are read without a null check, so setLoadingPics must have run.
	 */
	public void startLoading(){
		TVCommonLog.i(TAG, "startLoading");
		if(getVisibility() != View.VISIBLE){
			sizeChangedUpdateView();
			TVCommonLog.i(TAG, "show loading view");

			mStubRoot.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			if (isFull) {
				requestFocus();
			}

			setVisibility(View.VISIBLE);
			stopNetWorkRunnable();
			startNetWorkRunnable(0);
			if (null!= mLoadingProgressBar) {
				mLoadingProgressBar.startAnimation();
			}
		} else{
			sizeChangedUpdateView();
			if (null!= mLoadingProgressBar) {
				mLoadingProgressBar.startAnimation();
			}

			TVCommonLog.i(TAG, "loading view is show");
		}
		
		if (mLoadingCallback != null) {
			mLoadingCallback.onLoading(true);
		}
		
		// Exactly one of the Dolby logo layout and the normal logo layout is visible.
		if(mIsShowDolbyLogo){
			mDolbyLoadingLogoLayout.setVisibility(View.VISIBLE);
			mloadingLogoLayout.setVisibility(View.GONE);
		} else {
			mDolbyLoadingLogoLayout.setVisibility(View.GONE);
			mloadingLogoLayout.setVisibility(View.VISIBLE);
		}
		
		setPListHeight();
	}
	
	/**
	 * Full screen uses font_size_56 for the title and windowed mode uses font_size_40. Example:
	 * isFull true with the title still at font_size_40 means the windowed size is in place, so
	 * sizes are reapplied; isFull false with any other size, such as font_size_56, also triggers a
	 * resize.
	 */
	public void sizeChangedUpdateView() {
		if (mTitleText != null) {
			TVCommonLog.i(TAG, "sizeChangedUpdateView isFull=" + isFull
					+ " menuTips.getVisibility():" + menuTips.getVisibility());

			if (null != mLoadingProgressBar) {
				mLoadingProgressBar.invalidate();
			}
			float fullSize = getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "font_size_40"));
			
			if (isFull && mTitleText.getTextSize() == fullSize) {
				updateViewSize(isFull);
				this.requestLayout();
			} else if (!isFull && mTitleText.getTextSize() != fullSize) {
				updateViewSize(isFull);
				this.requestLayout();
			} else {
				TVCommonLog.i(TAG, "titleSize state no need change");
			}

			// Menu tips appear only in full screen with the menu ready and no Dolby logo, and they
			// are hidden again when leaving full screen; each change reapplies the sizes and
			// requests a layout.
			if (isFull && (menuTips.getVisibility() != View.VISIBLE) && isMenuReady && !mIsShowDolbyLogo) {
				menuTips.setVisibility(View.VISIBLE);
				updateViewSize(isFull);
				this.requestLayout();
			} else if (!isFull && (menuTips.getVisibility() == View.VISIBLE)) {
				menuTips.setVisibility(View.GONE);
				updateViewSize(isFull);
				this.requestLayout();
			} else {
				TVCommonLog.i(TAG, "menuTips state no need change");
			}
		}
	}

	/**
	 * The parameter shadows the field. The title uses font_size_56 in full screen and font_size_40
	 * otherwise, on one line of at most 18 ems cut with an ellipsis; both speed texts use
	 * font_size_32 in either mode.
	 */
	private void updateViewSize(boolean isFull) {
		float smallTextSize = getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "font_size_40"));
		float titleSmallSize = getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "font_size_32"));
		if (isFull) {
			smallTextSize = getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "font_size_56"));
			titleSmallSize = getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "font_size_32"));
		}
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
		mTitleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mTitleText.setMaxEms(18);
		mTitleText.setSingleLine();

		mSpeedTextTipe.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSmallSize);
		mSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSmallSize);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Makes the animation visible again whenever this view becomes visible.
		if (visibility == View.VISIBLE && mLoadingProgressBar != null) {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * Resets the Dolby flag, so the next load shows the normal logo unless setIsShowDolbyLogo is
	 * called again. The progress bar is left VISIBLE inside the hidden frame.
	 */
	public void endLoading(){
		TVCommonLog.i(TAG, "endLoading");
		this.clearFocus();

		mStubRoot.setVisibility(View.INVISIBLE);
		setVisibility(View.INVISIBLE);

		stopNetWorkRunnable();
		if (null!= mLoadingProgressBar) {
			mLoadingProgressBar.stopAnimation();
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		if (mLoadingCallback != null) {
			mLoadingCallback.onLoading(false);
		}
		mIsShowDolbyLogo = false;
	}
	
	/**
	 * Only stores the values; nothing is drawn until initView runs.
	 */
	public void recordUrlAndPaystatus(String picUrl,String logoUrl,int payStatus){
		mPicUrl = picUrl;
		mLogoUrl = logoUrl;
		mPayStatus = payStatus;
	}
	
	/**
	 * 根据视频类型设置loading中的菜单提示文字
	 * 
	 * @param videoMode 点播、直播或儿童模式，其他情况按点播处理
	 */
	public void adjustTextForMenuTips(VideoMode videoMode){
	    // Returns quietly before initView has created the tips view. The live string is parsed as
	    // HTML so that its markup styles the text; VOD and the default case both use the text
	    // cached by TitleTextCache.
	    if(menuTips == null)
	        return;
	    
		switch(videoMode){
		case VOD:
			menuTips.setText(TitleTextCache.getText(mContext));
			break;
		case LIVE:
			String tip_live = mContext.getString(ResHelper.getStringResIDByName(mContext, "live_video_prepare_menu_tips"));
			menuTips.setText(Html.fromHtml(tip_live));
			break;
		case CHILD:
			menuTips.setText(mContext.getString(ResHelper.getStringResIDByName(mContext, "child_clock_loading_and_pausing_text")));
			break;
		
		default:
			menuTips.setText(TitleTextCache.getText(mContext));
			break;
		}
		
	}
	
	/**
	 * URLs from AndroidNDKSyncHelper replace the arguments when they are non-empty. The values
	 * must be recorded before initView, which reads mPicUrl to decide whether to use the bundled
	 * background.
	 */
	public void setLoadingPics(String picUrl,String logoUrl,int payStatus) {
		TVCommonLog.i(TAG, "setLoadingPics mPicUrl : " + mPicUrl + ", picUrl: " + picUrl + ", mLogoUrl: " + mLogoUrl + ", mPayStatus: " + mPayStatus);
		
		//加载背景,如果从AndroidNDKSyncHelper.getPlayerLoadingBackground()获取到了背景就用这个替换掉
		String vipLoadingBackground = AndroidNDKSyncHelper.getPlayerLoadingBackground();
		if(!TextUtils.isEmpty(vipLoadingBackground)) {
			picUrl = vipLoadingBackground;
		}
		
		//加载logo,同上
		String vipLoadingLogo = AndroidNDKSyncHelper.getPlayerLoadingLogo();
		if(!TextUtils.isEmpty(vipLoadingLogo)) {
			logoUrl = vipLoadingLogo;
		}
		
		recordUrlAndPaystatus(picUrl, logoUrl, payStatus);
		initView();
		
		// Level 2 devices stop here, after the layout is built, without requesting a remote
		// background, ad or logo.
		if(AndroidNDKSyncHelper.getDevLevel() == 2) {
			TVCommonLog.i(TAG, "setLoadingPics getEconomicMemoryPolicy() > TvBaseHelper.DEV_LEVEL_MIDDLE return");
			return;
		}
		
		if(mIsShowDolbyLogo){
			mDolbyLoadingLogoLayout.setVisibility(View.VISIBLE);
			mloadingLogoLayout.setVisibility(View.GONE);
		} else {
			mDolbyLoadingLogoLayout.setVisibility(View.GONE);
			mloadingLogoLayout.setVisibility(View.VISIBLE);
		}
		
		// The request completes later; LoadingImageListener sets the bitmap as the layout
		// background when it arrives.
		if (!TextUtils.isEmpty(mPicUrl)) {
			GlobalManager.getInstance().getImageLoader().get(mPicUrl, new LoadingImageListener(IMAGE_BACKGROUND), null);
		}

		// A logo from the ad controller takes priority over the logo URL, and the ad icon shows
		// only when the ad asks for it; with no ad and no logo URL, the logo image is left
		// unchanged.
		WidgetAd loadAd = TVMediaPlayerAdController.getInstance().getAd(10);
		if (loadAd != null) {
			mLoadingLogoPic.setImageBitmap(loadAd.getAdImageResource());
			TVCommonLog.i(TAG, "set mLoadingLogoPic from ad");
			
			if(loadAd.needShowAdIcon()){
				mLoadingLogoPicAdIcon.setVisibility(View.VISIBLE);
			} else{
				mLoadingLogoPicAdIcon.setVisibility(View.GONE);
			}
		} else if(!TextUtils.isEmpty(mLogoUrl)){
			GlobalManager.getInstance().getImageLoader().get(mLogoUrl, new LoadingImageListener(IMAGE_LOGO), null);
			TVCommonLog.i(TAG, "set mLoadingLogoPic from logoUrl");
		}
	}
	
	/**
	 * Applies a loaded bitmap as the background or the logo, according to the type given at
	 * construction. Errors are ignored, so a failed load leaves the earlier image in place.
	 */
	private class LoadingImageListener implements ImageLoader.ImageListener{

		private int imageType = 0;
		
		public LoadingImageListener(int type) {
			imageType = type;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
			// The loader can call back at once with a result whose bitmap is still null; the
			// posted task skips that case. The bitmap is applied on the UI handler, and the device
			// level is checked again at that time.
			if (response != null) {
				getHandler().post(new Runnable() {

					@Override
					public void run() {
						if(response != null){
							Bitmap img = response.getBitmap();
							if(img != null){
								BitmapDrawable draw = new BitmapDrawable(getResources(), img);
								if(imageType == IMAGE_BACKGROUND){
									//设备等级为2时不更换背景图片
									if(AndroidNDKSyncHelper.getDevLevel() != 2){
										if(mLoadingLayout != null){
											mLoadingLayout.setBackgroundDrawable(draw);
										}
									}
								} else if(imageType == IMAGE_LOGO){
									if(mLoadingLogoPic != null){
										mLoadingLogoPic.setImageDrawable(draw);
									}	
								}
							}
						}
					}
					
				});
				mImageContainer = response;
			}
			
		}
		
	}

	/**
	 * Only shows menu tips; passing false does not hide them. It reads menuTips, so initView must
	 * have run.
	 */
	void setMenuReady(boolean isReady) {
		isMenuReady = isReady;
		if (isMenuReady
				&& (menuTips.getVisibility() != View.VISIBLE)
				&& isFull && !mIsShowDolbyLogo) {
			menuTips.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only turning the logo on takes effect at once; turning it off just clears the flag, and the
	 * layouts switch back on the next startLoading or setLoadingPics.
	 */
	public void setIsShowDolbyLogo(boolean isShowDolbyLogo) {
		mIsShowDolbyLogo = isShowDolbyLogo;
		if(mIsShowDolbyLogo){
			mDolbyLoadingLogoLayout.setVisibility(View.VISIBLE);
			mloadingLogoLayout.setVisibility(View.GONE);
			menuTips.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * 非全屏且显示杜比logo时，加载动画高度减半
	 * 
	 */
	private void setPListHeight(){
		// Example: with a bar height of 120 px, windowed mode with the Dolby logo gives 60 px;
		// integer division rounds down, so 121 px also gives 60. Every other combination uses the
		// full height.
		if(mLoadingProgressBar != null){
			ViewGroup.LayoutParams layoutParams = mLoadingProgressBar.getLayoutParams();
			int maxHeight = (!isFull && mIsShowDolbyLogo) ? 
					(getResources().getDimensionPixelOffset(ResHelper.getDimenResIDByName(getContext(), "video_prepare_progress_bar_height")) / 2) 
					: (getResources().getDimensionPixelOffset(ResHelper.getDimenResIDByName(getContext(), "video_prepare_progress_bar_height")));
			layoutParams.height = maxHeight;
			mLoadingProgressBar.setLayoutParams(layoutParams);
		}
	}
}
