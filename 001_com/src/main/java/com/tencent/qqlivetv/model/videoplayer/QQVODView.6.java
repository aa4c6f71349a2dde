package com.tencent.qqlivetv.model.videoplayer;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.widget.TVAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class QQVODView extends FrameLayout {

    private int mSpeedStatus;
    private boolean mIsForward;
    private int mSpeedTimes = 0;
    private int mSeekValue = 0;
    private boolean bMenuOpen = false;
    private boolean mIsStateBarShown = false;
    private boolean mIsPauseTriger = false;
    private boolean mIsPlayerBuffering = false;
    private boolean mReportSeekForward = false;

    private long mLastPauseTime = 0;
    private long mLastSeekTime = 0;

    private boolean mPlayerStarted = false;
    public boolean mIsCanStart = true;

    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private Context mContext;
    private TextView mFastForwardText;
    private LinearLayout mFastForwardLayout;
    private View mSeekBar;
    private View mSecondSeekBar;
    private View mSeekbarWhite;
    private View mStartNormal; 
    private View mStartFocused;
    private View mPauseFocused;
    private FrameLayout mPlayerPauseMask;
    private FrameLayout mAdPlayerView;
    private View mVideoPauseMind;
    private View mLoadingProgressBar;
    public String mCurrentDefinition;
    private ArrayList<String> mDefinitionList;
    private boolean mTrailerModel = false;
	private OnTrailerTipListener mOnTrailerTipListener;
	private boolean isInterceptBack = true;
	private boolean mIsHandle_KEYCODE_BACK = true;
	private int mCoverPullType = 0; //默认为0：正常播放状态；1：盖子状态
	private boolean mIsEnableFastForwardAndPause =true;//是否支持快进快退暂停
	private int mPlayMode = PlayMode.PLAY_MODE_VOD;
	private Boolean isVisibleVideoPauseMindAD = true;
	private String mReportPageName = "";
	private int mPlayMenuFlag = 0;
	private PlayPauseFocused mCurrentFocusPosition;
	/**
	 * Delay in ms between releasing a left/right key and ending the seek; it defaults to 0, so the
	 * stop is posted at once.
	 */
	private int FFR_KEY_RELEASE_DURATION = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "ffr_key_release_duration", 0);
	
	public static class PlayMode {
		public static int PLAY_MODE_VOD = 0;
		public static int PLAY_MODE_LIVE = 1;
	}	
	
	public static class PlayState {
		public static int PLAYER_PREPARING = 0;
		public static int PLAYER_PREPARED = 1;
		public static int PLAYER_STARTED = 2;
		public static int PLAYER_PAUSED = 3;
		public static int PLAYER_BUFFERING = 4;
		public static int PLAYER_STOPPED = 5;
	}	
	
	public enum PlayPauseFocused {
		//控制栏 --> 倍速
		PLAYER_PAUSE_SPEEDBAR, 
		//选集 --> 列表中的选项
		PLAYER_PAUSE_EPISODE,
		//控制栏 --> 没有选中状态
		PLAYER_PAUSE_NOFOCUSED,
	}
	
    /**
     * Runs after the seek key is released and the release delay has passed. It skips the stop when
     * mSpeedStatus is 2, because no seek is then in progress.
     */
    private Runnable mFFRrunnable = new Runnable() {
    	@Override
        public void run() {
            if (mSpeedStatus != 2) {
            	stopSeekProgress(null, false);
            }
        }
    };
    
    private TVAlertDialog dialog = null;
    /**
     * Reposts itself every 40 ms for as long as it stays on the handler, each time stepping in the
     * direction of the last seek. Nothing in this class removes it, so the loop keeps running
     * until a caller removes it.
     */
    private Runnable mFastSeekProgressRunnable = new Runnable() {
    	@Override
        public void run() {
    		fastSeekProgress(mReportSeekForward, false, 0);
    		getHandler().postDelayed(mFastSeekProgressRunnable , 40);
        }
    };

	private OnExitPlayerListener mOnExitPlayerListener = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if(mTVK_IMediaPlayer == null){
        	TVCommonLog.e("QQVODView", "onKeyDown mTVK_IMediaPlayer is null");
        	return ret;
        }

        // While an ad is playing, the ad player gets first claim on keys. A consumed key returns
        // early, so none of the seek or volume handling below runs.
        if(onAdKeyEvent(keyCode, event)){//优先处理广告事件
        	//按键已被广告消耗，这里提前调整焦点
        	if(PlayMode.PLAY_MODE_VOD == mPlayMode && getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED == mCurrentFocusPosition){
        		focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
        		
        		mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
        	}
        	isVisibleVideoPauseMindAD = true;
        	if(isVisibleVideoPauseMindPermited() && mLoadingProgressBar.getVisibility() != View.VISIBLE ){
        		mVideoPauseMind.setVisibility(View.VISIBLE);
        	}
        	return true;
        }else{
        	ret = isOnkeySupported(keyCode);
        }

        if(ret) {
            switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            	// Back while idle (mSpeedStatus 2) is passed to the superclass here; onKeyUp then
            	// does the actual back handling.
            	if (mSpeedStatus == 2) {
            		ret = false;
            	}
            	break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                // 音量上
            	if(!bMenuOpen) {
            	    if(getEpisodeAppear() 
            			&& PlayPauseFocused.PLAYER_PAUSE_EPISODE == mCurrentFocusPosition){
                		focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
                		
                		mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
            	    }else if (mCoverPullType == 1 && (TextUtils.equals(TvBaseHelper.getPt(), "CHIQ") || TextUtils.equals(TvBaseHelper.getPt(), "CH"))) {
					    StatUtil.reportCustomEvent("quit_player", null);
            		}else{
            			if (1 == CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "upDownVolFlag", 1)) {
                			if (!getEpisodeAppear()) {
                				controlVideoVoice(true);	
							}
            			}
                		
                		// While paused, up/down must not bring up the timed control bar, which
                		// would hide itself after 3 s over the pause UI.
                		if(mTVK_IMediaPlayer.isPauseing()){
                			break;
                		}
                		
                		 // Both runnables are removed before reposting, so repeated presses push
                		 // back the hide rather than stacking timers. When the bar is already
                		 // shown, only the 3 s hide timer is restarted.
                		 if (!mIsStateBarShown) {
                         	getHandler().removeCallbacks(mControlBarAppearRunnable);
                         	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                         	getHandler().post(mControlBarAppearRunnable);
                         	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                         }else {
                         	getHandler().removeCallbacks(mControlBarAppearRunnable);
                         	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                         	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                         }
            		}
            	}
            	break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // 音量减
            	if(!bMenuOpen) {
            		if (mCoverPullType == 1 && (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))) {
    				    StatUtil.reportCustomEvent("quit_player", null);
    				} else {
            			if (1 == CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "upDownVolFlag", 1)) {
                			if (!getEpisodeAppear()) {
                				controlVideoVoice(false);
                			}
            			}
                		
                		TVCommonLog.i("QQVODView", "onKeyDown, KEYCODE_DPAD_DOWN mCurrentFocusPosition: " + mCurrentFocusPosition + ", getEpisodeAppear: " + getEpisodeAppear());
                		if(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == mCurrentFocusPosition
                				&& getEpisodeAppear()){
                    		focusChanged(PlayPauseFocused.PLAYER_PAUSE_EPISODE);
                    		
                    		mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_EPISODE;
                		}else{
                			if(mTVK_IMediaPlayer.isPauseing()){
                				break;
                			}
                			
                		 	if (!mIsStateBarShown) {
                             	getHandler().removeCallbacks(mControlBarAppearRunnable);
                             	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                             	getHandler().post(mControlBarAppearRunnable);
                             	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                             }else {
                             	getHandler().removeCallbacks(mControlBarAppearRunnable);
                             	getHandler().removeCallbacks(mControlBarDisapearRunnable);
                             	getHandler().postDelayed(mControlBarDisapearRunnable, 3000);
                             }
                		}                        
					}
				}
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
            	// 视频播放倍速
            	getHandler().removeCallbacks(mFFRrunnable);
            	if (mSpeedStatus != 0) {
            		// 播放暂停时，如果焦点在控制条上，才可以快进快退
            		if (!mTVK_IMediaPlayer.isPauseing()) {
            			mSeekbarWhite.setVisibility(View.INVISIBLE);
            			mSeekBar.setVisibility(View.VISIBLE);
            			mStartNormal.setVisibility(View.INVISIBLE);
            			mStartFocused.setVisibility(View.INVISIBLE);
            			mPauseFocused.setVisibility(View.VISIBLE);
     
            			fastSeekProgress(false, false, 0);
            		}else{
                		// While paused, seeking only works when focus is on the control bar;
                		// otherwise the key is left for the episode list.
                		if(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == mCurrentFocusPosition) {
            				fastSeekProgress(false, false, 0);
                		}
            		}
            	}
            	break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
            	// 视频播放倍速
            	getHandler().removeCallbacks(mFFRrunnable);
            	if (mSpeedStatus != 0) {
            		// 播放暂停时，如果焦点在控制条上，才可以快进快退
            		if (!mTVK_IMediaPlayer.isPauseing()) {
            			mSeekbarWhite.setVisibility(View.INVISIBLE);
            			mSeekBar.setVisibility(View.VISIBLE);
            			mStartNormal.setVisibility(View.INVISIBLE);
            			mStartFocused.setVisibility(View.INVISIBLE);
            			mPauseFocused.setVisibility(View.VISIBLE);
            			
            			fastSeekProgress(true, false, 0);
                		}else{
                			if(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR == mCurrentFocusPosition){
                				fastSeekProgress(true, false, 0);
                			}
                		}
            	}
            	break;
            }
	        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	        case KeyEvent.KEYCODE_MEDIA_PLAY:
	        case KeyEvent.KEYCODE_MEDIA_PAUSE:
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        case KeyEvent.KEYCODE_ENTER:
	        	if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
	        			&& !bMenuOpen && mPlayMenuFlag == 1) {
	        		// Auto-repeats are ignored and startTracking is called, so that a long press
	        		// can be told apart from a click when the menu flag is 1.
	        		if (event.getRepeatCount() > 0)
	        			break;
	        		event.startTracking();
	        	}
	        	break;
            case KeyEvent.KEYCODE_VOLUME_UP: {
            	controlVideoVoice(true);
            	break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
            	controlVideoVoice(false);
            	break;
            }
            }
        }
        if (!ret) {
        	return super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }
    
    private boolean onAdKeyEvent(int keyCode, KeyEvent event){
        if(mTVK_IMediaPlayer != null && mTVK_IMediaPlayer.isPlayingAD()){
        	return mTVK_IMediaPlayer.onKeyEvent(event);
        }
        
        return false;
    }
    
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(mTVK_IMediaPlayer == null){
			return ret;
        }
		
		if(onAdKeyEvent(keyCode, event)){
			return true;
		}else{
			ret = isOnkeySupported(keyCode);
		}
		
	    if (ret) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU:
	        case KeyEvent.KEYCODE_INFO:
	        // Raw key code, also treated as a menu key.
	        case 282:
	        	doMakeMenuView();
	        	break;
	        case KeyEvent.KEYCODE_BACK:
	        	if( mIsHandle_KEYCODE_BACK ) {
					if (mTrailerModel) {
						if (mOnTrailerTipListener != null) {
							mOnTrailerTipListener.onHideTrailerTips(false);
						}
					}
					
					if (mOnExitPlayerListener != null) {
						// When an exit listener is set, back always asks through the dialog and
						// skips both the recommendation view and the back runnable.
						showBackAppTip();
					}else {
						if (isInterceptBack) {
							//not trail mode
							if (!mTrailerModel && TvBaseHelper.getIntegerForKey("player_recommendation_show_type", 0) != 0) {
								showRecommendationView(true);
								TVCommonLog.i("QQVODView", "User eixt. dev. Show RecommendationView.");
							} else {
								getHandler().post(mBackAppearRunnable);
							}
						} else {
							// Returning false hands back to the superclass, which lets the host
							// handle back.
							ret = false;
						}
					}
	        	} else {
	        		ret = false;
	        	}
	        	break;
	        case KeyEvent.KEYCODE_DPAD_UP: {
	        	if(mCoverPullType == 1 && (TextUtils.equals(TvBaseHelper.getPt(), "CHIQ") || TextUtils.equals(TvBaseHelper.getPt(), "CH"))){
	        	    if(QQLiveTV.getInstance() != null){
                        QQLiveTV.getInstance().terminateApp(false);
                    }
                }
	        	break;
	        }
	        case KeyEvent.KEYCODE_DPAD_DOWN: {
	        	if(mCoverPullType == 1 && (TextUtils.equals(TvBaseHelper.getPt(), "CHIQ") || TextUtils.equals(TvBaseHelper.getPt(), "CH"))){
	        	    if(QQLiveTV.getInstance() != null){
	        	        QQLiveTV.getInstance().terminateApp(false);
	        	    }
                }
	        	break;
	        }
            case KeyEvent.KEYCODE_DPAD_LEFT: 
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
            	getHandler().removeCallbacks(mFFRrunnable);
        		getHandler().postDelayed(mFFRrunnable, FFR_KEY_RELEASE_DURATION);
            	break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: 
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
            	getHandler().removeCallbacks(mFFRrunnable);
        		getHandler().postDelayed(mFFRrunnable, FFR_KEY_RELEASE_DURATION);
            	break;
            }
	        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        case KeyEvent.KEYCODE_MEDIA_PLAY:
        	case KeyEvent.KEYCODE_ENTER:
        	case KeyEvent.KEYCODE_MEDIA_PAUSE: {
        		// A click while playing and idle marks the pause as user-triggered and shows the
        		// control bar with focus on it. The check below then pauses on this same key-up.
        		if(mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPauseing() && mSpeedStatus == 2 && !bMenuOpen) {
                        // 停顿控制条出现
                        if (mIsEnableFastForwardAndPause) {
                        	mIsPauseTriger = true;
                        }
                        mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
                        setEpisodeAppear(true);
                        makeControlBarAppear(true);
                }

                if (!mIsEnableFastForwardAndPause) {
                    makeControlBarDisappear(true);
                    break;
                }

                // Nothing happens while a seek is in progress (mSpeedStatus not 2).
                if (mTVK_IMediaPlayer == null || mSpeedStatus != 2) {
                } else if (mTVK_IMediaPlayer.isPauseing()) {
                	makeControlBarDisappear(false);
                    start();
                } else if (mIsPauseTriger) {	
                	pause(true);
                }
	        	break;
	        }
	        default: break;
	        }
	    }
	    if (!ret) {
	    	return super.onKeyUp(keyCode, event);
	    }
	    
	    return ret;
    }

	private void showBackAppTip() {
		// Ensures only one exit dialog is shown at a time. mContext must be an Activity, because
		// of the cast.
		if ( dialog == null || !dialog.isShowing()) {
			TVAlertDialog.Builder builder = new TVAlertDialog.Builder(mContext);
			builder.setHighlight(false)
			.setTitle(ResHelper.getStringResIDByName(mContext, "exit_title"))
			.setMessage(ResHelper.getStringResIDByName(mContext, "back_message"), Gravity.CENTER)
			.setPositiveButton(ResHelper.getStringResIDByName(mContext, "back_gohome"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The listener is called through a post, so it runs after the dialog click
					// returns.
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (mOnExitPlayerListener != null) {
								mOnExitPlayerListener.onExitPlayer(true);
							}
						}
					});
				}
			}).setNegativeButton(ResHelper.getStringResIDByName(mContext, "back_backapp"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (mOnExitPlayerListener != null) {
								mOnExitPlayerListener.onExitPlayer(false);
							}
						}
					});
				}
			}).setNegativeButtonFocusDefault();
			dialog = builder.create();
			if (!((Activity) mContext).isFinishing()) {
				dialog.show();
			}
		}
	}

	public boolean isStateBarShown() {
        return mIsStateBarShown;
    }

    public boolean isMenuViewShowing() {
        return bMenuOpen;
    }
    
    /**
     * Assumes the definition list is ordered best to worst, so its last entry is the worst. An
     * empty list counts as the worst.
     */
    public boolean isWorstDefinitionPlaying() {
    	if (mDefinitionList.isEmpty()) {
    		return true;
    	}
    	return TextUtils.equals(mDefinitionList.get(mDefinitionList.size()-1), mCurrentDefinition);
    }

    /**
     * Adds or subtracts the step from the current position, then clamps the result to [0,
     * duration], so a result below zero seeks to the start.
     */
    private long getSeekPosition(long forwardDuration, boolean bForward) {
        long seekPosition = 0;
        long curDuration = getCurrentVideoTime();
        long totalDuration = getVideoDuration();

        if (bForward) {
            // 向前移动
            seekPosition = curDuration + forwardDuration;
        } else {
            // 向后移动
            seekPosition = curDuration - forwardDuration;
        }

        seekPosition = seekPosition < 0 ? 0 : seekPosition;
        seekPosition = seekPosition > totalDuration ? totalDuration : seekPosition;
        
        TVCommonLog.i("QQVODView", "getSeekPosition forwardDuration = " + forwardDuration + " bForward = " + bForward + 
        		" seekPosition = " + seekPosition);
        return seekPosition;
    }
    
    /**
     * Seek step in ms, growing with mSpeedTimes. Under 20 minutes it is a flat 8000 ms per press,
     * so the 5th press gives 40000. At 20 minutes or more it is a percentage of the length plus 10
     * s.
     */
    private long getFastForwardDuration() {
    	long forwardDuration = 0;
    	long totalDutation = getVideoDuration();
    	if (totalDutation < 1200000) {
    		forwardDuration = (long)(200000f / 25f * mSpeedTimes);
    	}else {
    		//note: 全部以百分比运算
    		//以param = 1.5作为分界线，前后2段算法
    		float param = (float)mSpeedTimes / 25f;
    		// Split point at param = 1.5, which is 37.5 presses. Below it the curve is 4p^2+4p
    		// percent; above it, 16p-9 percent. Both reach 15% at 1.5, so the step has no jump at
    		// the split.
    		if (mSpeedTimes < 1.5*25f){
    			// Example: a 3,600,000 ms video with mSpeedTimes 25 gives p = 1, so 8% = 288000,
    			// plus 10000 = 298000 ms.
    			forwardDuration = (long) ((totalDutation * (4*param*param + 4*param))/100f) + 10000;
    		}else {
    			forwardDuration = (long) ((totalDutation * (16*param - 9)) /100f) + 10000;
    		}
    		TVCommonLog.i("QQVODView", "getFastForwardDuration forwardDuration = " + forwardDuration);
    	}
    	
    	return forwardDuration;
    }

    private void fastSeekProgress(boolean bForward, boolean valueMode, int value) {
    	TVCommonLog.i("QQVODView", "fastSeekProgress bForward = " + bForward + " valueMode = " + valueMode + " value = " + value  + " mSpeedStatus = " + mSpeedStatus);
        long seekPosition = 0;
        
    	if (mTVK_IMediaPlayer == null){
            return;
        }
       
        mIsForward = bForward;
        if (!mIsStateBarShown) {
            makeControlBarAppear(false);
        }
        
        // mSpeedStatus runs 2 (idle) -> first press (1) -> repeat presses (0). Case 1 falls
        // through into case 0 on purpose, so the second press both starts the 40 ms auto-seek loop
        // and advances one step. Any other value only resets the state to 2.
        switch (mSpeedStatus) {
        case 1:// 又发生快进快退事件
            if (!valueMode) {
                // Posted only on the 1 -> 0 transition, so one auto-seek loop runs at a time;
                // later presses find mSpeedStatus at 0 and skip this post.
                getHandler().post(mFastSeekProgressRunnable);
            }
        case 0:
            if (!valueMode) {
                mSpeedTimes++;
                seekPosition = getSeekPosition(getFastForwardDuration(), bForward);
            } else {
                if (bForward) {
                    mSeekValue += value;
                } else {
                    mSeekValue -= value;
                }
                // In value mode mSeekValue adds up across presses, measured from the current
                // playback time, not from the last preview position.
                seekPosition = getCurrentVideoTime() + mSeekValue;
            }
            seekPosition = seekPosition < 0 ? 0 : seekPosition;
            // This second clamp is needed because value mode skips getSeekPosition and its
            // clamping.
            seekPosition = seekPosition > getVideoDuration() ? getVideoDuration()
                    : seekPosition;
            // The preview target is kept in the tag so that the stop step can read the position to
            // seek to.
            mFastForwardLayout.setTag(seekPosition);
            if (!bForward) {
                setProgress(getProgress(seekPosition), mSeekBar, true);
            } else {
                setProgress(getProgress(seekPosition), mSecondSeekBar, true);
            }
            mFastForwardText.setText(formatTimeInter(seekPosition));
            mSpeedStatus = 0;
            break;
        case 2:// 开始快进快退
            mSpeedTimes = 0;
            mFastForwardLayout.setVisibility(View.VISIBLE);
            // record start position
            mLastSeekTime = getCurrentVideoTime() / 1000;
            if (!valueMode) {
                // The first press always moves a fixed 10 s, whatever the video length.
                seekPosition = bForward ? getCurrentVideoTime() + 10000
                        : getCurrentVideoTime() - 10000;
            } else {
                if (bForward) {
                    mSeekValue = value;
                } else {
                    mSeekValue = -value;
                }
                seekPosition = getCurrentVideoTime() + mSeekValue;
            }
            
            seekPosition = seekPosition < 0 ? 0 : seekPosition;
            seekPosition = seekPosition > getVideoDuration() ? getVideoDuration() : seekPosition;
            makeControlBarAppear(false);
            mFastForwardLayout.setTag(seekPosition);
            if (!bForward) {
                setProgress(getProgress(seekPosition), mSeekBar, true);
            } else {
                setProgress(getProgress(seekPosition), mSecondSeekBar, true);
            }
            mFastForwardText.setText(formatTimeInter(seekPosition));
            // Moves to state 1, so the next press starts auto-repeat.
            mSpeedStatus = 1;
            break;
        default:
            mSpeedStatus = 2;
            break;
        }
        
        // Remembered so that the repeating runnable keeps seeking the same way.
        mReportSeekForward = bForward;
	}
	
	private boolean pause(boolean fromUserClick) {
		if (mTVK_IMediaPlayer != null) { 
			// On these platforms a pause during buffering is dropped and false is returned.
			if (mIsPlayerBuffering && (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))) {
				TVCommonLog.i("QQVODView", "Buffering drop pause");
				return false;
			}else{
				TVCommonLog.i("QQVODView", "pause player");
			}
			if (fromUserClick) {
				mTVK_IMediaPlayer.onClickPause(mAdPlayerView);	
				
				isVisibleVideoPauseMindAD = false;
				if(getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED == mCurrentFocusPosition){
					focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
					
					mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
	    		}
			} else {
				mTVK_IMediaPlayer.pause();
				
				if(getEpisodeAppear() && PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED == mCurrentFocusPosition){
					focusChanged(PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR);
					
					mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_SPEEDBAR;
	    		}
			}
			
			if(isVisibleVideoPauseMindPermited()){
				mVideoPauseMind.setVisibility(View.VISIBLE);
			}
			mPlayerPauseMask.setVisibility(View.VISIBLE);
			notifyPlayStateChange(PlayState.PLAYER_PAUSED);
			playerReport(mReportPageName, "event_player_pause", null, "click");
			
			// Pause time in seconds; start() uses it to report how long playback was paused.
			mLastPauseTime = System.currentTimeMillis() / 1000;
			return true;
		}
		
		return false;
	}
	
	private boolean start() {
		// When mIsCanStart is false, nothing happens, and false is returned even if the player had
		// started before.
		if(!mIsCanStart ){
			return false;
		}
		
		if (mTVK_IMediaPlayer != null) { 
		    TVCommonLog.i("QQVODView", "start player");
		    notifyPlayStateChange(PlayState.PLAYER_STARTED);
		    mTVK_IMediaPlayer.start();
		    mPlayerPauseMask.setVisibility(View.INVISIBLE);
		    
		    // The first start only sets the flag; later starts are reported as resumes, along with
		    // the length of the pause.
		    if (mPlayerStarted) {
		        Map<String, String> eventData = new LinkedHashMap<String, String>();
		        eventData.put("pause_time", "" + ((System.currentTimeMillis() / 1000) - mLastPauseTime));
		        playerReport(mReportPageName, "event_player_resume", eventData, "show");
		    } else {
		        mPlayerStarted = true;
		    }
		}
		
		return mPlayerStarted;
	}
}
