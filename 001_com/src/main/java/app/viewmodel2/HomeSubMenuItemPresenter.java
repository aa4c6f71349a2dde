/*
 * Presents one home sub-menu tab. It binds the title and red dot state from a menu model and hides
 * and clears red dots when the tab gains focus. It also listens on the event bus for top-state and
 * red dot count events, registering on lifecycle updates and unregistering in onStop2.
 */
package app.viewmodel2;

import android.view.View;

import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.tencent.qqlivetv.arch.component.HomeSubMenuItemComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.reddot.MultiNavRedDotManager;
import app.reddot.RedDotManager2;

import app.follow.event.CountHolder;
import app.follow.event.EnabledFlag;

import app.viewstate.HomeMenuModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSubMenuItemPresenter extends BaseComponentViewModel<HomeMenuModel, HomeSubMenuItemComponent> {

    private HomeMenuModel menuData;
    /**
     * 红点更新时未挂载，待onStart时刷新
     */
    private boolean pendingRefresh18 = false;
    /**
     * Set when clearing a channel's red dot on focus fails, so the dot can be shown again once
     * focus leaves.
     */
    private boolean pendingSubscribeUpdate = false;

    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScaleEnabled(false);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        // Fixed 112 by 56 size; focus scaling is off for this tab.
        AutoSizeUtils.setViewSize(view, 112, 56);
    }

    @Override
    public HomeSubMenuItemComponent createComponent() {
        return new HomeSubMenuItemComponent();
    }

    @Override
    protected Class<HomeMenuModel> getDataClass() {
        return HomeMenuModel.class;
    }

    @Override
    protected boolean bindData(HomeMenuModel data) {
        // menuData is assigned before the base bind, and updateFavoriteState and getReportKey read
        // it.
        menuData = data;
        super.bindData(data);
        getComponent().setTitleText(data.getText());
        updateFavoriteState();
        if (menuData.getBasicInfo() != null) {
            setItemInfo(menuData.getBasicInfo().channelEntry);
        } else {
            setItemInfo(null);
        }

        return true;
    }

    void updateFavoriteState() {
        BasicChannelInfo basicInfo = menuData.getBasicInfo();
        // Without basic info the lookup runs with an empty channel id.
        String channelId = basicInfo == null ? "" : basicInfo.channelID;
        boolean hasRedDot = MultiNavRedDotManager.getInstance().hasRedDot(channelId);
        getComponent().setDotVisible(hasRedDot);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // EventBus throws when a subscriber registers twice, so this check lets the registration
        // run on every lifecycle update.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        BasicChannelInfo basicChannelInfo = menuData.getBasicInfo();
        // When focus leaves after a failed clear and the channel still has a red dot, the dot is
        // shown again and the retry flag is reset; if the dot is gone, the flag stays set.
        if (!hasFocus && pendingSubscribeUpdate) {
            String channelId = basicChannelInfo == null ? "" : basicChannelInfo.channelID;
            if (basicChannelInfo != null && MultiNavRedDotManager.getInstance().hasRedDot(channelId)) {
                getComponent().setDotVisible(true);
                pendingSubscribeUpdate = false;
            }
        }
        // On focus, a red dot that RedDotManager2 reports as visible is hidden and marked not
        // visible in that manager.
        if (hasFocus && RedDotManager2.getInstance().isInfoVisible(menuData.getChannelInfo().base_info.redDotInfo)) {
            getComponent().setDotVisible(false);
            RedDotManager2.getInstance().setRedDotVisible(menuData.getChannelInfo().base_info.redDotInfo, false);
        }
        if (hasFocus && basicChannelInfo != null) {
            String channelId = basicChannelInfo.channelID;
            if (MultiNavRedDotManager.getInstance().hasRedDot(channelId)) {
                // A failed clear still hides the dot now but sets pendingSubscribeUpdate. Example:
                // focus in and clear returns false, so the dot is hidden and the flag is true;
                // then focus out with the dot still present shows it again and resets the flag.
                boolean clear = MultiNavRedDotManager.getInstance().clearRedDot(channelId);
                if (!clear) {
                    pendingSubscribeUpdate = true;
                }
                getComponent().setDotVisible(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSubMenuTopStateChanged(EnabledFlag flag) {
        // The icon is shown when the flag is disabled.
        boolean isOnTop = !flag.enabled;
        getComponent().setShowIcon(isOnTop);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotInfoUpdateEvent(CountHolder countHolder) {
        if (countHolder == null) {
            return;
        }
        // Only a count of 2 triggers a refresh.
        if (countHolder.getCount() == 2) {
            if (!isBound()) {
                pendingRefresh18 = true;
            } else {
                updateFavoriteState();
            }
        }
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        if (pendingRefresh18) {
            updateFavoriteState();
            pendingRefresh18 = false;
        }
    }

    @Override
    protected void onStop2() {
        // Unregisters and resets all pending flags and the bound data before the base stop runs.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        pendingRefresh18 = false;
        menuData = null;
        pendingSubscribeUpdate = false;
        super.onStop2();
    }

    @Override
    protected String getReportKey() {
        if (menuData != null && menuData.getBasicInfo() != null) {
            // Example: channel id "12" gives "HomeSubMenuItemPresenter_12"; without basic info the
            // base key is used.
            return getClass().getSimpleName() + "_" + menuData.getBasicInfo().channelID;
        }
        return super.getReportKey();
    }
}
