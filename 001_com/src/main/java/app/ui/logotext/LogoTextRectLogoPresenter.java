/*
 * Presents rectangular logo-text cards whose fallback size, title length limit and upgrade-hint
 * size depend on logoTextType. The presenter also tracks a red-dot state and an upgrade hint line.
 * It registers on the event bus when its lifecycle state updates and unregisters in onStop2, and
 * it receives red-dot counts and upgrade pass-through events on the main thread. Events that
 * arrive while the presenter is inactive set pending flags, which onLifecycleStart replays. A hint
 * that arrives while the view is hidden waits in pendingUpgradeHint until onShow. redDotShown,
 * which comes from the base class, feeds the point_notice report field for types 5 and 156.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import tvpartner.TvPartnerUpgradeUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectLogoComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;

import app.ui.holder.LogoTextBinder;

import java.util.concurrent.atomic.AtomicBoolean;

import app.reddot.RedDotManager2;

import app.follow.event.CountHolder;
import app.follow.event.PassThroughThree;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.poster.LogoTextCard;

import app.launcher.LauncherBridge;

import app.config5.CommonCfgUtils;

public class LogoTextRectLogoPresenter extends LogoTextCard<CPLogoTextRectLogoComponent,
        LogoTextBinder<CPLogoTextRectLogoComponent>> {

    private static final String TAG = "LogoTextRectLogoViewModel";

    /**pending flags*/
    private boolean redDotPending;
    /**
     * This is set when an upgrade event arrives while the presenter is inactive. It is cleared
     * after onLifecycleStart replays the event, or in onStop2.
     */
    private boolean upgradePending;
    /**
     * Marks an upgrade hint that was put off because the view was not shown. onUpgradeInfoReceive
     * sets and clears it, onShow consumes it, and onStop2 resets it.
     */
    private final AtomicBoolean pendingUpgradeHint = new AtomicBoolean(false);

    @Override
    protected String getStyleFallback() {
        // Known types map to fixed sizes: 5 gives 260x364, 156 gives 240x364, 6 gives 408x230, and
        // 3 gives 260x260. Any other type uses the base fallback. Bound data must be present
        // because getData() is dereferenced without a check.
        if (getBinding().getData().logoTextType == 5) {
            return "260x364";
        } else if (getBinding().getData().logoTextType == 156) {
            return "240x364";
        } else if (getBinding().getData().logoTextType == 6) {
            return "408x230";
        } else if (getBinding().getData().logoTextType == 3) {
            return "260x260";
        }
        return super.getStyleFallback();
    }

    @Override
    public ImageCard createCssData() {
        return new DescriptionStyle();
    }

    @Override
    public void onDataChanged(String key, UiType type, String name, String value) {
        super.onDataChanged(key, type, name, value);
        // Only a TextStyleBase carries the two image URLs, so any other style loads nothing here.
        ImageCard s = getCssData();
        if (s instanceof TextStyleBase) {
            loadImages((TextStyleBase) s);
        }
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);

        ViewGroup.LayoutParams lp = getRootView().getLayoutParams();
        // The top margin is changed only when the root sits in this RecyclerView. The named module
        // type gets 92 design px, converted to real pixels. Every other module resets the margin
        // to 0, so a recycled view does not keep a margin from its previous item.
        if (lp instanceof RecyclerView.LayoutParams) {
            if (getReportInfo() != null && getReportInfo().reportData != null &&
                    TextUtils.equals("CT_1GRID_W260PH364TH48TH168",
                            getReportInfo().reportData.get("module_type"))) {
                ((RecyclerView.LayoutParams) lp).topMargin = AutoDesignUtils.designpx2px(92.0f);
            } else {
                ((RecyclerView.LayoutParams) lp).topMargin = 0;
            }

            // The layout params are assigned back so that the changed margin takes effect.
            getRootView().setLayoutParams(lp);
        }
        applyLogoSize(data.logoTextType);
    }

    /**
     * 绑定数据信息
     */
    @Override
    protected void onDataApplied(LogoTextViewInfo info) {
        // Alignment is set before the base apply so that the base sees it. isCompact returns false
        // here, so the card is not right-aligned unless a subclass overrides it.
        getComponent().setAlignRight(isCompact());
        super.onDataApplied(info);
        getComponent().setLogoType(info.logoTextType);
        // The text limit starts at 100 and is narrowed by type: 156 gives 74, 6 gives 36, and 3
        // gives 48. Type 5, or any other type, keeps 100.
        int maxTextSize = 100;
        if (info.logoTextType == 156) {
            maxTextSize = 74;
        } else if (info.logoTextType == 6) {
            maxTextSize = 36;
        } else if (info.logoTextType == 3) {
            maxTextSize = 48;
        }
        getComponent().setTitle(info.mainText, maxTextSize);
        // This refreshes the upgrade hint for the newly applied data. The event argument is never
        // read, so null is passed.
        onUpgradeInfoReceive(null);

        // For types 5 and 156, the report data records "1" or "0" for whether the red dot is
        // shown, reading redDotShown at the moment of apply.
        if (info.logoTextType == 5
                || info.logoTextType == 156 ){
            DTReportInfo reportInfo = super.getDtReportInfo();
            if(reportInfo != null && reportInfo.reportData != null){
                reportInfo.reportData.put("point_notice", redDotShown.get() ? "1" : "0");
            }
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // The isRegistered guard is needed because EventBus throws if the same subscriber
        // registers twice, and this method can run many times.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    protected boolean isCompact() {
        return false;
    }

    protected boolean isAlwaysTrue() {
        return true;
    }

    private void loadImages(TextStyleBase s) {
        // The style's titleText URL loads into the icon image, and its subtitleText URL loads into
        // the background image.
        GlideServiceHelper.getGlideService().into(this, s.titleText.get(), getComponent().getIconImage());
        GlideServiceHelper.getGlideService().into(this, s.subtitleText.get(), getComponent().getBackgroundImage());
    }

    /**
     * The progress value is passed straight to the text color states. It is ignored when the style
     * is not a TextStyleBase.
     */
    public void setProgress(int progress) {
        ImageCard card = getCssData();
        if (card instanceof TextStyleBase) {
            TextStyleBase style = (TextStyleBase) card;
            style.textColorStates.setColor(progress);
        }
    }

    @Override
    public CPLogoTextRectLogoComponent createComponent() {
        CPLogoTextRectLogoComponent component = new CPLogoTextRectLogoComponent();
        component.setFocusEnabled(true);
        component.setAlignRight(isCompact());
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextRectLogoComponent> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        super.onFocusChange(view, b);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotInfoUpdateEvent(CountHolder holder) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onRedDotInfoUpdateEvent");
        }

        // A null holder is ignored. While the presenter is inactive, the refresh is only marked as
        // pending.
        if (holder != null) {
            if (!isActive()) {
                redDotPending = true;
            } else {
                refreshRedDot();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeInfoReceive(PassThroughThree passThroughThree) {
        // While inactive, the event is only recorded. onLifecycleStart calls this method again
        // once the presenter is active.
        if (!isActive()) {
            upgradePending = true;
            return;
        }

        // The hint is updated only when the config reports upgrade way zero. Otherwise the method
        // returns and leaves the subtitle and the pending flag as they are.
        int upgradeWay = CommonCfgUtils.isUpgradeWayZero() ? 0 : -1;
        if (upgradeWay == -1) {
            return;
        }

        // Shown views refresh now, hidden ones once they are shown
        if (isShown()) {
            refreshUpgradeHint();
            pendingUpgradeHint.set(false);
        } else {
            pendingUpgradeHint.set(true);
        }
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        // The red dot is recomputed on every resume, which also refreshes the upgrade hint.
        refreshRedDot();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo info) {
        // The base result is discarded and true is always returned. The style images are loaded
        // again so that they match the current CSS data.
        super.bindData(info);
        ImageCard s = getCssData();
        if (s instanceof TextStyleBase) {
            loadImages((TextStyleBase) s);
        }
        return true;
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner owner) {
        super.onLifecycleStart(owner);

        // Pending work is replayed in order: the red dot first, then the upgrade event. Each flag
        // is cleared around its replay.
        if (redDotPending) {
            redDotPending = false;
            refreshRedDot();
        }

        if (upgradePending) {
            onUpgradeInfoReceive(null);
            upgradePending = false;
        }
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner owner) {
        super.onLifecycleStop(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Unregistering stops further events. Clearing all three flags makes sure a later start
        // does not replay events from before the stop.
        InterfaceTools.getEventBus().unregister(this);

        redDotPending = false;
        upgradePending = false;
        pendingUpgradeHint.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Shows a hint that arrived while the view was hidden, then clears the flag so it is
        // applied only once.
        if (pendingUpgradeHint.get()) {
            refreshUpgradeHint();
            pendingUpgradeHint.set(false);
        }
    }

    private void refreshRedDot() {
        LogoTextViewInfo data = getBinding().getData();
        // Visibility comes from RedDotManager2 for the bound data's redDotInfo. On a launcher,
        // when the action id is 45, the launcher's focused state replaces that value.
        boolean isOn = RedDotManager2.getInstance().isInfoVisible(data.redDotInfo);
        isOn = TvBaseHelper.isLauncher() && getAction() != null && getAction().actionId == 45
                ? LauncherBridge.getProxy().isLauncherFocused() : isOn;

        TVCommonLog.isDebug();
        // 添加盒子的升级提示文本
        onUpgradeInfoReceive(null);
        // Stored after the hint refresh. onDataApplied reads it for the point_notice report value.
        redDotShown.set(isOn);
    }

    private int getUpgradeHintHeight(int logoTextType) {
        // Type 156 gets a hint height of 28. Every other type gets 56.
        switch (logoTextType) {
            case 156:
                return 28;
            default:
                return 56;
        }
    }

    private void refreshUpgradeHint() {
        // 添加盒子的升级提示文本
        LogoTextViewInfo logoTextViewInfo = getBinding().getData();
        if (logoTextViewInfo == null) {
            return;
        }

        // Only types 5 and 156 whose action id is 45 get a hint. For every other item the subtitle
        // is left untouched.
        if ((logoTextViewInfo.logoTextType == 5 || logoTextViewInfo.logoTextType ==
                156) && getAction() != null && getAction().actionId == 45) {
            boolean hasNewVersion = TvPartnerUpgradeUtils.hasNewVersion();
            TVCommonLog.i(TAG, "hasNewVersion " + hasNewVersion);
            int subtitleSize = getUpgradeHintHeight(logoTextViewInfo.logoTextType);
            // Shows either the new-version text or the up-to-date text, at the height that matches
            // the type.
            if (hasNewVersion) {
                getComponent().setSubtitle("发现新版本", subtitleSize);
            } else {
                getComponent().setSubtitle("已是最新版本", subtitleSize);
            }
        }
    }

}
