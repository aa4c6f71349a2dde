/*
 * Shows a title banner with a background icon and a countdown. The countdown starts on bind, or
 * waits in pendingCountdown until onRefreshData if the component is not created yet, and it stops
 * on unbind. When a countdown ends, a shared static callback posts one HomeDataNeedRefreshEvent.
 * The static refreshTriggered flag then blocks further posts until resetRefreshFlag clears it.
 * createCssData stores a default style in countdownHelper and returns null.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleWithBgViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTitleWithBgComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.holder.BaseComponentBinder;

import app.cardstyle.ImageCard;

import app.poster.TvBaseViewModel;

import event.HomeDataNeedRefreshEvent;

import app.style.CardStyle;
import app.style.StyleManager;

import jq.ColorParser;

public class TitleWithBgViewModel extends TvBaseViewModel<TitleWithBgViewInfo, CPTitleWithBgComponent, BaseComponentBinder<CPTitleWithBgComponent, TitleWithBgViewInfo>> {
    private CardStyle countdownHelper;
    private final AtomicBoolean pendingCountdown = new AtomicBoolean(false);
    /**
     * Static, so one flag is shared by every instance in the process.
     */
    private static boolean refreshTriggered;
    /**
     * A static method reference, so the listener holds no reference to this instance.
     */
    private final CPTitleWithBgComponent.OnFinishListener countdownCallback = TitleWithBgViewModel::onCountdownFinished;

    public static void resetRefreshFlag() {
        TVCommonLog.i("TitleWithBgViewModel", "Refresh trigger flag cleared.");
        refreshTriggered = false;
    }

    private static void onCountdownFinished() {
        TVCommonLog.i("TitleWithBgViewModel", "Countdown time up.");
        // Only the first finish after a reset posts the refresh; later finishes from any instance
        // are ignored.
        if (!refreshTriggered) {
            TVCommonLog.i("TitleWithBgViewModel", "Refresh triggered.");
            InterfaceTools.getEventBus().post(new HomeDataNeedRefreshEvent("CountDownZero"));
            refreshTriggered = true;
        }
    }

    private void loadBackground(String url) {
        if (TextUtils.isEmpty(url))
            return;
        GlideServiceHelper.getGlideService().into(this, url,
                getComponent().getIcon(), getComponent()::setIconDrawable);
    }

    @Override
    public ImageCard createCssData() {
        // The style is kept only to be checked for null in onDataChanged; returning null gives no
        // ImageCard.
        countdownHelper = StyleManager.getInstance().createDefaultStyle(
                getPageType(), getDataKey(), "", getStyleId(), getStyleFallback());
        return null;
    }

    @Override
    public void onDataChanged(String oldDataSnapshot, UiType oldUiType, String newDataSnapshot, String newUiType) {
        super.onDataChanged(oldDataSnapshot, oldUiType, newDataSnapshot, newUiType);
        // Item index 2 skips the title size change below.
        if (getItemIndex() == 2) {
            return;
        }

        // When the previous UI type was elder mode, the title text size is set to 56.
        if (countdownHelper != null && oldUiType != null && oldUiType == UiType.UI_ELDER) {
            getComponent().setTitleTextSize(56);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(false);
        getRootView().setFocusableInTouchMode(false);
        onModeChanged(getItemIndex());
        setViewSize(1740, 124);
    }

    @Override
    protected Class<TitleWithBgViewInfo> getDataClass() {
        return TitleWithBgViewInfo.class;
    }

    @Override
    public int getViewId() {
        return R.id.title_with_bg;
    }

    @Override
    protected BaseComponentBinder<CPTitleWithBgComponent, TitleWithBgViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPTitleWithBgComponent createComponent() {
        CPTitleWithBgComponent component = new CPTitleWithBgComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean bindData(TitleWithBgViewInfo data) {
        super.bindData(data);
        // Without a background picture the icon is hidden, not left showing an old image.
        if (!TextUtils.isEmpty(data.backgroundPic)) {
            loadBackground(data.backgroundPic);
        } else {
            getComponent().getIcon().setVisible(false);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(TitleWithBgViewInfo bindData) {
        super.onUpdateUI(bindData);
        TVCommonLog.i("TitleWithBgViewModel", "updateViewData title=" + bindData.title);
        return true;
    }

    @Override
    protected void onRefreshData(TitleWithBgViewInfo data) {
        super.onRefreshData(data);
        // The title is restyled at size 40 with the -1 argument on each refresh.
        getComponent().setTitleStyle(data.title, 40.0F, -1);
        getComponent().setCountDownData(data.countDownData);
        // Starts a countdown that was deferred in onBind because the component was not created
        // then, and clears the flag so it starts once.
        if (pendingCountdown.get()) {
            getComponent().startCountDown(countdownCallback);
            pendingCountdown.set(false);
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        // The view state tag is set to 0 on bind and back to null in onUnbind.
        ColorParser.setViewTag(getRootView(), R.id.view_state_tag, 0);
        if (getComponent().isCreated()) {
            getComponent().startCountDown(countdownCallback);
            pendingCountdown.set(false);
        } else {
            pendingCountdown.set(true);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Stops only a created component; clearing the flag afterwards keeps a later onRefreshData
        // from starting the countdown after unbind.
        if (getComponent().isCreated()) {
            getComponent().stopCountDown();
        }
        ColorParser.setViewTag(getRootView(), R.id.view_state_tag, null);
        pendingCountdown.set(false);
    }
}
