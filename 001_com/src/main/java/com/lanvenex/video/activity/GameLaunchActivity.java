/*
 * Shows a loading screen while a cloud game is launched: a looping Lottie animation, a progress
 * bar polled once a second from LaunchTipsHelper, and rotating tip text. onCreate hands the
 * intent's extra data to CloudGameManager, registers this activity as its listener, and starts a
 * CloudGameLauncher with this activity as the launch listener. Both onLaunch and onFail finish the
 * activity. onDestroy unregisters the listener, stops tips and progress, and cancels the launch,
 * so it must stay paired with the setup in onCreate and onResume.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.lanvenex.game.launch.CloudGameLauncher;
import com.lanvenex.game.launch.GameLauncher;
import com.lanvenex.game.launch.LaunchTipsHelper;
import com.lanvenex.game.manual.IManualStyleFactory;
import com.lanvenex.game.manual.ManualDataHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.cloudgame.manager.CloudGameManager;
import com.tencent.qqlivetv.cloudgame.report.CloudGameLaunchReporter;
import com.tencent.qqlivetv.cloudgame.viewmodel.CloudGameManualItemComponent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.IntentUtils;

public class GameLaunchActivity extends TvBaseBackActivity implements LaunchTipsHelper.TipBreathListener,
        CloudGameManager.CloudGameListener, PluginLaunchListener {

    public static final String KEY_BASELINE_START_CLOUD_GAME = "baseline_start_cloud_game";
    public static final String KEY_CHANNEL_CODE = "channel_code";
    public static final String KEY_START_CLOUD_GAME_HALL = "start_cloud_game_hall";
    public static final String KEY_EXTRA_DATA = "extra_data";
    public static final String KEY_BASELINE_CLOUD_GAME_RECOMMEND = "cloud_game_recommend";

    private RelativeLayout gameLaunchLayout;
    private TextView tipsView;
    private GameLauncher gameLauncher;

    private LottieAnimationView loadingAnimation;
    private ProgressBar loadingProgress;
    private Handler progressHandler;
    private int lastProgress = -1;//进度

    /**
     * Supplies ManualDataHelper with item spacing and a vertical offset taken from static
     * CloudGameManualItemComponent dimensions. It is installed in onCreate before the launch
     * starts.
     */
    private static class ManualStyleFactory implements IManualStyleFactory {

        @Override
        public int getItemSpacing() {
            return CloudGameManualItemComponent.labelHeight;
        }

        @Override
        public float getTranslationY() {
            return CloudGameManualItemComponent.posterHalfWidth;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        Intent intent = getIntent();
        // Without an intent there is no game data to launch, so the user gets an error toast and
        // the activity closes before any listener or launcher is set up.
        if (intent == null) {
            TVCommonLog.i("GameLaunchActivity", "onCreate: intent is null");
            TvToastUtil.showToast(this, "游戏异常,请稍后再试");
            finish();
            return;
        }
        // The serialized ActionValueMap is put into the intent's extras through IntentUtils and
        // also given to CloudGameManager, so both the launcher, which receives the intent, and the
        // manager see the same values.
        ActionValueMap actionValueMap = (ActionValueMap) intent.getSerializableExtra(KEY_EXTRA_DATA);
        IntentUtils.putExtras(intent, actionValueMap);
        CloudGameManager.getInstance().setActionValueMap(actionValueMap);
        ManualDataHelper.getInstance().setStyleFactory(new ManualStyleFactory());
        CloudGameManager.getInstance().setListener(this);
        String mInnerGameId = intent.getStringExtra("inner_game_id");
        CloudGameManager.getInstance().setInnerGameId(mInnerGameId);
        gameLauncher = new CloudGameLauncher();
        // Per Android's FLAG_ACTIVITY_FORWARD_RESULT, if this intent is used to start another
        // activity, that activity's result goes to this activity's caller instead of to this
        // activity, which finishes on launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        gameLauncher.launchGame(this, intent, this);
    }

    private void initViews() {
        setContentView(R.layout.activity_game_launch);
        gameLaunchLayout = findViewById(R.id.game_launch_layout);
        tipsView = findViewById(R.id.tips_view);
        loadingAnimation = findViewById(R.id.game_loading_lottie_view);
        loadingProgress = findViewById(R.id.game_loading_progress);
    }

    @Override
    public void getTips(String breathTips) {
        TVCommonLog.i("GameLaunchActivity", "breathTips=" + breathTips);
        LaunchTipsHelper.getInstance().setTipTexts(breathTips);
        LaunchTipsHelper.getInstance().startBreath(this);
    }

    /**
     * Starts the breathing tips if getTips has not already started them.
     */
    @Override
    public void onLoading() {
        if (!LaunchTipsHelper.getInstance().isStarting()) {
            LaunchTipsHelper.getInstance().startBreath(this);
        }
    }

    @Override
    public void onLaunch() {
        CloudGameLaunchReporter.reportLaunch();
        finish();
    }

    @Override
    public void onFail() {
        TvToastUtil.showToast(this, getString(R.string.cloud_game_launch_error));
        LaunchTipsHelper.getInstance().stopBreath(this);
        finish();
    }

    @Override
    public void onBreathStart(String breathTips) {
        // Tips may arrive after finish() or before the views exist, so those cases and empty text
        // are ignored. Otherwise the view is shown with the new text.
        if (isFinishing()) {
            return;
        }
        if (tipsView == null) {
            return;
        }
        if (TextUtils.isEmpty(breathTips)) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(breathTips);
    }

    @Override
    public void onBreathRepeat(String breathTips) {
        if (isFinishing()) {
            return;
        }
        if (tipsView == null) {
            return;
        }
        if (TextUtils.isEmpty(breathTips)) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(breathTips);
    }

    @Override
    public void onBreathEnd() {
        if (isFinishing()) {
            return;
        }
        if (tipsView == null) {
            return;
        }
        tipsView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stopping first hides and cancels any animation still running from an earlier resume,
        // before the composition is loaded again.
        stopLoadingAnimation();
        startLoadingAnimation();
        // progressHandler doubles as a started flag. It stays null if the first countdown read is
        // already above 95, and in that case a later resume starts the progress display again.
        if (progressHandler == null) {
            startProgressDisplay();
        }
    }

    /** 进度条显示进度 */
    private void startProgressDisplay() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        LaunchTipsHelper.getInstance().initProgressHandler();
        LaunchTipsHelper.getInstance().startProgress();
        updateProgress();
    }

    /**
     * Reads the countdown and shows it while it is at most 95, then polls again one second later
     * through tickProgress. The first value above 95 cancels LaunchTipsHelper's progress and stops
     * polling, so the bar keeps its last shown value. For example, 94 and 95 are drawn, then 96
     * ends the loop with the bar at 95.
     */
    private void updateProgress() {
        int num = LaunchTipsHelper.getInstance().getCountDown();
        TVCommonLog.d("GameLaunchActivity", "updateProgress, num=" + num);
        if (num <= 95) {
            if (progressHandler == null) {
                progressHandler = new Handler(Looper.getMainLooper());
            }
            loadingProgress.setProgress(num);
            progressHandler.postDelayed(this::tickProgress, 1000L);
        } else {//停止进度
            LaunchTipsHelper.getInstance().cancelProgress();
        }
    }

    private void tickProgress() {
        updateProgress();
    }

    private void releaseProgressHandler() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown reverses onCreate and onResume: clearing the listener stops CloudGameManager
        // calling back into a destroyed activity, and removing all callbacks on progressHandler
        // ends the one-second polling loop.
        super.onDestroy();
        stopLoadingAnimation();
        CloudGameManager.getInstance().setListener((CloudGameManager.CloudGameListener) null);
        LaunchTipsHelper.getInstance().stopBreath(this);
        gameLauncher.cancelLaunch();
        LaunchTipsHelper.getInstance().cancelProgress();
        releaseProgressHandler();
    }

    /** 动效设置 */
    public void startLoadingAnimation() {
        if (loadingAnimation == null) {
            return;
        }

        // The composition is loaded from the raw resource and reported through the listener, then
        // played in a loop once ready. showLoadingComposition relies on the null check above.
        LottieComposition.Factory.fromRawFile(this, R.raw.cloudgame_loading, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                showLoadingComposition(composition);
            }
        });
    }

    private void showLoadingComposition(LottieComposition composition) {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setComposition(composition);
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();
    }

    /**
     * Hides the view even when no animation is running, so it stays invisible until the next
     * composition load shows it again.
     */
    public void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.INVISIBLE);
            if (loadingAnimation.isAnimating()) {
                loadingAnimation.cancelAnimation();
            }
        }
    }

}
