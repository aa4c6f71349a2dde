/*
 * Watches playback position on a timer thread to detect stalls after playback has begun, and
 * reports them to a registered SecondBufferMsgLis as either a second buffer or a seek buffer.
 * Player events reach onEvent, which starts, stops, pauses, resumes or releases the check and
 * records seek timing. All fields are shared between the caller's thread and the timer's runnables
 * and are touched only while holding mLock. A start event must arrive before pause or resume can
 * post anything, and once release runs, later start events no longer create a timer.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;

public class SecondBufferCheck implements PluginBase{
	/**
	 * Only Start lets the tick run its check. Pause makes the tick do nothing, Stop is set by
	 * checkStop, and Idle is only the initial value.
	 */
	private static final int SecondBufferIdle = 1;
	private static final int SecondBufferStart = 2;
	private static final int SecondBufferPause = 3;
	private static final int SecondBufferStop = 4;

	private final Object mLock = new Object();
	/**
	 * Set from addTimer. Zero means no timer is registered, and in that case checkPause and
	 * checkResume post nothing.
	 */
	private int checkId = 0;
	private SecondBufferMsgLis mLis;
	private EventTimer mCheckTimer;
	private long mLastPos = 0;
	private boolean mPlayStart = false;
	private int mPosNoChangeCount = 0;
	private boolean mBuffering = false;
	/**
	 * Wall-clock time of the last tick that saw the position move. It is reported as the stall's
	 * start time and tested against the seek window.
	 */
	private long mRealBufferTime = 0;
	private int mBufferType = 0;
	/**
	 * Seek window: a stall whose last movement falls between these two times is reported as a seek
	 * buffer rather than a second buffer.
	 */
	private long mSeekStartTime;
	private long mSeekEndTime;
	private boolean mSeeking = false;
	private boolean mRelease = false;
	private int mState = SecondBufferIdle;

	interface SecondBufferMsgLis{
		public void secondBufferStart(long realTime,long pos);
		public void secondBufferStop(long pos);
		public void seekBufferStart(long pos);
		public void seekBufferStop(long pos);
		public long getCurrentPos();
		public long getDuration();
	}

	public void registerCallback(SecondBufferMsgLis lis){
		synchronized(mLock){
			mLis = lis;
		}
	}

	public void unRegisterCallback(){
		synchronized(mLock){
			mLis = null;
		}
	}

	/**
	 * Events not listed in the switch are ignored.
	 */
	public void onEvent(final int event,final int param1,final int param2,final String param3,Object param4) {
		switch (event) {
		case 107:
		case 108:
		case 113:
		case 5305:
			checkStop();
			break;
		case 5:
			checkStart();
			break;			
		case 109:
			seekHandle();
			break;
		case 110:
			seekCompleteHandle();
			break;
		case 1000:
			release();
			break;
		case 5303:
		case 5401:
			checkPause();
			break;
		case 104:
		case 900:
			checkPause();
			break;
		case 5304:
		case 5402:
			checkResume();
			break;
		case 103:
		case 105:
		case 901:
			checkResume();
			break;
		}
	}

	private void checkStart(){
		synchronized(mLock){
			if(!mRelease){
				// Restarting tears down any running timer and resets every counter, so a new
				// session never inherits stall counts or seek times.
				if(mState == SecondBufferStart || mState == SecondBufferPause)
					_checkStop();						
				mState = SecondBufferStart;			
				if(mCheckTimer == null){
					mCheckTimer = new EventTimer();
					// If init fails, the timer stays null and no check runs; checkResume then only
					// flips the state directly.
					if(mCheckTimer.init("TVK_SecondBufferCheck") < 0){
						mCheckTimer = null;
					}
					else{
						checkId = mCheckTimer.addTimer(0, MediaPlayerConfigBak.PlayerConfig.check_buffing_time.getValue(), new Runnable() {
							public void run() {
								synchronized(mLock){
									if(mLis != null){
										if(mState == SecondBufferStart){
											long nowPos = mLis.getCurrentPos();
											boolean bPlayStart = mPlayStart;
											// Playback counts as started only once the position
											// moves away from a positive earlier value. For
											// example, ticks reading 0, then 500, then 900 set
											// mPlayStart on the third tick.
											if(nowPos != mLastPos && mLastPos > 0 && !mPlayStart){
												bPlayStart = true;
											}

											mPlayStart = bPlayStart;
											if(!bPlayStart){
												mLastPos = nowPos;
											}
											else{
												// A stall needs a repeated positive position. After
												// equal_max_times consecutive equal readings, one
												// start callback fires, and mBuffering stops it from
												// repeating.
												if(nowPos == mLastPos && nowPos > 0){
													++mPosNoChangeCount;
													if(mPosNoChangeCount >= MediaPlayerConfigBak.PlayerConfig.equal_max_times.getValue()
															&& !mBuffering){
														if(PlayerStrategy.IS_TV){
															long nDuration = mLis.getDuration();
															// On TV, a stall within
															// secondbuffer_endtime_interval of a known duration
															// is treated as the natural end and is not reported.
															// Returning here also skips the mLastPos update,
															// which is harmless because the value is unchanged.
															if((nDuration > 0) && (nDuration - nowPos <=	MediaPlayerConfigBak.PlayerConfig.secondbuffer_endtime_interval.getValue())){
																return;
															}
														}
														mBuffering = true;

														// Example: a seek started at time 1000 and completed
														// at 3000; if the position last moved at 2500, the
														// stall is a seek buffer.
														if(mSeekStartTime <= mRealBufferTime && mRealBufferTime <= mSeekEndTime){
															mLis.seekBufferStart(nowPos);
															mBufferType = 1;
														}
														else{
															mLis.secondBufferStart(mRealBufferTime,nowPos);
															mBufferType = 0;
														}
													}	
												}
												else{
													// The position moved, so any open stall is closed
													// with the stop callback that matches its start
													// type. Closing a seek buffer also shuts the seek
													// window.
													mRealBufferTime = System.currentTimeMillis();
													if(mBuffering){
														if(mBufferType == 1){
															mLis.seekBufferStop(nowPos);
															mSeekEndTime = 0;
														}
														else
															mLis.secondBufferStop(nowPos);																
													}

													mBuffering = false;
													mPosNoChangeCount = 0;
												}	
												mLastPos = nowPos;
											}
										}
									}
								}
							}
						});
					}
				}
			}
		}

	}

	private void paramReset(){
		checkId = 0;
		mLastPos = 0;
		mPlayStart = false;
		mPosNoChangeCount = 0;
		mBuffering = false;
		mSeekStartTime = 0;
		mSeekEndTime = 0;
		mRealBufferTime = 0;
		mBufferType = 0;
		mSeeking = false;
	}

	private void _checkStop(){
		// Callers overwrite this state right away: checkStart sets Start and checkStop sets Stop.
		mState = SecondBufferPause;
		if(mCheckTimer != null){
			mCheckTimer.release();
			mCheckTimer = null;
		}
		paramReset();
	}
	private void checkStop(){
		synchronized(mLock){			
			_checkStop();
			mState = SecondBufferStop;
		}
	}

	private void checkPause(){
		synchronized(mLock){
			if(mCheckTimer != null && 0 != checkId){
				mCheckTimer.addEvent(0,new Runnable() {
					public void run() {
						synchronized(mLock){
							// Clears the started flag and last position, so playback must be
							// detected again after resume before a new stall can be reported.
							if(mState != SecondBufferPause){
								mState = SecondBufferPause;
								mPlayStart = false;
								mLastPos = 0;
								if(mBuffering){
									mBuffering = false;
									mPosNoChangeCount = 0;
									if(mLis != null){
										if(mBufferType == 1){
											mLis.seekBufferStop(mLis.getCurrentPos());
											mSeekEndTime = 0;
										}
										else
											mLis.secondBufferStop(mLis.getCurrentPos());
									}
								}
							}
						}
					}
				});
			}
		}
	}

	private void checkResume(){
		synchronized(mLock){
			if(mCheckTimer != null && 0 != checkId){
				// Posted like the pause, so it runs after any pause still queued on the timer thread.
				mCheckTimer.addEvent(0,new Runnable() {
					public void run() {
						synchronized(mLock){
							if(mState == SecondBufferPause)
								mState = SecondBufferStart;
						}
					}
				});
			}
			else if(mState == SecondBufferPause)
				mState = SecondBufferStart;
		}
	}

	private void seekHandle(){
		synchronized(mLock){
			if(!mSeeking){
				mSeekStartTime = System.currentTimeMillis();
				// keep the seek window open until the seek completes
				mSeekEndTime = mSeekStartTime + 0x3FFFFFFF;
				mSeeking = true;
			}
		}		
	}

	private void seekCompleteHandle(){
		synchronized(mLock){
			mSeeking = false;
			// The window now closes at completion time; on TV it is extended by
			// seek_complete_delay to absorb buffering that shows up late.
			mSeekEndTime = System.currentTimeMillis();
			if(PlayerStrategy.IS_TV){
				mSeekEndTime += MediaPlayerConfigBak.PlayerConfig.seek_complete_delay.getValue();
			}
		}
	}

	private void release(){
		synchronized(mLock){
			// Permanent: checkStart refuses to run once this flag is set, and the listener is
			// dropped.
			mRelease = true;
			mLis = null;
			if(mCheckTimer != null){
				mCheckTimer.release();
				mCheckTimer = null;
			}
		}

	}

}
