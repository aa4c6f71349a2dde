/*
 * Holds process-wide state for the voice print unlock screen: the current step of the recording
 * flow, the last unlock result code and the keyword the user is asked to say. One lazily created
 * instance is shared through getInstance. The keyword changes only when refreshRecordingKeyword is
 * called, so every reader sees the same phrase until the next refresh.
 */
package com.tencent.qqlivetv.model.voiceprint.mgr;

import android.content.Context;

import com.lanvenex.video.QQLiveApplication;

/**
 * 声纹锁界面数据同步状态管理类
 * <p>
 * 用户声纹界面与全局声纹锁状态，进行同步和管理
 */
public class VoicePrintLockStateMgr {

    private final static String TAG = "VoicePrintLockStateMgr";

    /**
     * Step codes for the recording flow; init resets the stored step to START_STATE.
     */
    public final static int START_STATE = 0;//初始状态
    public final static int RECORDING_STATE = 1;//开始说话
    public final static int SPEEKING_STATE = 2;
    public final static int EXECUTING_STATE = 4;//判断并执行
    public final static int FAIL_STATE = 5;//失败
    public final static int SHORTPRESS_STATE = 6;//短按唤醒
    public final static int NOSPEEKING_STATE = 7;//未说话
    public final static int NONET_STATE = 9;//未联网
    public final static int SUCCESS_STATE = 10;//成功

    /**
     * Result codes for leaving child mode; CHILD_MODE_EXIT_DEFAULT marks that no result has been
     * stored yet.
     */
    public final static int CHILD_MODE_EXIT_SUCCESS = 0;//解锁成功
    public final static int CHILD_MODE_EXIT_ERROR_BT_CHILD_VOICE = 1;
    public final static int CHILD_MODE_EXIT_ERROR_BY_NO_PASSED = 2;
    public final static int CHILD_MODE_EXIT_ERROR_OTHER = 3;
    public final static int CHILD_MODE_EXIT_ERROR_JSON_ERROR = 4;//返回数据json异常
    public final static int CHILD_MODE_EXIT_ERROR_NODATA = 5;//返回数据为空
    public final static int CHILD_MODE_EXIT_ERROR_NOSPEEKING = 6;//无语音输入
    public final static int CHILD_MODE_EXIT_DEFAULT = -1;

    /**
     * Volatile, so the double-checked locking in getInstance cannot hand a partly built instance
     * to another thread.
     */
    private static volatile VoicePrintLockStateMgr mInstance = null;

    private int mCurrentState = START_STATE;
    private int mCurrentResultCode = CHILD_MODE_EXIT_DEFAULT;
    private Context mContext = null;
    private String mCurrentKeyWord;

    public VoicePrintLockStateMgr(Context context) {
        mContext = context.getApplicationContext();
    }

    public static VoicePrintLockStateMgr getInstance() {
        if (mInstance == null) {
            synchronized (VoicePrintLockStateMgr.class) {
                if (mInstance == null) {
                    mInstance = new VoicePrintLockStateMgr(QQLiveApplication.getAppContext());
                }
            }
        }
        return mInstance;
    }

    public void init() {
        this.mCurrentState = START_STATE;
    }

    public void setUnlockResult(int stateCode, String errorMessage) {
        this.mCurrentResultCode = stateCode;
    }

    /**
     * Returns CHILD_MODE_EXIT_DEFAULT until setUnlockResult has run.
     */
    public int getUnlockResultCode() {
        return mCurrentResultCode;
    }

    public String getCurrentRecordingKeyword() {
        // Null until refreshRecordingKeyword has run at least once.
        return mCurrentKeyWord;
    }

    public void refreshRecordingKeyword() {
        // Can pick a different keyword from the config list on each call, because the choice is
        // random.
        this.mCurrentKeyWord = VoicePrintConfig.getVoicePrintUnlockKeyword();
    }
}
