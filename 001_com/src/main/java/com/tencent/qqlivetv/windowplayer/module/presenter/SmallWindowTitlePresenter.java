/*
 * Shows a title line over the small (non-fullscreen) player window and hides it again after a
 * delay. The text is built from the current category and channel of the rotate data. The presenter
 * registers for the "openPlay" and "play" events in onEnter. Each of those events, and each
 * setFocused call, creates the view if needed, hides the pop view through the event bus, shows the
 * title and restarts a 5-second hide timer on a main-looper Handler. setFocused also hides the
 * title while the loading module is showing, or while the tips module is showing and there is no
 * account strike data.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.Rotate.RotateDataManager;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerCategoryInfo;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowTitleView;

import java.util.ArrayList;

public class SmallWindowTitlePresenter extends Presenter<SmallWindowTitleView> {
    private static final String TAG = "SmallWindowTitlePresenter";
    /**
     * Passed to showWindowTitle so the view can render a focused or unfocused style. It is reset
     * to false in onEnter and onExit, and only setFocused sets it true.
     */
    protected boolean mIsFocused = false;
    /**
     * Delay in milliseconds before mHideRunnable hides the tips, so the title stays up for 5
     * seconds after the last trigger.
     */
    private final int DELAY_HIDE_TIME = 5000;
    private Handler mHandler;

    public SmallWindowTitlePresenter(String moduleId, WindowHost windowHost) {
        super(moduleId, windowHost);

        if (mHandler == null) {
            // Bound to the main looper so the delayed hide runs on the UI thread and can touch
            // moduleView.
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Checks for null because the timer can fire before createView has run or after the view is
     * gone.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if(moduleView != null) {
                moduleView.hideTips();
            }
        }
    };

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);

        // Each entry starts unfocused, so a title shown before any setFocused call uses the
        // unfocused style.
        mIsFocused = false;
        ArrayList<String> listEvents = new ArrayList<>();
        listEvents.add("openPlay");
        listEvents.add("play");
        // Registers this presenter for exactly these two events; onEvent is the only place that
        // handles them.
        getEventBus().registerEvents(listEvents, this);
    }

    @Override
    public void onExit() {
        super.onExit();

        mIsFocused = false;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // The "openPlay" and "play" branches do the same work; only the log text differs.
        if (TextUtils.equals(event.getEvent(), "openPlay")) {
            // In fullscreen neither event does anything, so the view is not created and the hide
            // timer is not touched.
            if (!fullScreen) {

                if (!isInflated()) {
                    createView();
                }
                TVCommonLog.d(TAG, "OPEN_PLAY fucking tips!");

                PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                // The title is only shown when the rotate logic and its current channel both
                // exist. getPlayingTitle depends on this guard because it calls
                // getRotateDataLogic() without a null check.
                if(RotateDataManager.getInstance().getRotateDataLogic()!=null&&RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
                    if ( moduleView.getVisibility() != View.VISIBLE ) {
                        moduleView.setVisibility(View.VISIBLE);
                    }
                    moduleView.showWindowTitle(getPlayingTitle(), mIsFocused);
                }

                // Removing before posting restarts the timer instead of stacking runnables. For
                // example, play at t=0 s and openPlay at t=3 s give a single hide at t=8 s.
                mHandler.removeCallbacks(mHideRunnable);
                mHandler.postDelayed(mHideRunnable, DELAY_HIDE_TIME);
            }
        } else if (TextUtils.equals(event.getEvent(), "play")) {
            if (!fullScreen) {
                if (!isInflated()) {
                    createView();
                }
                TVCommonLog.d(TAG, "PLAY fucking tips!");

                PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");

                if(RotateDataManager.getInstance().getRotateDataLogic()!=null&&RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
                    if ( moduleView.getVisibility() != View.VISIBLE ) {
                        moduleView.setVisibility(View.VISIBLE);
                    }
                    moduleView.showWindowTitle(getPlayingTitle(), mIsFocused);
                }

                mHandler.removeCallbacks(mHideRunnable);
                mHandler.postDelayed(mHideRunnable, DELAY_HIDE_TIME);
            }
        }
        // Returns null for every event, handled or not.
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void notifyEventBus(String event, Object... objs) {

    }

    @Override
    public ModuleView onCreateView(WindowHost host) {
        // The layout is looked up by its name, as the module stub did.
        return (SmallWindowTitleView) host.inflate(ResHelper.getLayoutResIDByName(host.getContext(), "mediaplayer_module_small_window_title_view"));
    }


    @NonNull
    private String getPlayingTitle() {
        // Builds "category>channel". Either part is left out when its data is missing, and the
        // result is an empty string when both are missing.
        StringBuilder title = new StringBuilder("");
        //调用方已确认 getRotateDataLogic() 非空
        ArrayList<RotatePlayerCategoryInfo> mRotatePlayerCategoryInfos = RotateDataManager.getInstance().getRotateDataLogic().getCategories();
        int mActiveCategry = RotateDataManager.getInstance().getRotateDataLogic().getCategoryIndex();
        // The index must be within [0, size). For example, with 3 categories an index of 3 or -1
        // skips the category part, and the result is only the channel title.
        if (mRotatePlayerCategoryInfos != null && mRotatePlayerCategoryInfos.size() > mActiveCategry && mActiveCategry >= 0) {
            RotatePlayerCategoryInfo categoryInfo = mRotatePlayerCategoryInfos.get(mActiveCategry);
            if (categoryInfo != null) {
                title.append(categoryInfo.getCategoryTitle());
                title.append(">");
            }
        }
        // For example, a category titled "News" and a channel titled "Channel 1" give
        // "News>Channel 1".
        if(RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
            title.append(RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel().getChannelTitle());
        }
        return title.toString();
    }

    /**
     * 设置Focus状态
     */
    public void setFocused(boolean focused) {

        // The focus state is stored even in fullscreen, so the next openPlay or play event uses
        // it.
        mIsFocused = focused;
        if (!fullScreen) {
            if (!isInflated()) {
                createView();
            }
            // The title gives way to the loading module at all times. It gives way to the tips
            // module only when AccountStrikeManager has no strike data.
            if (TVMediaPlayerUtils.isModuleShowing(findPresenter(LoadingViewPresenter.class.getSimpleName())) || (TVMediaPlayerUtils.isModuleShowing(findPresenter(TipsViewPresenter.class.getSimpleName())) && (AccountStrikeManager.getInstance().getStrikeData() == null))) {
                moduleView.setVisibility(View.GONE);
            } else {

                // Only gaining focus restarts the hide timer and hides the pop view. An unfocused
                // call redraws the title but leaves any pending hide in place.
                if (mIsFocused) {
                    mHandler.removeCallbacks(mHideRunnable);
                    mHandler.postDelayed(mHideRunnable, DELAY_HIDE_TIME);
                    PlayerUtils.sendEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                }

                if(RotateDataManager.getInstance().getRotateDataLogic()!=null&&RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
                    if ( moduleView.getVisibility() != View.VISIBLE ) {
                        moduleView.setVisibility(View.VISIBLE);
                    }
                    moduleView.showWindowTitle(getPlayingTitle(), mIsFocused);
                }
            }
        }
    }
}
