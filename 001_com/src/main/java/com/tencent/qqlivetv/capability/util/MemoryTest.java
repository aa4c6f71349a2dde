/*
 * Runs a memory stress cycle on the test HandlerThread. After start, a
 * ThreadProfiler.doMemoryTestImpl(1, ...) step runs every 2 seconds until 300 are counted in
 * mCount; 300 seconds later the same number of doMemoryTestImpl(0, 0) steps follow at the same
 * pace, and 300 seconds after that the increase begins again. Callback hears ACTION_INCREMENT or
 * ACTION_DIMINISHED when a phase begins and ACTION_STOP when one reaches its limit. stop() undoes
 * all counted steps at once. All steps run on the test thread, which exists only in debug mode.
 */
package com.tencent.qqlivetv.capability.util;

import com.tencent.droidthreadprofiler.ThreadProfiler;
import com.tencent.qqlivetv.capability.thread.HandlerThreadFactory;

public class MemoryTest {

    public static final String TAG = "MemoryTest";
    public static final int ACTION_STOP = 0;
    public static final int ACTION_INCREMENT = 1;
    public static final int ACTION_DIMINISHED = 2;

    private static final int MEM_TEST_INC_MEM_SIZE = 1;
    private static final int MEM_TEST_SCHEDULED_DELAY = 2;
    private static final int MEM_TEST_SCHEDULED_DELAY_FOR_NEXT_TIME = 300;
    private static final int MEM_TEST_MAX_COUNT = 300;
    private static final int MEM_TEST_MAX_SIZE = MEM_TEST_MAX_COUNT;

    private static MemoryTest mInstance = null;

    private volatile int mCount = 0;
	private volatile boolean isRunning = false;
	/**
	 * Bumped by stop(); the delayed phase-switch runnables capture it and do nothing once it has
	 * changed, so stop followed by start does not leave a second cycle running.
	 */
	private volatile int mRunId = 0;
    /**
     * Read and written only by Runnables on the test thread; separate from mCount.
     */
    private int mBlockCount = 0;
	
	private Callback mCallback;
	
	public interface Callback {
		public abstract void callback(int action);
	}
	
	private static class InstanceHolder {
        private static final MemoryTest INSTANCE = new MemoryTest();
    }
	
	public static final MemoryTest getInstance() {
        return InstanceHolder.INSTANCE;
    }
	
	private MemoryTest() {
		// Passes MEM_TEST_MAX_SIZE, equal to the 300-step ceiling of mCount.
		ThreadProfiler.doMemoryTestBlockInitImpl(MEM_TEST_MAX_SIZE);
	}
	
	public void setCallback(Callback callback) {
		mCallback = callback;
	}

    public void addMemoryBlock(final int size) {
        HandlerThreadFactory.getTestThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Non-positive sizes do nothing.
                if (size > 0) {
                    CapabilityLog.i(TAG, "addMemoryBlock");
                    // Adds to the earlier count, so blocks from every add before a delete are
                    // tracked.
                    mBlockCount += size;
                    for (int i = 0; i < size; i++) {
                        ThreadProfiler.doMemoryTestImpl(1, MEM_TEST_INC_MEM_SIZE);
                    }
                }
            }
        });
    }

    public void deleteMemoryBlock() {
        HandlerThreadFactory.getTestThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mBlockCount > 0) {
                    CapabilityLog.i(TAG, "deleteMemoryBlock");
                    // One release call per tracked block; e.g. adds of 3 and 2 give five calls.
                    for (int i = 0; i < mBlockCount; i++) {
                        ThreadProfiler.doMemoryTestImpl(0, 0);
                    }
                    mBlockCount = 0;
                }
            }
        });
    }

	/**
     * start
     */
    public void start() {
		CapabilityLog.i(TAG, "memory test start");
		// Set before the first post so the increment runnable does not return at once.
		isRunning = true;
        doIncrement();
    }
	
	/**
     * stop
     */
    public void stop() {
		CapabilityLog.i(TAG, "memory test stop");
		isRunning = false;
		// Invalidates any pending phase-switch runnable.
		mRunId++;
		HandlerThreadFactory.getTestThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				// A step queued ahead of this one returns at once because isRunning is false, so
				// mCount is final here and is undone down to zero, letting the next start begin
				// from zero.
				for (; mCount > 0; mCount--) {
					ThreadProfiler.doMemoryTestImpl(0, 0);
				}
			}
		});
		// Only removes pending steps; a delayed phase-switch runnable already posted stays queued
		// but does nothing once its run id no longer matches.
		HandlerThreadFactory.getTestThreadHandler().removeCallbacks(mIncrementRunnable);
		HandlerThreadFactory.getTestThreadHandler().removeCallbacks(mDiminishedRunnable);
    }
	
	/**
     * doIncrement
     */
    private void doIncrement() {
		if (mCallback != null) {
			mCallback.callback(ACTION_INCREMENT);
		}
		HandlerThreadFactory.getTestThreadHandler().post(mIncrementRunnable);
    }
	
	/**
     * doDiminished
     */
    private void doDiminished() {
		if (mCallback != null) {
			mCallback.callback(ACTION_DIMINISHED);
		}
		HandlerThreadFactory.getTestThreadHandler().post(mDiminishedRunnable);
    }
	
	private Runnable mIncrementRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isRunning) {
				return;
			}
			// At 300 steps the increase ends, and the switch to decreasing waits 300 * 1000 =
			// 300000 ms.
			if (mCount >= MEM_TEST_MAX_COUNT) {
				if (mCallback != null) {
					mCallback.callback(ACTION_STOP);
				}
				HandlerThreadFactory.getTestThreadHandler().removeCallbacks(mIncrementRunnable);
				final int runId = mRunId;
				HandlerThreadFactory.getTestThreadHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
					    if (runId == mRunId) MemoryTest.this.doDiminished();
					}
				}, MEM_TEST_SCHEDULED_DELAY_FOR_NEXT_TIME * 1000);
			} else {
				mCount++;
                ThreadProfiler.doMemoryTestImpl(1, MEM_TEST_INC_MEM_SIZE);
				// 2 * 1000 = 2000 ms between steps, so 300 steps take about 10 minutes.
				HandlerThreadFactory.getTestThreadHandler().postDelayed(mIncrementRunnable, MEM_TEST_SCHEDULED_DELAY * 1000);
			}
		}
	};
	
	private Runnable mDiminishedRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isRunning) {
				return;
			}
			// Mirrors the increase limit: at zero the decrease ends and the next increase waits
			// 300 seconds.
			if (mCount <= 0) {
				if (mCallback != null) {
					mCallback.callback(ACTION_STOP);
				}
				HandlerThreadFactory.getTestThreadHandler().removeCallbacks(mDiminishedRunnable);
				final int runId = mRunId;
				HandlerThreadFactory.getTestThreadHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
					    if (runId == mRunId) MemoryTest.this.doIncrement();
					}
				}, MEM_TEST_SCHEDULED_DELAY_FOR_NEXT_TIME * 1000);
			} else {
				mCount--;
                ThreadProfiler.doMemoryTestImpl(0, 0);
				// Same 2000 ms pace, one undo step per counted increase.
				HandlerThreadFactory.getTestThreadHandler().postDelayed(mDiminishedRunnable, MEM_TEST_SCHEDULED_DELAY * 1000);
			}
		}
	};
}
