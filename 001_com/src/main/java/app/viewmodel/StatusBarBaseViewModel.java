/*
 * Base status bar item that draws a StatusBarH56W180Component inside a HiveView. createView builds
 * the component from getLayoutType, binds seven drawable and colour binders to fields of the
 * LogoPresenter style data, sets the root view and then calls onViewCreated. updateViewData stores
 * the Item, and refreshComponent pushes its texts, colours and alpha into the component once it is
 * bound. Alpha switches between 0xff and 0x99 on state flag 2, and the isVip callback is added on
 * lifecycle start and removed on stop. Start and resume attach or detach the item's position
 * depending on isVisibleEnabled.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.cardstyle.CssColorHelper;
import app.cardstyle.ImageCard;
import app.cardstyle.LogoPresenter;
import app.statusbar.StatusBarItemUtils;
import app.util.AttrPgUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.statusbar.base.MutableState;
import com.tencent.qqlivetv.statusbar.base.StatusBarAction;
import com.tencent.qqlivetv.statusbar.base.TipsViewInfo;
import com.tencent.qqlivetv.statusbar.data.ActInfo;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.LogoTextInfo;
import com.tencent.qqlivetv.statusbar.view.StatusBarH56W180Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import dradelin.BadgeDrawableBinder;
import dradelin.CardDrawableBinder;
import dradelin.ColorBinder;
import dradelin.CornerDrawableBinder;
import dradelin.MaskDrawableBinder;
import dradelin.ShadowDrawableBinder;

import app.ui.binding.ImageCardBinder;

import colors.ColorHelper;

public class StatusBarBaseViewModel extends BaseStatusBarViewModel {
    /**
     * Set only in createView; methods that go through getStatusBar2 without a null check need
     * createView to have run first.
     */
    protected StatusBarH56W180Component statusBar2;
    private HiveView hiveView;
    /**
     * Null until updateViewData runs; bindItem and refreshItem2 return early while it is null.
     */
    private Item item;

    /**
     * Each binder is given the component and bound to one LogoPresenter field in createView.
     */
    private final CornerDrawableBinder<StatusBarH56W180Component> leftBinder = CornerDrawableBinder.create();
    private final CardDrawableBinder<StatusBarH56W180Component> iconBinder = CardDrawableBinder.create();
    private final MaskDrawableBinder<StatusBarH56W180Component> subtitleBinder = MaskDrawableBinder.create();
    private final ShadowDrawableBinder<StatusBarH56W180Component> textBinder = ShadowDrawableBinder.create();
    private final ColorBinder<StatusBarH56W180Component> imageBinder = ColorBinder.create();
    private final ImageCardBinder<StatusBarH56W180Component> dynamicBinder = ImageCardBinder.create();
    private final BadgeDrawableBinder<StatusBarH56W180Component> tagBinder = BadgeDrawableBinder.create();

    @Override
    protected void onResumedChanged(boolean resumed) {
        super.onResumedChanged(resumed);
        // Visibility is re-evaluated only on resume; pausing leaves the attached state as it is.
        if (resumed) {
            updateVisibility();
        }
    }

    @Override
    protected void onShownAndAttached2(boolean showProgress) {
        super.onShownAndAttached2(showProgress);
    }

    /**
     * Hook called through propertyCallback with the new isVip value; it does nothing here.
     */
    protected void onBooleanChanged(boolean isVip) {
    }

    @Override
    public ImageCard createCssData() {
        return new LogoPresenter();
    }

    protected void updateLayoutParams() {
        // Relies on the root already having layout params, which createView sets.
        ViewGroup.LayoutParams lp = getRootView().getLayoutParams();
        StatusBarH56W180Component bar = getStatusBar2();
        // In VIP mode the width is the VIP set's width (getFocusPosition); otherwise the normal
        // set's width (getLayoutType), the same pair the component's onMeasure chooses between.
        lp.width = bar.isVip() ? bar.getFocusPosition() : bar.getLayoutType();
        lp.height = bar.getHeight();
        getRootView().setLayoutParams(lp);
    }

    public StatusBarH56W180Component getStatusBar2() {
        return statusBar2;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

    }

    @Override
    public TipsViewInfo createTipsViewAt(int left, int top, int width, int height) {
        // Layout params are refreshed first so the tips view is placed against the current size.
        updateLayoutParams();
        return super.createTipsViewAt(left, top, width, height);
    }

    public Item getItem() {
        return item;
    }

    @SuppressLint("WrongThread")
    @Override
    public final void createView(ViewGroup parent) {
        // This method is final, so subclasses change the item through createComponent,
        // getLayoutType, isFocusableEnabled and onViewCreated.
        statusBar2 = createComponent();

        hiveView = HiveView.createWithLifecycle(parent.getContext(), statusBar2, getLifecycleOwner());
        hiveView.setId(R.id.status_bar_item);
        hiveView.setClipChildren(false);
        hiveView.setClipToPadding(false);
        // Focus, touch focus and clickability all follow isFocusableEnabled, so a non-focusable
        // item is also not clickable.
        hiveView.setFocusable(isFocusableEnabled());
        hiveView.setFocusableInTouchMode(isFocusableEnabled());
        hiveView.setClickable(isFocusableEnabled());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AutoSizeUtils.setViewSize(hiveView, 180, 56);
        hiveView.setLayoutParams(lp);
        statusBar2.isVip.addOnPropertyChangedCallback(propertyCallback);

        iconBinder.setComponent(statusBar2);
        textBinder.setComponent(statusBar2);
        tagBinder.setComponent(statusBar2);
        leftBinder.setComponent(statusBar2);
        subtitleBinder.setComponent(statusBar2);
        dynamicBinder.setComponent(statusBar2);
        imageBinder.setComponent(statusBar2);

        // The binders below take fields of the same presenter, so a later presenter.setItem in
        // bindItem updates what they draw.
        LogoPresenter presenter = (LogoPresenter) getCssData();
        iconBinder.bind(this, presenter.normalLogo);
        textBinder.bind(this, presenter.normalShrinkLogo);

        leftBinder.bind(this, presenter.focusedLogo);
        subtitleBinder.bind(this, presenter.focusedShrinkLogo);
        imageBinder.bind(this, presenter.color);
        dynamicBinder.bind(this, presenter);
        tagBinder.bind(this, presenter.badge);

        setRootView(hiveView);
        // Root view is set before onViewCreated so subclasses can reach it there.
        onViewCreated(hiveView);
    }

    private final Observable.OnPropertyChangedCallback propertyCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    // Only an ObservableBoolean sender is forwarded, with its current value.
                    ObservableBoolean observableBoolean = TvVideoUtils.castIfInstance(sender, ObservableBoolean.class);
                    if (observableBoolean != null) {
                        onBooleanChanged(observableBoolean.get());
                    }
                }
            };


    /**
     * When there is no focused info, both focused texts are set to null so the previous ones do
     * not linger.
     */
    protected void bindTitle(boolean hasOperation) {
        if (getItem().mNormalInfo == null) {
            return;
        }
        LogoTextInfo normal = getItem().mNormalInfo;
        // 有focused信息时设置focused文字，否则置空
        if (getItem().mFocusedInfo != null) {
            LogoTextInfo focused = getItem().mFocusedInfo;
            getStatusBar2().setTexts(normal.mText,
                    normal.mShrinkedText,
                    focused.mText,
                    focused.mShrinkedText
            );
        } else {
            getStatusBar2().setTexts(normal.mText,
                    normal.mShrinkedText,
                    null,
                    null
            );
        }
    }

    @Override
    protected int adjustOffset(int startOffsetFocused, int startOffsetUnfocused) {
        StatusBarH56W180Component bar = getStatusBar2();
        // The unfocused start offset is used whenever the bar is VIP or has no title, even when
        // focused.
        return bar.isVip() || bar.hasNoTitle() ? startOffsetUnfocused : startOffsetFocused;
    }

    protected int getLayoutType() {
        return 28;
    }

    public boolean isFocusableEnabled() {
        return true;
    }

    public boolean isVisibleEnabled() {
        return true;
    }

    public boolean isActionEnabled() {
        return true;
    }

    protected StatusBarH56W180Component createComponent() {
        return new StatusBarH56W180Component(getLayoutType());
    }


    /**
     * Ignored until an item exists. Normal and focused info are both built from the same ActInfo.
     * The report info is merged before the refresh so that the forced exposure and the item report
     * carry the new values.
     */
    protected void refreshItem2(ActInfo info) {
        TVCommonLog.i("StatusBarBaseViewModel", "refreshItem() called with: actInfo = [" + info + "]");
        if (item == null) {
            return;
        }
        item.mNormalInfo = info.getAsLogoTextInfo();
        item.mFocusedInfo = info.getAsLogoTextInfo();
        item.mAction = info.mAction;
        DatongReportHelper.mergeReportInfo(info.mDtReportInfo, item.mDTReportInfo, true, true);
        refreshComponent();
        DatongReportHelper.forceIncludeExposure(getRootView());
        reportItemData(item);
        DatongReportHelper.traverseExposure();
    }

    protected void bindItemColors(Item item, LogoPresenter presenter) {
        int itemTitleColor;
        if (presenter != null) {
            // A non-empty focused colour in the extras goes to the presenter; otherwise null is
            // set.
            if (item.mExtra != null && !TextUtils.isEmpty(item.mExtra.get("title_color_focused"))) {
                presenter.setTitle(item.mExtra.get("title_color_focused"));
            } else {
                presenter.setTitle(null);
            }

        }

        // Fallback alpha for the unfocused title: 0xff when state flag 2 is set, 0x99 otherwise.
        if (getStateFlag(2)) {
            itemTitleColor = 0xff;
        } else {
            itemTitleColor = 0x99;
        }
        // A colour string that fails the check or throws while parsing falls back to white, e.g.
        // with no extras and flag 2 unset the title becomes withAlpha(0xffffff, 0x99).
        if (item.mExtra != null && !TextUtils.isEmpty(item.mExtra.get("title_color_unfocused"))) {
            String colorStr = item.mExtra.get("title_color_unfocused");
            if (CssColorHelper.isColorString(colorStr)) {
                try {
                    getStatusBar2().setTitleColor(CssColorHelper.parseColor(colorStr));
                } catch (Exception err) {
                    getStatusBar2().setTitleColor(ColorHelper.withAlpha(0xffffff, itemTitleColor));
                }
            } else {
                getStatusBar2().setTitleColor(ColorHelper.withAlpha(0xffffff, itemTitleColor));
            }
        } else {
            getStatusBar2().setTitleColor(ColorHelper.withAlpha(0xffffff, itemTitleColor));
        }

    }


    protected void bindItem() {
        Item item = getItem();
        if (item == null) {
            return;
        }
        // Without normal info nothing is bound, not even colours.
        if (item.mNormalInfo == null) {
            return;
        }
        LogoPresenter presenter = (LogoPresenter) getCssData();
        if (presenter != null) {
            presenter.setItem(item);
        }
        bindTitle(false);
        bindItemColors(item, presenter);
    }

    private boolean isLauncherMode() {
        return TvBaseHelper.isLauncher();
    }

    protected void refreshComponent() {
        // Skipped until the component is bound, so data that arrives earlier is applied only on a
        // later refresh.
        if (statusBar2 == null || !statusBar2.isBound()) {
            return;
        }
        // The result of isVisibleInLauncher for this item and launcher mode decides large mode.
        boolean noBubble = StatusBarItemUtils.isVisibleInLauncher(item, isLauncherMode());
        statusBar2.setLargeMode(noBubble);
        statusBar2.setIconAlpha(getStateFlag(2) ? 0xff : 0x99);
        bindItem();
    }

    @Override
    public void updateViewData(StatusBarAction action) {
        super.updateViewData(action);
        // The item is stored before the refresh so that bindItem reads the new one.
        item = action.item;
        refreshComponent();
    }

    @Override
    protected void onStateChanged(int newLevel) {
        super.onStateChanged(newLevel);
        if (getStateFlag(2)) {
            getStatusBar2().setTitleAlpha(0xff);
            getStatusBar2().setIconAlpha(0xff);
        } else {
            getStatusBar2().setTitleAlpha(0x99);
            getStatusBar2().setIconAlpha(0x99);
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // Home channel attributes are updated even when no action will start.
        super.onClick(view);
        // 首页点击时，更新首页频道信息
        if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment) {
            AttrPgUtils.updateHomeChannelAttr(getItem() != null ? getItem().mDTReportInfo : null, getDataKey());
        }
        // An action starts only if actions are enabled and the item carries one.
        if (!isActionEnabled() || getItem() == null || getItem().mAction == null) {
            return;
        }
        FrameManager.getInstance().startAction(getCurrentActivity(), getItem().mAction.actionId, TvVideoUtils.toActionValueMap(getItem().mAction));
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        updateDefaultIcon();
    }


    private void updateDefaultIcon() {
        // An item with a logo URL keeps it; otherwise the normal background falls back to the UI
        // type's primary colour drawable.
        if (getItem() != null && getItem().mNormalInfo != null && !TextUtils.isEmpty(getItem().mNormalInfo.mLogoUrl)) {
            return;
        }
        getStatusBar2().setNormalBackground(DrawableGetter.getDrawable(UiTypeCompat.getPrimaryColorForType(getUiType())));
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner owner) {
        super.onLifecycleStart(owner);
        // The callback is re-added on start, since stop removes it.
        if (statusBar2 != null) {
            statusBar2.isVip.addOnPropertyChangedCallback(propertyCallback);
        }
        updateVisibility();
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onLifecycleStop(TVLifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (statusBar2 != null) {
            statusBar2.isVip.removeOnPropertyChangedCallback(propertyCallback);
        }
    }

    private void updateVisibility() {
        int position = getPosition();
        MutableState state = getStatusBarController();
        // A position that has no entry in the item configs is left untouched.
        if (!state.getItemConfigs().containsKey(position)) {
            return;
        }
        if (isVisibleEnabled()) {
            state.attach(position).commit();
        } else {
            state.detach(position).commit();
        }
    }
}
