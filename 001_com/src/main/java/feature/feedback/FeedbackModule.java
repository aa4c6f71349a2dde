/*
 * Adds a feedback entry to the player's "more" menu and opens an H5 feedback page when it is
 * clicked. The menu item's view model comes from a lazy holder whose bind callback routes its
 * click action to onFeedbackClick. FeedbackReceiver drives the item through set, update, show and
 * hide calls. The static loadFeedbackConfig supplies both the page URL used here and the
 * visibility switch that the receiver checks.
 */
package feature.feedback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more.MoreItemVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolderManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.config2.AbstractPlayPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import menu.data.MenuItemInfo;

/**
 * 反馈功能 Module
 * 显示在更多菜单中
 */
public class FeedbackModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {

    /**
     * Builds view models through getViewModel; the holder below passes bindMoreItem as its
     * callback, which is how clicks reach onFeedbackClick.
     */
    private final LazyHolderManager itemVmProvider = new LazyHolderManager(this::getViewModel);
    private final LazyHolder<MoreItemVM> moreItemHolder = itemVmProvider.createHolder(MoreItemVM.class,
            this::bindMoreItem);
    /**
     * Used only when building the report map for the menu entry.
     */
    private final AbstractPlayPresenter<?> playerCompat = VMTXPlayerCompatHelper.forModule(this);

    @Override
    public ModuleInfo getInfo() {
        return null;
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    private void bindMoreItem(final MoreItemVM vm) {
        vm.setActionCallback(this::onFeedbackClick);
    }

    private void onFeedbackClick(View view, ButtonEntry buttonEntry) {
        TVCommonLog.i("FeedBackModule", "onItemClick: buttonEntry = " + buttonEntry);
        // The release policy is set with the current context before the page opens.
        TvVideoUtils.setReleasePlayerPolicy(MediaPlayerLifecycleManager.getInstance().getCurrentContext());
        openFeedbackPage();
    }

    /**
     * 打开反馈页面
     */
    private void openFeedbackPage() {
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        JSONObject jsonObject = loadFeedbackConfig();
        // Needs an Activity context and a parsable config; otherwise it only logs and no page
        // opens.
        if (context instanceof Activity && jsonObject != null) {
            ActionValueMap value = new ActionValueMap();
            // The relative "actionurl" from the config is appended to the request type and video
            // domain; a missing key leaves only that prefix.
            value.put("actionurl", HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + jsonObject.optString("actionurl"));
            // optString turns the nested evvivoConfig object into its JSON text.
            value.put("evvivoConfig", jsonObject.optString("evvivoConfig"));
            // The default config has no evvivo keys, so with it both evvivo values are empty
            // strings.
            value.put("evvivoExtra", jsonObject.optString("evvivoExtra"));
            // 13 is passed to startEvvivo as it stands.
            H5Helper.startEvvivo((Activity) context, 13, value, true);
        } else {
            TVCommonLog.e("FeedBackModule", "jump feedback error:: context is not instanceof Activity or feedBackConfig is null");
        }
    }

    protected static JSONObject loadFeedbackConfig() {
        // The default JSON applies when the key is unset; it sets is_show_feedback to 1.
        String config = ConfigManager.getInstance().getConfig("play_feedback_config",
                "{\"is_show_feedback\":1,\"actionurl\":\"/ktweb/pay/report/helpcenter?bid=31001&amp;cid=&amp;from=&amp;kt_boss_channel=tx_snm&amp;kt_login_support=qq%2Cwx%2Cph&amp;mid=&amp;ott_flag=2&amp;page=helpcenter&amp;pid=&amp;proj=pay_v3&amp;type=0&amp;vid=&amp;viewid=&amp;vipbid=38\",\"hippyConfig\":{\"hippyModule\":\"Helpercenter\",\"hippyEntryPage\":\"Helpercenter\",\"hippyQuery\":\"\",\"hippyTransparent\":false},\"hippyExtra\":\"\"}");
        TVCommonLog.i("FeedBackModule", "feedback config:" + config);
        // Returns null for an empty or unparsable config; both callers treat null as "no
        // feedback".
        if (!TextUtils.isEmpty(config)) {
            try {
                return new JSONObject(config);
            } catch (JSONException e) {
                TVCommonLog.e("FeedBackModule", "parse JSONException:" + e.getMessage());
            }
        }
        return null;
    }

    private ButtonEntry buildFeedbackEntry(boolean isUserVip, MenuItemInfo data) {
        ButtonEntry entry = new ButtonEntry();
        Context context = ApplicationConfig.getAppContext();
        entry.id = 4;
        entry.group = context.getString(R.string.menu_tab_more);
        // Example: a null data or an empty subtitle falls back to the menu_feedback string; the
        // key then repeats the label.
        entry.label = (data != null && !TextUtils.isEmpty(data.subtitle))
                ? data.subtitle : context.getString(R.string.menu_feedback);
        entry.style = 32;
        // showLabel and indented both follow the VIP flag.
        entry.showLabel = isUserVip;
        entry.indented = isUserVip;
        entry.ninePatchRes = R.drawable.menu_item_nine_patch;
        entry.key = entry.label;
        entry.extraData = MenuTabManager.createTabReportMap(entry, playerCompat);
        return entry;
    }

    public void hideFeedbackItem() {
        moreItemHolder.get().hide();
    }

    public void setFeedbackItem(boolean isUserVip, MenuItemInfo data) {
        // data.tabId is read here, so data must not be null, although buildFeedbackEntry tolerates
        // null.
        moreItemHolder.get().setTabItem(data.tabId, buildFeedbackEntry(isUserVip, data));
    }

    public void removeFeedbackItem(String tabId) {
        // Calls showTab for tabId on the item view model; the receiver invokes it each time the
        // menu becomes visible.
        moreItemHolder.get().showTab(tabId);
    }

    public void updateFeedbackItem(boolean isUserVip, MenuItemInfo data) {
        // 菜单项尚未创建时不更新
        if (moreItemHolder.getInstance() == null) {
            return;
        }

        setFeedbackItem(isUserVip, data);
    }
}
