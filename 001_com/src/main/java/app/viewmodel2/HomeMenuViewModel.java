/*
 * Binds one home navigation menu entry to its component and keeps its title, style, red dot and
 * focus scaling current. Binding reads the channel's BasicChannelInfo and picks a PicMenuViewInfo,
 * or builds one from TextMenuViewInfo text. It then pushes title, badge, lock, images and style,
 * and derives redDotVisible from RedDotManager2, the launcher proxy for "me" and
 * MultiNavRedDotManager. Gaining focus clears the dot in those stores. EventBus events refresh the
 * dot or restyle the item, and are deferred through flags while the item is inactive. onBind
 * replays a deferred red-dot refresh and wires fresh focused and selected observables that scale
 * the root view; onUnbind(owner) detaches them.
 */
package app.viewmodel2;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.perf2.MainThreadIoOptHelper;
import app.reddot.MultiNavRedDotManager;
import app.reddot.RedDotManager2;
import app.follow.event.CountHolder;
import app.launcher.LauncherBridge;
import app.style.StyleUpdatedEvent;
import app.viewstate.HomeMenuModel;
import home.menu.HomeMenuItemPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMenuViewModel extends HomeMenuItemPresenter {

    /**
     * Set when a qualifying red-dot event arrives while the item is inactive. The next onBind runs
     * the deferred refreshRedDot, and onUnbind() discards it.
     */
    private boolean redDotUpdatePending;

    /**
     * The one source for the dot. visibilityCallback copies every change onto the component, so
     * code in this class sets this flag rather than the component.
     */
    public final ObservableBoolean redDotVisible = new ObservableBoolean(false);
    // Set when a focused multi-nav red dot could not be cleared; it is shown again on focus loss.
    private boolean pendingFocusRefresh = false;
    /**
     * Replaced by new instances in each onBind and set to null in onUnbind(owner), so they are
     * live only between those calls.
     */
    private ObservableBoolean focusedState = new ObservableBoolean(false);
    private ObservableBoolean selectedState = new ObservableBoolean(false);

    /**
     * Registered through addLifecycleListener in initView.
     */
    private final Observable.OnPropertyChangedCallback visibilityCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            getComponent().setDotVisible(redDotVisible.get());
        }
    };

    /**
     * Attached to each new observable in onBind. Any property change re-reads the component's
     * state array.
     */
    private final Observable.OnPropertyChangedCallback stateChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            refreshFocusState();
        }
    };

    @Override
    public void initView(android.view.View view) {
        super.initView(view);
        addLifecycleListener(redDotVisible, visibilityCallback);
    }

    @Override
    protected boolean bindData(HomeMenuModel data) {
        super.bindData(data);
        onBindItemData(data);
        return true;
    }

    @Override
    public void onBindItemData(HomeMenuModel data) {
        super.onBindItemData(data);
        BasicChannelInfo channelInfo = data.getBasicInfo();
        // Without channel info nothing below runs, so the title, style and red dot from the
        // previous state stay as they were.
        if (channelInfo == null) {
            TVCommonLog.e("HomeMenuViewModel", "updateUIInt channelInfo is null!");
            return;
        }
        setItemInfo(channelInfo.channelEntry);
        // Fallback holder with placeholder text. A PicMenuViewInfo in the entry's view replaces it
        // outright, while a TextMenuViewInfo only has its menuText copied in.
        PicMenuViewInfo menuViewInfo = new PicMenuViewInfo();
        menuViewInfo.defaultMenuText = "标题";
        ItemInfo itemInfo = channelInfo.channelEntry;
        if (itemInfo != null) {
            com.lanvenex.video.data.jce.tvVideoComm.View view = itemInfo.view;
            if (view != null) {
                JceStruct mData = view.mData;
                if (mData instanceof PicMenuViewInfo) {
                    menuViewInfo = (PicMenuViewInfo) mData;
                } else if (mData instanceof TextMenuViewInfo) {
                    TextMenuViewInfo textMenuViewInfo = (TextMenuViewInfo) mData;
                    menuViewInfo.defaultMenuText = textMenuViewInfo.menuText;
                }
            }
        }
        itemData.bindPicMenu(data, menuViewInfo);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeMenuViewModel", "updateUIInt mHomeMenuInfo.getTitle=" + itemData.getText() + ":"
                    + data.getText()
                    + ", menuViewInfo.getTitle=" + menuViewInfo.defaultMenuText);
        }
        // HomeMenuModel keeps the title size (32 or 36 design px, set in resetStyle) in its textColor field.
        getComponent().setTitleWithSize(itemData.getText(), itemData.getTextColor());
        // The badge is shown only for channel ID "doki", and the lock is set only for "pay".
        itemData.setBadgeVisible(TextUtils.equals(channelInfo.channelID, "doki"));
        itemData.setFocused(getRootView().hasFocus());
        if (TextUtils.equals(channelInfo.channelID, "pay")) {
            itemData.setLocked(true);
        }

        loadImages();
        // updateStyle is overridable, so subclasses choose their own drawables here.
        updateStyle();

        // The dot shows when any source has one. For example, if RedDotManager2 reports hidden but
        // MultiNavRedDotManager has a dot for the channel, the result is true. For "me" on a
        // launcher build, the launcher proxy's flag takes the place of the RedDotManager2 result.
        boolean redDotVisible = RedDotManager2.getInstance().isInfoVisible(channelInfo.redDotInfo);
        if (TextUtils.equals("me", channelInfo.channelID) && TvBaseHelper.isLauncher()) {
            redDotVisible = LauncherBridge.getProxy().isRedDotShown();
            this.redDotVisible.set(LauncherBridge.getProxy().isRedDotShown());
        }
        boolean multiNavHotHasRedDot = MultiNavRedDotManager.getInstance().hasRedDot(channelInfo.channelID);
        this.redDotVisible.set(redDotVisible || multiNavHotHasRedDot);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        BasicChannelInfo channelInfo = itemData.getBasicInfo();
        // On focus loss the dot comes back only if an earlier focus failed to clear the multi-nav
        // dot and the manager still reports one for this channel.
        if (!hasFocus) {
            if (pendingFocusRefresh && channelInfo != null
                    && MultiNavRedDotManager.getInstance().hasRedDot(channelInfo.channelID)) {
                redDotVisible.set(true);
                pendingFocusRefresh = false;
            }
        }

        // Gaining focus consumes the dot from each source that has one: the launcher flag for
        // "me", the RedDotManager2 entry, and the multi-nav dot.
        if (hasFocus && TvBaseHelper.isLauncher() && channelInfo != null
                && TextUtils.equals("me", channelInfo.channelID)) {
            if (redDotVisible.get()) {
                redDotVisible.set(false);
                LauncherBridge.getProxy().setRedDotShown(false);
            }
        }
        if (hasFocus && channelInfo != null && RedDotManager2.getInstance().isInfoVisible(channelInfo.redDotInfo)) {
            redDotVisible.set(false);
            RedDotManager2.getInstance().setRedDotVisible(channelInfo.redDotInfo, false);
        }
        if (hasFocus && channelInfo != null
                && MultiNavRedDotManager.getInstance().hasRedDot(channelInfo.channelID)) {
            // The dot is hidden even when clearRedDot returns false. The flag records that the
            // store still holds it.
            if (!MultiNavRedDotManager.getInstance().clearRedDot(channelInfo.channelID)) {
                pendingFocusRefresh = true;
            }
            redDotVisible.set(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotInfoUpdateEvent(CountHolder event) {
        if (event == null) {
            return;
        }
        if (event.getCount() != 2) {
            return;
        }
        if (!isActive()) {
            redDotUpdatePending = true;
            return;
        }
        refreshRedDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStyleUpdateEvent(StyleUpdatedEvent event) {
        // An inactive item, or one without channel info, only sets pendingRefresh14. Otherwise the
        // channel goes back through onDataChanged, on ThreadPoolUtils' single executor when
        // MainThreadIoOptHelper turns on async update.
        if (!isActive() || itemData.getChannelInfo() == null) {
            pendingRefresh14 = true;
            return;
        }
        if (MainThreadIoOptHelper.isHomeMenuAsyncUpdate()) {
            ThreadPoolUtils.execSingle(() -> {
                reloadChannel();
            });
        } else {
            // Restyles as onResumeRefresh does for an update deferred through pendingRefresh14.
            onDataChanged(itemData.getBasicInfo().channelID, getUiType(), getStyleId(), getViewType());
        }
    }

    /**
     * Makes the same onDataChanged call as the synchronous branch, for use in the executor task.
     */
    private void reloadChannel() {
        onDataChanged(itemData.getBasicInfo().channelID, getUiType(), getStyleId(), getViewType());
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);

        // Replays a red-dot refresh that was deferred while the item was inactive.
        if (redDotUpdatePending) {
            redDotUpdatePending = false;
            refreshRedDot();
        }

        getComponent().setStateObservable(true);

        // A fresh pair of observables on each bind, each carrying stateChangedCallback, is handed
        // to the component so that its focused and selected state drives refreshFocusState.
        focusedState = new ObservableBoolean(false);
        focusedState.addOnPropertyChangedCallback(stateChangedCallback);
        selectedState = new ObservableBoolean(false);
        selectedState.addOnPropertyChangedCallback(stateChangedCallback);
        getComponent().bindStateFlags(selectedState, focusedState);

    }

    /**
     * Ignored off the main thread. The item counts as highlighted when focused, selected or in the
     * custom stateChecked state. For example, focused=false, selected=false and checked=true gives
     * highlighted=true, so animateScaleFull gets 1.2f and 200; when the item is not highlighted it
     * gets 0.
     */
    public void refreshFocusState() {
        if (!MainThreadChecker.isMainThread()) {
            return;
        }
        SparseBooleanArray states = getComponent().getStateArray();
        boolean focused = states.get(android.R.attr.state_focused);
        boolean selected = states.get(android.R.attr.state_selected);
        boolean checked = selected || states.get(R.attr.stateChecked);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeMenuViewModel", "onStateChanged focused=" + focused + ",selected=" + checked);
        }
        boolean highlighted = (focused || checked);
        VisibilityAnimator.animateScaleFull(getRootView(), highlighted, 1.2f,
                highlighted ? 200 : 0, true);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        getComponent().setStateObservable(false);
        getComponent().bindStateFlags(null, null);
        focusedState = null;
        selectedState = null;
    }

    /**
     * For "me" and "setting", a focused item always hides the dot. When unfocused, the launcher
     * flag wins for "me" on launcher builds; otherwise RedDotManager2 decides. Every other
     * channel, including the empty ID used when channel info is missing, follows
     * MultiNavRedDotManager alone.
     */
    void refreshRedDot() {
        String channelID;
        BasicChannelInfo channelInfo = itemData.getBasicInfo();
        if (channelInfo == null) {
            channelID = "";
        } else {
            channelID = channelInfo.channelID;
        }
        if (TextUtils.equals("me", channelID) || TextUtils.equals("setting", channelID)) {
            if (getRootView().isFocused()) {
                redDotVisible.set(false);
            } else {
                if (TvBaseHelper.isLauncher() && TextUtils.equals("me", channelID)
                        && LauncherBridge.getProxy().isRedDotShown()) {
                    redDotVisible.set(true);
                } else {
                    if (RedDotManager2.getInstance().isInfoVisible(itemData.getChannelInfo().base_info.redDotInfo)) {
                        redDotVisible.set(true);
                    } else {
                        redDotVisible.set(false);
                    }
                }
            }
        } else {
            boolean multiNavHotHasRedDot = MultiNavRedDotManager.getInstance().hasRedDot(channelID);
            redDotVisible.set(multiNavHotHasRedDot);
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        redDotUpdatePending = false;
        clearDrawables();
    }

    /**
     * Chooses one of three style sets from itemData: primary (white normal text), secondary, or
     * default. Each set applies a normal text color, a focused color and a highlight drawable, and
     * subclasses override this to change the drawables.
     */
    protected void updateStyle() {
        if (itemData.isPrimaryStyle()) {
            getComponent().setNormalTextColor(Color.WHITE);
            getComponent().setFocusedColor(getRootView().getResources().getColor(ResourceIds.primaryHighlightText));
            getComponent().setHighlightImage(DrawableGetter.getDrawable(R.drawable.menuPrimaryHighlightBg));
        } else if (itemData.isSecondaryStyle()) {
            getComponent().setNormalTextColor(getRootView().getResources().getColor(ResourceIds.secondaryNormalText));
            getComponent().setFocusedColor(getRootView().getResources().getColor(ResourceIds.secondaryHighlightText));
            getComponent().setHighlightImage(DrawableGetter.getDrawable(R.drawable.menuSecondaryHighlightBg));
        } else {
            getComponent().setNormalTextColor(getRootView().getResources().getColor(ResourceIds.defaultNormalText));
            getComponent().setFocusedColor(getRootView().getResources().getColor(ResourceIds.defaultHighlightText));
            getComponent().setHighlightImage(DrawableGetter.getDrawable(R.drawable.menuDefaultHighlightBg));
        }
    }
}
