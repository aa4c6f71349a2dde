/*
 * Drives a player-style poster card from PosterPlayerWithLeftTopTextViewInfo data. Subclasses
 * supply the poster width, height and corner value and bind any extra fields. onBindData fills the
 * report info, pushes the title and text fields into the component, and sets the top gradient and
 * tag limit from the bound view's subViewType; bindData loads the poster image and OTT tags. The
 * playing state and player view are cleared on data change, on state 3 and on gaining focus.
 * resolveAction builds a copied click action with "specify_vid" removed.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshAction;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerWithLeftTopTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.BasePlayerPosterW556H376Component;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.TagSpan;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.config2.AutoPlayWatcher;
import app.glide.GlideUtils;
import app.home.JceDeepCopy;
import app.viewmodel2.BaseComponentViewModel;
import ke.TagStyle;
import evmedor.EvmeDor;

public abstract class BasePlayerPosterViewModel<Component extends BasePlayerPosterW556H376Component>
        extends BaseComponentViewModel<PosterPlayerWithLeftTopTextViewInfo, Component> {
    /**
     * Adding hashCode() gives each instance its own log tag, so log lines from several cards on
     * one screen can be told apart.
     */
    private final String logTag = "BasePlayerPosterW556H376ViewModel_" + hashCode();
    //当执行过onFocusChange方法时，置为true
    private boolean hasFocused;

    protected LinkedHashMap<String, TagSpan> textTagMap;
    protected TagStyle imageOptions;

    /**
     * Does nothing unless both the report info and its reportData map exist. A missing
     * extraReportData map is created so the "from_source" entry always has somewhere to go, then
     * the view is reported.
     */
    private void fillReportData(DTReportInfo dtReportInfo) {
        if (dtReportInfo == null || dtReportInfo.reportData == null) {
            return;
        }
        dtReportInfo.reportData.put("poster_type_tv", "pic");
        if (dtReportInfo.extraReportData == null) {
            dtReportInfo.extraReportData = new HashMap<>();
        }
        dtReportInfo.extraReportData.put("from_source", "feeds");
        reportView();
    }

    @Override
    public void onDataChanged(String id, UiType uiType, String oldData, String newData) {
        super.onDataChanged(id, uiType, oldData, newData);
        // Any data change stops playback on this card, so an old player view is never left over a
        // new item.
        resetPoster();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setViewSize(getPosterWidth(), getPosterHeight());
        getComponent().setContentHeight(getPosterCornerRadius());

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "initView parent:" + view);
        }
    }

    @Override
    protected Class<PosterPlayerWithLeftTopTextViewInfo> getDataClass() {
        return PosterPlayerWithLeftTopTextViewInfo.class;
    }

    @Override
    protected void onBindData(PosterPlayerWithLeftTopTextViewInfo data) {
        super.onBindData(data);
        // Runs before the null check, so the report fields are filled and the view reported even
        // when no data is bound.
        fillReportData(super.getDtReportInfo());
        if (data == null) {
            TVCommonLog.w(logTag, "updateData data is null,return!");
            return;
        }

        getComponent().setContentDesc(data.mainTitle);
        getComponent().setSubtitle(data.secondTitle);
        getComponent().setTopText(data.onlinePrompt);
        getComponent().setBottomText(data.thirdaryText);
        getComponent().setBottomGradientColor(data.maskFgColor);
        com.lanvenex.video.data.jce.tvVideoComm.View view = null;
        OneRefreshViewInfo oneRefreshViewInfo = getViewInfo();
        ItemInfo itemInfo = getItemInfo();
        // The refresh view info wins when both are present; the item's view is only used when
        // there is no refresh view info.
        if(oneRefreshViewInfo != null){
            view = oneRefreshViewInfo.view;
        } else if (itemInfo != null) {
            view = itemInfo.view;
        }

        if (view != null) {
            // For subViewType 3 or 10 the top gradient is dropped and up to 3 tags are allowed;
            // any other value gets a top gradient in the mask colour and 1 tag. When no view is
            // found, neither the gradient nor the tag limit is touched.
            switch (view.subViewType) {
                case  3:
                case  10:
                    getComponent().setTopGradientDrawable(null);
                    getComponent().setTagLimit(3);
                    break;
                default:
                    getComponent().setTopGradientColor(data.maskFgColor);
                    getComponent().setTagLimit(1);
                    break;
            }
        }

        bindExtraInfo(data);
    }

    /**
     * data must not be null, because posterUrl is read straight away. An empty URL cancels any
     * load still pending on the main image, so an earlier item's picture does not arrive late.
     */
    protected boolean bindData(PosterPlayerWithLeftTopTextViewInfo data) {
        // 设置海报
        if (!TextUtils.isEmpty(data.posterUrl)) {
            GlideUtils.loadUrlWithSetter(this, data.posterUrl, getComponent().getMainImage(), getComponent()::setMainDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getMainImage());
        }

        GlideUtils.loadOttTags(this, data.ottTags);
        return true;
    }

    protected abstract void bindExtraInfo(PosterPlayerWithLeftTopTextViewInfo data);

    protected abstract int getPosterHeight();
    protected abstract int getPosterWidth();
    protected abstract int getPosterCornerRadius();

    protected void resetPoster() {
        getComponent().setPlaying(false);
        getComponent().setPlayerView(null);
    }

    @Override
    protected void onStateChanged(final int state) {
        super.onStateChanged(state);
        // Only state value 3 resets the poster; other states just go to the superclass.
        if (state == 3) {
            resetPoster();
        }
    }

    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        super.onFocusChange(view, gainFocus);
        hasFocused = true;
        // onFocusChange fires both on gaining and on losing focus, so the event, the interaction
        // mark and the reset are guarded to happen only when the card ends up focused.
        if (isFocusedState()) {
            EvmeDor.trackEvent("event_on_poster_play_focused");
            AutoPlayWatcher.getInstance().markUserInteraction(1);
            resetPoster();
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    /**
     * With refresh view info present but no refresh action, returns null at once without falling
     * back. Otherwise the item action, when set, replaces the refresh action because it is checked
     * second. Actions are deep copies, so removing "specify_vid" leaves the source data unchanged.
     * An action with null actionArgs falls through to the superclass result.
     */
    @Override
    public Action resolveAction() {
        OneRefreshViewInfo oneRefreshViewInfo = getViewInfo();
        Action action = null;
        if (oneRefreshViewInfo != null) {
            final OneRefreshAction oneRefreshAction = getOneRefreshAction();
            if (oneRefreshAction == null) {
                return null;
            }
            action = JceDeepCopy.copyAction(oneRefreshAction.action);
        }
        if (getItemInfo() != null && getItemInfo().action != null) {
            action = JceDeepCopy.copyAction(getItemInfo().action);
        }
        if (action != null && action.actionArgs != null) {
            action.actionArgs.remove("specify_vid");
            return action;
        }

        return super.resolveAction();
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }
}
