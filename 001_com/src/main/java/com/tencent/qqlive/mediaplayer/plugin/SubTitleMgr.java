/*
 * Shows subtitle text over a video view. On open, a native subtitle reader is set up with the
 * subtitle address. Once the reader reports the file loaded, a background thread polls the player
 * position every 150 ms, reads the matching text into a byte buffer and posts it to two stacked
 * outlined text views. Player events enter through onEvent and become messages handled in order on
 * a dedicated HandlerThread, which opens, closes, seeks, resizes or moves the overlay. Every view
 * creation, text change, scaling and removal is posted to the main thread through ThreadUtil,
 * while the polling and handler threads share the abort flag, last position and view references.
 */
package com.tencent.qqlive.mediaplayer.plugin;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.tvsubtitlenative.ITVSubtitleNativeCallBack;
import com.tencent.qqlive.mediaplayer.tvsubtitlenative.TVSubtitleNative;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubTitleMgr implements PluginBase{

	private static final String FILE_NAME = "SubTitleMgr.java";
	private static final String TAG = "MediaPlayerMgr";
	private Context mContext;

	private Thread mSubtitleTid = null;
	/**
	 * Set by destroySubtitleThread and read by both polling loops; volatile so the polling thread
	 * sees the write without locking.
	 */
	private volatile boolean mSubtitleAbort;
	/**
	 * Last player position handed to the native reader; a difference of 1200 or more from the
	 * current position is treated as a jump.
	 */
	private long mLastPos = 0;
	private ViewGroup mVideoView;
	private TVK_IMediaPlayer mMediaPlayer;
	/**
	 * Receives decoded subtitle bytes from the native reader; a returned count must not exceed its
	 * 4096 length.
	 */
	private byte[] mSubtitleBuf = new byte[4096];
	private ArrayList<SubTitle> mSubTitleList = new ArrayList<SubTitle>();
	private static int SUB_TITLE_IDLE = 0;
	private static float mDefaultTextSize = 14f;
	private static int SUB_TITLE_PLAYING = 1;
	private static int SUB_TITLE_PAUSED = 2;
	private static int SUB_TITLE_SEEKING = 3;
	private static int SUB_TITLE_BUFFERING = 4;
	private static int SUB_TITLE_STOP = 5;
	private int mSubTitleState = SUB_TITLE_IDLE;
	private String mSubtitleAddr;
	private FrameLayout mSubtitleLayout;
	/**
	 * One native reader shared by every instance, because the field is static; instances tell
	 * their subtitles apart by mSubtitleId.
	 */
	private static TVSubtitleNative mSubtitleNative = TVSubtitleNative.getTVSubtitleInstance();
	/**
	 * Handle returned by initSubtitle and passed to every later native call.
	 */
	private long mSubtitleId = 0;

	/**
	 * Hold the old layout and view from a detach until the main-thread runnable has removed one
	 * from the other.
	 */
	private FrameLayout mLastSubtitleLayout;
	private ViewGroup mLastVideoView;

	private StrokeTextView mSubText;
	private StrokeTextView mEnSubText;
	/**
	 * Polling period in milliseconds for every idle, error or shown-text pass of _subtitleShow.
	 */
	private static final int TIMER_INTERVAL_CHECKBUFFERING = 150;

	private FrameLayout topLayout;
	private TextView mTopTextView;

	/**
	 * These layout values are static, so constructing a second instance overwrites them for any
	 * instance already running.
	 */
	private static int mTextSize  ;
	private static int mEnTextSize  ;
	private static int mTextSpace  ;
	private static int mTextAlignBotton ;
	private static int mTextAlignLeft ;
	private static int mTextAlignRight ;

	private static int mRefWidth  ;

	private static int mFrameLayoutWidht;
	private static int MAX_COUNT;
	private static int MAX_EN_COUNT;

	/**
	 * Takes the subtitle address directly; the player object must be a TVK_IMediaPlayer or the
	 * cast throws.
	 */
	public SubTitleMgr(Context mContwxt, Object mediaplayer, ViewGroup view, String url) {
		this.mContext = mContwxt;
		this.mMediaPlayer = (TVK_IMediaPlayer) mediaplayer;
		this.mVideoView = view;
		this.mSubtitleAddr = url;
		mSubTitleState = SUB_TITLE_IDLE;

		// Reference width is the screen width, with the config value as fallback when the width
		// comes back as zero or less.
		mRefWidth = Utils.getsWidth(mContext);
		if ( PlayerStrategy.IS_TV){
			mTextSize = UIconfig.SubTitleTVConfig.mTextSize;
			mEnTextSize = UIconfig.SubTitleTVConfig.mEnTextSize;
			mTextSpace = UIconfig.SubTitleTVConfig.mTextSpace;
			mTextAlignBotton = UIconfig.SubTitleTVConfig.mTextAlignBotton;
			mTextAlignLeft = UIconfig.SubTitleTVConfig.mTextAlignLeft;
			mTextAlignRight = UIconfig.SubTitleTVConfig.mTextAlignRight;
			if ( mRefWidth<=0 ) {
				mRefWidth = UIconfig.SubTitleTVConfig.mRefWidth;
			}
			// Frame width is 200 less than the reference width; for example, a reference of 1920
			// gives 1720.
			mFrameLayoutWidht = mRefWidth - 200;
			MAX_COUNT = UIconfig.SubTitleTVConfig.MAX_COUNT;
			MAX_EN_COUNT = UIconfig.SubTitleTVConfig.MAX_EN_COUNT;
		}else{
			mTextSize = UIconfig.SubTitleConfig.mTextSize;
			mEnTextSize = UIconfig.SubTitleConfig.mEnTextSize;
			mTextSpace = UIconfig.SubTitleConfig.mTextSpace;
			mTextAlignBotton = UIconfig.SubTitleConfig.mTextAlignBotton;
			mTextAlignLeft = UIconfig.SubTitleConfig.mTextAlignLeft;
			mTextAlignRight = UIconfig.SubTitleConfig.mTextAlignRight;
			if ( mRefWidth<=0 ) {
				mRefWidth = UIconfig.SubTitleConfig.mRefWidth;
			}
			mFrameLayoutWidht = mRefWidth - 200;
			MAX_COUNT = UIconfig.SubTitleConfig.MAX_COUNT;
			MAX_EN_COUNT = UIconfig.SubTitleConfig.MAX_EN_COUNT;
		}

	}

	/**
	 * Same setup as the address constructor, but the address comes from the first list entry, so
	 * the list must hold at least one element.
	 */
	public SubTitleMgr(Context mContwxt, Object mediaplayer, ViewGroup view, ArrayList<SubTitle> list) {
		this.mContext = mContwxt;
		this.mMediaPlayer = (TVK_IMediaPlayer) mediaplayer;
		this.mVideoView = view;
		this.mSubTitleList = list;
		mSubTitleState = SUB_TITLE_IDLE;
		mSubtitleAddr = mSubTitleList.get(0).getmUrl();
		mRefWidth = Utils.getsWidth(mContext);
		if ( PlayerStrategy.IS_TV){
			mTextSize = UIconfig.SubTitleTVConfig.mTextSize;
			mEnTextSize = UIconfig.SubTitleTVConfig.mEnTextSize;
			mTextSpace = UIconfig.SubTitleTVConfig.mTextSpace;
			mTextAlignBotton = UIconfig.SubTitleTVConfig.mTextAlignBotton;
			mTextAlignLeft = UIconfig.SubTitleTVConfig.mTextAlignLeft;
			mTextAlignRight = UIconfig.SubTitleTVConfig.mTextAlignRight;
			if ( mRefWidth<=0 ) {
				mRefWidth = UIconfig.SubTitleTVConfig.mRefWidth;
			}
			mFrameLayoutWidht = mRefWidth - 200;
			MAX_COUNT = UIconfig.SubTitleTVConfig.MAX_COUNT;
			MAX_EN_COUNT = UIconfig.SubTitleTVConfig.MAX_EN_COUNT;
		}else{
			mTextSize = UIconfig.SubTitleConfig.mTextSize;
			mEnTextSize = UIconfig.SubTitleConfig.mEnTextSize;
			mTextSpace = UIconfig.SubTitleConfig.mTextSpace;
			mTextAlignBotton = UIconfig.SubTitleConfig.mTextAlignBotton;
			mTextAlignLeft = UIconfig.SubTitleConfig.mTextAlignLeft;
			mTextAlignRight = UIconfig.SubTitleConfig.mTextAlignRight;
			if ( mRefWidth<=0 ) {
				mRefWidth = UIconfig.SubTitleConfig.mRefWidth;
			}
			mFrameLayoutWidht = mRefWidth - 200;
			MAX_COUNT = UIconfig.SubTitleConfig.MAX_COUNT;
			MAX_EN_COUNT = UIconfig.SubTitleConfig.MAX_EN_COUNT;
		}
	}

	/**
	 * Scales text sizes and margins to the current view and video size; it does nothing until the
	 * text views exist and all four sizes are positive, so an unlaid-out view keeps the defaults.
	 */
	private void updataCalculatePos(int viewWidth, int viewHeight, int videoWidth, int videoHeigth){
		if ( mSubText != null  && mEnSubText != null && viewWidth>0 && viewHeight>0
				&& videoWidth>0 &&videoHeigth>0 ){
			float textSize = 0;
			float enTextSize = 0;
			float textSpace = 0;
			float textAlignBotton = 0;
			float frameSize = 0;
			float textAlignLeft = 0;
			// The branch test compares the aspect ratios exactly; e.g. view 1920x1080 with video
			// 1280x720 has equal ratios, which is false and takes the else path.
			if ( (long)viewWidth*videoHeigth>(long)viewHeight*videoWidth){
				// Both branches use one factor: viewWidth / mRefWidth times the ratio of the video
				// aspect to the view aspect. For a view of 1920x1080, a video of 1920x800 and
				// mRefWidth 1920, this gives 1 × 1.35.
				textSize = mTextSize* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth))) ;
				enTextSize = (mTextSize-1)* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth))) ;
				textSpace = mTextSpace * ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth)));
				textAlignBotton =mTextAlignBotton* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth)));
				frameSize = (float)mFrameLayoutWidht* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth)));
				textAlignLeft = (float)mTextAlignLeft* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth)));
				mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				mEnSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, enTextSize);
				FrameLayout.LayoutParams params = (LayoutParams) topLayout.getLayoutParams();
				// Left and right margins both use the scaled left alignment, and the bottom margin
				// lifts the text; each is converted from dp with the screen density.
				params.setMargins((int)(textAlignLeft*Utils.getDensity(mContext)), 0, (int)(textAlignLeft*Utils.getDensity(mContext)), (int)(textAlignBotton*Utils.getDensity(mContext)));
				topLayout.setLayoutParams(params);
			}
			else {

				textSize = mTextSize* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth))) ;
				enTextSize = (mTextSize-1)* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth))) ;
				textSpace =  mTextSpace* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth)));
				// Adds half the empty height left when the video is fitted to the view width; for
				// a view of 1920x1080 and a video of 1920x800 that is (1080 - 800) / 2 = 140.
				textAlignBotton = mTextAlignBotton* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth))) + ((float)viewHeight - ((float)viewWidth/(float)videoWidth)*(float)videoHeigth)/2;
				frameSize = (float)mFrameLayoutWidht* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth)));
				mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				mEnSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, enTextSize);
				textAlignLeft = (float)mTextAlignLeft* ((float)viewWidth/(float)mRefWidth * ((float)(videoWidth*viewHeight)/(float)(videoHeigth*viewWidth)));
				FrameLayout.LayoutParams params = (LayoutParams) topLayout.getLayoutParams();
				params.setMargins((int)(textAlignLeft*Utils.getDensity(mContext)), 0, (int)(textAlignLeft*Utils.getDensity(mContext)), (int)(textAlignBotton*Utils.getDensity(mContext)));
				topLayout .setLayoutParams(params);
			}

		}

	}

	/**
	 * Reads the view and video sizes on the main thread, where the view may be touched; event 3000
	 * reaches here 300 ms late.
	 */
	private void viewSizeChange(){

		ThreadUtil.postRunnableOnMainThread(new Runnable() {

			@Override
			public void run() {
				updataCalculatePos( mVideoView.getWidth(),  mVideoView.getHeight(),  mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());

			}
		});
	}

	/**
	 * Runs on the polling thread until abort is requested or the player is null; each pass either
	 * resyncs, shows text, clears text or sleeps.
	 */
	private void _subtitleShow( ) {

		while (!mSubtitleAbort && mMediaPlayer != null ) {
			long subTitleCurPos = mMediaPlayer.getCurrentPostion();
			// A position of zero, or one equal to the last, means nothing new is shown and the
			// loop just sleeps.
			if (subTitleCurPos > 0 && subTitleCurPos != mLastPos) {
		
				// a large jump in position means a seek happened, resync the native subtitle reader
				if( Math.abs(subTitleCurPos - mLastPos) >=1200){
					// Loops again without sleeping so text for the new position is read at once.
					// From a start of mLastPos 0, a first position of 5000 seeks the reader to
					// 5,000,000.
					mSubtitleNative.subtitleSeekTo(mSubtitleId, subTitleCurPos * 1000, 0);
					mLastPos = subTitleCurPos;
					continue;
				}

				mLastPos = subTitleCurPos;
				// Passes the position times 1000 to the reader and gets back a byte count, or a
				// negative code.
				int cnt =  mSubtitleNative.subtitleText(mSubtitleId, subTitleCurPos * 1000, 0, mSubtitleBuf);

				// Codes -101 and -102 clear both lines; other negative codes leave the last text
				// on screen.
				if( cnt < 0 ){
					if(cnt == -101 || cnt == -102 ){
						ThreadUtil.postRunnableOnMainThread(new Runnable() {

							@Override
							public void run() {
								if (mSubText!=null  ) {
									mSubText.setViewText( "");
								}
								if (mEnSubText!= null  ) {
									mEnSubText.setViewText( "");
								}
							}
						});
					}
					try {
						Thread.sleep(TIMER_INTERVAL_CHECKBUFFERING);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					// Bytes are decoded with the platform default charset. A count of 0 gives an
					// empty string, which updateSubTitle leaves unshown.
					String text = new String(mSubtitleBuf, 0, cnt);
					updateSubTitle(text);
					try {
						Thread.sleep(TIMER_INTERVAL_CHECKBUFFERING);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}		

			}
			else{
				try {
					Thread.sleep(TIMER_INTERVAL_CHECKBUFFERING);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Turns one native text record into the two lines and posts the view changes to the main
	 * thread.
	 */
	private void updateSubTitle(String text){
		if(text.startsWith("Dialogue:"))
		{
			String regex = ",";
			// The limit of 5 keeps any commas inside the fifth field. For example,
			// "Dialogue:a,b,c,d,Hi, there" yields "Hi, there"; with fewer fields the whole line
			// stays.
			String[] str = text.split(regex, 5);
			if(str != null && str.length == 5)
			{
				if(!TextUtils.isEmpty(str[4])){
					text = str[4];
				}

			}
		}

		// Any text holding a brace-enclosed tag such as {\an8} is not shown, and both lines are
		// cleared instead.
		if( text.startsWith("{\\an8}") || dealPattern(text)){
			
			ThreadUtil.postRunnableOnMainThread(new Runnable() {

				@Override
				public void run() {
					if (mSubText!=null  ) {
						mSubText.setViewText( "");
					}
					if (mEnSubText!= null  ) {
						mEnSubText.setViewText( "");
					}
				}
			});
		}
		else{
			// Copied into a final local so the main-thread runnable can capture it.
			final String finalS = text;
			ThreadUtil.postRunnableOnMainThread(new Runnable() {

				@Override
				public void run() {
					String subTextString =  "";
					String enSubTextString = "";
					if( !TextUtils.isEmpty(finalS)  ){
						// The two-character sequence backslash-N acts as a line break before the
						// text is split into lines.
						String mNewEdit = finalS.replace("\\N", "\n");
						String[] strings = mNewEdit.split("\n");

						if (strings.length > 2) {
							subTextString = stripHtml(strings[0] + "\\n" + strings[1]);
							enSubTextString = mNewEdit.substring(subTextString.length() + 1);

						} else {

							// With one or two lines, the first goes to the upper view and any
							// second goes to the lower one.
							subTextString = strings[0];
							if (strings.length > 1) {
								enSubTextString = strings[1];
							}

						}

						if (mSubText != null) {
							// Text longer than MAX_COUNT gets two lines. If MAX_COUNT is 20, a
							// 25-character line has its character at index 19 replaced by a
							// newline.
							if (!TextUtils.isEmpty(subTextString) && subTextString.length() > MAX_COUNT) {
								mSubText.setLines(2);
								subTextString = insertString(subTextString, "\n", MAX_COUNT-1);
							} else {
								mSubText.setLines(1);
							}

							mSubText.setViewText(subTextString);
						}

						// The second view is cleared and hidden when the text has a single line.
						if (mEnSubText != null) {
							if (TextUtils.isEmpty(enSubTextString)) {
								mEnSubText.setVisibility(View.INVISIBLE);
							} else if (enSubTextString.length() > MAX_EN_COUNT) {
								mEnSubText.setVisibility(View.VISIBLE);
								enSubTextString = insertString(
										enSubTextString, "\n", MAX_EN_COUNT-1);
								mEnSubText.setLines(2);
							} else {
								mEnSubText.setVisibility(View.VISIBLE);
								mEnSubText.setLines(1);
							}
							mEnSubText.setViewText(enSubTextString);
						}
					}
				}
			});
		}
	}

	/**
	 * Reports whether the text contains an opening brace, then no closing braces, then a closing
	 * brace; any exception counts as no match.
	 */
	private boolean dealPattern(String str){

		String regex = "\\{[^}]*\\}";
		try{
			Pattern p = Pattern.compile(regex);
			Matcher matcher = p.matcher(str);
			if( matcher.find()){
				return true;
			}

		}catch(Exception e){
		}
		return false;
	}

	/**
	 * Html.fromHtml parses the markup, and toString keeps only the plain text with styling
	 * dropped.
	 */
	public String stripHtml(String htmlStr) {
		//过滤html标签
		if (Build.VERSION.SDK_INT >= 24) {
			return Html.fromHtml(htmlStr).toString();
		}else{
			return Html.fromHtml(htmlStr).toString();
		}
	}


	/**
	 * Replaces the single character at place with newString rather than inserting before it. For
	 * example, "abcdef", "\n" and 2 give "ab\ndef". It needs 0 <= place < length, which callers
	 * meet by calling only when the length exceeds the limit.
	 */
	public String insertString(String oldString, String newString, int place) {
		String str = oldString.substring(0, place) + newString + oldString.substring(place + 1, oldString.length());
		return str;
	}

	/**
	 * Builds the overlay once while mSubtitleLayout is null. The outer frame holds a
	 * bottom-centred frame, that holds a vertical linear layout, and that holds the upper view
	 * above the lower one.
	 */
	private void initView(Context context){
		if ( mSubtitleLayout == null ){

			mSubtitleLayout = new FrameLayout(context);


			topLayout = new FrameLayout( context );
			LinearLayout mTextLinearLayout = new LinearLayout( context );




			mSubText = new StrokeTextView(context);
			mSubText.setLines(1);
			mSubText.setEllipsize(TruncateAt.END);
			mSubText.setGravity(Gravity.CENTER);
			mSubText.setTextColor(Color.WHITE);
			mSubText.setLineSpacing(5, 1);
			mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDefaultTextSize);
			mSubText.setViewText("");

			mEnSubText = new StrokeTextView(context);
			mEnSubText.setLines(1);
			mEnSubText.setEllipsize(TruncateAt.END);
			mEnSubText.setGravity(Gravity.CENTER);
			mEnSubText.setTextColor(Color.WHITE);
			mEnSubText.setLineSpacing(5, 1);
			// The lower view starts 1 sp smaller, at 13 against 14, matching the one-point gap the
			// scaler keeps.
			mEnSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDefaultTextSize-1);
			mEnSubText.setViewText("");

			mTextLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mTextLinearLayout.addView(mSubText);
			mTextLinearLayout.addView(mEnSubText);
			topLayout.addView(mTextLinearLayout);
			FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Start margins of 100 dp at each side and 19 dp at the bottom are used until
			// updataCalculatePos replaces them.
			ilp.setMargins((int)(100*Utils.getDensity(context)), 0, (int)(100*Utils.getDensity(context)), (int)(19*Utils.getDensity(context)));
			ilp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			mSubtitleLayout.addView(topLayout, ilp);
			// The video view must implement IVideoViewBase; its middle layout is used when
			// present, otherwise the overlay goes straight into the view.
			if ( ((IVideoViewBase)mVideoView).getMidLayout()!= null ){
				((IVideoViewBase)mVideoView).getMidLayout().addView(mSubtitleLayout);
			}else{
				mVideoView.addView(mSubtitleLayout);
			}
			// Scales at once; if the view has not been laid out yet its zero size leaves the
			// defaults.
			updataCalculatePos(mVideoView.getWidth(),mVideoView.getHeight(), mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());

		}
	}

	/**
	 * Runs on the polling thread, so the views may not exist when polling starts; every text
	 * runnable null-checks them.
	 */
	private void _initViews( ) {

		ThreadUtil.postRunnableOnMainThread(new Runnable() {

			@Override
			public void run() {
				initView(mContext);
			}
		});
	}

	private class UIPARAMS{
		public float width;
		public float alignbotton;
		public float textsize;
		public float textspace;
	}

	/**
	 * Started by a successful native load, or by attaching to a new view; it clears the abort flag
	 * so the new loop is not stopped at once.
	 */
	private void createSubtitleThread() {
		QLogUtil.printTag(FILE_NAME, 0,
				40, TAG, "createSubtitleThread");
		mSubtitleAbort = false;
		mSubtitleTid = new Thread(new Runnable() {
			@Override
			public void run() {
				_initViews();

				// When _subtitleShow returns because the player is null, this loop retries each
				// second until aborted.
				while (!mSubtitleAbort) {
					_subtitleShow( );
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}, "TVK_SubTitle");
		mSubtitleTid.start();
	}

	/**
	 * Only acts if the thread is still running; join blocks the caller until the loop sees the
	 * flag, which can take up to its one-second sleep.
	 */
	private void destroySubtitleThread() {
		QLogUtil.printTag(FILE_NAME, 0,
				40, TAG, "destroySubtitleThread");
		if (mSubtitleTid != null && mSubtitleTid.isAlive()) {
			mSubtitleAbort = true;
			try {
				mSubtitleTid.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSubtitleTid = null;
			// Resets the flag so a later createSubtitleThread starts clean.
			mSubtitleAbort = false;

		}
	}

	/**
	 * Stops polling first so no further text runnables are posted, then detaches the overlay on
	 * the main thread.
	 */
	private void subTitleClose(){
		destroySubtitleThread();  

		ThreadUtil.postRunnableOnMainThread(new Runnable() {

			@Override
			public void run() {
				if ( mVideoView!=null){

					if ( ((IVideoViewBase)mVideoView).getMidLayout()!= null ){
						((IVideoViewBase)mVideoView).getMidLayout().removeView(mSubtitleLayout);
					}else{
						mVideoView.removeView(mSubtitleLayout);
					}
					// Nulling lets a later initView build a fresh overlay.
					mSubtitleLayout = null;
				}
			}
		});	

	}

	/**
	 * On a successful load the polling thread starts; a failed load starts nothing, so no text is
	 * shown.
	 */
	private ITVSubtitleNativeCallBack mCallBack = new ITVSubtitleNativeCallBack() {

		public void onFailedLoaded(String fileName) {
		}
		
		public void onSuccLoaded(String fileName) {
			createSubtitleThread();
		}

	};

	/**
	 * An empty address does nothing, and mSubtitleId stays at its earlier value.
	 */
	private void subTitleInit() {
		if (!TextUtils.isEmpty(mSubtitleAddr)) {
			QLogUtil.printTag(FILE_NAME, 0,
					40, TAG, "_subtitleOpen");
			if ( mSubtitleNative!=null){
				mSubtitleId  = mSubtitleNative.initSubtitle(mCallBack, mSubtitleAddr);
			}
		}
	}
	/**
	 * 根据消息类型做不同的处理
	 * */
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the TVK_subTitle_logo thread, so open, close, seek, resize and view changes run
		 * one at a time in arrival order.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SUBTITLE_OPEN: {
				subTitleInit();
				break;
			}
			case SUBTITLE_CLOSE: {
				subTitleClose();
				break;
			}
			case  SUBTITLE_SIZE_CHANGE:{
				viewSizeChange();
				break;
			}
			// Stop is handled the same as close.
			case SUBTITLE_STOP:{
				subTitleClose();	            		
				break;
			}
			case SUBTITLE_UPDATE_INFO:
				break;
			case SUBTITLE_SEEK:{
				SubTitleSeek();
				break;
			}
			case SUBTITLE_UPDATE_VIEW:{
				if ( msg.obj == null ){
					// A null object detaches from the current view. The old references are kept
					// for the main-thread removal, then the current ones are cleared and polling
					// stops.
					mLastVideoView = mVideoView;
					mLastSubtitleLayout = mSubtitleLayout;
					ThreadUtil.postRunnableOnMainThread(new Runnable() {

						@Override
						public void run() {
							try{
								if(  mLastVideoView != null){
									if (  ((IVideoViewBase)mLastVideoView).getMidLayout()!= null ){
										((IVideoViewBase)mLastVideoView).getMidLayout().removeView(mLastSubtitleLayout);
									}else{
										mLastVideoView.removeView(mLastSubtitleLayout);
									}
								}
							}catch ( Exception e){
								
							}
							mLastVideoView = null;
							mLastSubtitleLayout = null;
						}
					});
					mSubtitleLayout = null;
					mVideoView = null;
					destroySubtitleThread();  
				}else{
					try{
						// A new view is adopted and a new polling thread builds the overlay inside
						// it; a non-ViewGroup object throws, and the exception is swallowed.
						mVideoView = (ViewGroup)msg.obj;
						createSubtitleThread();
					}catch ( Exception e){
						
					}
				}
				break;
			}
				
			}
		}
	}

	private void SubTitleSeek(){
		if ( mSubtitleNative != null && mMediaPlayer != null ){
			// Seeks the reader to 10,000 before the current position, clamped at 0, times 1000. A
			// position of 25000 gives 15,000,000, and 4000 gives 0.
			mSubtitleNative.subtitleSeekTo(mSubtitleId, ((mMediaPlayer.getCurrentPostion() -10*1000)>0? (mMediaPlayer.getCurrentPostion() -10*1000): 0)  * 1000, 0);
		}
	}
	private EventHandler mSubtitleHandler;
	/**
	 * Sequential message codes from 1001 to 1007; all are nonzero, which onEvent relies on to tell
	 * a mapped event.
	 */
	private final static int SUBTITLE_OPEN = 1000 + 1; 
	private final static int SUBTITLE_CLOSE = SUBTITLE_OPEN + 1; 
	private final static int SUBTITLE_UPDATE_INFO = SUBTITLE_CLOSE + 1;
	private final static int SUBTITLE_SIZE_CHANGE = SUBTITLE_UPDATE_INFO+ 1;
	private final static int SUBTITLE_STOP = SUBTITLE_SIZE_CHANGE + 1;
	private final static int SUBTITLE_SEEK = SUBTITLE_STOP + 1;
	private final static int SUBTITLE_UPDATE_VIEW = SUBTITLE_SEEK + 1;

	private HandlerThread mSubTitleThread;

	/**
	 * Creates the handler thread only once per open; getLooper waits until that thread's looper is
	 * ready.
	 */
	private void initHandlerThread() {
		if (null == mSubTitleThread) {
			mSubTitleThread = new HandlerThread("TVK_subTitle_logo");
			mSubTitleThread.start();

			mSubtitleHandler = new EventHandler(mSubTitleThread.getLooper());
		}
	}

	@Override
	public void onEvent(int mainEvent, int subEvent, int msg0, String msg1,
			Object msgObj) {
		// Maps player event numbers to handler messages; unmapped numbers leave what at 0 and are
		// not sent.
		Message msg = Message.obtain();

		int delay = 0;
		switch (mainEvent) {

		case 103:{
			initHandlerThread();
			msg.what = SUBTITLE_OPEN;
			break;
		}
		case 5200:{
			initHandlerThread();
			msg.what = SUBTITLE_OPEN;
			break;
		}
		case 5201:{
			msg.what = SUBTITLE_CLOSE;
			break;
		}
		case 107:{
			msg.what = SUBTITLE_STOP;
			break;
		}
		case 3000:{
			msg.what = SUBTITLE_SIZE_CHANGE;
			msg.obj = msgObj;
			// Size changes wait 300 ms before being handled.
			delay = 300;
			break;
		}

		case 109:{
			msg.what = SUBTITLE_SEEK;
			break;
		}
		case 3002:{
			msg.obj = msgObj;
			msg.what = SUBTITLE_UPDATE_VIEW;
			break;

		}
		default:{
			break;
		}
		}
		// The handler exists only after an open event (103 or 5200) and until a close or stop
		// event, so other events are ignored.
		if (mSubtitleHandler != null && msg.what != 0) {
			mSubtitleHandler.sendMessageDelayed(msg, delay);
		}
		if ((mainEvent == 5201 || mainEvent == 107) && mSubTitleThread != null && mSubtitleHandler != null) {
			// Messages already due, including the close just sent, still run; later ones are dropped.
			mSubTitleThread.quitSafely();
			mSubTitleThread = null;
			mSubtitleHandler = null;
		}

	}
}
