/*
 * Shows a player overlay that explains a picture or sound mode and offers one or two action
 * buttons, with its text, images and buttons chosen by the guide type set before it is shown. The
 * host sets the type, the try flag and the button texts, then calls showDolbyGuideView. That
 * method fills in the title, content and buttons, and only the vision path goes on into
 * refreshView. refreshView may replace the images and text with server-configured values that
 * arrive asynchronously. Clicks and the back key become event-bus strings on the module listener.
 * hideDolbyGuideView hides the layout and cancels the tagged requests, and the static listeners
 * hold the view weakly and ignore responses once it is no longer visible.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.JsonObjectRequest;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.jce.BaseImageRequestC;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Built by XML inflation: the child views exist only after onFinishInflate, and most methods here
 * null-check the children they touch.
 */
public class DolbyGuideView extends RelativeLayout implements ModuleView<ModuleEventListener> {

	private static final String TAG = "DolbyGuideView";
	
	/**
	 * These tags route image responses to the right ImageView (compared with equalsIgnoreCase) and
	 * are also the request tags that hideDolbyGuideView cancels, so refreshView and
	 * hideDolbyGuideView must use the same values.
	 */
	private static String DOLBY_TITLE_TAG = "dolbyTitle";
	private static String DOLBY_CONTENT_TAG = "dolbyContent";
	private static String DOLBY_ACTION_TAG = "dolbyAction";
	
	/**
	 * Built once when the class loads, from the configured video domain; refreshView appends the
	 * scene and the common query suffix to it.
	 */
	private static String DOLBY_ACTION_URL_PATH = "http://"+GlobalCompileConfig.getVideoDomain()+"/i-tvbin/pay/get_act?format=json";
	
	/**
	 * Body text for each guide type, picked by initViewContentAndTitle; refreshView may overwrite
	 * what is shown with the server's "dolby_description" value.
	 */
	private static String DOLBY_ViSION_CONTENT = "1. 杜比致力于推进视觉和听觉科学的进步，腾讯视频为您创造更佳的视听体验。"
			+"\n"+"2. 杜比视界（Dolby Vision）通过创新的高动态范围（HDR）和广色域影像技术，实现令人惊艳的亮度、无以伦比的对比度和引人入胜的色彩 。腾讯视频将带您走进栩栩如生的视听体验。";

	private static String DOLBY_AUDIO_CONTENT_SURROUND = "1. 杜比致力于推进视觉和听觉科学的进步，腾讯视频为您创造更佳的视听体验。"
			+"\n"+"2. 杜比音效（Dolby Audio）能够提升对白的清晰度，让声音丰富细腻，震撼的环绕声让你在欣赏影视内容时获得更具震撼力的体验。";
	
	private static String DOLBY_AUDIO_CONTENT_ATMOS = "1. 杜比致力于推进视觉和听觉科学的进步，腾讯视频为您创造更佳的视听体验。"
			+"\n"+"2. 杜比全景声(Dolby Atmos)是杜比在声音领域的最新创新，能够让声音准确定位在你周围甚至头顶上方，提供栩栩如生、身临其境般的动人音效体验。";

	/**
	 * Public labels for callers to pass into setAudioTryBtnText and setAudioConfBtnText; the view
	 * itself shows whatever text was last set through those setters.
	 */
	public static String DOLBY_AUDIO_TRY_TEXT ="立即试听(限一次)";
	public static String DOLBY_AUDIO_PAY_FREE_TEXT ="启用VIP杜比音效";
	public static String DOLBY_AUDIO_PAY_SVOD_TEXT ="开通VIP尊享杜比";
	public static String DOLBY_AUDIO_PAY_TVOD_TEXT ="购买单片看完整版";
	public static String DOLBY_AUDIO_PAY_CVOD_TEXT ="会员用券看完整版";
	public static String DOLBY_AUDIO_PAY_TRYING_SVOD_TEXT ="试听中，开通VIP尊享杜比";
	public static String DOLBY_AUDIO_PAY_TRYING_TVOD_TEXT ="试听中，购买单片看完整版";
	public static String DOLBY_AUDIO_PAY_TRYING_CVOD_TEXT ="试听中，会员用券看完整版";
	public static String DOLBY_AUDIO_PAY_ALREADY_TRY_SVOD_TEXT ="该片已试听，开通VIP尊享杜比";
	public static String DOLBY_AUDIO_PAY_ALREADY_TRY_TVOD_TEXT ="该片已试听，购买单片看完整版";
	public static String DOLBY_AUDIO_PAY_ALREADY_TRY_CVOD_TEXT ="该片已试听，会员用券看完整版";

	private Context mContext;
	private ModuleEventListener mModuleLsn;
	private Presenter mPresenter;
	
	private RelativeLayout mLayout;
	private ImageView mTitleView;
	private ImageView mContentView;
	private TextView mContentText;
	private Button mConfirmBtn;
	
	private Button mAudioTryBtn;
	private String mAudioTryBtnText;
	private Button mAudioConfBtn;
	private String mAudioConfBtnText;
	private Button mAudioSingleConfBtn;
	
	private FrameLayout mSingleBtnLayout;
	private FrameLayout mAudioSingleBtnLayout;
	private FrameLayout mTwoBtnLayout;
	
	private FrameLayout mActTag;
	private ImageView mActTextBg;
	private TextView mActText;

	/**
	 * Written on every showDolbyGuideView call; it picks the vision button label, decides whether
	 * refreshView fetches the activity tag, and picks which event the confirm click sends.
	 */
	private boolean mIsDefNeedPay = false;
	/**
	 * Read only when showDolbyGuideView runs; any value other than the vision constant takes the
	 * audio button path, even one that matches neither audio constant.
	 */
	private int mDolbyViewType = DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION;

	/**
	 * Filled by initViewContentAndTitle and kept across shows; an unknown type leaves the previous
	 * values, and a zero id makes showDolbyGuideView skip setImageResource.
	 */
	private String mViewContentText = "";
	private int mViewContentViewResID = 0;
	private int mViewTitleViewResID = 0;
	/**
	 * When true, audio types get the two-button layout (try plus pay) instead of the single pay
	 * button, and mOnKeyListener lets left and right move focus between the two.
	 */
	private boolean mIsCanDolbyAudioTry = false;

    /**
     * Two-argument constructor used by XML inflation; the context is kept because every resource
     * id here is looked up by name through it.
     */
    public DolbyGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    
    /**
     * Takes effect on the next showDolbyGuideView; a view that is already showing keeps its
     * current content.
     */
    public void setDolbyGuideType(int type){
    	mDolbyViewType = type;
    }

	/**
	 * Maps the type to body text and to title and content drawables looked up by name; a type
	 * matching none of the three branches changes nothing.
	 */
	private void initViewContentAndTitle(Context context, int viewType){
		if ( DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION == viewType) {
			mViewContentText = DOLBY_ViSION_CONTENT;
			mViewContentViewResID = ResHelper.getDrawableResIDByName(context, "dolby_guide_content_pic_item");
			mViewTitleViewResID = ResHelper.getDrawableResIDByName(context, "dolby_guide_title_item");
		} else if ( DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND == viewType ) {
			mViewContentText = DOLBY_AUDIO_CONTENT_SURROUND;
			mViewContentViewResID = ResHelper.getDrawableResIDByName(context, "dolby_audio_guide_content_pic_item");
			mViewTitleViewResID = ResHelper.getDrawableResIDByName(context, "dolby_audio_guide_title_item");
		} else if ( DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS == viewType ) {
			mViewContentText = DOLBY_AUDIO_CONTENT_ATMOS;
			mViewContentViewResID = ResHelper.getDrawableResIDByName(context, "dolby_atmos_guide_content_pic_item");
			mViewTitleViewResID = ResHelper.getDrawableResIDByName(context, "dolby_atmos_guide_title_item");
		}
	}

	public void setIsCanDolbyAudioTry(boolean isCanTry){
    	mIsCanDolbyAudioTry = isCanTry;
	}

	public boolean isHaveAudioTryBtn(){
    	return mIsCanDolbyAudioTry;
	}

	/**
	 * Shows the vision single-button layout and hides the two audio layouts; refreshView is called
	 * here, so remote images, the description and the activity tag are loaded only for the vision
	 * type.
	 */
	private void initViewDolbyVisonBtn(Context context){
		if ( mTwoBtnLayout != null ) {
			mTwoBtnLayout.setVisibility(View.INVISIBLE);
		}
		if ( mAudioSingleBtnLayout != null ) {
			mAudioSingleBtnLayout.setVisibility(View.INVISIBLE);
		}
		if ( mSingleBtnLayout != null ) {
			mSingleBtnLayout.setVisibility(View.VISIBLE);
		}

		String str;
		if ( mIsDefNeedPay ) {
			str = context.getString(ResHelper.getStringResIDByName(context, "dolby_guide_need_vip_botton"));			
		} else {
			str = context.getString(ResHelper.getStringResIDByName(context, "dolby_guide_no_need_vip_botton"));			
		}
		if ( mConfirmBtn != null ) {
			// An empty string keeps the label the layout already has.
			if ( !TextUtils.isEmpty(str) ) {
				mConfirmBtn.setText(str);		
			}
			mConfirmBtn.requestFocus();
		}
		refreshView();
	}

	/**
	 * The label comes from setAudioConfBtnText, so callers must set it before showing; focus goes
	 * to this lone button so the remote's center key clicks it.
	 */
	private void initViewDolbyAudioSingleBtn(){
		if ( mTwoBtnLayout != null ) {
			mTwoBtnLayout.setVisibility(View.INVISIBLE);
		}
		if ( mSingleBtnLayout != null ) {
			mSingleBtnLayout.setVisibility(View.INVISIBLE);
		}
		if ( mAudioSingleBtnLayout != null ) {
			mAudioSingleBtnLayout.setVisibility(View.VISIBLE);
		}
		mAudioSingleConfBtn.setText(getAudioConfBtnText());
		mAudioSingleConfBtn.requestFocus();
	}

	/**
	 * Focus starts on the try button, so a right press from there moves to the pay button; a show
	 * report is sent each time this layout is used.
	 */
	private void initViewDolbyAudioTwoBtn(){
		if ( mSingleBtnLayout != null ) {
			mSingleBtnLayout.setVisibility(View.INVISIBLE);
		}
		if ( mAudioSingleBtnLayout != null ) {
			mAudioSingleBtnLayout.setVisibility(View.INVISIBLE);
		}
		if ( mTwoBtnLayout != null ) {
			mTwoBtnLayout.setVisibility(View.VISIBLE);
		}

		mAudioTryBtn.setText(getAudioTryBtnText());
		mAudioTryBtn.requestFocus();
		mAudioConfBtn.setText(getAudioConfBtnText());

		// LinkedHashMap keeps the report fields in insertion order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("action", "show");
		PlayerReport.playerReport("PlayerActivity","dolbysoundhelp_show",map,"show",null);
	}
	
	public void setAudioTryBtnText(String text){
		mAudioTryBtnText = text;
	}
	
	public String getAudioTryBtnText(){
		return mAudioTryBtnText;
	}
	
	public void setAudioConfBtnText(String text){
		mAudioConfBtnText = text;
	}
	
	public String getAudioConfBtnText(){
		return mAudioConfBtnText;
	}

	/**
	 * Field initializers run in the constructor, before inflation ends, so the shared click, focus
	 * and key listeners are non-null by the time they are attached here; the activity tag starts
	 * hidden until an action response shows it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mLayout = (RelativeLayout) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_View_layout"));
		mLayout.setOnKeyListener(mOnKeyListener);
		mTitleView = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_title_pic"));
		mContentView = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_content_pic"));
		mContentText = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_content_text"));
		mConfirmBtn = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_confirm_btn"));
		mConfirmBtn.setOnClickListener(mClickListener);
		mConfirmBtn.setOnFocusChangeListener(mOnButtonFocusChangeListener);
		mConfirmBtn.setOnKeyListener(mOnKeyListener);

		mActTag = (FrameLayout) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_button_act_Tag"));
		mActTextBg = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_button_act_Tag_bg"));
		mActText = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_button_act"));
		mActTag.setVisibility(View.INVISIBLE);

		mSingleBtnLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_vision_single_button_layout"));
		mTwoBtnLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_tow_button_layout"));
		mAudioSingleBtnLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_single_button_layout"));

		mAudioTryBtn = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_try_btn"));
		mAudioTryBtn.setOnClickListener(mClickListener);
		mAudioTryBtn.setOnFocusChangeListener(mOnButtonFocusChangeListener);
		mAudioTryBtn.setOnKeyListener(mOnKeyListener);
		mAudioConfBtn = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_conf_btn"));
		mAudioConfBtn.setOnClickListener(mClickListener);
		mAudioConfBtn.setOnFocusChangeListener(mOnButtonFocusChangeListener);
		mAudioConfBtn.setOnKeyListener(mOnKeyListener);
		mAudioSingleConfBtn = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_single_conf_btn"));
		mAudioSingleConfBtn.setOnClickListener(mClickListener);
		mAudioSingleConfBtn.setOnFocusChangeListener(mOnButtonFocusChangeListener);
		mAudioSingleConfBtn.setOnKeyListener(mOnKeyListener);
	}
	
	/**
	 * Reads three config keys; an empty value leaves the bundled content from showDolbyGuideView
	 * in place, and a non-empty one starts an async replacement.
	 */
	private void refreshView(){
		TVCommonLog.i(TAG, "### refreshView");
		// try to get pics from URL
		String url = TvBaseHelper.getStringForKey("title_pic_url", "");

		if ( !TextUtils.isEmpty(url) && mTitleView != null ){
			// Hidden at once so the bundled drawable is not seen before the remote image lands;
			// the error listener makes it visible again with the bundled drawable.
			mTitleView.setVisibility(View.INVISIBLE);
			DolbyImageResponseListener responseTitle = new DolbyImageResponseListener(url, DOLBY_TITLE_TAG, this);
			DolbyImageErrorListener errorTitle = new DolbyImageErrorListener(url, DOLBY_TITLE_TAG, this);
			// Image requests go through the app engine's cache request path with image caching,
			// unlike the action request, which uses the plain request queue.
			BaseImageRequestC httpRequestTitle = new BaseImageRequestC(url, responseTitle, errorTitle, APPCacheType.IMAGES);
			httpRequestTitle.setTag(DOLBY_TITLE_TAG);
			GlobalManager.getInstance().getAppEngine().sendCacheRequest(httpRequestTitle);
		}
		String dolbyPicUrl = TvBaseHelper.getStringForKey("content_pic_url", "");

		if ( !TextUtils.isEmpty(dolbyPicUrl) && mContentView != null ){
			mContentView.setVisibility(View.INVISIBLE);
			DolbyImageResponseListener responseTitle = new DolbyImageResponseListener(dolbyPicUrl, DOLBY_CONTENT_TAG, this);
			DolbyImageErrorListener errorTitle = new DolbyImageErrorListener(dolbyPicUrl, DOLBY_CONTENT_TAG, this);
			BaseImageRequestC httpRequestTitle = new BaseImageRequestC(dolbyPicUrl, responseTitle, errorTitle, APPCacheType.IMAGES);
			httpRequestTitle.setTag(DOLBY_CONTENT_TAG);
			GlobalManager.getInstance().getAppEngine().sendCacheRequest(httpRequestTitle);
		}
		// Runs after showDolbyGuideView set the type text, so a non-empty server description
		// always wins over it.
		String context = TvBaseHelper.getStringForKey("dolby_description", "");
		if ( !TextUtils.isEmpty(context) && mContentText != null ){
			mContentText.setText(context);
		}
		
		// The activity tag is fetched only for the paid case; its response listener sizes and
		// shows mActTag, which showDolbyGuideView resets to INVISIBLE otherwise.
		if ( mIsDefNeedPay ){
			// The query becomes the base path's "format=json" followed by "&scene=dolby&" and the
			// common suffix.
			StringBuilder sb = new StringBuilder(DOLBY_ACTION_URL_PATH).append("&scene=dolby&").append(TenVideoGlobal.getCommonUrlSuffix());
			DolbyActionResponseListener actListener = new DolbyActionResponseListener(DOLBY_ACTION_TAG, this);
			DolbyActionErrorListener actionErrorListener = new DolbyActionErrorListener(DOLBY_ACTION_TAG);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(sb.toString(), null, actListener, actionErrorListener);
            jsonRequest.setTag(DOLBY_ACTION_TAG);
            GlobalManager.getInstance().getRequestQueue().add(jsonRequest);
		}
	}

	@Override
	public void setPresenter(Presenter presenter) {
		mPresenter = presenter;
	}

	public Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public void setModuleListener(ModuleEventListener lsn) {
		mModuleLsn = lsn;
	}

	/**
	 * Visible only while the layout is VISIBLE; after hideDolbyGuideView sets it to GONE, the
	 * async listeners use this check to drop late responses.
	 */
	public boolean isVisible(){
		return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Gives focus back to the button of whichever button layout is showing, checked in this order:
	 * vision single, audio two-button (try button), audio single.
	 */
	public void requestViewFocus(){
		TVCommonLog.i(TAG, "### requestViewFocus");
		if ( mLayout != null && mLayout.getVisibility() == View.VISIBLE ){
			if ( mConfirmBtn != null
					&&  mSingleBtnLayout != null
					&&  mSingleBtnLayout.getVisibility() == View.VISIBLE) {
				mConfirmBtn.requestFocus();
			} else if (mAudioTryBtn != null
					&& mTwoBtnLayout != null
					&& mTwoBtnLayout.getVisibility() == View.VISIBLE){
				mAudioTryBtn.requestFocus();
			} else if (mAudioSingleConfBtn != null
					&& mAudioSingleBtnLayout != null
					&& mAudioSingleBtnLayout.getVisibility() == View.VISIBLE) {
				mAudioSingleConfBtn.requestFocus();
			}
		}
	}
	
	/**
	 * The pay flag is stored before the buttons are set up because initViewDolbyVisonBtn and
	 * refreshView both read it.
	 */
	public void showDolbyGuideView(boolean needPay){
		TVCommonLog.i(TAG, "### showDolbyGuidView mIsNeedPay:" + needPay);
		mIsDefNeedPay = needPay;
		if ( mLayout != null ) {
			mLayout.setVisibility(View.VISIBLE);
			// Title and content are reset to visible here because an earlier refreshView may have
			// left them hidden while waiting for a remote image.
			if ( mTitleView != null ) {
				mTitleView.setVisibility(View.VISIBLE);
			}
			if ( mContentView != null ) {
				mContentView.setVisibility(View.VISIBLE);
			}
			// A tag from an earlier show is hidden; only this show's activity response shows it again.
			if ( mActTag != null ) {
				mActTag.setVisibility(View.INVISIBLE);
			}

			initViewContentAndTitle(mContext, mDolbyViewType);
			// The bundled drawables go in first; on the vision path, refreshView may then hide and
			// replace them.
			if ( mViewTitleViewResID != 0 && mTitleView != null){
				mTitleView.setImageResource(mViewTitleViewResID);
			}
			if ( mViewContentViewResID != 0 && mContentView != null){
				mContentView.setImageResource(mViewContentViewResID);
			}
			if (!TextUtils.isEmpty(mViewContentText) && mContentText != null) {
				mContentText.setText(mViewContentText);
			}
			// Every non-vision type uses the audio buttons, with the try flag choosing between two
			// buttons and one.
			if( DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION != mDolbyViewType){
				if ( isHaveAudioTryBtn() ) {
					initViewDolbyAudioTwoBtn();
				} else {
					initViewDolbyAudioSingleBtn();
				}
			} else {
				initViewDolbyVisonBtn(mContext);
			}
		}
	}
	
	/**
	 * Focus is cleared from all four buttons before the layout becomes GONE, so no hidden button
	 * keeps key focus.
	 */
	public void hideDolbyGuideView(){
		TVCommonLog.i(TAG, "### hideDolbyGuidView");
		if ( mLayout != null ) {
			if ( mConfirmBtn != null ) {
				mConfirmBtn.clearFocus();
			}
			if ( mAudioTryBtn != null ) {
				mAudioTryBtn.clearFocus();
			}
			if ( mAudioConfBtn != null ) {
				mAudioConfBtn.clearFocus();
			}
			if ( mAudioSingleConfBtn != null ) {
				mAudioSingleConfBtn.clearFocus();
			}
			mLayout.setVisibility(View.GONE);
		}
		// All three tags are cancelled even when refreshView never sent them; together with the
		// isVisible checks in the listeners, this keeps late results off a hidden view.
		GlobalManager.getInstance().getRequestQueue().cancelAll(DOLBY_TITLE_TAG);
		GlobalManager.getInstance().getRequestQueue().cancelAll(DOLBY_CONTENT_TAG);
		GlobalManager.getInstance().getRequestQueue().cancelAll(DOLBY_ACTION_TAG);
	}

	private OnFocusChangeListener mOnButtonFocusChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			TVCommonLog.i(TAG, "### onFocusChange:" + hasFocus + ", view: " + v);
		}
	};
	
	/**
	 * Attached to the layout and to all four buttons, so it decides which keys leave the overlay.
	 */
	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyC, KeyEvent e) {
			TVCommonLog.i(TAG, "### onKey:" + keyC + " action:" + e.getAction() + ", view: " + v);
			// Back acts only on key up, which sends "dolby_guide_hide" and consumes the key; back
			// on key down falls into the pass-through below and returns false.
			if ( e.getAction() == KeyEvent.ACTION_UP && keyC == KeyEvent.KEYCODE_BACK ) {
				if ( mModuleLsn != null ) {
					mModuleLsn.notifyEventBus("dolby_guide_hide");
				}
				return true;
			} else {
				// With two audio buttons, right from the try button and left from the pay button
				// pass through so focus can move between them. Left on the try button reaches the
				// final return true and is consumed, so focus stays put.
				if ( mDolbyViewType != DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION ){
					if ( isHaveAudioTryBtn() ) {
						if (mAudioTryBtn.isFocused() && keyC == KeyEvent.KEYCODE_DPAD_RIGHT) {
							return false;
						} else if (mAudioConfBtn.isFocused() && keyC == KeyEvent.KEYCODE_DPAD_LEFT) {
							return false;
						}
					}
				}
				// back, center and enter pass through so the buttons still get their clicks; other keys are consumed
				if ( keyC == KeyEvent.KEYCODE_BACK || keyC == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyC == KeyEvent.KEYCODE_ENTER ) {
					return false;
				}
			}
			return true;
		}
	};
	
	/**
	 * Each click compares the view id with ids looked up by name, so the branches follow the
	 * layout's id names rather than the field holding the button.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if ( v.getId() == ResHelper.getIdResIDByName(mContext, "dolby_guide_confirm_btn") ){
				TVCommonLog.i(TAG, "### dolby_guide_confirm_btn onClick");
				// The confirm button sends one of two events based on the pay flag of the current
				// show.
				if ( mIsDefNeedPay ){
					if ( mModuleLsn != null ) {
						mModuleLsn.notifyEventBus("dolby_guide_hide_defpay");
					}
				} else {
					if ( mModuleLsn != null ) {
						mModuleLsn.notifyEventBus("dolby_guide_hide_switchdef");
					}
				}				
			} else if ( v.getId() == ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_try_btn") ){
				TVCommonLog.i(TAG, "### dolby guide audio try btn onClick");
				if ( mModuleLsn != null ) {
					mModuleLsn.notifyEventBus("dolby_guide_hide_switchaudio_try");
				}
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("action", "click");
				PlayerReport.playerReport("PlayerActivity","dolbysoundhelp_try_click",map,"click",null);
			} else if ( v.getId() == ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_conf_btn") ) {
				TVCommonLog.i(TAG, "### dolby guide audio conf btn onClick");
				if ( mModuleLsn != null ) {
					mModuleLsn.notifyEventBus("dolby_guide_hide_audio_playpay");
				}
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("action", "click");
				PlayerReport.playerReport("PlayerActivity","dolbysoundhelp_pay_click",map,"click",null);
			} else if ( v.getId() == ResHelper.getIdResIDByName(mContext, "dolby_guide_audio_single_conf_btn") ){
				TVCommonLog.i(TAG, "### dolby guide audio single conf btn onClick");
				if ( mModuleLsn != null ) {
					mModuleLsn.notifyEventBus("dolby_guide_hide_audio_playpay");
				}
			}
		}
	};
	
	/**
	 * Static, with only a weak reference, so a pending request does not keep the view alive; an
	 * empty body returns before the view is touched, leaving the hidden image hidden.
	 */
	private static class DolbyImageResponseListener implements Response.Listener<byte[]> {
		
        private WeakReference<DolbyGuideView> viewRef;
		private String tag;
		private String url;

        public DolbyImageResponseListener(String mRequestUrl,String mTag, DolbyGuideView view) {
        	this.url = mRequestUrl;
            this.tag = mTag;
            if(null != view){
                this.viewRef = new WeakReference<DolbyGuideView>(view);
            }
        }

        @Override
        public void onResponse(byte[] pBitmap, boolean fromCache) {
        	if ( pBitmap == null || pBitmap.length <= 0 ) {
        		TVCommonLog.i(TAG, "### onResponse tag:" + tag + ", pBitmap empty.");
        		return;
        	}
            DolbyGuideView dolbyViewRef = null;
            if(null != this.viewRef)
                dolbyViewRef = this.viewRef.get();
            if(null == dolbyViewRef || !dolbyViewRef.isVisible()) {
            	TVCommonLog.i(TAG, "### dolbyViewRef null or invisible, mTag:" + tag);
            	return;
            }
            
            TVCommonLog.i(TAG, "### DolbyImageResponse tag:" + tag + ", mRequestUrl : " + url);
            Bitmap bitmap = BitmapFactory.decodeByteArray(pBitmap, 0, pBitmap.length);
            
            // The tag given in refreshView picks which ImageView gets the decoded bitmap and
            // becomes visible again.
            if ( DOLBY_TITLE_TAG.equalsIgnoreCase(tag)) {
            	if ( dolbyViewRef.mTitleView != null ){
            		dolbyViewRef.mTitleView.setImageBitmap(bitmap);
            		dolbyViewRef.mTitleView.setVisibility(View.VISIBLE);
            	}
            } else if ( DOLBY_CONTENT_TAG.equalsIgnoreCase(tag) ) {
            	if ( dolbyViewRef.mContentView != null ){
            		dolbyViewRef.mContentView.setImageBitmap(bitmap);
            		dolbyViewRef.mContentView.setVisibility(View.VISIBLE);
            	}
            }
        }
	}
	
	/**
	 * On failure, the ImageView hidden by refreshView is made visible again, showing the bundled
	 * drawable set by showDolbyGuideView.
	 */
	private static class DolbyImageErrorListener implements Response.ErrorListener {
		
        private WeakReference<DolbyGuideView> viewRef;
		private String tag;
		private String url;
		
        public DolbyImageErrorListener(String mRequestUrl,String mTag, DolbyGuideView view) {
        	this.url = mRequestUrl;
            this.tag = mTag;
            if(null != view){
                this.viewRef = new WeakReference<DolbyGuideView>(view);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            DolbyGuideView dolbyViewRef = null;
            if(null != this.viewRef)
                dolbyViewRef = this.viewRef.get();
            if(null == dolbyViewRef || !dolbyViewRef.isVisible()) {
            	TVCommonLog.i(TAG, "### onErrorResponse dolbyViewRef null or invisible, mTag:" + tag);
            	return;
            }           
            TVCommonLog.i(TAG, "### onErrorResponse tag:" + tag + ", mRequestUrl : " + url);
            if ( DOLBY_TITLE_TAG.equalsIgnoreCase(tag) ) {
            	if ( dolbyViewRef.mTitleView != null ){
            		dolbyViewRef.mTitleView.setVisibility(View.VISIBLE);
            	}
            } else if ( DOLBY_CONTENT_TAG.equalsIgnoreCase(tag) ) {
            	if ( dolbyViewRef.mContentView != null ){
            		dolbyViewRef.mContentView.setVisibility(View.VISIBLE);
            	}
            }
        }
	}
	
	/**
	 * Reads "dolby_tag_text" from the action response; optString gives an empty string when the
	 * key is missing, so the tag then stays hidden.
	 */
	private static class DolbyActionResponseListener implements Response.Listener<JSONObject> {
		
        private WeakReference<DolbyGuideView> viewRef;
		private String tag;
		
        public DolbyActionResponseListener( String mTag, DolbyGuideView view) {
            this.tag = mTag;
            if(null != view){
                this.viewRef = new WeakReference<DolbyGuideView>(view);
            }
        }

        @Override
        public void onResponse(JSONObject response, boolean fromCache) {
            DolbyGuideView dolbyViewRef = null;
            if(null != this.viewRef)
                dolbyViewRef = this.viewRef.get();
            if(null == dolbyViewRef || !dolbyViewRef.isVisible()) {
            	TVCommonLog.i(TAG, "### onResponse dolbyViewRef null or invisible, mTag:" + tag);
            	return;
            }
            TVCommonLog.i(TAG, "### onResponse tag:" + tag + ", fromCache:" + fromCache + ", response : " + response);
            String actText = response.optString("dolby_tag_text");
            if ( !TextUtils.isEmpty(actText) ) {
            	if ( dolbyViewRef.mActText != null
            			&& dolbyViewRef.mActTextBg != null	
            			&& dolbyViewRef.mActTag != null ){
            		
            		dolbyViewRef.mActText.setText(actText);
            		
            		//计算文本宽度，重设背景宽度
            		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
            		// Measuring with UNSPECIFIED gives the text's natural width with no parent
            		// limit; the background width is then the left margin plus the text width plus
            		// the right margin, so margins of 10 and 12 with 80 of text give 102.
            		dolbyViewRef.mActText.measure(spec, spec);  
                    int textWidth = dolbyViewRef.mActText.getMeasuredWidth();
                    FrameLayout.LayoutParams textLp = (FrameLayout.LayoutParams) dolbyViewRef.mActText.getLayoutParams();
                    int bgWidthNew = textLp.leftMargin + textWidth + textLp.rightMargin;
                    TVCommonLog.i(TAG, "### textWidth: "+textWidth + ", TextBgWidth: "+bgWidthNew );
                    FrameLayout.LayoutParams bgLp = (FrameLayout.LayoutParams) dolbyViewRef.mActTextBg.getLayoutParams();
                    bgLp.width = bgWidthNew;
            		dolbyViewRef.mActTextBg.setLayoutParams(bgLp);
            		
            		// The tag is shown only after its background has been resized, so it never
            		// appears at its old width.
            		dolbyViewRef.mActTag.setVisibility(View.VISIBLE);
            	}
            }
        }
	}
	
	/**
	 * Only logs the failure; the tag stays hidden as set by showDolbyGuideView, so this listener
	 * needs no view reference.
	 */
	private static class DolbyActionErrorListener implements Response.ErrorListener {
		
		private String tag;
		
        public DolbyActionErrorListener(String mTag) {
            this.tag = mTag;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            TVCommonLog.i(TAG, "### onErrorResponse tag:" + tag + ", volleyError : " + volleyError.toString());
        }
	}

}
