/*
 * Builds and drives a playback-settings page: a vertical grid of setting rows (default definition,
 * skip title/credits, player, an optional aspect-ratio row and an optional codec row), each row
 * holding a horizontal grid of buttons. onViewCreated attaches the TabAdapter and then fills
 * settingTabs from device capabilities and stored settings. Each button's ItemBinder calls one
 * apply method, which clears the other selected buttons in the current row, persists and reports
 * the choice, and records the chosen id as that row's priority. Definition choices that need login
 * or payment store the target in pendingSource plus flags, and onResume applies it once the
 * account state allows.
 */
package com.lanvenex.video.activity.self;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthResult;

import app.galdazo.GaldaZoParser;
import app.galdazo.SchemeUtils;

import app.databinding.BaseConstraintGridBinding;

import app.config2.PlayerFullScreenConfigs;

import java.util.ArrayList;

import ad2.TrafficSpikeUtils;

import app.follow.event.BooleanHolder;
import app.follow.event.PassThroughEleven;
import app.follow.event.StateHolder;

import app.detail2.ListUtils;

import player.params2.HdrCapabilityHelper;
import player.params2.HevcParamLogic;

import app.privacy.ui.PrivacyDialogConfig;

import app.settings2.TabAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * When the user presses left from the first button of a row, focus goes back to the grid of the
 * hosting UserSettingNewActivity.
 */
public class UserPlaySettingFragment extends TvWidgetFragment {

    /**
     * Set in onCreateView. Every method that reads gridView needs the view to exist first, and
     * rows follow a layout of title at child 0 and button grid at child 1.
     */
    public BaseConstraintGridBinding binding;
    /**
     * Capability flags that decide which top definitions buildDefinitionItems offers. They are
     * re-read in initSettingItems and again after a codec change, because the codec choice can
     * change them.
     */
    private boolean supportSuhd;
    private boolean supportUhd;
    private boolean supportHfhd;
    /**
     * Main-looper handler created in onCreate and set to null in onDestroy.
     */
    private Handler mHandler;
    /**
     * Player type last computed through SettingConfig. It is written by buildPlayerItems when the
     * row is built and by applyPlayerSelected when the user picks a player.
     */
    private int playerSettingIndex;

    private TabAdapter adapter;
    /**
     * Rows in display order. Each entry's position must equal the index its items carry, because
     * updateTabSelectedIndex looks a row up by that index.
     */
    private ArrayList<PrivacyDialogConfig> settingTabs = new ArrayList<>();
    /**
     * Position of the stored definition within the definition row's item list. It is recomputed
     * every time that row is built or rebuilt.
     */
    private int selectedQualityIndex;
    /**
     * Authorization data for the maxplus definition. While it is null, choosing maxplus or
     * re-checking it on resume only shows an "unavailable" toast.
     */
    private DefAuthResult.DefAuthItem defAuthItem;
    /**
     * Set when a definition choice started payment. refreshDefPayInfo applies pendingSource only
     * while this is true and the account reports VIP type 1.
     */
    private boolean awaitingVip;
    /**
     * Definition key waiting to be applied after login or payment. It is reset to an empty string
     * once handled.
     */
    private String pendingSource;
    /**
     * Set when the user had to log in first. syncPendingSelection clears it on the next resume and
     * applies pendingSource if the login succeeded.
     */
    private boolean pendingSwitch;
    /**
     * Set when payment was started. On the next resume it triggers one VIP refresh and re-check,
     * and it is cleared straight after.
     */
    private boolean pendingVipCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so anything posted to it runs on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        this.binding = DataBindingUtil.inflate(inflater, ResourceIds2.resIdUpperQ0, container, false);
        View view = this.binding.getRoot();
        // Passes the freshly created view to the videoreport collector before the view is handed
        // back.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * 申请焦点方法
     */
    public void focusDefaultTab() {
        // The definition row is always the first entry initSettingItems adds, so selecting
        // position 0 puts focus on it. Its inner grid is then scrolled to the stored definition.
        binding.gridView.setSelectedPosition(0);
        binding.gridView.requestFocus();
        // Built from the same flags initSettingItems uses, so the index matches the item list that
        // buildDefinitionItems produced.
        DefinitionCapability capability = new DefinitionCapability.CapabilityBuilder()
                .withHdr(supportSuhd)
                .withUhd(supportUhd)
                .withHfhd(supportHfhd)
                .build();
        // findDefaultTabGrid returns null while the definition row is not laid out. In that case
        // no scroll happens.
        if (findDefaultTabGrid() != null) {
            findDefaultTabGrid().scrollToPosition(SettingConfig.getCurrentDefinitionIndex(getActivity(), capability));
        }
    }

    /**
     * 处理键盘的按键
     *
     * @param event 键盘输入事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down DPAD_LEFT is handled here. Every other key, and a left press from any
        // button but the first in its row, goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            int tab = binding.gridView.getSelectedPosition();
            View v = binding.gridView.getLayoutManager().findViewByPosition(tab);
            if (v instanceof TVCompatRelativeLayout) {
                RelativeLayout relativeLayout = (TVCompatRelativeLayout) v;
                // Child 1 of a row is its button grid, the same layout that findDefaultTabGrid and
                // clearOtherSelections expect.
                if (relativeLayout.getChildAt(1) instanceof HorizontalGridView) {
                    HorizontalGridView hgv1 = (HorizontalGridView) relativeLayout.getChildAt(1);
                    if (hgv1.getSelectedPosition() == 0 && getActivity() instanceof UserSettingNewActivity) {
                        UserSettingNewActivity activity = (UserSettingNewActivity) getActivity();
                        // The host's selected position is read before requesting focus and then
                        // set back, so the host grid keeps its previously highlighted entry.
                        int selectPosition = activity.mDataBinding.gridView.getSelectedPosition();

                        activity.mDataBinding.gridView.requestFocus();
                        activity.mDataBinding.gridView.setSelectedPosition(selectPosition);

                        hgv1.clearFocus();
                        // Returning true consumes the key, so the inner grid does not also react
                        // to it.
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Created lazily so setupGrid and initSettingItems share one instance. initSettingItems reads
     * the field directly, so this must already have run.
     */
    public TabAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TabAdapter();
        }
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is guarded so a recreated view does not register the same subscriber twice.
        // onDestroyView undoes it. setupGrid must run before initSettingItems, which dereferences
        // adapter.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        //创建 adapter
        setupGrid();
        //初始化设置项
        initSettingItems();
    }

    /**
     * 初始化设置项
     */
    private void initSettingItems() {

        // Rows are appended in a fixed order, and each builder gets the row's position as its
        // index: definition 0, skip 1, player 2, ratio 3 when any full-screen mode is supported,
        // and codec at tabIndex + 1.
        supportSuhd = HdrCapabilityHelper.isHdrOrDolbyAvailable();
        supportUhd = HevcParamLogic.isHevcCapable();
        TVCommonLog.i("UserPlaySettingFragment", " isSupportSUHD : " + supportSuhd + "isSupportUhd ： " + supportUhd + " isSupportHFHD: " + supportHfhd);
        //添加默认画质
        {
            PrivacyDialogConfig qualityGroup = new PrivacyDialogConfig();
            qualityGroup.name = "默认画质";
            // Index 0 matches the position this row takes in settingTabs.
            ArrayList<SettingItem> list = buildDefinitionItems("默认画质", 0);
            qualityGroup.entries = list;
            DefinitionCapability capability = new DefinitionCapability.CapabilityBuilder()
                    .withHdr(supportSuhd)
                    .withUhd(supportUhd)
                    .withHfhd(supportHfhd)
                    .build();
            // Used as a position in the item list. For example, with supportSuhd false and
            // supportUhd true the list is uhd, fhd, shd, hd, sd, so an index of 1 makes fhd the
            // adapter's selected name.
            int selectedIndex = SettingConfig.getCurrentDefinitionIndex(getActivity(), capability);
            selectedQualityIndex = selectedIndex;
            // priority holds the selected item's position for a row. updateTabSelectedIndex later
            // overwrites it with the chosen item id.
            qualityGroup.priority = selectedIndex;
            adapter.setSelectedName(list.get(selectedIndex).getKey());
            settingTabs.add(qualityGroup);
        }
        //片头片尾
        {
            // Skip row. Its selection comes from the stored skip-title value.
            PrivacyDialogConfig qualityGroup2 = new PrivacyDialogConfig("片头片尾", buildSkipItems("片头片尾", 1), "", SettingConfig.getSkipTitleValue());
            settingTabs.add(qualityGroup2);
        }

        // 播放器设置
        int tabIndex = 2;
        {
            // Player row. Its selection is the stored player type, computed with whether the
            // system player is supported (config 0 or 1).
            PrivacyDialogConfig qualityGroup3 = new PrivacyDialogConfig("播放器设置", buildPlayerItems("播放器设置", 2), getString(R.string.playerValueRes), SettingConfig.getPlayerType(isSupportedPlayerConfig()));
            settingTabs.add(qualityGroup3);
        }

        //画面比例
        if (PlayerFullScreenConfigs.getInstance().isAnyFullScreenSupported()) {
            tabIndex = 3;
            PrivacyDialogConfig qualityGroup4 = new PrivacyDialogConfig("画面比例", buildRatioItems("画面比例", 3), "", SettingConfig.getProportionScale());
            settingTabs.add(qualityGroup4);
        }
        // Read again right before the codec check.
        supportUhd = HevcParamLogic.isHevcCapable();

        // The codec row appears when the device is HEVC capable, HEVC is allowed, or a format was
        // ever stored (key present, so not -1). For example, with the ratio row present the codec
        // row sits at position 4 and gets index 4; without it, both are 3.
        if (supportUhd || HevcParamLogic.isHevcAllowed() || DeviceHelper.getIntegerForKey("video_format_key", -1) != -1) {
            //H265和H264
            {
                PrivacyDialogConfig qualityGroup5 = new PrivacyDialogConfig("编码设置", buildCodecItems("编码设置", tabIndex + 1), getString(R.string.codecValueRes), SettingConfig.getVideoFormat());
                settingTabs.add(qualityGroup5);
            }
        }
        // The adapter receives the complete list only after every row has been added.
        getAdapter().setTabs(settingTabs);


    }

    /**
     * True for config 0 or 1. False for 2 and for any other value.
     */
    private boolean isSupportedPlayerConfig() {
        // 0：CP和TP都支持
        // 1：只支持CP
        // 2：只支持TP
        int playerConfig = AndroidNDKSyncHelper.getPlayerConfig();

        // 返回true：只支持CP或CP&TP都支持
        // 返回false：只支持TP或CP&TP都不支持
        return playerConfig == 0 || playerConfig == 1;
    }

    /**
     * 返回默认画质
     *
     * @return 默认画质
     */
    public ArrayList<SettingItem> buildDefinitionItems(String value, int index) {
        // Items run from highest to lowest definition. suhd, uhd and hfhd are added only when
        // their flag is set, while fhd, shd, hd and sd are always added. Each key is the display
        // name from SettingConfig, visibility follows isSvipDefinition, focusability follows
        // isVipDefinition, and every action goes to onDefinitionSelected.
        ArrayList<SettingItem> list = new ArrayList<>();
        if (supportSuhd) {
            String suhd = SettingConfig.getDefinitionName("suhd");
            list.add(new SettingItem.SettingItemBuilder().withKey(suhd).withValue(value).withIndex(index)
                    .withVisible(PlayDefinitionUtils.isSvipDefinition("suhd")).withFocusable(PlayDefinitionUtils.isVipDefinition("suhd"))
                    .withAction(new SettingItem.ItemBinder() {
                                    @Override
                                    public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                                        onDefinitionSelected(view, item);
                                    }
                                }

                    ).build());

        }

        if (supportUhd) {
            list.add(
                    new SettingItem.SettingItemBuilder().withKey(SettingConfig.getDefinitionName("uhd")).withValue(value).withIndex(index)
                            .withVisible(PlayDefinitionUtils.isSvipDefinition("uhd")).withFocusable(PlayDefinitionUtils.isVipDefinition("uhd"))
                            .withAction(new SettingItem.ItemBinder() {
                                            @Override
                                            public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                                                onDefinitionSelected(view, item);
                                            }
                                        }

                            ).build()
            );
        }
        if (supportHfhd) {
            list.add(
                    new SettingItem.SettingItemBuilder().withKey(SettingConfig.getDefinitionName("hfhd")).withValue(value).withIndex(index)
                            .withVisible(PlayDefinitionUtils.isSvipDefinition("hfhd")).withFocusable(PlayDefinitionUtils.isVipDefinition("hfhd"))
                            .withAction(this::onDefinitionSelected
                            ).build()
            );
        }
        list.add(
                new SettingItem.SettingItemBuilder().withKey(SettingConfig.getDefinitionName("fhd")).withValue(value).withIndex(index)
                        .withVisible(PlayDefinitionUtils.isSvipDefinition("fhd")).withFocusable(PlayDefinitionUtils.isVipDefinition("fhd"))
                        .withAction(new SettingItem.ItemBinder() {
                                        @Override
                                        public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                                            onDefinitionSelected(view, item);
                                        }
                                    }

                        ).build()
        );

        list.add(
                new SettingItem.SettingItemBuilder().withKey(SettingConfig.getDefinitionName("shd")).withValue(value).withIndex(index)
                        .withVisible(PlayDefinitionUtils.isSvipDefinition("shd")).withFocusable(PlayDefinitionUtils.isVipDefinition("shd"))
                        .withAction(new SettingItem.ItemBinder() {
                                        @Override
                                        public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                                            onDefinitionSelected(view, item);
                                        }
                                    }

                        ).build()
        );

        list.add(
                new SettingItem.SettingItemBuilder().withKey(SettingConfig.getDefinitionName("hd")).withValue(value).withIndex(index)
                        .withVisible(PlayDefinitionUtils.isSvipDefinition("hd")).withFocusable(PlayDefinitionUtils.isVipDefinition("hd"))
                        .withAction(new SettingItem.ItemBinder() {
                                        @Override
                                        public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                                            onDefinitionSelected(view, item);
                                        }
                                    }

                        ).build()
        );
        list.add(
                new SettingItem.SettingItemBuilder().withKey(SettingConfig.getDefinitionName("sd")).withValue(value).withIndex(index)
                        .withVisible(PlayDefinitionUtils.isSvipDefinition("sd")).withFocusable(PlayDefinitionUtils.isVipDefinition("sd"))
                        .withAction(new SettingItem.ItemBinder() {
                                        @Override
                                        public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                                            onDefinitionSelected(view, item);
                                        }
                                    }

                        ).build()
        );
        return list;
    }

    /**
     * 返回h264和h265
     *
     * @return h264和h265
     */
    public ArrayList<SettingItem> buildCodecItems(String value, int index) {
        // Ids 0 and 1 are fixed. applyCodecSelected turns the key into the stored codec code, and
        // choosing H264 also shows a toast after the setting is applied.
        ArrayList<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(0, "H264(兼容好)", value, index, new SettingItem.ItemBinder() {
                    @Override
                    public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                        applyCodecSelected(view, item);
                        com.tencent.qqlivetv.uikit.widget.TvToastUtil.showToast(getActivity(), getString(R.string.h264ToastRes));
                    }
                }
        ));
        list.add(new SettingItem(1, "H265(省带宽)", value, index, new SettingItem.ItemBinder() {
                    @Override
                    public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                        applyCodecSelected(view, item);
                    }
                }
        ));

        return list;
    }

    /**
     * 播放器设置
     *
     * @return 播放器设置
     */
    public ArrayList<SettingItem> buildPlayerItems(String value, int index) {
        // 0：CP和TP都支持
        // 1：只支持CP
        // 2：只支持TP
        int playerConfig = AndroidNDKSyncHelper.getPlayerConfig();

        // Config 0 enables both players, 1 only the system player, and 2 only the in-house player.
        // Any other value leaves both disabled, so only the default item is built.
        boolean supportCP = false;
        boolean supportRP = false;

        if (playerConfig == 0) {
            supportCP = true;
            supportRP = true;
        } else if (playerConfig == 1) {
            supportCP = true;
            supportRP = false;
        } else if (playerConfig == 2) {
            supportCP = false;
            supportRP = true;
        }

        TVCommonLog.i("UserPlaySettingFragment", "player Config = " + playerConfig + " supportCp = " + supportCP + " supportRp = " + supportRP);
        // Stored as the row's current player type, using only whether the system player is
        // supported.
        playerSettingIndex = SettingConfig.getPlayerType(supportCP);
        TVCommonLog.i("UserPlaySettingFragment", "playerSettingIndex = " + playerSettingIndex);
        ArrayList<SettingItem> list = new ArrayList<>();
        // Ids come from list.size(), so they stay consecutive. For example, with config 2 the row
        // is default (id 0) and in-house player (id 1).
        list.add(new SettingItem(list.size(), "默认设置", value, index, new SettingItem.ItemBinder() {
                    @Override
                    public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                        applyPlayerSelected(view, item);
                    }
                }
        ));
        if (supportCP) {
            list.add(new SettingItem(list.size(), "系统播放器", value, index, new SettingItem.ItemBinder() {
                        @Override
                        public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                            applyPlayerSelected(view, item);
                        }
                    }
            ));
        }
        if (supportRP) {
            list.add(new SettingItem(list.size(), "自研播放器", value, index, new SettingItem.ItemBinder() {
                        @Override
                        public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                            applyPlayerSelected(view, item);
                        }
                    }
            ));
        }
        return list;
    }

    /**
     * 画面比例
     *
     * @return 画面比例
     */
    public ArrayList<SettingItem> buildRatioItems(String value, int index) {
        // Original ratio is always present, and the other two depend on the full-screen config.
        // Ids stay consecutive, so with only crop supported, "拉伸全屏" gets id 1.
        ArrayList<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(list.size(), "原始比例", value, index, (view, item) -> applyOriginalRatio(view, item)));
        if (PlayerFullScreenConfigs.getInstance().isFullScreenScaleSupported()) {
            list.add(new SettingItem(list.size(), "等比全屏", value, index, (view, item) -> applyFullScreenRatio(view, item)));
        }
        if (PlayerFullScreenConfigs.getInstance().isFullScreenCropSupported()) {
            list.add(new SettingItem(list.size(), "拉伸全屏", value, index, (view, item) -> applyStretchRatio(view, item)));
        }
        return list;
    }

    /**
     * 片头片尾
     *
     * @return 片头片尾
     */
    public ArrayList<SettingItem> buildSkipItems(String value, int index) {
        // Both items route to applySkipTitle, which derives on or off from the item's key rather
        // than its id.
        ArrayList<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(list.size(), "跳过", value, index, new SettingItem.ItemBinder() {
                    @Override
                    public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                        applySkipTitle(view, item);
                    }
                }
        ));
        list.add(new SettingItem(list.size(), "不跳过", value, index, new SettingItem.ItemBinder() {
                    @Override
                    public void bind(com.lanvenex.video.hive.HiveView view, SettingItem item) {
                        applySkipTitle(view, item);
                    }
                }
        ));
        return list;
    }

    /**
     * 申请选中项
     *
     * @param itemView 设置项视图
     * @param item     设置项数据
     */
    public void applySkipTitle(com.lanvenex.video.hive.HiveView itemView, SettingItem item) {
        // Clears every other selected button in the currently selected row before this one is
        // marked.
        resetSelectionState(itemView);
        boolean status = SettingConfig.isSkipTitleOn(item.getKey());

        // Persisted as a boolean, and the report id is derived from the same value.
        DeviceHelper.setValueForKey("skip_video_title_key", status);
        final String reportItem = status ? "skip" : "no_skip";

        SettingConfig.reportSettingClick(reportItem);

        setButtonSelected(itemView, true);
        // Records the chosen id as this row's priority.
        updateTabSelectedIndex(item.getIndex(), item.getId());


    }

    /**
     * 画质选中处理
     *
     * @param itemView 设置项视图
     * @param item     设置项数据
     */
    public void onDefinitionSelected(com.lanvenex.video.hive.HiveView itemView, SettingItem item) {

        // The view of the currently selected row is passed on, so handleItemClick can clear the
        // sibling buttons in that same row.
        int cp = binding.gridView.getSelectedPosition();
        View vp = binding.gridView.getLayoutManager().findViewByPosition(cp);

        handleItemClick(item.getKey(), itemView, vp);

    }

    /**
     * The display name is turned back into a definition key. The key then decides whether the
     * choice applies now or waits for payment or login, recorded in the pending fields for
     * syncPendingSelection.
     */
    private void handleItemClick(String defName, com.lanvenex.video.hive.HiveView button, View container) {

        // Runs on every click, before any check.
        TrafficSpikeUtils.processSwitchDef();

        String definition = SettingConfig.getDefinitionKey(defName);
        boolean isSvipItem = PlayDefinitionUtils.isSvipDefinition(definition);
        boolean isVipNow = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
        boolean loginNow = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        // maxplus path: a playableStatus of 0 opens the pay URL as a GaldaZo action, and any other
        // status applies the definition at once.
        if (TextUtils.equals(definition, "maxplus") && PlayDefinitionUtils.isTopTierDefinition("maxplus")) {
            DefAuthResult.DefAuthItem defAuthItem = this.defAuthItem;
            if (defAuthItem == null) {
                com.tencent.qqlivetv.widget.toast.TipsToastManager.getInstance()
                        .showLong(getString(R.string.maxPlusUnavailableRes));
            } else {
                if (defAuthItem.playableStatus == 0) {
                    String galdaZoUrl = SchemeUtils.normalizeScheme(defAuthItem.payUrl);
                    GaldaZoAction action = GaldaZoParser.parseUrl(this.getActivity(), galdaZoUrl);
                    if (action != null) {
                        // The flags are set before the action runs, so the resume that follows
                        // finds them.
                        this.pendingSource = definition;
                        this.awaitingVip = true;
                        this.pendingVipCheck = true;
                        action.doAction(true);
                    } else {
                        TVCommonLog.e("UserPlaySettingFragment", "maxPlus doAction but action == null");
                    }
                } else {
                    adapter.setSelectedName(defName);
                    clearOtherSelections(container, button);
                    PlayDefinitionUtils.saveDefinition(definition, this.getActivity());
                    SettingConfig.reportDefinitionClick(definition);
                }
            }
        } else {
            // svip definitions apply at once only for a logged-in VIP user. Everyone else gets the
            // target stored and a payment flow started.
            if (isSvipItem) {
                if (isVipNow && loginNow) {
                    clearOtherSelections(container, button);
                    PlayDefinitionUtils.saveDefinition(definition, this.getActivity());
                    SettingConfig.reportDefinitionClick(definition);
                    adapter.setSelectedName(defName);
                    return;
                }

                pendingSource = definition;
                awaitingVip = true;
                pendingVipCheck = true;
                // For the five named keys, the definition id code is passed to setFirstSource
                // before payment starts. startPay gets 240 for suhd and hdr10 and 230 for the
                // others, and the default case only starts payment with 230.
                switch (definition) {
                    case "suhd": {
                        int code = PlayDefinitionUtils.getDefinitionIdCode("suhd");
                        AndroidNDKSyncHelper.setFirstSource(code);
                        SettingConfig.startPay(getActivity(), 240);
                        break;
                    }
                    case "hdr10": {
                        int code = PlayDefinitionUtils.getDefinitionIdCode("hdr10");
                        AndroidNDKSyncHelper.setFirstSource(code);
                        SettingConfig.startPay(getActivity(), 240);
                        break;
                    }
                    case "uhd": {
                        int code = PlayDefinitionUtils.getDefinitionIdCode("uhd");
                        AndroidNDKSyncHelper.setFirstSource(code);
                        SettingConfig.startPay(getActivity(), 230);
                        break;
                    }
                    case "hfhd": {
                        int code = PlayDefinitionUtils.getDefinitionIdCode("hfhd");
                        AndroidNDKSyncHelper.setFirstSource(code);
                        SettingConfig.startPay(getActivity(), 230);
                        break;
                    }
                    case "fhd": {
                        int code = PlayDefinitionUtils.getDefinitionIdCode("fhd");
                        AndroidNDKSyncHelper.setFirstSource(code);
                        SettingConfig.startPay(getActivity(), 230);
                        break;
                    }
                    default:
                        SettingConfig.startPay(getActivity(), 230);
                }
                if (!loginNow) {
                    pendingSwitch = true;
                }
                return;
            }

            // A VIP-only definition needs login first: the target is stored, action 53 is opened
            // with from=109, and the method returns. A logged-in user falls through and the
            // definition is applied directly.
            if (PlayDefinitionUtils.isVipDefinition(definition)) {
                if (!loginNow) {
                    pendingSource = definition;
                    pendingSwitch = true;
                    ActionValueMap map = new ActionValueMap();
                    map.put("from", "109");
                    com.tencent.qqlivetv.framemgr.FrameManager.getInstance()
                            .startAction(this.getActivity(), 53, map);
                    return;
                }
            }
            // Plain definitions, and VIP ones for a logged-in user, are selected, saved and
            // reported immediately.
            adapter.setSelectedName(defName);
            clearOtherSelections(container, button);
            PlayDefinitionUtils.saveDefinition(definition, this.getActivity());
            SettingConfig.reportDefinitionClick(definition);
        }
    }

    /**
     * Marks the focused button of the definition row as selected, then saves and reports
     * pendingSource. If focus is not on a button in that row, only the save and report happen.
     */
    private void applyDefaultDefinition() {
        ViewGroup v = findDefaultTabGrid();
        if (v != null && v.getFocusedChild() instanceof FrameLayout) {
            FrameLayout f = (FrameLayout) v.getFocusedChild();
            HiveView hiveView = (HiveView) f.getChildAt(0);
            resetSelectionState(hiveView);
            setButtonSelected(hiveView, true);
            SettingButtonComponent component = (SettingButtonComponent) hiveView.getComponent();
            adapter.setSelectedName(component.getTitleText());
        }

        PlayDefinitionUtils.saveDefinition(pendingSource, getActivity());
        SettingConfig.reportSettingClick(pendingSource);
        // Clearing both fields stops a later resume from applying the same choice again.
        pendingSource = "";
        awaitingVip = false;
    }

    /**
     * Called from onResume after returning from a payment or login screen.
     */
    private void syncPendingSelection() {
        // svip targets take two passes. The resume after payment refreshes VIP data (when logged
        // in), re-checks and clears pendingVipCheck, and a later resume without new payment only
        // clears awaitingVip.
        if (PlayDefinitionUtils.isSvipDefinition(pendingSource)) {
            if (pendingVipCheck) {
                UserAccountInfoServer userMgr = UserAccountInfoServer.getInstance();
                if (userMgr.getUserInfo().isLogin()) {
                    userMgr.getVipProvider().refreshVips();
                }
                refreshDefPayInfo();
                pendingVipCheck = false;
            } else {
                if (awaitingVip) {
                    awaitingVip = false;
                }
            }
            return;
        }

        // Login path: the flag is consumed at once. The focused button is marked and the stored
        // target is saved only if the user is now logged in.
        if (pendingSwitch) {
            pendingSwitch = false;
            UserAccountInfoServer userMgr = UserAccountInfoServer.getInstance();
            if (userMgr.getUserInfo().isLogin()) {
                HorizontalGridView grid = findDefaultTabGrid();
                if (grid != null && grid.getFocusedChild() instanceof FrameLayout) {
                    FrameLayout container = (FrameLayout) grid.getFocusedChild();
                    HiveView button = (HiveView) container.getChildAt(0);
                    resetSelectionState(button);
                    setButtonSelected(button, true);
                    SettingButtonComponent component = (SettingButtonComponent) button.getComponent();
                    adapter.setSelectedName(component.getTitleText());
                    // The position is also passed to the adapter, so a rebind keeps the same
                    // button highlighted.
                    int selectedPos = grid.getSelectedPosition();
                    adapter.setSelectedPosition(selectedPos);
                }
                PlayDefinitionUtils.saveDefinition(pendingSource, getActivity());
                SettingConfig.reportSettingClick(pendingSource);
            }
            // Cleared whether or not login succeeded, so a cancelled login drops the pending
            // choice.
            pendingSource = "";
        }
    }

    /**
     * maxplus is applied when defAuthItem reports playableStatus 1. Any other target needs
     * awaitingVip, VIP type 1 and a non-empty pendingSource.
     */
    private void refreshDefPayInfo() {

        if (TextUtils.equals(pendingSource, "maxplus") && PlayDefinitionUtils.isTopTierDefinition("maxplus")) {
            DefAuthResult.DefAuthItem defAuthItem = this.defAuthItem;
            if (defAuthItem == null) {
                com.tencent.qqlivetv.widget.toast.TipsToastManager.getInstance()
                        .showLong(getString(R.string.maxPlusUnavailableRes));
            } else if (defAuthItem.playableStatus == 1) {
                applyDefaultDefinition();
            }
        } else {
            boolean effectiveVip = awaitingVip
                    && UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
            TVCommonLog.i("UserPlaySettingFragment", "refreshDefPayInfo : " + effectiveVip);
            if (effectiveVip && !TextUtils.isEmpty(pendingSource)) {
                applyDefaultDefinition();
            }
        }


    }

    /**
     * Finds the definition row by its title text instead of by position, walking adapter positions
     * 0 to childCount - 1. It returns null when that row is not among them or lacks a button grid.
     */
    public HorizontalGridView findDefaultTabGrid() {
        int count = binding.gridView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = binding.gridView.getLayoutManager().findViewByPosition(i);
            if (v instanceof TVCompatRelativeLayout) {
                RelativeLayout layout = (TVCompatRelativeLayout) v;
                View son = layout.getChildAt(0);
                if (son instanceof TVCompatTextView) {
                    TVCompatTextView tw = (TVCompatTextView) son;
                    CharSequence text = tw.getText();
                    if (TextUtils.equals(text.toString(), "默认画质")) {
                        View son2 = layout.getChildAt(1);
                        if (son2 instanceof HorizontalGridView) {
                            return (HorizontalGridView) son2;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds row 0 with the current capability flags and swaps it into settingTabs. Only
     * position 0 is rebound, so this relies on the definition row always being first.
     */
    private void refreshDefinitionItem() {
        //重新显示默认画质
        PrivacyDialogConfig qualityGroup = new PrivacyDialogConfig();
        qualityGroup.name = "默认画质";
        ArrayList<SettingItem> list = buildDefinitionItems("默认画质", 0);
        qualityGroup.entries = list;
        DefinitionCapability capability = new DefinitionCapability.CapabilityBuilder()
                .withHdr(supportSuhd)
                .withUhd(supportUhd)
                .withHfhd(supportHfhd)
                .build();
        // The selection is recomputed, because the item list can change length after the flags
        // change.
        int selectedIndex = SettingConfig.getCurrentDefinitionIndex(getActivity(), capability);
        selectedQualityIndex = selectedIndex;
        qualityGroup.priority = selectedIndex;
        settingTabs.set(0, qualityGroup);
        this.adapter.notifyItemChanged(0);
    }


    /**
     * 画面比例中的原始比例
     *
     * @param v    设置项视图
     * @param item 设置项数据
     */
    private void applyOriginalRatio(com.lanvenex.video.hive.HiveView v, SettingItem item) {
        applyScaleOption(v, item);
    }

    /**
     * 画面比例中的等比全屏
     *
     * @param v    设置项视图
     * @param item 设置项数据
     */
    private void applyFullScreenRatio(com.lanvenex.video.hive.HiveView v, SettingItem item) {
        applyScaleOption(v, item);
    }

    /**
     * 画面比例中的拉伸全屏
     *
     * @param v    设置项视图
     * @param item 设置项数据
     */
    private void applyStretchRatio(com.lanvenex.video.hive.HiveView v, SettingItem item) {
        applyScaleOption(v, item);
    }

    /**
     * All three ratio items come here. The key is converted to a scale mode, persisted under
     * proportion_play_scale, and reported.
     */
    private void applyScaleOption(HiveView itemView, SettingItem item) {
        resetSelectionState(itemView);
        int mode = SettingConfig.toScaleMode(item.getKey());
        MmkvUtils.setInt("proportion_play_scale", mode);
        // Mode 1 reports "full_screen", mode 2 reports "full_screen_original", and any other mode
        // keeps "original".
        String reportName = "original";
        if (mode == 1) {
            reportName = "full_screen";
        } else if (mode == 2) {
            reportName = "full_screen_original";
        }
        SettingConfig.reportSettingClick(reportName);
        setButtonSelected(itemView, true);
        updateTabSelectedIndex(item.getIndex(), item.getId());
    }

    /**
     * 播放器设置
     *
     * @param itemView 设置项视图
     * @param item     设置项数据
     */
    public void applyPlayerSelected(com.lanvenex.video.hive.HiveView itemView, SettingItem item) {
        resetSelectionState(itemView);
        String player = SettingConfig.toPlayerCode(item.getKey());
        // The player code is stored first and then used both for the type computation and for
        // setDefaultPlayer.
        DeviceHelper.setValueForKey("player_name_key", player);
        // The second argument is true for every config except 1.
        int code =
                SettingConfig.toPlayerType(player, AndroidNDKSyncHelper.getPlayerConfig() != 1);

        playerSettingIndex = code;
        AndroidNDKSyncHelper.setDefaultPlayer(getActivity(), player);
        SettingConfig.reportSettingClick(player);
        setButtonSelected(itemView, true);
        updateTabSelectedIndex(item.getIndex(), item.getId());


    }

    /**
     * 申请选中项
     *
     * @param itemView 设置项视图
     * @param item     设置项数据
     */
    public void applyCodecSelected(com.lanvenex.video.hive.HiveView itemView, SettingItem item) {
        resetSelectionState(itemView);
        int codecCode = SettingConfig.toVideoCodecCode(item.getKey());

        // Stored before the capability flags are re-read, so the flags reflect the new codec.
        DeviceHelper.setValueForKey("video_format_key", codecCode);
        HevcParamLogic.resetFormatIfFhd(codecCode);
        // These flags decide which definitions row 0 lists, so the row is rebuilt right after they
        // change.
        supportSuhd = HdrCapabilityHelper.isHdrOrDolbyAvailable();
        supportUhd = HevcParamLogic.isHevcCapable();
        refreshDefinitionItem();
        // Code 0 reports "video_format_h264", and any other code reports "video_format_h265".
        String reportItemId =
                codecCode == 0 ? "video_format_h264" : "video_format_h265";
        SettingConfig.reportSettingClick(reportItemId);
        setButtonSelected(itemView, true);
        updateTabSelectedIndex(item.getIndex(), item.getId());

    }

    /**
     * Visits only the buttons currently attached to the row's inner grid. Any HiveView other than
     * current whose tag is BUTTON_SELECT (a reference comparison) is deselected, while current is
     * left untouched.
     */
    private void clearOtherSelections(View container, com.lanvenex.video.hive.HiveView current) {
        if (container instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) container;
            View inner = layout.getChildAt(1);
            if (inner instanceof HorizontalGridView) {
                HorizontalGridView grid = (HorizontalGridView) inner;
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View child = grid.getChildAt(i);
                    if (child instanceof TVCompatFrameLayout) {
                        TVCompatFrameLayout frame = (TVCompatFrameLayout) child;
                        View first = frame.getChildAt(0);
                        if (first instanceof com.lanvenex.video.hive.HiveView && first != current) {
                            if (first.getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT) {
                                SettingButtonComponent component = (SettingButtonComponent) ((com.lanvenex.video.hive.HiveView) first).getComponent();
                                component.setSelectedState(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works on the row that holds the grid selection, not necessarily the row that contains the
     * selected button.
     */
    private void resetSelectionState(com.lanvenex.video.hive.HiveView selected) {
        int tab = binding.gridView.getSelectedPosition();
        View v = binding.gridView.getLayoutManager().findViewByPosition(tab);
        clearOtherSelections(v, selected);
    }

    /**
     * The cast requires that every HiveView passed here carries a SettingButtonComponent.
     */
    private void setButtonSelected(com.lanvenex.video.hive.HiveView target, boolean selected) {
        SettingButtonComponent component = (SettingButtonComponent) target.getComponent();
        component.setSelectedState(selected);
    }

    /**
     * Rows are looked up by the item's index. When no row is found there, nothing changes;
     * otherwise the chosen id replaces the row's priority.
     */
    private void updateTabSelectedIndex(int tabIndex, int selectedIndex) {
        PrivacyDialogConfig tab = ListUtils.get(settingTabs, tabIndex);
        if (tab == null) {
            return;
        }
        TVCommonLog.i("UserPlaySettingFragment", "updateTabSelectedIndex: " + tab.name +
                ", index: from: " + tab.priority + ", to: " + selectedIndex);
        tab.priority = selectedIndex;
    }

    private void setupGrid() {
        // Without an item animator, the notifyItemChanged call in refreshDefinitionItem rebinds
        // row 0 with no change animation.
        binding.gridView.setItemAnimator(null);
        binding.gridView.setAdapter(getAdapter());
    }

    /**
     * Delivered on the main thread; it only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoUpdate(BooleanHolder holder) {
        TVCommonLog.i("UserPlaySettingFragment", "onVipInfoUpdate");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder event) {
        TVCommonLog.i("UserPlaySettingFragment", "onAccountStatusChanged status: " + event.getState());

        switch (event.getState()) {
            case 0:
            case 1:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven event) {
        TVCommonLog.i("UserPlaySettingFragment", "onOnPayStatusChangedEvent");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies any definition choice that was waiting on a login or payment screen the user
        // just left.
        syncPendingSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated, so events stop once the view is gone.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
        this.mHandler = null;
    }

    /**
     * Takes no arguments; all state is built in onViewCreated.
     */
    public static UserPlaySettingFragment newInstance() {
        return new UserPlaySettingFragment();
    }
}
