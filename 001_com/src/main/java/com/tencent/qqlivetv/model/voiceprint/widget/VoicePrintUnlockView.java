/*
 * Runs the voice-print parent check screen: a Lottie logo whose animation follows the recognition
 * phase, title texts that prompt for or report the result, and a hidden debug log of service
 * callbacks. Construction inflates the views, registers a callback with the voice print service
 * and, 200 ms later, switches on its lock mode. The callback may run off the main thread, so it
 * only appends to the log and posts coded messages to a main-looper handler, which plays the
 * animations and swaps the texts. The logo phase in mLogoState is read on both sides; while the
 * executing loop runs, endings are queued through pending flags and a single stored callback and
 * applied at the loop's next repeat. A passed check is spoken, and a second later the
 * parent-identity success callback fires and the dialog is dismissed.
 */
package com.tencent.qqlivetv.model.voiceprint.widget;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.tvagent.voiceprint.IVoicePrintCallback;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.child.ParentIdent;
import com.tencent.qqlivetv.model.voiceprint.mgr.VoicePrintLockStateMgr;
import com.tencent.qqlivetv.model.voiceprint.mgr.VoicePrintMgr;
import com.tencent.qqlivetv.model.voiceprint.util.AnimChainListener;
import com.tencent.qqlivetv.model.voiceprint.util.AnimationChain;
import com.tencent.qqlivetv.model.voiceprint.util.LottieChain;
import com.tencent.qqlivetv.model.voiceprint.util.LottieView;
import com.tencent.qqlivetv.model.voiceprint.util.TTSUtils;
import com.tencent.qqlivetv.model.voiceprint.util.VoicePrintLogoConsts;

public class VoicePrintUnlockView extends RelativeLayout {
    /**
     * Run once, right after a deferred ending or error animation has been started from the
     * executing loop, to show the outcome texts and speech.
     */
    interface PlayEndCallback {
        void onPlayEnd();
    }

    private static final String TAG = "VoicePrintUnlockView";
    /**
     * Message what-codes decoded by UiHandler.dispatchMessage; for logo and error codes the sender
     * removes any pending copy first, so only the newest such update is handled.
     */
    private static final int UPDATE_DEBUG_TEXT = 1001;
    private static final int UPDATE_LOGO = 1002;
    private static final int UPDATE_SHORT_PRESS = 1005;
    private static final int UPDATE_NOSPEEKING = 1004;
    private static final int UPDATE_NETERROR = 1006;
    private static final int UPDATE_OTHERERROR = 1007;

    /**
     * Static, so all instances share it: each initData replaces it with a handler bound to the
     * newly built view, and callbacks read the field when they fire.
     */
    private static UiHandler mUiHandler;
    private int mType; // 1：切换模式，其他：解锁
    private TextView mDebugCmdText;
    /**
     * Debug log text, appended by callbacks and copied into mDebugCmdText on the main thread; both
     * sides lock on this builder.
     */
    private StringBuilder mDebugCmdBuilder;
    private LottieView mLottieAnimationView;
    private ImageView mLottieBackground;

    private TextView mMainTitleText;
    private TextView mSecondTitleText;
    private TextView mRecordingTitleText;
    private TextView mRecordKeywordText;

    private LinearLayout mBottomLayout;
    private TextView mBottomText;
    private ImageView mBottomImg;

    private Context mContext;
    private boolean mIsAttached = false;

    /**
     * Logo phase written by the play methods: 0 initial, 1 entering, 2 recording, 3 recognizing, 4
     * executing loop, 6 ended, 7 error; 4 is what decides whether endings are queued or played at
     * once.
     */
    private int mLogoState = 0;

    /**
     * Set when an ending or error was requested during the executing loop; its repeat listener
     * plays the request and clears the flag.
     */
    private boolean mIsPostEnding = false;
    private boolean mIsPostError = false;

    /**
     * Error code read by showTitleUI(5) to pick the main title; set from unlock results, 3 for
     * non-network errors, 6 for no speech, and -1 on a reset to state 0.
     */
    private int mCurrentErrorCode = 0;

    /**
     * Only one pending callback is held; a later queued request replaces it, and it is cleared
     * after it runs.
     */
    private PlayEndCallback mPlayEndCallback;

    /**
     * Every constructor runs initView before initData, because initData already writes to the
     * title views and starts the logo animation.
     */
    public VoicePrintUnlockView(@NonNull Context context) {
        super(context);
        initView(context);
        initData();
    }

    public VoicePrintUnlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public VoicePrintUnlockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }

    /**
     * 设置当前view的用途
     * 
     * @param type 1：切换模式，其他：解锁
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Views are looked up by resource name through ResHelper; each cast assumes the inflated
     * layout holds that view type under that name.
     */
    private void initView(final Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(ResHelper.getLayoutResIDByName(context, "layout_voiceprint_unlock"), this, true);

        mDebugCmdText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "debug_cmd_line"));
        mLottieAnimationView = (LottieView) findViewById(ResHelper.getIdResIDByName(context, "animation_view"));
        mLottieBackground = (ImageView) findViewById(ResHelper.getIdResIDByName(context, "voice_main_logo_background_view"));
        mMainTitleText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "main_title"));
        mSecondTitleText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "second_title"));
        mRecordingTitleText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "recording_title"));
        mRecordKeywordText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "recording_keyword"));

        mBottomLayout = (LinearLayout) findViewById(ResHelper.getIdResIDByName(context, "bottom_layout"));
        mBottomText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "bottom_text"));
        mBottomImg = (ImageView) findViewById(ResHelper.getIdResIDByName(context, "bottom_img"));

        // The debug log keeps being updated on every callback but stays hidden.
        mDebugCmdText.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // Created before the callback is registered and before checkNetwork, since both send
        // messages to this handler.
        mUiHandler = new UiHandler(Looper.getMainLooper());

        // 预加载logo动画
        LottieChain.preload(mContext, VoicePrintLogoConsts.PRELOAD_LOTTIE_LIST);

        // The service manager is initialised before the callback is handed to it.
        VoicePrintMgr.getInstance().init();
        // Built before the callback is registered, so every callback finds it ready.
        mDebugCmdBuilder = new StringBuilder("CMD LINE\n");
        VoicePrintMgr.getInstance().setVoicePrintCallback(iVoicePrintCallback);

        // 初始化并刷新当前的录音口令
        VoicePrintLockStateMgr.getInstance().init();
        // The keyword is refreshed before showTitleUI(0), which formats it into the second title.
        VoicePrintLockStateMgr.getInstance().refreshRecordingKeyword();

        showTitleUI(0);
        // When there is no network the entering animation is skipped; the queued net-error message
        // then replaces this title with the no-network text and plays the error logo.
        if (checkNetwork()) {
            playEntering();
        }

        // The lock mode is switched on with the current keyword only if the service is bound at
        // that moment; otherwise it is only logged and not retried here.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                TVCommonLog.i(TAG, "VoicePrintMgr.getInstance().switchVoiceLockMode()");
                if (VoicePrintMgr.getInstance().isBind()) {
                    VoicePrintMgr.getInstance().switchVoiceLockMode(true, VoicePrintLockStateMgr.getInstance().getCurrentRecordingKeyword());
                } else {
                    TVCommonLog.i(TAG, "VoicePrintMgr.getInstance().isBind() == false");
                }
            }
        }, 200);
        // First render of the log, showing only the header line.
        mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
    }

    /**
     * Speaks the success text, then after 1000 ms reports success to ParentIdent and dismisses its
     * dialog, so the success title stays visible for that second.
     */
    private void doCheckSuccess() {
        TTSUtils.sendTTSBroadcast(getStringById("child_voice_print_success_text"));    // 播报验证成功

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ParentIdent.getInstance().doCallbackSuccessAndRemove();
                ParentIdent.getInstance().dismissDialog();
            }
        }, 1000);
    }

    /**
     * Reports failure to ParentIdent before dismissing the dialog.
     */
    private void doBackKeyPressed() {
        ParentIdent.getInstance().doCallbackFailAndRemove();
        ParentIdent.getInstance().dismissDialog();
    }

    /**
     * Locked because callbacks append while the handler reads the same builder on the main thread.
     */
    private void appendDebugCmd(String line) {
        synchronized (mDebugCmdBuilder) {
            mDebugCmdBuilder.append(line);
        }
    }

    /**
     * The voice print service's callback as this view reads it: the service's calls are handed to
     * the view's unlock callbacks of the same role (recognised text as speech, candidates as
     * feedback, the result status as the unlock result, the status as the logo state); its
     * session start, stop, finish and other events only go to the debug log.
     */
    abstract class UnlockCallback extends IVoicePrintCallback.Stub {

        abstract void onStateChanged(String audioId, int oldState, int newState);

        abstract void onSpeech(String audioId, String text);

        abstract void onFeedback(String audioId, String feedbackId, String[] paramNames);

        abstract void onError(String audioId, int errCode, String errMessage);

        abstract void onShortPress();

        abstract void onNoSpeeking();

        abstract void onGetUnlockResult(int resultCode, String resultMsg);

        abstract void onLogoChanged(int state);

        abstract void onBackKeyPressed();

        @Override
        public void onText(String rid, String msg) {
            onSpeech(rid, msg);
        }

        @Override
        public void onCandidates(String rid, String msg, String[] voiceIds) {
            onFeedback(rid, msg, voiceIds);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The service gives no audio id with an error, so an empty one is passed on.
            onError("", errorCode, errorMsg);
        }

        @Override
        public void onResult(String voicePrintId, int status, int score) {
            // The score is dropped: status becomes the unlock result code and the voice print id
            // is passed as the message.
            onGetUnlockResult(status, voicePrintId);
        }

        @Override
        public void onStatus(int status) {
            onLogoChanged(status);
        }

        @Override
        public void onEvent(String type, int level, String msg) {
            appendDebugCmd("onEvent type = " + type + ", level = " + level + ", msg = " + msg + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
        }

        @Override
        public void onStart() {
            appendDebugCmd("onStart\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
        }

        @Override
        public void onStop() {
            appendDebugCmd("onStop\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
        }

        @Override
        public void onFinish() {
            appendDebugCmd("onFinish\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself a Binder, so it serves as its own binder.
            return this;
        }
    }

    /**
     * Created by a field initializer, so it exists before any constructor body runs initData and
     * registers it.
     */
    IVoicePrintCallback iVoicePrintCallback = new UnlockCallback() {
        @Override
        public void onStateChanged(String audioId, int oldState, int newState) {
            appendDebugCmd("onStateChanged vid = " + audioId + ", oldState = " + oldState + ", newState = " + newState + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
        }

        @Override
        public void onSpeech(String audioId, String text) {
            appendDebugCmd("onSpeech vid = " + audioId + ", speech = " + text + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
        }

        @Override
        public void onFeedback(String audioId, String feedbackId, String[] paramNames) {
            appendDebugCmd("onFeedback vid = " + audioId + ", feedback = " + feedbackId + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
        }

        @Override
        public void onError(String audioId, int errCode, String errMessage) {
            appendDebugCmd("onError vid = " + audioId + ", errCode = " + errCode + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
            // 1000~2100 之间的错误码按网络错误处理
            if ((errCode >= 1000) && (errCode <= 2100)) {
                mUiHandler.removeMessages(UPDATE_NETERROR);
                Message msg = mUiHandler.obtainMessage(UPDATE_NETERROR);
                mUiHandler.sendMessage(msg);
            } else {
                // Stored before the message is sent so showTitleUI(5) in the handler reads 3.
                mCurrentErrorCode = 3;
                mUiHandler.removeMessages(UPDATE_OTHERERROR);
                Message msg = mUiHandler.obtainMessage(UPDATE_OTHERERROR);
                mUiHandler.sendMessage(msg);
            }

        }

        @Override
        public void onShortPress() {
            appendDebugCmd("onShortPress" + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
            // A short press replays the entering logo and asks for a long press, by title and
            // speech.
            Message msg = mUiHandler.obtainMessage(UPDATE_SHORT_PRESS);
            mUiHandler.sendMessage(msg);
        }

        @Override
        public void onNoSpeeking() {
            appendDebugCmd("onNoSpeeking" + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
            Message msg = mUiHandler.obtainMessage(UPDATE_NOSPEEKING);
            mUiHandler.sendMessage(msg);
            // UPDATE_NOSPEEKING shows title 7, which does not read this code; the 6 matters for a
            // later showTitleUI(5), which then shows the no-speech text.
            mCurrentErrorCode = 6;
        }

        @Override
        public void onGetUnlockResult(int resultCode, String resultMsg) {
            appendDebugCmd("onGetUnlockResult. resultCode = " + resultCode + ", resultMsg = " + resultMsg + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);

            // Stored first so the title chosen for state 5 matches this result.
            mCurrentErrorCode = resultCode;
            // State 4 means the executing loop is running, so the result is applied now through
            // logo messages; otherwise it is parked in VoicePrintLockStateMgr, and the status-4
            // branch of the handler reads it back. Example: result 1 arriving during recording is
            // parked, and on status 4 the ending is queued and the need-parent title and speech
            // follow it.
            if (mLogoState == 4) {
                if (mCurrentErrorCode == 0) {

                    // Result 0 sends logo state 6, whose playEnding(true, null) waits for the next
                    // loop repeat while the loop is still in state 4; the parked result is reset
                    // and doCheckSuccess closes the dialog.
                    mUiHandler.removeMessages(UPDATE_LOGO);
                    Message msg = mUiHandler.obtainMessage(UPDATE_LOGO);
                    msg.obj = new Object[] {
                        6
                    };
                    mUiHandler.sendMessage(msg);

                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTitleUI(10); // 验证成功
                        }
                    });
                    VoicePrintLockStateMgr.getInstance().setUnlockResult(-1, "");
                    doCheckSuccess();   // 口令验证成功之后，关闭验证界面

                } else if (mCurrentErrorCode == 1) {

                    // Result 1 ends the logo the same way, and the parked result is reset so the
                    // status-4 branch will not act on it again.
                    mUiHandler.removeMessages(UPDATE_LOGO);
                    Message msg = mUiHandler.obtainMessage(UPDATE_LOGO);
                    msg.obj = new Object[] {
                        6
                    };
                    mUiHandler.sendMessage(msg);

                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTitleUI(5); // 需要家长的声音
                        }
                    });

                    VoicePrintLockStateMgr.getInstance().setUnlockResult(-1, "");

                } else if (mCurrentErrorCode == 2) {

                    // Result 2 sends logo state 7, which plays the error animation at once and
                    // shows showTitleUI(5) with the match-error text.
                    mUiHandler.removeMessages(UPDATE_LOGO);
                    Message msg = mUiHandler.obtainMessage(UPDATE_LOGO);
                    msg.obj = new Object[] {
                        7
                    };
                    mUiHandler.sendMessage(msg);

                    VoicePrintLockStateMgr.getInstance().setUnlockResult(-1, "");
                } else if ((mCurrentErrorCode == 4)
                        || (mCurrentErrorCode == 5)) {
                    // Codes 4 and 5 also play the error, but keep the code in the lock state
                    // instead of -1; any other code while executing only updates
                    // mCurrentErrorCode.
                    mUiHandler.removeMessages(UPDATE_LOGO);
                    Message msg = mUiHandler.obtainMessage(UPDATE_LOGO);
                    msg.obj = new Object[] {
                        7
                    };
                    mUiHandler.sendMessage(msg);

                    VoicePrintLockStateMgr.getInstance().setUnlockResult(mCurrentErrorCode, "");
                }
            } else {
                // Logo not executing yet: the raw result and message wait in the lock state for
                // the status-4 handling.
                VoicePrintLockStateMgr.getInstance().setUnlockResult(resultCode, resultMsg);
            }
        }

        @Override
        public void onLogoChanged(int state) {
            appendDebugCmd("onLogoChanged. state = " + state + "\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
            // A pending logo update is dropped, so a burst of state changes ends on the newest
            // one.
            mUiHandler.removeMessages(UPDATE_LOGO);
            Message msg = mUiHandler.obtainMessage(UPDATE_LOGO);
            msg.obj = new Object[] {
                state
            };
            mUiHandler.sendMessage(msg);

        }

        @Override
        public void onBackKeyPressed() {
            appendDebugCmd("onBackKeyPressed.\n");
            mUiHandler.sendEmptyMessage(UPDATE_DEBUG_TEXT);
            // Not routed through the handler: ParentIdent is called on whatever thread delivers
            // this callback.
            doBackKeyPressed();
        }
    };

    /**
     * Sets the texts for one screen state and then shows the prompt layout; unknown states only
     * change visibility.
     */
    private void showTitleUI(int currentState) {
        switch (currentState) {
            case 0:
                mMainTitleText.setText(getStringById("child_voice_print_use_voice_to_prove_parent_text"));
                mSecondTitleText.setText(String.format(getStringById("child_voice_print_press_voice_key_to_say_text"),
                        VoicePrintLockStateMgr.getInstance().getCurrentRecordingKeyword()));
                break;
            case 5: // 按当前错误码显示提示
                // With mCurrentErrorCode 2 this shows the match error, 1 the need-parent text, 6
                // the no-speech text; 3, 4, 5 and any other value, such as -1 after a reset, show
                // the cannot-recognise text.
                if (mCurrentErrorCode == 2) {
                    mMainTitleText.setText(getStringById("child_voice_print_match_error_text"));
                } else if (mCurrentErrorCode == 1) {
                    mMainTitleText.setText(getStringById("child_voice_print_need_parent_voice_text"));
                } else if (mCurrentErrorCode == 3) {
                    mMainTitleText.setText(getStringById("child_voice_print_can_not_recognize_voice_text"));
                } else if (mCurrentErrorCode == 4
                        || mCurrentErrorCode == 5) {
                    mMainTitleText.setText(getStringById("child_voice_print_can_not_recognize_voice_text"));
                } else if (mCurrentErrorCode == 6) {
                    mMainTitleText.setText(getStringById("child_voice_print_no_speeking_text"));
                } else {
                    mMainTitleText.setText(getStringById("child_voice_print_can_not_recognize_voice_text"));
                }
                mSecondTitleText.setText(String.format(getStringById("child_voice_print_press_voice_key_to_say_text"),
                        VoicePrintLockStateMgr.getInstance().getCurrentRecordingKeyword()));
                // Only this state switches the bottom text colour and icon to their focus look; no
                // other state in the shown code sets them back.
                mBottomText.setTextColor(mContext.getResources().getColor(
                        ResHelper.getColorResIDByName(mContext, "child_voice_print_lock_bottom_text_color")));
                mBottomImg.setImageDrawable(mContext.getResources().getDrawable(
                        ResHelper.getDrawableResIDByName(mContext, "child_voice_print_bottom_icon_focus")));

                break;
            case 6: // 长按开始说话
                mMainTitleText.setText(getStringById("child_voice_print_use_voice_to_prove_parent_text"));
                mSecondTitleText.setText(String.format(getStringById("child_voice_print_press_voice_key_to_say_text"),
                        VoicePrintLockStateMgr.getInstance().getCurrentRecordingKeyword()));
                break;
            case 7: // no speeking
                mMainTitleText.setText(getStringById("child_voice_print_no_speeking_text"));
                mSecondTitleText.setText(String.format(getStringById("child_voice_print_press_voice_key_to_say_text"),
                        VoicePrintLockStateMgr.getInstance().getCurrentRecordingKeyword()));
                break;
            case 9: // 无网络
                // Only the main title changes here, so the second title keeps whatever it showed
                // before.
                mMainTitleText.setText(getStringById("child_voice_print_net_error_text"));
                break;
            case 10: // 验证成功
                // mType 1 reports a mode switch, any other value a plain pass; the second title is
                // cleared in both.
                if (mType == 1) {
                    mMainTitleText.setText(getStringById("child_voice_print_success_to_change_mode_text"));
                } else {
                    mMainTitleText.setText(getStringById("child_voice_print_success_text"));
                }
                mSecondTitleText.setText("");
                break;
            default:
                break;
        }

        // Whatever the state, the prompt texts become visible, the keyword pulse is stopped and
        // the recording texts are hidden.
        mMainTitleText.setVisibility(View.VISIBLE);
        mSecondTitleText.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mRecordKeywordText.clearAnimation();
        mRecordKeywordText.setVisibility(View.INVISIBLE);
        mRecordingTitleText.setVisibility(View.INVISIBLE);
    }

    // 正在录音界面
    private void showRecordingUI() {
        mMainTitleText.setVisibility(View.INVISIBLE);
        mSecondTitleText.setVisibility(View.INVISIBLE);
        mBottomLayout.setVisibility(View.INVISIBLE);

        mRecordingTitleText.setVisibility(View.VISIBLE);
        mRecordKeywordText.setVisibility(View.VISIBLE);
        // The keyword is wrapped in curly quotes and then pulsed by addRecordingAnim until a title
        // or hide call clears it.
        mRecordKeywordText.setText("“" + VoicePrintLockStateMgr.getInstance().getCurrentRecordingKeyword() + "”");
        addRecordingAnim(mRecordKeywordText);
    }

    // 隐藏所有提示文字
    private void hideTextUI() {
        mMainTitleText.setVisibility(View.INVISIBLE);
        mSecondTitleText.setVisibility(View.INVISIBLE);
        mBottomLayout.setVisibility(View.INVISIBLE);

        mRecordingTitleText.setVisibility(View.INVISIBLE);
        mRecordKeywordText.setVisibility(View.INVISIBLE);
        // Clearing the animation stops the infinite keyword pulse, which would otherwise keep
        // running on the hidden view.
        mRecordKeywordText.clearAnimation();
    }

    /** 在主线程处理界面与动画的更新消息 */
    private class UiHandler extends Handler {

        public UiHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * Runs on the main looper, so every view and animation change driven by the callbacks
         * happens here.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DEBUG_TEXT:
                    // Same lock as appendDebugCmd, so the copied text never sees a half-written
                    // append.
                    synchronized (mDebugCmdBuilder) {
                        mDebugCmdText.setText(mDebugCmdBuilder.toString());
                    }
                    break;
                case UPDATE_LOGO: {
                    // For UPDATE_LOGO, msg.obj is always a one-element array holding the Integer
                    // state.
                    Object[] objs = (Object[]) msg.obj;
                    int status = (Integer) objs[0];
                    TVCommonLog.i(TAG, "dispatchMessage. UPDATE_LOGO. status = " + status);
                    if (status == 1) { // 正常状态
                        // Back to normal: any parked unlock result is cleared.
                        VoicePrintLockStateMgr.getInstance().setUnlockResult(-1, "");
                    } else if (status == 2) { // 正在录音
                        playRecording();
                        // The recording intro plays, and the prompt texts give way to the pulsing
                        // keyword.
                        showRecordingUI();
                    } else if (status == 3) { // 正在语义识别
                        playRecognizing();
                    } else if (status == 4) { // 正在执行命令
                        // playExecuting has just set state 4, so every branch below only queues
                        // its ending for the loop's next repeat. If no result is parked yet (-1),
                        // nothing is queued and onGetUnlockResult acts when the result arrives.
                        playExecuting();
                        hideTextUI();
                        if (VoicePrintLockStateMgr.getInstance().getUnlockResultCode() == 0) {
                            // A parked pass ends with the success title, a reset of the result and
                            // the dialog close.
                            playEnding(true, new PlayEndCallback() {
                                @Override
                                public void onPlayEnd() {
                                    showTitleUI(10); // 验证成功
                                    VoicePrintLockStateMgr.getInstance().setUnlockResult(-1, "");
                                    doCheckSuccess();   // 口令验证成功之后，关闭验证界面
                                }
                            });
                        } else if (VoicePrintLockStateMgr.getInstance().getUnlockResultCode() == 1) {
                            playEnding(true, new PlayEndCallback() {
                                @Override
                                public void onPlayEnd() {
                                    showTitleUI(5);     // 需要家长的声音
                                    TTSUtils.sendTTSBroadcast(getStringById("child_voice_print_need_parent_voice_text"));
                                    VoicePrintLockStateMgr.getInstance().setUnlockResult(-1, "");
                                }
                            });
                        } else if (VoicePrintLockStateMgr.getInstance().getUnlockResultCode() == 2) {
                            // A parked mismatch (2) ends with the error animation, the match-error
                            // title and its speech.
                            playError(true, new PlayEndCallback() {
                                @Override
                                public void onPlayEnd() {
                                    showTitleUI(5);
                                    TTSUtils.sendTTSBroadcast(getStringById("child_voice_print_match_error_text"));
                                    VoicePrintLockStateMgr.getInstance().setUnlockResult(-1, "");
                                }
                            });
                        } else if ((VoicePrintLockStateMgr.getInstance().getUnlockResultCode() == 4)
                                || (VoicePrintLockStateMgr.getInstance().getUnlockResultCode() == 5)) {
                            // Codes 4 and 5 end with the error animation and the cannot-recognise
                            // speech, and the code is stored again rather than reset to -1.
                            playError(true, new PlayEndCallback() {
                                @Override
                                public void onPlayEnd() {
                                    showTitleUI(5);
                                    TTSUtils.sendTTSBroadcast(getStringById("child_voice_print_can_not_recognize_voice_tts_text"));
                                    VoicePrintLockStateMgr.getInstance().setUnlockResult(VoicePrintLockStateMgr.getInstance().getUnlockResultCode(), "");
                                }
                            });
                        }

                    } else if (status == 6) { // 执行结束
                        // Queued if the executing loop is still running, otherwise the ending
                        // plays now.
                        playEnding(true, null);
                    } else if (status == 7) { // 识别错误
                        // Played at once even during the executing loop, then titled from
                        // mCurrentErrorCode.
                        playError(false, null);
                        showTitleUI(5);
                    } else if (status == 0) { // 回到初始界面
                        // Only the bookkeeping is reset; the animation and texts stay as they
                        // were.
                        mLogoState = 0;
                        mCurrentErrorCode = -1;
                    }
                    break;
                }
                case UPDATE_NOSPEEKING: {
                    playError(false, null);
                    showTitleUI(7);
                    break;
                }
                case UPDATE_SHORT_PRESS: {
                    // Replays the entering logo, shows the long-press prompt and speaks it.
                    playEntering();
                    showTitleUI(6);
                    TTSUtils.sendTTSBroadcast(getStringById("child_voice_print_long_press_to_speek_text"));
                    break;
                }

                case UPDATE_NETERROR: { // 无网络
                    // The error animation plays at once, and only the main title switches to the
                    // no-network text.
                    playError(false, null);
                    showTitleUI(9);
                    break;
                }
                case UPDATE_OTHERERROR: {
                    // Covers service errors outside 1000 to 2100; the title reads the 3 stored by
                    // onError.
                    playError(false, null);
                    showTitleUI(5);
                    TTSUtils.sendTTSBroadcast(getStringById("child_voice_print_can_not_recognize_voice_tts_text"));
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TVCommonLog.i(TAG, "onAttachedToWindow");
        // Tracks whether the view is currently in a window.
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TVCommonLog.i(TAG, "onDetachedFromWindow");
        mIsAttached = false;
    }

    /**
     * The background is zoomed in first, with the Lottie view hidden; only when that animation
     * ends is the logo shown and its entering animation started.
     */
    private void playEntering() {
        mLogoState = 1;
        mLottieAnimationView.setVisibility(View.INVISIBLE);
        AnimationChain animationChain = AnimationChain.animate(mLottieBackground, ResHelper.getAnimResIDByName(mContext, "voice_main_logo_background_in_zoom"),
                new AnimChainListener() {
                    @Override
                    public void onAnimationEnd() {
                        mLottieAnimationView.setVisibility(View.VISIBLE);
                        LottieChain.animate(mLottieAnimationView, "voiceprint/voice_logo_entering.json", null).start();
                    }
                });
        animationChain.start();
    }

    /**
     * The transition into recording plays once; its end listener then starts the looping recording
     * animation.
     */
    private void playRecording() {
        mLogoState = 2;
        LottieChain lottieChain = LottieChain.animate(mLottieAnimationView,
                "voiceprint/voice_logo_to_record.json", false, new AnimChainListener() {
                    @Override
                    public void onAnimationEnd() {
                        Log.i(TAG, "playRecording onAnimationEnd. mLogoState = " + mLogoState);
                        mLottieAnimationView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked after the post, so if the phase has moved on, for
                                // example to recognizing, the recording loop does not override the
                                // newer animation.
                                if (mLogoState == 2) {
                                    mLottieAnimationView.cancelAnimation();
                                    LottieChain.animate(mLottieAnimationView, "voiceprint/voice_logo_recording.json", true).start();
                                }
                            }
                        });
                    }
                });
        lottieChain.start();
    }

    private void playRecognizing() {
        mLogoState = 3;
        // The running animation is cancelled before the looping recognizing animation starts.
        mLottieAnimationView.cancelAnimation();
        LottieChain.animate(mLottieAnimationView, "voiceprint/voice_logo_recognizing.json", true).start();
    }

    private void playExecuting() {
        // Clears requests left from an earlier cycle so they cannot fire during this loop.
        mIsPostEnding = false;
        mIsPostError = false;

        mLogoState = 4;
        LottieChain.animate(mLottieAnimationView, "voiceprint/voice_logo_executing.json", true, new AnimChainListener() {
            @Override
            public void onAnimationRepeat() {
                Log.i(TAG, "playExecuting onAnimationRepeat.");
                // Queued requests are played only at a loop boundary; if both flags are set, the
                // ending runs first and takes the stored callback, so the error then runs with
                // none.
                if (mIsPostEnding) {
                    mIsPostEnding = false;
                    playEnding(false, mPlayEndCallback);
                }

                if (mIsPostError) {
                    mIsPostError = false;
                    playError(false, mPlayEndCallback);
                }
            }
        }).start();
    }

    /**
     * With postable true during state 4 it only records the request and callback; otherwise it
     * sets state 6 and plays the entering animation as the ending.
     */
    private void playEnding(boolean postable, final PlayEndCallback callback) {
        if (postable && mLogoState == 4) {
            mIsPostEnding = true;
            mPlayEndCallback = callback;

        } else {
            mLogoState = 6;
            LottieChain.animate(mLottieAnimationView, "voiceprint/voice_logo_entering.json").start();
            // The stored callback runs right after the ending animation starts, not when it
            // finishes; the callback argument itself is used only in the queued branch.
            if (mPlayEndCallback != null) {
                mPlayEndCallback.onPlayEnd();
                mPlayEndCallback = null;
            }
        }

    }

    /**
     * Mirrors playEnding with the error animation and state 7; the stored callback runs once the
     * animation has been started.
     */
    private void playError(boolean postable, final PlayEndCallback callback) {
        if (postable && mLogoState == 4) {
            mIsPostError = true;
            mPlayEndCallback = callback;

        } else {
            mLogoState = 7;
            LottieChain.animate(mLottieAnimationView, "voiceprint/voice_logo_error.json").start();
            if (mPlayEndCallback != null) {
                mPlayEndCallback.onPlayEnd();
                mPlayEndCallback = null;
            }
        }

    }

    private void addRecordingAnim(View targetView) {
        // Scales the view from 1.0 to 1.1 about its centre over 1000 ms and back, repeated
        // forever, so one full pulse takes 2 seconds.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        targetView.setAnimation(animation);
        targetView.startAnimation(targetView.getAnimation());
    }

    /** 检查当前网络状态 */
    private boolean checkNetwork() {
        boolean result = true;
        // With no network, one net-error message is queued, replacing any pending one, and false
        // is returned so initData skips the entering animation.
        if (!NetworkUtils.checkNetwork(mContext)) {
            mUiHandler.removeMessages(UPDATE_NETERROR);
            Message msg = mUiHandler.obtainMessage(UPDATE_NETERROR);
            mUiHandler.sendMessage(msg);
            result = false;
        }
        return result;
    }

    private String getStringById(String key) {
        String out = "";
        // Returns an empty string while no context is set; otherwise the string is resolved by
        // resource name.
        if (null != mContext) {
            out = mContext.getResources().getString(ResHelper.getStringResIDByName(mContext, key));
        }
        return out;
    }

}
