/*
 * Runs the full-screen recognize panel that answers AIRecognizeMgrListener callbacks.
 * startRecognize shows the panel, plays a 500 ms animation that shrinks animView from screen
 * height to targetHeight while keeping the screen's aspect ratio, then reveals the AIRecognizeView
 * and starts its scan animation. State, error and screenshot callbacks update that view, and state
 * or error callbacks restart a countdownTask that ticks once a second on the shared countdown
 * field and ends the session through AIRecognizeManager once a failure is shown and the count has
 * run out. stopRecognize hides the panel, notifies the presenter, hands focus back and clears
 * pending ticks and the animator.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.ai.AIRecognizeManager;
import com.tencent.qqlivetv.ai.model.AIActionInfo;
import com.tencent.qqlivetv.ai.model.AIDetectResult;
import com.tencent.qqlivetv.ai.model.AIRecognizeError;
import com.tencent.qqlivetv.ai.model.ScreenShotModel;
import com.tencent.qqlivetv.ai.model.ScreenShotResult;
import com.tencent.qqlivetv.ai.recognize.AIRecognizeMgrListener;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;
import com.tencent.qqlivetv.ai.widget.AIRecognizeView;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AiMagicViewPresenter;

public class AiMagicContainerView extends TVCompatFrameLayout implements AIRecognizeMgrListener, WindowModule<ModuleListener> {
    /**
     * Both limits are 100 design px converted for this screen; startShowAnim skips the animation
     * when the screen width or height is at or below them.
     */
    private static final int minScreenWidth = AutoDesignUtils.designpx2px(100.0F);
    private static final int targetHeight = AutoDesignUtils.designpx2px(100.0F);

    private Context context;
    private AIRecognizeView recognizeView;
    private AbstractModulePresenter presenter;
    private WindowManager windowManager;
    private View animView;
    private ValueAnimator showAnimator;
    /**
     * Ticks left before a shown failure ends the session; startRecognize resets it to 5 and
     * countdownTask lowers it once per tick.
     */
    private int countdown = 5;

    public AiMagicContainerView(Context context) {
        super(context);
        initContext(context);
    }

    public AiMagicContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public AiMagicContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (context == null) {
            TVCommonLog.e("AiMagicContainerView", "initView fail.check context and viewstub,context:" + context);
            return;
        }

        // Every use of recognizeView is null-checked, so a layout without it turns the callbacks
        // and the countdown into no-ops.
        recognizeView = (AIRecognizeView) findViewById(R.id.ai_recognize_result_view);
        animView = findViewById(R.id.ai_recognize_anim_view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType nextWindowType) {

    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The listener is not stored, so nothing in this view calls it.
     */
    @Override
    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    public void startRecognize() {
        showRecognizeView();
        // The presenter callback only runs for an AiMagicViewPresenter. The log session is not
        // started here: whoever sends SHOW_AI_MAGIC_RECOGNIZE (menu, guide key, voice) starts it
        // with its from-type just before, and a second start would drop that record.
        if (presenter != null && presenter instanceof AiMagicViewPresenter) {
            ((AiMagicViewPresenter)presenter).notifyShowed();
        }
        // Cancelling a running animator also runs its onAnimationEnd, which shows recognizeView
        // and restores animView to full screen, so the new run starts from that state instead of
        // sharing animView with the old animator.
        cancelRunningAnim();
        stopRecognizeView();
        startShowAnim();
        requestLayout();
        requestFocus();
        startRecognizeView();
        // A new session starts its count at 5 with no tick pending; ticking only begins once
        // onRecognizeState or onRecognizeEvent posts countdownTask.
        countdown = 5;
        removeCallbacks(countdownTask);
    }

    @Override
    public void stopRecognize() {
        // Hiding, the presenter notice, the OTHER exit log (only with an AiMagicViewPresenter) and
        // the focus handoff run only while the panel is visible, but pending ticks and the
        // animator are cleared in every case.
        if (getVisibility() == View.VISIBLE) {
            if (presenter != null && presenter instanceof AiMagicViewPresenter) {
                ((AiMagicViewPresenter) presenter).notifyHidden();
                AIRecognizeSessionLogger.logExit(AIRecognizeSessionLogger.AIRecognizeExitType.OTHER);
            }
            setVisibility(View.INVISIBLE);
            if (recognizeView != null) {
                recognizeView.resetToScanning();
            }
            clearFocus();
            // After this view drops focus, the lifecycle manager picks the next focus holder so
            // focus does not stay on the hidden panel.
            MediaPlayerLifecycleManager.getInstance().reassignFocus();
        }
        removeCallbacks(countdownTask);
        release();
    }

    public void updateRecognizeData(AIActionInfo info) {
        if (recognizeView != null && info != null) {
            recognizeView.updateActionInfo(info);
        }
    }

    @Override
    public void onRecognizeState(AIDetectResult result) {
        if (recognizeView == null || result == null) {
            return;
        }
        // Any pending tick is dropped before the state is shown; ticking is posted again one
        // second later only while the result has none, and countdown keeps its current value
        // rather than resetting.
        removeCallbacks(countdownTask);
        recognizeView.showRecognizeResult(result);
        if (!result.hasResult()) { // 结果没返回, 启动倒计时
            postDelayed(countdownTask, 1000L);
        }
    }

    @Override
    public void onRecognizeEvent(AIRecognizeError error) {
        if (recognizeView != null) {
            recognizeView.showError(error);
            // Each error restarts ticking one second later, so a shown failure ends the session
            // once countdown has run out.
            removeCallbacks(countdownTask);
            postDelayed(countdownTask, 1000L);
        }
    }

    @Override
    public void onRecognizeResult(ScreenShotResult result) {
        if (recognizeView == null || result == null) {
            return;
        }

        // Only a type 2 result with at least one screenshot updates the view, and only the first
        // screenshot's imgUrl is used.
        if(result.getType() == 2 && result.screenShots != null && result.screenShots.size() > 0) {
            ScreenShotModel imgInfo = result.screenShots.get(0);
            recognizeView.setScreenShotUrl(imgInfo.imgUrl);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus taken by the container is passed on to recognizeView so key input reaches the
        // panel content.
        if (gainFocus && recognizeView != null) {
            recognizeView.requestFocus();
        }
    }

    private void showRecognizeView() {
        if (recognizeView != null) {
            recognizeView.resetToScanning();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Cancelling a running animator also fires its onAnimationEnd, restoring recognizeView and
     * animView; the update listeners are removed, but the start/end listener stays attached.
     */
    public void release() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * On a 1920x1080 display where targetHeight converts to 100 px, animView goes from 1080 high
     * and 1920 wide down to 100 high and 177 wide over 500 ms.
     */
    private void startShowAnim() {
        if (windowManager == null) {
            // The WindowManager is fetched once and reused on later runs.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        TVCommonLog.i("AiMagicContainerView", "startShowAnim. startHeight = " + screenHeight + ", startWidth = " + screenWidth);
        // Returning here skips the animation, so animView is not shown and recognizeView keeps
        // whatever visibility it already had.
        if (screenWidth <= minScreenWidth) {
            return;
        }
        if (screenHeight <= targetHeight) {
            return;
        }

        showAnimator = ValueAnimator.ofInt(screenHeight, targetHeight);
        showAnimator.addUpdateListener(valueAnimator -> updateAnimFrame(screenWidth, screenHeight, valueAnimator));
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                TVCommonLog.i("AiMagicContainerView", "startShowAnim onAnimationStart");
                // During the animation only animView is shown; INVISIBLE keeps recognizeView's
                // layout space so the panel does not reflow.
                animView.setVisibility(View.VISIBLE);
                if (recognizeView != null) {
                    recognizeView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TVCommonLog.i("AiMagicContainerView", "startShowAnim onAnimationEnd");
                if (recognizeView != null) {
                    recognizeView.setVisibility(VISIBLE);
                    recognizeView.requestFocus();
                }
                animView.setVisibility(View.INVISIBLE);
                // 复位动画图尺寸
                ViewGroup.LayoutParams params = animView.getLayoutParams();
                if (params != null) {
                    params.height = screenHeight;
                    params.width = screenWidth;
                    animView.setLayoutParams(params);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showAnimator.setDuration(500L);
        showAnimator.start();
    }

    private void updateAnimFrame(int screenWidth, int screenHeight, ValueAnimator valueAnimator) {
        final int animValue  = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = animView.getLayoutParams();
        if (params != null) {
            params.height = animValue;
            // Width follows the screen aspect ratio, and the float division runs before the
            // multiply: 1920/1080 gives 1.777..., so a frame value of 540 yields width 960, where
            // integer division would give a ratio of 1 and width 540.
            params.width = (int) (animValue * ((float) screenWidth / screenHeight));
            animView.setLayoutParams(params);
        }
    }

    private void cancelRunningAnim() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
            showAnimator.end();
        }
    }

    private void startRecognizeView() {
        if (recognizeView != null) {
            recognizeView.startScanAnim();
        }
    }

    private void stopRecognizeView() {
        if (recognizeView != null) {
            recognizeView.stopScanAnim();
        }
    }

    /**
     * Clears pending ticks and asks AIRecognizeManager to stop the session; showAnimator is left
     * untouched.
     */
    public void cancelShowAnim() {
        removeCallbacks(countdownTask);
        AIRecognizeManager.getInstance().stopRecognize();
    }

    @Override
    public void onRecognizeCancel() {
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (recognizeView == null) {
                return;
            }
            // Ticks down while no failure is shown or count remains; with countdown at 5 and the
            // failure shown, five ticks display 4, 3, 2, 1 and 0, and the sixth, one second later,
            // logs a NORMAL exit and stops recognition without reposting.
            if (!recognizeView.isFailShown() || countdown > 0) {
                countdown--;
                recognizeView.updateCountdown(countdown);
            } else {
                AIRecognizeSessionLogger.logExit(AIRecognizeSessionLogger.AIRecognizeExitType.NORMAL);
                AIRecognizeManager.getInstance().stopRecognize();
                return;
            }
            // The task posts itself again after every tick; stopping the session or
            // removeCallbacks (in cancelShowAnim, startRecognize or stopRecognize) ends the loop.
            postDelayed(this, 1000L);
        }
    };

}
