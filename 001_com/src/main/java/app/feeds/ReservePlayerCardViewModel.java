/*
 * Binds a PosterPlayerViewInfo to a ReservePlayerCardComponent: the poster image through Glide,
 * the text fields and background colour from playerInfo, and report fields on the item's
 * dtReportInfo. The card's own view is not focusable, but setForceFocus feeds into isFocusedState.
 * Applying that state is deferred through pendingFocus until onShow if the component is not
 * created yet. On focus it tracks an event, marks user interaction and calls the onFocusPlay hook.
 * On losing focus it clears state flag 3 and calls stopPlayer, which acts only when supportTiny is
 * true.
 */
package app.feeds;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.ReservePlayerCardComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config2.AutoPlayWatcher;
import evmedor.EvmeDor;
import app.glide.GlideUtils;
import app.home.JceDeepCopy;
import app.viewmodel2.BaseComponentViewModel;

public class ReservePlayerCardViewModel extends BaseComponentViewModel<PosterPlayerViewInfo, ReservePlayerCardComponent> {
    private final String logTag = "ReservePlayerCardViewModel" + hashCode();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * initView sets it to false. stopPlayer reads it, and so does the poster_type_tv report value.
     */
    private boolean supportTiny = false;
    /**
     * Combined with the superclass focus state in isFocusedState, so the card can count as focused
     * even though initView makes its view non-focusable.
     */
    private boolean forceFocus = false;
    /**
     * Set when setForceFocus runs before the component exists; onShow applies the focus state and
     * clears it.
     */
    private final AtomicBoolean pendingFocus = new AtomicBoolean(false);

    @Override
    public void onDataChanged(String key, UiType itemType, String reason, String focusItemId) {
        super.onDataChanged(key, itemType, reason, focusItemId);
        onFocusPlay();
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        setViewSize(1740, 576);
        supportTiny = false;
        TVCommonLog.i(logTag, "initView parent:" + parent + ",isSupportTiny=" + supportTiny);
    }

    @Override
    protected Class<PosterPlayerViewInfo> getDataClass() {
        return PosterPlayerViewInfo.class;
    }

    @Override
    public boolean isFocusedState() {
        return forceFocus || super.isFocusedState();
    }

    /**
     * Applies the new focus state at once if the component exists, otherwise leaves it for onShow.
     */
    public void setForceFocus(boolean focus) {
        this.forceFocus = focus;
        final boolean created = getComponent().isCreated();
        if (created) {
            onFocusStateChanged();
            pendingFocus.set(false);
        } else {
            pendingFocus.set(true);
        }
    }

    @Override
    public ReservePlayerCardComponent createComponent() {
        ReservePlayerCardComponent component = new ReservePlayerCardComponent();
        component.setDeferred(true);
        return component;
    }

    protected void bindImage(PosterPlayerViewInfo data) {
        if (!TextUtils.isEmpty(data.picUrl)) {
            GlideUtils.loadUrlWithSetter(this, data.picUrl, getComponent().getPosterView(), getComponent()::setPosterDrawable);
        } else {
            // With no URL, any Glide load on the poster view is cancelled, so an image requested
            // for earlier data does not arrive later.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPosterView());
        }
        GlideUtils.loadOttTags(this, data.ottTag);
    }

    public void stopPlayer() {
        // Returns without any change while supportTiny is false.
        if (!supportTiny) return;
        getComponent().getPosterView().setVisible(true);
        getComponent().setSelectedState(false);
    }

    @Override
    protected boolean onUpdateUI(PosterPlayerViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected boolean bindData(PosterPlayerViewInfo data) {
        super.bindData(data);
        if (getComponent() != null) {
            // The component is reset before new text and image are applied, so fields from earlier
            // data do not remain.
            getComponent().reset();
        }
        bindPlayerInfo(data);
        bindImage(data);
        return true;
    }

    @Override
    protected void onStateChanged(int status) {
        super.onStateChanged(status);
        // Status 3 calls the onFocusPlay hook, which does nothing in this class.
        if (status == 3) {
            onFocusPlay();
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Makes sure the extra report map exists before super.onClick dispatches.
        ensureExtraReportData();
        super.onClick(v);
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
    }

    @Override
    public Action resolveAction() {
        // returns a copy of the item action without the specify_vid argument
        if (getItemInfo() != null && getItemInfo().action != null) {
            Action action = JceDeepCopy.copyAction(getItemInfo().action);
            // If the copy has no args, it is dropped and the superclass action is returned
            // instead.
            if (action.actionArgs != null) {
                action.actionArgs.remove("specify_vid");
                return action;
            }
        }
        return super.resolveAction();
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (pendingFocus.get()) {
            onFocusStateChanged();
            pendingFocus.set(false);
        }
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public float getFocusScale() {
        return 1.1f;
    }

    /**
     * Hook for subclasses, reached from data changes, status 3 and gaining focus.
     */
    protected void onFocusPlay() {
        //do nothing
    }

    private void onFocusStateChanged() {
        // Focus and state_selected are set from the same isFocusedState value, so both always
        // agree.
        getComponent().setFocused(isFocusedState());
        getComponent().setState(android.R.attr.state_selected, isFocusedState());
        if (isFocusedState()) {
            EvmeDor.trackEvent("event_on_poster_play_focused");
            AutoPlayWatcher.getInstance().markUserInteraction(1);
            onFocusPlay();
        } else {
            // On losing focus, flag 3 is cleared and stopPlayer shows the poster again when
            // supportTiny is true.
            setStateFlag(3, false);
            stopPlayer();
        }
    }

    private void fillReportInfo(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.dtReportInfo == null) {
            return;
        }
        if (itemInfo.dtReportInfo.reportData != null) {
            // With supportTiny false, as initView leaves it, the value written is "pic".
            itemInfo.dtReportInfo.reportData.put("poster_type_tv", supportTiny ? "play_window" : "pic");
            if (itemInfo.dtReportInfo.extraReportData == null) {
                itemInfo.dtReportInfo.extraReportData = new HashMap<>();
            }
            // from_source is added only when reportData exists; with reportData null, nothing is
            // written.
            itemInfo.dtReportInfo.extraReportData.put("from_source", "feeds");
        }
    }

    private void bindPlayerInfo(PosterPlayerViewInfo data) {
        ItemInfo itemInfo = getItemInfo();
        // Report fields come from getItemInfo rather than data, so they are filled even when data
        // is null.
        fillReportInfo(itemInfo);
        if (data == null) {
            return;
        }
        getComponent().applyBackgroundColor(data.playerMask);
        if (data.playerInfo != null) {
            ReservePlayerCardComponent component = getComponent();
            PosterPlayerInfo playInfo = data.playerInfo;
            component.setTitleText(playInfo.mainTitle);
            component.setSubtitleText(playInfo.secondTitle);
            component.setDescText(playInfo.detailDescText);
            component.setTagText(playInfo.mediaType);
            component.setExtraText(playInfo.onlineTimeText);
        }
    }

    private void ensureExtraReportData() {
        ItemInfo itemInfo = getItemInfo();
        // Returns early if there is no item or report info, and leaves an existing map in place.
        if (itemInfo == null || itemInfo.dtReportInfo == null || itemInfo.dtReportInfo.extraReportData != null) {
            return;
        }
        itemInfo.dtReportInfo.extraReportData = new HashMap<>();
    }

}
