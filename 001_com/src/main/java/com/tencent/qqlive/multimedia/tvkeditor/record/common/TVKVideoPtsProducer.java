/*
 * Turns capture times in nanoseconds into presentation timestamps in microseconds. It snaps them
 * to a frame grid when capture keeps pace with the target rate, and follows real time otherwise.
 * getBestPtsUs expects frames in capture order and returns 0 for the first frame and -1 for a
 * frame to drop. calculateNextPtsUs advances the same stored timestamp without a frame, which
 * raises the bar for the next captured frame.
 */
package com.tencent.qqlive.multimedia.tvkeditor.record.common;

import util.LogUtil;

public class TVKVideoPtsProducer
{
	private final static String TAG = "MediaPlayerMgr[TVKVideoPtsProducer.java]";
	private final static boolean VERBOSE = false;           // verbose logging

	private final static String FILE_NAME = "[TVKVideoPtsProducer]";
	private int mFrameRate = 0;
	private boolean mIsFirstFrame = true;
	private long mStartSysTimeNs = 0;   // 第一帧的系统时间(ns)
	private long mPrevPtsUs = -1;
	private long mInputFrameCount = 0;  // 输入帧数（连续）
	private long mOutputFrameCount = 0; // 按帧率输出帧数（连续）
	private long mExpectedFrameDurationUs = 0; // 计算得到的帧间距（us）
	private long mRealFrameDurationUs = 0;  // 实际的帧间距（us）
	private long mPrevSysTimeNs = -1;

	public TVKVideoPtsProducer(int frameRate) {
		super();

		if(frameRate<=0) {
			LogUtil.warn(TAG, null, "[TVKVideoPtsProducer] Illegal arguments,frameRate("+frameRate+")");
		}
		mFrameRate = frameRate;
		// Uses integer division, so 30 fps gives 33,333 µs.
		mExpectedFrameDurationUs = 1000000/mFrameRate;
	}

	public long getBestPtsUs(long sysTimeNs){

		mInputFrameCount++;
		if(mIsFirstFrame){
			mIsFirstFrame = false;
			mStartSysTimeNs = sysTimeNs;
			mPrevSysTimeNs = sysTimeNs;
			mPrevPtsUs = 0;
			LogUtil.info(TAG, "[TVKVideoPtsProducer][getBestPtsUs] StartSysTimeMs:" + (mStartSysTimeNs/1000000) + ", mExpectedFrameDurationUs:" + mExpectedFrameDurationUs + ", bestPtsUs: 0");
			return 0;
		}else{

			long bestPtsUs = -1;
			long sysPtsUs = (sysTimeNs - mStartSysTimeNs)/1000;  // sysTimeNs-->sysTimeUs
			long realFrameDurationUs = mExpectedFrameDurationUs;
			if(mInputFrameCount >= 2){
				// Averages the interval since the first frame: a third frame 66,000 µs after the
				// first gives 33,000.
				realFrameDurationUs = sysPtsUs/(mInputFrameCount - 1);
				if(mRealFrameDurationUs<=0){
					mRealFrameDurationUs = realFrameDurationUs;
				}
			}

			long outputPtsUs = -1;
			if(sysPtsUs > mPrevPtsUs){
				// When capture is slower than the target, the tracked real interval becomes the
				// grid step, and the result snaps only within a quarter of that interval.
				if(mExpectedFrameDurationUs < realFrameDurationUs){  // 当前帧率和期望的帧间隔不一致时的处理（e.g. 24fps 0.042 vs 30fps 0.033）
					outputPtsUs = mPrevPtsUs + mRealFrameDurationUs;
					long outputFrameDurl = mRealFrameDurationUs/4;
					if((outputPtsUs > mPrevPtsUs) && (Math.abs(sysPtsUs - outputPtsUs) <= outputFrameDurl)){
						// sysPtsUs与outputPts相差一帧的4分之一范围之内时优先使用outputPtsUs
						bestPtsUs = outputPtsUs;
					}else{
						// sysPtsUs与outputPts相差一帧的4分之一以上使用sysPtsUs
						bestPtsUs = sysPtsUs;
					}
					// 5%浮动门限
					if(Math.abs(mRealFrameDurationUs - realFrameDurationUs)>realFrameDurationUs/20){
						// With a 40,000 µs average, a tracked 42,000 differs by exactly 5% and is
						// kept.
						mRealFrameDurationUs = realFrameDurationUs;
					}
				}else{
					// 实际帧间隔不大于期望帧间隔时，按期望帧间隔对齐
					mRealFrameDurationUs = realFrameDurationUs;
					outputPtsUs = mPrevPtsUs + mExpectedFrameDurationUs;

					// With an expected interval of 33,333 and a previous value of 33,333, a
					// capture at 60,000 snaps to 66,666, while one at 99,999 or later keeps its
					// own time.
					if((sysPtsUs - outputPtsUs) > -mExpectedFrameDurationUs){
						if((sysPtsUs - outputPtsUs) < mExpectedFrameDurationUs){
							bestPtsUs = outputPtsUs;
						}else{
							// 超前一帧以上时使用sysPtsUs
							bestPtsUs = sysPtsUs;
						}
					}else{
						// 丢帧
						bestPtsUs = -1;
					}
				}
			}else{
				// 丢帧
				bestPtsUs = -1;
			}

			mPrevSysTimeNs = sysTimeNs;
			// Dropped frames leave mPrevPtsUs as it was, so the next frame is compared with the
			// last accepted timestamp.
			if(bestPtsUs>=0){  // 正常处理
				mPrevPtsUs = bestPtsUs;
			}

			return bestPtsUs;
		}
	}

	// 按期望帧间隔推进并返回下一帧的pts
	public long calculateNextPtsUs(){
		return (mPrevPtsUs += mExpectedFrameDurationUs);
	}
}
