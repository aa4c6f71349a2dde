/*
 * Wraps the progress bar found in the inflated layout and forwards update, hide and raw progress
 * calls to it. bindPlayerInfo reads the bound player's video info and switches the bar to the ad
 * style while an ad plays, and back otherwise. The presenter is only stored and returned. The
 * listener and window-type callbacks do nothing here.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import com.lanvenex.video.R;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.concurrent.TimeUnit;

public class SmallWindowProgressLayout extends TVCompatFrameLayout implements ModuleView<ModuleListener> {

    public static final long hideDelayMillis = TimeUnit.MILLISECONDS.toMillis(2500);
    private SmallWindowProgressBar progressBar;
    private Presenter presenter;
    private Context context;

    public SmallWindowProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The bar must exist in the inflated layout under this id. Every forwarding method below
        // dereferences it without a null check, so they can only be called after inflation.
        progressBar = findViewById(R.id.small_window_progress);
    }


    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setModuleListener(ModuleListener moduleListener){

    }

    @Override
    protected void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
    }

    /**
     * Returns the bar's stored progress on its 0–10000 scale, as computed from the two values.
     */
    public int updateProgress(long duration, long curPosition) {
        return progressBar.updateProgress(duration, curPosition);
    }


    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }


    public void hide() {
        progressBar.hide();
    }

    /**
     * A null manager or null video info returns without touching the bar, so it keeps whatever
     * style it had. Otherwise the ad flag picks the full-screen drawable (ad playing) or the
     * small-screen one.
     */
    public void bindPlayerInfo(MediaPlayerManager tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr == null) {
            return;
        }
        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = tvMediaPlayerMgr.getVideoInfo();
        if (tvMediaPlayerVideoInfo == null) {
            return;
        }
        //播广告样式变化
        boolean isPlayingAd = tvMediaPlayerVideoInfo.isPlayingAd();
        progressBar.setFullScreenStyle(isPlayingAd);
    }

    /**
     * The value is read against the bar's current max. That max is 10000 only after updateProgress
     * has run at least once.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
