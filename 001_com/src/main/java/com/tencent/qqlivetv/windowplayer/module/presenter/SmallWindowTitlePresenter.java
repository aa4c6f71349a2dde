package com.tencent.qqlivetv.windowplayer.module.presenter;

import app.keys.MediaEvent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.Rotate.RotateDataManager;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerCategoryInfo;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowTitleView;

import java.util.ArrayList;

/**
 * Shows the rotate-player channel title in the small window and hides it again 5000 ms after the
 * last "openPlay", "play" or focus change.
 */
public class SmallWindowTitlePresenter extends BaseModulePresenter<SmallWindowTitleView> {
    private static final String TAG = "SmallWindowTitlePresenter";
    protected boolean mIsFocused = false;
    private final int DELAY_HIDE_TIME = 5000;
    private Handler mHandler;

    public SmallWindowTitlePresenter(String moduleId, ModuleStub moduleStub) {
        super(moduleId, moduleStub);

        if (mHandler == null) {
            // Bound to the main looper so the delayed hide runs on the UI thread and can touch
            // mView.
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // The view is created lazily, so the hide may fire before any view exists.
            if(mView != null) {
                mView.hideTips();
            }
        }
    };

    @Override
    public void onEnter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus eventBus) {
        super.onEnter(tvMediaPlayerMgr, eventBus);

        mIsFocused = false;
        ArrayList<String> listEvents = new ArrayList<>();
        listEvents.add("openPlay");
        listEvents.add("play");
        // Only these two events reach onEvent; anything else on the bus is ignored here.
        getEventBus().addEventListeners(listEvents, this);
    }

    @Override
    public void onExit() {
        super.onExit();

        mIsFocused = false;
    }

    @Override
    public void onPlayStateUpdate(int playerState) {

    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getEvent(), "openPlay")) {
            // Nothing is shown in full-screen mode; the title belongs to the small window only.
            if (!mIsFull) {

                if (!isInflatedView()) {
                    createView();
                }
                TVCommonLog.d(TAG, "OPEN_PLAY fucking tips!");

                TVMediaPlayerUtils.notifStateChange(getEventBus(), "HIDE_KANTA_POP_VIEW");
                // The title is built from the active channel, so it is shown only when rotate data
                // and an active channel both exist.
                if(RotateDataManager.getInstance().getRotateDataLogic()!=null&&RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
                    if ( mView.getVisibility() != View.VISIBLE ) {
                        mView.setVisibility(View.VISIBLE);
                    }
                    mView.showWindowTitle(getPlayingTitle(), mIsFocused);
                }

                // Removing first restarts the countdown, so repeated events keep the title up for
                // a full 5000 ms after the last one.
                mHandler.removeCallbacks(mHideRunnable);
                mHandler.postDelayed(mHideRunnable, DELAY_HIDE_TIME);
            }
        } else if (TextUtils.equals(event.getEvent(), "play")) {
            if (!mIsFull) {
                if (!isInflatedView()) {
                    createView();
                }
                TVCommonLog.d(TAG, "PLAY fucking tips!");

                TVMediaPlayerUtils.notifStateChange(getEventBus(), "HIDE_KANTA_POP_VIEW");

                if(RotateDataManager.getInstance().getRotateDataLogic()!=null&&RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
                    if ( mView.getVisibility() != View.VISIBLE ) {
                        mView.setVisibility(View.VISIBLE);
                    }
                    mView.showWindowTitle(getPlayingTitle(), mIsFocused);
                }

                mHandler.removeCallbacks(mHideRunnable);
                mHandler.postDelayed(mHideRunnable, DELAY_HIDE_TIME);
            }
        }
        // Returns null for every event, including the two handled ones.
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void notifyEventBus(String event, Object... objs) {

    }

    @Override
    public SmallWindowTitleView onCreateView(ModuleStub stub) {
        stub.setLayoutName("mediaplayer_module_small_window_title_view");
        mView = (SmallWindowTitleView) stub.inflate();
        return mView;
    }


    @NonNull
    private String getPlayingTitle() {
        StringBuilder title = new StringBuilder("");
        //调用方已确认 getRotateDataLogic() 非空
        ArrayList<RotatePlayerCategoryInfo> mRotatePlayerCategoryInfos = RotateDataManager.getInstance().getRotateDataLogic().getCategories();
        int mActiveCategry = RotateDataManager.getInstance().getRotateDataLogic().getCategoryIndex();
        // Rejects a negative index or one that is past the end of the list, so get() cannot throw.
        if (mRotatePlayerCategoryInfos != null && mRotatePlayerCategoryInfos.size() > mActiveCategry && mActiveCategry >= 0) {
            RotatePlayerCategoryInfo categoryInfo = mRotatePlayerCategoryInfos.get(mActiveCategry);
            if (categoryInfo != null) {
                title.append(categoryInfo.getCategoryTitle());
                title.append(">");
            }
        }
        if(RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
            title.append(RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel().getChannelTitle());
        }
        return title.toString();
    }

    /**
     * 设置Focus状态
     */
    public void setFocused(boolean focused) {

        mIsFocused = focused;
        // Updates the focus flag even in full-screen mode, so the next small-window show uses the
        // current focus state.
        if (!mIsFull) {
            if (!isInflatedView()) {
                createView();
            }
            // Hides the title while loading is showing, or while tips are showing and there is no
            // strike data, so it does not cover those views.
            if (isModuleShowing("vs_loading_view") || (isModuleShowing("vs_tips_view") && (AccountStrikeManager.getInstance().getStrikeData() == null))) {
                mView.setVisibility(View.GONE);
            } else {

                // Only gaining focus restarts the hide timer; losing focus leaves any pending hide
                // as it is.
                if (mIsFocused) {
                    mHandler.removeCallbacks(mHideRunnable);
                    mHandler.postDelayed(mHideRunnable, DELAY_HIDE_TIME);
                    TVMediaPlayerUtils.notifStateChange(getEventBus(), "HIDE_KANTA_POP_VIEW");
                }

                if(RotateDataManager.getInstance().getRotateDataLogic()!=null&&RotateDataManager.getInstance().getRotateDataLogic().getCurrentChannel()!=null){
                    if ( mView.getVisibility() != View.VISIBLE ) {
                        mView.setVisibility(View.VISIBLE);
                    }
                    mView.showWindowTitle(getPlayingTitle(), mIsFocused);
                }
            }
        }
    }
}
