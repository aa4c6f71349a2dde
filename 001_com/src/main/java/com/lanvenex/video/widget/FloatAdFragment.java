/*
 * Shows a launch ad either as a video in a mini local player or as a single image, with an
 * on-screen countdown, and finishes the hosting activity when the ad ends, fails or is clicked.
 * onCreate fetches and caches the ad through getAdWrapper, and onCreateView builds the views and
 * reads the close delay from the intent. Each onResume calls showFloatAd, which picks playVideoAd
 * or loadImageAd from the resource type. The main-thread handler and countdownTask drive the
 * countdown: for images it starts right after the load is requested, and for video it starts on
 * the first rendered frame or after a 2-second fallback, whichever comes first. Pings and exposure
 * reports go through AdManager's ad util, keyed by the ad id.
 */
package com.lanvenex.video.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.MiniLocalPlayerFragment;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.ITadWrapper;

import ad.AdUtil;
import anchor.ViewAnchor;

/**
 * 浮层广告
 */
public class FloatAdFragment extends TvWidgetFragment implements View.OnClickListener {
    private static final String TAG = "FloatAdFragment";
    private int initialCountdown;
    /**
     * Seconds left on the countdown; updateCountdownText keeps it in step with the label, and
     * countdownTask lowers it by one per tick.
     */
    public int countdown = 0;
    private boolean inflated = false;
    private ViewStub adStub;
    private View adView;
    public NetworkImageView adImage;
    private ViewGroup adContainer;
    private TextView countdownText;
    private Button clickButton;
    private ITadWrapper adWrapper;

    private ViewAnchor playerAnchor = null;
    private MiniLocalPlayerFragment miniPlayer = null;
    private MiniLocalPlayerFragment.PlaybackListener playerListener = new FloatAdPlayerListener();

    /**
     * Static, so a value read from one launch intent stays in force for later instances whose
     * intent carries no extra data; countdownTask compares the player's remaining time against it.
     */
    public static long delayTime = 2000L;

    /**
     * Both messages start the countdown, and only once. Message 1 comes from the player's first
     * rendered frame, and message 0 is the fallback sent 2 seconds after playback starts;
     * countdownStarted turns whichever arrives second into a no-op.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (countdownStarted) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // 关闭图片，开始倒计时
                    adImage.setVisibility(View.GONE);
                    postDelayed(countdownTask, 1000);
                    countdownStarted = true;
                    break;
                case 0:
                    // 视频和图片都没有显示出来，仍然开始倒计时
                    adImage.setVisibility(View.GONE);
                    postDelayed(countdownTask, 1000);
                    countdownStarted = true;
                    break;
            }
        }
    };
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Example: with a time life of 5, the label starts at 5, and ticks one second apart
            // lower it to 4, 3, 2, 1 and 0. The sixth tick, about six seconds in, reaches this
            // check.
            if (countdown == 0) {
                MiniLocalPlayerFragment player = getMiniPlayer();
                long timeLife = player == null ? 0 : player.getRemainingTime();
                // With no player the remaining time counts as 0 and the activity closes. In any
                // other non-closing case nothing is rescheduled, so closing is left to the
                // player's onCompletion. For example, with delayTime 2000, a remaining time of
                // 3000 closes now, while 1500 waits for completion.
                if (timeLife == 0 || timeLife > delayTime ) {
                    // 播放器剩余时长为0或超过等待时长时关闭
                    TVCommonLog.w(TAG, "run: timeLife = [" + timeLife + "]");
                    finishActivity();
                }
            } else {
                countdown -= 1;
                updateCountdownText(countdown);
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };
    public boolean countdownStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAdWrapper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TVCommonLog.i(TAG, "onCreateView");
        if (null != getActivity()) {
            // The launch intent may carry an ActionValueMap under "extra_data"; when it is absent,
            // delayTime keeps its current static value.
            ActionValueMap map = (ActionValueMap) getActivity().getIntent().getSerializableExtra("extra_data");
            if (null != map) {
                delayTime = map.getInt("delay_time");
            }
        }
        View view = inflater.inflate(ResourceIds2.fragment_float_ad, container, false);
        adStub = view.findViewById(R.id.float_ad_stub);
        initViews();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    private void initViews() {
        // A ViewStub can be inflated only once, so later calls reuse adView instead of inflating
        // again.
        if (!inflated) {
            adView = adStub.inflate();
            inflated = true;
        }
        adImage = adView.findViewById(R.id.float_ad_image);
        adImage.setDefaultBackgroundDrawable(new LayerDrawable(
                new Drawable[] {
        		        new ColorDrawable(0xFF000000),
                        DrawableGetter.getDrawable(R.drawable.float_ad_default_background),
                }));

        adContainer = adView.findViewById(R.id.float_ad_player_container);

        countdownText = adView.findViewById(R.id.float_ad_countdown);
        // Raised to the top of its parent's drawing order so that the parent's other children do
        // not cover the label.
        countdownText.bringToFront();

        clickButton = adView.findViewById(R.id.float_ad_button);
        // Hidden by default and shown only when the ad has a nonzero open-scheme type or non-empty
        // scheme data, the same test onClick applies before acting.
        clickButton.setVisibility(View.GONE);

        ITadWrapper ad = getAdWrapper();
        if (null != ad) {
            int type = ad.getOpenSchemeType();
            String data = ad.getOpenSchemeData();
            if (type == 0 && TextUtils.isEmpty(data)) {
                TVCommonLog.w(TAG, "initView: not clickable");
            } else {
                String text = ad.getTadResource() == null ? null : ad.getTadResource().navTitle;
                if (!TextUtils.isEmpty(text)) {
                    clickButton.setText(text);
                } else {
                    // Falls back to the string resource when the ad resource or its navTitle is
                    // missing or empty.
                    clickButton.setText(getString(R.string.float_ad_default_button_text));
                }

                clickButton.setVisibility(View.VISIBLE);
                clickButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Only sets the starting value and label; ticking is started separately, by loadImageAd or by
     * the handler messages for video. Does nothing before the views exist.
     */
    protected void startCountdown(int time) {
        if (null == countdownText) {
            return;
        }
        initialCountdown = time;
        updateCountdownText(time);
    }

    public void doClosePing() {
        reportMindPing("1000077");
    }

    public void updateCountdownText(int time) {
        countdown = time;
        countdownText.setText(time + "秒后关闭");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reports every key as unhandled, leaving key handling to the default path.
        TVCommonLog.isDebug();
        return false;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        ITadWrapper ad = getAdWrapper();
        if (null == ad) {
            return ;
        }
        int type = ad.getOpenSchemeType();
        String data = ad.getOpenSchemeData();

        // With a nonzero type but empty data no jump happens, yet the click ping is still sent and
        // the activity still closes.
        if (type == 0 && TextUtils.isEmpty(data)) {
            TVCommonLog.w(TAG, "onClick: not clickable");
        } else {
            if (!TextUtils.isEmpty(data)) {
                TVCommonLog.i(TAG, "onClick: data = [" + data +"]");
                AdUtil.jumpFromAd(getActivity(), type, "", data);
            }

            String oid = ad.getId();
            if (!TextUtils.isEmpty(oid) && AdManager.getAdUtil() != null) {
                AdManager.getAdUtil().doClickPing(oid);

            }
            // 点击后关闭界面
            finishActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.isDebug();
        // The inflated stub root is cast to LinearLayout here, so the layout the stub inflates
        // must have one at its top.
        if (null != adView) {
            ((LinearLayout) adView).removeAllViews();
        }
        if (null != handler) {
            // Only the countdown runnable is cleared here; once handler is nulled below,
            // onStartRendering and loadImageAd skip their handler calls.
            handler.removeCallbacks(countdownTask);
        }
        adStub = null;
        adWrapper = null;
        adView = null;
        handler = null;
        countdownTask = null;
        countdownStarted = false;
        if (null != miniPlayer) {
            miniPlayer.exitIfActive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 显示浮层
        showFloatAd();
    }

    /**
     * 显示广告内容
     */
    private void showFloatAd() {
        ITadWrapper ad = getAdWrapper();
        if (null == ad) {
            return;
        }
        // Resource type 1 is video, 0 is image; any other value reports 1000066 and closes.
        // The ad's files: type 1 plays its video, 0 shows its image.
        ITadWrapper.TadResource resource = ad.getTadResource();
        // A missing resource maps to type -1 and so takes the unsupported branch; the path follows
        // the type, the video path for 1 and the image path otherwise.
        int type = resource == null ? -1 : resource.type;
        String path = resource == null ? null : (type == 1 ? resource.videoResPath : resource.imgResPath);
        // Seeds the countdown, which ticks once per 1000 ms, so time life is a count of one-second
        // ticks.
        int timeLife = ad.getTimelife();

        if (type == 1) {  // 视频类型
            if (!playVideoAd(path, timeLife)) {
                TVCommonLog.w(TAG, "showFloatAd: fail to play video");
                reportMindPing("1000068");
                finishActivity();
            }
        } else if (type == 0) {
            // ad.getType(), not the resource type, is passed on; showFloatImage uses it only to
            // pick an extra ping.
            loadImageAd(ad.getType(), path, timeLife);
        } else {
            reportMindPing("1000066");
            finishActivity();
        }
    }

    /**
     * 会显示图片 + 倒计时
     */
    private void loadImageAd(int type, String path, int timeLife) {
        adImage.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(path)) {
            TVCommonLog.w(TAG, "path is null");
            finishActivity();
        } else{
            // The listener finishes the activity when the load fails. Both listener methods return
            // false, which in Glide leaves the target to receive the result or failure as usual;
            // the final callback hands the drawable to showFloatImage.
            GlideServiceHelper.getGlideService().into(
                    adImage,
                    GlideServiceHelper.getGlideService().with(adImage).load(path).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
                            finishActivity();
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                Target<Drawable> target, DataSource dataSource,
                                boolean isFirstResource) {
                            return false;
                        }
                    }),
                    (drawable) -> {
                        showFloatImage(type, drawable);
                    }
            );
            // The countdown starts at once, without waiting for the image to load. Removing
            // pending callbacks first keeps a repeated onResume from running two tick chains side
            // by side.
            startCountdown(timeLife);
            if (handler != null) {
                handler.removeCallbacks(countdownTask);
                handler.postDelayed(countdownTask, 1000);
            }
        }

    }

    private void showFloatImage(int type, Drawable drawable) {
        adImage.setImageDrawable(drawable);
        if (drawable != null) {
            // For an ad of type 1, one of two pings is sent depending on ADProxy.isLowDevLevel();
            // exposure is reported for any non-null drawable.
            if (type == 1) {
                if (ADProxy.isLowDevLevel()) {
                    reportMindPing("1000069");
                } else {
                    reportMindPing("1000064");
                }
            }
            
            reportExposure();
        }
    }

    /**
     * 返回false，表示视频未能开始播放
     */
    private boolean playVideoAd(String path, int timeLife) {
        MiniLocalPlayerFragment player = getMiniPlayer();
        ViewAnchor anchor = getPlayerAnchor();
        if (player == null || anchor == null) {
            return false;
        }
        // The anchor places the player in adContainer; it is entered before playback and left
        // again, after the player exits, when playVideo returns false.
        MediaPlayerLifecycleManager.getInstance().enterAnchor(anchor);
        player.enterIfReady();

        if (player.playVideo(path)) {
            startCountdown(timeLife);
            // 开始播放，隐藏图片
            adImage.setVisibility(View.INVISIBLE);
            // Fallback: if no first frame is reported within 2 seconds, message 0 still starts the
            // countdown.
            handler.sendEmptyMessageDelayed(0, 2000);  // 没有成功显示，但是要开始倒计时
            return  true;
        } else {
            TVCommonLog.e(TAG, "showFloatAdByVideo: fail to start player");
            player.exitIfActive();
            MediaPlayerLifecycleManager.getInstance().exitAnchor(anchor);
            return false;
        }
    }

    /**
     * 获取并检查数据
     */
    private ITadWrapper getAdWrapper() {
        // Fetched once and cached. While the fetch yields null, each later call tries again and
        // finishes the activity again. An empty ad stays cached but is returned as null, so every
        // caller treats empty and missing alike.
        if (null == adWrapper) {
            if (AdManager.getAdUtil() == null) {
                TVCommonLog.e(TAG, "AdManager.getAdUtil() is null!");
                finishActivity();
                return null;
            }
            adWrapper = AdManager.getAdUtil().getLaunchCanvasAdWrapper();
            if (null == adWrapper) {
                TVCommonLog.e(TAG, "getLaunchAd: Ad is null!");
                finishActivity();
            } else {
                TVCommonLog.i(TAG, "getLaunchAd: oid = " + adWrapper.getId());
                if (adWrapper.isEmpty()) {
                    TVCommonLog.e(TAG, "getLaunchAd: Ad is empty!");
                    finishActivity();
                }
            }
        }
        return adWrapper != null && !adWrapper.isEmpty() ? adWrapper : null;
    }

    public void reportExposure() {
        ITadWrapper ad = getAdWrapper();
        if (null == ad) {
            TVCommonLog.e(TAG, "doExposurePing: Missing ad!");
        } else {
            String oid = ad.getId();
            if (TextUtils.isEmpty(oid)) {
                TVCommonLog.e(TAG, "doExposurePing: oid is empty");
            } else {
                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().doExposurePing(oid);
                }
            }
        }
    }

    /**
     * ext is the event code sent with the ad id. A missing ad, an empty id or a missing ad util
     * drops the ping; the first two are logged.
     */
    public void reportMindPing(String ext) {
        ITadWrapper ad = getAdWrapper();
        if (null == ad) {
            TVCommonLog.e(TAG, "doMindPing: Missing ad!");
        } else {
            String oid = ad.getId();
            if (TextUtils.isEmpty(oid)) {
                TVCommonLog.e(TAG, "doMindPing: oid is empty");
            } else {
                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().doMindPing(oid, ext);
                }
            }
        }
    }

    /**
     * Receives playback events from the mini player and is attached in getMiniPlayer. The first
     * rendered frame starts the countdown through message 1 and reports exposure; completion
     * closes the activity, and an error sends ping 1000068 and closes.
     */
    private class FloatAdPlayerListener implements MiniLocalPlayerFragment.PlaybackListener {

        @Override
        public void onCompletion() {
            TVCommonLog.i(TAG, "onComplete: ");
            finishActivity();
        }

        @Override
        public void onStartRendering() {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            TVCommonLog.i(TAG, "onRenderStart: ");
            reportExposure();
        }

        @Override
        public void onError() {
            TVCommonLog.e(TAG, "onError: ");

            reportMindPing("1000068");
            finishActivity();
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    public MiniLocalPlayerFragment getMiniPlayer() {
        // Looked up lazily through the player lifecycle manager; the listener is attached only on
        // the first successful lookup, and null is returned while the fragment has no activity.
        if (miniPlayer == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                miniPlayer = (MiniLocalPlayerFragment) MediaPlayerLifecycleManager.getInstance()
                        .getWindowPlayerFragment(activity, PlayerType.mini_local);
                if (miniPlayer != null) {
                    miniPlayer.setListener(playerListener);
                }
            }
        }
        return miniPlayer;
    }

    public ViewAnchor getPlayerAnchor() {
        // Built once, and only after initViews has found adContainer, so before onCreateView this
        // returns null and playVideoAd reports failure.
        if (playerAnchor == null && adContainer != null) {
            MiniLocalPlayerFragment player = getMiniPlayer();
            if (player != null) {
                playerAnchor = new ViewAnchor(player);
                playerAnchor.setView(adContainer);
            }
        }

        return playerAnchor;
    }
}
