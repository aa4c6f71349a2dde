/*
 * Shows one entry of a channel menu as a focusable 188 by 72 item with a title, three
 * circle-cropped images and a badge. onUpdateUI copies the channel data into the homeMenuInfo
 * field and sets the title. It then loads the logged-in account's images when the channel's
 * channelType is 20, or the menu's own image URLs for any other channel. Account and user-info
 * events on the EventBus refresh the account images at once while the model is active; otherwise
 * they set flags that onResumeRefresh turns into a fresh setData. updateLifecycleState registers
 * the model on the bus, and onStop2 unregisters it and drops both flags.
 */
package app.viewmodel2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.component.HomeLeftLogoMenuComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;

import app.follow.event.StateHolder;
import app.follow.event.TagHolder;
import app.ui.text.ImageComponent;
import app.viewstate.HomeMenuModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeLeftLogoMenuModel extends
        BaseComponentViewModel<HomeMenuModel, HomeLeftLogoMenuComponent> {

    /**
     * Set by onUserInfoUpdate while the model is inactive. onResumeRefresh clears it and rebinds
     * homeMenuInfo. onStop2 also clears it, so an event received before a stop is not replayed
     * after it.
     */
    private boolean mPendingUserInfoUpdate;
    /**
     * Same rules as the user-info flag above, set by onAccountChangedEvent instead.
     */
    private boolean mPendingAccountUpdate;

    /**
     * A plain child view that keeps itself unfocusable. It clears both focus flags when built,
     * when attached to a window and on each window focus change, so anything that switched them on
     * in between is undone at those points.
     */
    private class NonFocusableView extends View {

        public NonFocusableView(Context context) {
            super(context);
            resetFocusState();
        }

        private void resetFocusState() {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            resetFocusState();
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            TVCommonLog.isDebug();
            resetFocusState();
        }
    }

    /**
     * super.initView has already bound the component to the HiveView. This model keeps the root
     * focusable but turns off focus scaling, then sizes the root to 188 by 72 through
     * AutoSizeUtils.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScaleEnabled(false);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);

        AutoSizeUtils.setViewSize(view, 188, 72);

        // child view that never takes focus
        if (view instanceof ViewGroup) {
            NonFocusableView nonFocusableView = new NonFocusableView(view.getContext());
            ((ViewGroup) view).addView(nonFocusableView);
        }
    }

    @Override
    protected Class<HomeMenuModel> getDataClass() {
        return HomeMenuModel.class;
    }

    /**
     * Subscribes the model each time the lifecycle state is updated. The isRegistered check stops
     * a repeated call from registering twice, which the greenrobot EventBus rejects with an
     * exception.
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Holds the menu data as bindInfo stores it. isSpecialChannel, getDataKey and the image
     * loaders read this field rather than the raw data passed to onUpdateUI, and onResumeRefresh
     * passes it back to setData.
     */
    protected final HomeMenuModel homeMenuInfo = new HomeMenuModel();

    @Override
    public HomeLeftLogoMenuComponent createComponent() {
        return new HomeLeftLogoMenuComponent();
    }

    @Override
    protected boolean onUpdateUI(HomeMenuModel data) {
        // The base records the data as pending and renders it at once when the model is already
        // shown. Its result is ignored: this method returns true on every path, even when the
        // basic info is missing.
        super.onUpdateUI(data);
        BasicChannelInfo basicInfo = data.getBasicInfo();
        // Without channel info nothing more is bound, so the title, colors and images keep their
        // earlier values.
        if (basicInfo == null) {
            TVCommonLog.e("HomeLeftLogoMenuViewModel", "onUpdateUI channelInfo is null!");
            return true;
        }

        setItemInfo(basicInfo.channelEntry);
        applyMenuColors();

        // Starts from a fixed default text. A LogoTextMenuViewInfo in the entry's view replaces
        // the whole object, while a TextMenuViewInfo only supplies its menuText.
        LogoTextMenuViewInfo menuViewInfo = new LogoTextMenuViewInfo();
        menuViewInfo.text = "导航";

        // channelInfo.channelEntry.view
        if (basicInfo.channelEntry != null && basicInfo.channelEntry.view != null) {
            JceStruct obj = basicInfo.channelEntry.view.mData;
            if (obj instanceof LogoTextMenuViewInfo) {
                menuViewInfo = (LogoTextMenuViewInfo) obj;
            } else if (obj instanceof TextMenuViewInfo) {
                menuViewInfo.text = ((TextMenuViewInfo) obj).menuText;
            }
        }
        homeMenuInfo.bindInfo(data, menuViewInfo);
        if (TVCommonLog.isDebug())
            TVCommonLog.i("HomeLeftLogoMenuViewModel", "onUpdateUI mHomeMenuInfo.getTitle="
                    + homeMenuInfo.getText() + ":" + data.getText());
        getComponent().setTitleText(homeMenuInfo.getText());

        // Channel type 20 shows the account images and the badge; any other channel hides the
        // badge and uses the menu's own image URLs.
        if (isSpecialChannel()) {
            refreshUserInfo();
        } else {
            getComponent().setBadgeVisible(false);
            loadMenuIcons();
        }
        return true;
    }

    /**
     * Protected so a subclass can restyle the item. The colors come from the root view's
     * resources, so the root view must exist before onUpdateUI runs.
     */
    protected void applyMenuColors() {
        getComponent().setFocusedTextColor(getRootView().getResources().getColor(ResourceIds.home_menu_text_focused));
        getComponent().setSelectedTextColor(getRootView().getResources().getColor(ResourceIds.home_menu_text_selected));
        getComponent().setBackgroundImage(DrawableGetter.getDrawable(R.drawable.home_menu_bg));
    }

    /**
     * The badge is visible only when getUserName returns a non-empty value, which needs a
     * logged-in account.
     */
    private void refreshUserInfo() {
        getComponent().setBadgeVisible(!TextUtils.isEmpty(getUserName()));
        loadUserIcons();
    }

    /**
     * Returns an empty string when no account is logged in; refreshUserInfo treats that as logged
     * out, and loadUserIcons passes it to the badge load unchanged.
     */
    private String getUserName() {
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            // getUserOpenId answers the account's levelMiniPic (the level mini icon URL).
            return UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
        }
        return "";
    }

    /**
     * Returns an empty string when no account is logged in; loadUserIcons then falls back to the
     * menu's URLs.
     */
    private String getUserAvatarUrl() {
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            return UserAccountInfoServer.getInstance().getUserInfo().getFace();
        }
        return "";
    }

    /**
     * Each of the three requests is circle-cropped and handed to the Glide service together with
     * one component image. A component setter is passed as the callback that receives the loaded
     * drawable.
     */
    private void loadMenuIcons() {
        RequestBuilder<Drawable> builder = (RequestBuilder) GlideServiceHelper.getGlideService().
                with(this).
                load(homeMenuInfo.getDefaultPicUrl()).
                circleCrop();
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getIconImage(), getComponent()::setLogoDrawable);

        builder = (RequestBuilder) GlideServiceHelper.getGlideService().
                with(this).
                load(homeMenuInfo.getFocusText()).
                circleCrop();
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getLogoImage(), getComponent()::setFocusLogo);

        builder = (RequestBuilder) GlideServiceHelper.getGlideService().
                with(this).
                load(homeMenuInfo.getSelectedPicUrl()).
                circleCrop();
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getSelectedIcon(), getComponent()::setSelectedIcon);
    }

    /**
     * For the icon, logo and selected images the avatar URL wins. With no login each falls back to
     * its menu URL; for example, when logged out the icon loads getDefaultPicUrl(). A null
     * component image skips its load. The badge always loads getUserName(), which is empty when
     * logged out.
     */
    private void loadUserIcons() {
        String userPicUrl = getUserAvatarUrl();
        ImageComponent imageIcon = getComponent().getIconImage();
        if (imageIcon != null) {
            String iconUrl = userPicUrl;
            if (TextUtils.isEmpty(iconUrl)) { // not login
                iconUrl = homeMenuInfo.getDefaultPicUrl();
            }
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().
                    with(this).
                    load(iconUrl).
                    circleCrop();
            GlideServiceHelper.getGlideService().into(this, builder, imageIcon);
        }

        ImageComponent imageLogo = getComponent().getLogoImage();
        if (imageLogo != null) {
            String logoUrl = userPicUrl;
            if (TextUtils.isEmpty(logoUrl)) { // not login
                logoUrl = homeMenuInfo.getFocusText();
            }
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().
                    with(this).
                    load(logoUrl).
                    circleCrop();
            GlideServiceHelper.getGlideService().into(this, builder, imageLogo);
        }

        ImageComponent imageSelectedIcon = getComponent().getSelectedIcon();
        if (imageSelectedIcon != null) {
            String selectedUrl = userPicUrl;
            if (TextUtils.isEmpty(selectedUrl)) { // not login
                selectedUrl = homeMenuInfo.getSelectedPicUrl();
            }
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().
                    with(this).
                    load(selectedUrl).
                    circleCrop();
            GlideServiceHelper.getGlideService().into(this, builder, imageSelectedIcon);
        }

        ImageComponent imageBadge = getComponent().getBadgeImage();
        if (imageBadge != null) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().
                    with(this).
                    load(getUserName()).
                    circleCrop();
            GlideServiceHelper.getGlideService().into(this, builder, imageBadge);
        }
    }

    /**
     * Runs on the main thread. While the model is inactive the refresh waits for onResumeRefresh
     * through the pending flag. While it is active, only the account channel refreshes and other
     * channels ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        TVCommonLog.i("HomeLeftLogoMenuViewModel", "onAccountChangedEvent");
        if (!isActive()) {
            mPendingAccountUpdate = true;
        } else if (isSpecialChannel()) {
            refreshUserInfo();
        }
    }

    /**
     * Handled the same way as onAccountChangedEvent, but with its own pending flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(TagHolder event) {
        TVCommonLog.i("HomeLeftLogoMenuViewModel", "onUserInfoUpdate");
        if (!isActive()) {
            mPendingUserInfoUpdate = true;
        } else if (isSpecialChannel()) {
            refreshUserInfo();
        }
    }

    @Override
    protected void onResumeRefresh() {
        // super first lets the base replay a data change that shouldUpdate deferred. Then the
        // account channel requests user info from the status bar helper. Each pending flag
        // triggers setData(homeMenuInfo), so when both are set the data is set twice.
        super.onResumeRefresh();
        if (isSpecialChannel()) {
            StatusbarHelper.getInstance().reqUserInfo(true, false);
        }
        if (mPendingAccountUpdate) {
            mPendingAccountUpdate = false;
            setData(homeMenuInfo);
        }
        if (mPendingUserInfoUpdate) {
            mPendingUserInfoUpdate = false;
            setData(homeMenuInfo);
        }
    }

    @Override
    protected void onStop2() {
        // super.onStop2 drops the base's pending data first. The flags are cleared and the model
        // leaves the bus; updateLifecycleState registers it again on the next lifecycle update.
        super.onStop2();
        mPendingAccountUpdate = false;
        mPendingUserInfoUpdate = false;
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    /**
     * False while homeMenuInfo has no basic info; otherwise true only when that info's channelType
     * is 20.
     */
    private boolean isSpecialChannel() {
        return homeMenuInfo != null && homeMenuInfo.getBasicInfo() != null && homeMenuInfo.getBasicInfo().channelType == 20;
    }

    /**
     * Returns an empty key until homeMenuInfo has basic info, and its channelID after that. The
     * base passes this key to onDataChanged in onResumeRefresh.
     */
    @Override
    public String getDataKey() {
        if (homeMenuInfo.getBasicInfo() == null) {
            return "";
        }
        return homeMenuInfo.getBasicInfo().channelID;
    }
}
