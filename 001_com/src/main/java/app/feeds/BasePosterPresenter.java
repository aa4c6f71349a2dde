/*
 * Base presenter for playable feed posters that binds HeadPosterPlayerViewInfo to an
 * AbsPlayablePosterComponent and adds feed-specific report fields. It offers applyPosterSize so
 * subclasses can size the view by subtype. Focus that arrives before the view is attached is
 * remembered in focusPending and handled once updateAttachment reports attachment. Subclasses
 * supply the log tag and resetPoster, which runs after a style change, on a handled focus and on
 * lifecycle state 3.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.HeadPosterPlayerViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.AbsPlayablePosterComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.detail2.DetailPageUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import evmedor.EvmeDor;

import app.config2.AutoPlayWatcher;

import app.viewconvert.HeadPosterPlayerViewTypeConvert;

import app.viewmodel2.BaseComponentViewModel;

public abstract class BasePosterPresenter<Component extends AbsPlayablePosterComponent> extends BaseComponentViewModel<HeadPosterPlayerViewInfo, Component> {
    private final AtomicBoolean focusPending = new AtomicBoolean(false);
    private boolean posterAttached = false;
    /**
     * Initialised while the base constructor runs, before subclass fields are set, so
     * getViewModelTag must not depend on subclass state.
     */
    protected final String logTag = getViewModelTag();

    protected abstract String getViewModelTag();

    protected abstract void resetPoster();

    @Override
    public void setStyle(String imgKey, UiType uiType, String reason, String url) {
        super.setStyle(imgKey, uiType, reason, url);
        resetPoster();
    }

    /**
     * Only when reportData exists are the extra keys added and reportView called. extraReportData
     * is created if missing, so the put below cannot hit null.
     */
    private void addReportExtras(DTReportInfo dtReportInfo) {
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            dtReportInfo.reportData.put("poster_type_tv", "pic");
            if (dtReportInfo.extraReportData == null) {
                dtReportInfo.extraReportData = new HashMap<>();
            }
            dtReportInfo.extraReportData.put("from_source", "feeds");
            reportView();
        }
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        TVCommonLog.i(this.logTag, "initView parent:" + view);
    }

    @Override
    protected Class<HeadPosterPlayerViewInfo> getDataClass() {
        return HeadPosterPlayerViewInfo.class;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Losing focus does nothing here.
        if (hasFocus) {
            if (this.posterAttached) {
                onPosterFocused();
            } else {
                // Not attached yet: the focus is remembered so that updateAttachment can replay
                // it.
                this.focusPending.set(true);
            }
        }
    }

    protected void onPosterFocused() {
        // Rechecks focus, so a replayed focus is dropped if the view lost focus before it was
        // attached.
        if (isFocusedState()) {
            EvmeDor.trackEvent("event_on_poster_play_focused");
            AutoPlayWatcher.getInstance().markUserInteraction(1);
            resetPoster();
        }
    }

    @Override
    protected void onBindData(HeadPosterPlayerViewInfo data) {
        super.onBindData(data);
        if (getComponent() != null) {
            getComponent().setPlayerLayoutSize(getComponent().getDesignWidth(), getComponent().getDesignHeight());
        }
        updateData(data);
    }

    protected void updateData(HeadPosterPlayerViewInfo data) {
        addReportExtras(super.getDtReportInfo());
        // The playable flag is only logged; the player is unhidden either way.
        boolean playable = DetailPageUtils.isPlayableId(data.playableID);
        getComponent().setPlayerHidden(false);
        TVCommonLog.i(this.logTag, "updateData: playable: " + playable);
    }

    protected void applyPosterSize(int subType) {
        // The array holds width, height and content height. The pivot is half the width and half
        // the content height, passed through designpx2px, so 852, 364, 364 gives 426 and 182
        // before conversion.
        int[] size = HeadPosterPlayerViewTypeConvert.fillSize(subType, null);
        setViewSize(size[0], size[1]);
        getComponent().setContentHeight(size[2]);
        int px_x = AutoDesignUtils.designpx2px(((float) size[0]) / 2.0f);
        int px_y = AutoDesignUtils.designpx2px(((float) size[2]) / 2.0f);
        getRootView().setPivotX((float) px_x);
        getRootView().setPivotY((float) px_y);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == 3) {
            resetPoster();
        }
    }

    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        // Stored before the replay. The pending flag is cleared only after onPosterFocused has
        // run, and a detach leaves it set for the next attach.
        this.posterAttached = attached;
        if (attached && this.focusPending.get()) {
            onPosterFocused();
            this.focusPending.set(false);
        }
    }
}
