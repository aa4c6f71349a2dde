/*
 * Base screen shown while a plugin such as KTV is launched. onCreate copies the action extras onto
 * the intent, asks the overridable createLauncher for a GameLauncher, builds the view, and hands
 * the intent to the launcher with this activity as the PluginLaunchListener. While loading, it
 * shows rotating tips from LaunchTipsHelper, a Lottie animation for non-KTV launches, and a
 * progress bar that polls the helper's counter every second. onLaunch finishes the screen, onFail
 * shows the subclass's error message and finishes, and onDestroy stops every timer and cancels the
 * launch.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.game.launch.GameLauncher;
import com.lanvenex.game.launch.KtvLauncher;
import com.lanvenex.game.launch.KtvRemoteLauncher;
import com.lanvenex.game.launch.LaunchTipsHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.databinding.ActivityGameLaunchBinding;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.ActionValueUtils;

public abstract class BaseGameLaunchActivity extends TvBaseBackActivity implements
        LaunchTipsHelper.TipBreathListener,
        PluginLaunchListener {
    private boolean isKtv = false;
    private ActivityGameLaunchBinding binding;
    private GameLauncher launcher;
    private LottieAnimationView loadingView;
    private TextView tipView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            TVCommonLog.i("GameLaunchActivity", "onCreate: intent is null");
            showErrorAndExit();
            return;
        }
        // A missing extra still reaches fillIntent, passed through as null.
        ActionValueUtils.putExtras(intent, (ActionValueMap) intent.getSerializableExtra("extra_data"));
        // isKtv has to be set before initViews because the binding and both animation methods read
        // it.
        launcher = createLauncher(intent.getStringExtra("plugin_name"));
        isKtv = launcher instanceof KtvLauncher;

        initViews();
        if (launcher != null) {
            prepareBackground();
            // If the launcher starts an activity with this intent, this flag sends that activity's
            // result to this screen's caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            launcher.launchGame(this, intent, this);
        } else {
            showErrorAndExit();
        }
    }

    /**
     * Only "ktv" is recognised here; any other name returns null, which onCreate turns into the
     * error exit.
     */
    protected GameLauncher createLauncher(String pluginName) {
        if ("ktv".equals(pluginName)) {
            return new KtvRemoteLauncher(pluginName);
        } else {
            TVCommonLog.e("GameLaunchActivity", "unknown plugin name: " + pluginName);
            return null;
        }
    }

    private void initViews() {
        // The layout is inflated without a parent and then installed as the content view.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_game_launch, null, false);
        setContentView(binding.getRoot());
        binding.setIsKtv(isKtv);
        tipView = binding.tipsText;
        loadingView = binding.loadingView;
        progressBar = binding.progressBar;
    }

    @Override
    public void onLoading() {
        // The guard keeps a repeated loading report from restarting the rotation and resetting it
        // to the first tip.
        if (!LaunchTipsHelper.getInstance().isStarting()) {
            LaunchTipsHelper.getInstance().startBreath(this);
        }
    }

    @Override
    public void onLaunch() {
        TVCommonLog.i("GameLaunchActivity", "onLaunch");
        finish();
    }

    @Override
    public void onFail() {
        // The Exception carries the current stack trace, which is logged only in debug builds.
        TVCommonLog.e("GameLaunchActivity", "onFail " + (TVCommonLog.isDebug() ? new Exception() : ""));
        LaunchTipsHelper.getInstance().stopBreath(this);
        showErrorAndExit();
    }

    @Override
    public void onBreathStart(String text) {
        // isFinishing is checked because tips arrive from a main-thread timer that can fire after
        // finish().
        if (!isFinishing() && tipView != null && !TextUtils.isEmpty(text)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(text);
        }
    }

    @Override
    public void onBreathRepeat(String text) {
        if (!isFinishing() && tipView != null && !TextUtils.isEmpty(text)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(text);
        }
    }
    @Override
    public void onBreathEnd() {
        if (!isFinishing() && tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 停止loading，会设置隐藏
        stopLoadingAnimation();
        // 重新设置播放
        startLoadingAnimation();
        startProgressAnimation();
    }

    private void startProgressAnimation() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            LaunchTipsHelper.getInstance().initProgressHandler();
            LaunchTipsHelper.getInstance().startProgress();
            updateProgress();
        }
    }

    private Handler progressHandler;
    /**
     * Polls the helper's count every second and sets it as the bar's progress; for example 92 is
     * shown and polled again, while 96 skips the update, cancels the helper's timer and ends this
     * polling.
     */
    private void updateProgress() {
        int countDown = LaunchTipsHelper.getInstance().getCountDown();
        if (countDown <= 95) {
            if (progressHandler == null) {
                progressHandler = new Handler(Looper.getMainLooper());
            }
            progressBar.setProgress(countDown);
            progressHandler.postDelayed(() -> updateProgress(), 1000);
        } else {
            LaunchTipsHelper.getInstance().cancelProgress();
        }
    }
    private void cancelProgressUpdate() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Lottie animation stops only for non-KTV launches; cancelProgress drops the helper's
        // handler so the next screen's initProgressHandler restarts the count at 0.
        stopLoadingAnimation();
        // The rotation is stopped and the listener detached so that no tips touch a
        // destroyed activity's views.
        LaunchTipsHelper.getInstance().stopBreath(this);
        if (launcher != null) {
            launcher.cancelLaunch();
        }
        LaunchTipsHelper.getInstance().cancelProgress();
        cancelProgressUpdate();
    }

    /**
     * The composition loads asynchronously from a raw resource, and playback starts in the
     * callback; KTV launches never show it.
     */
    public void startLoadingAnimation() {
        if (loadingView != null && !isKtv) {
            LottieComposition.Factory.fromRawFile(this, R.raw.cloudgame_loading,
                    composition -> playLoadingComposition(composition));
        }
    }

    private void playLoadingComposition(LottieComposition composition) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setComposition(composition);
        loadingView.loop(true);
        loadingView.playAnimation();
    }

    public void stopLoadingAnimation() {
        if (loadingView != null && !isKtv) {
            // INVISIBLE rather than GONE keeps the view's layout space while it is stopped.
            loadingView.setVisibility(View.INVISIBLE);
            if (loadingView.isAnimating()) {
                loadingView.cancelAnimation();
            }
        }
    }

    private void showErrorAndExit() {
        // The toast text comes from the subclass through getErrorMessage.
        TvToastUtil.showToast(this, getErrorMessage());
        finish();
    }

    protected abstract String getErrorMessage();
    /**
     * A package-private hook that does nothing by default; onCreate calls it only when a launcher
     * exists, after the views are set up.
     */
    void prepareBackground() {}
}
