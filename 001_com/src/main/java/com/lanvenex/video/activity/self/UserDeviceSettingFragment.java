/*
 * Builds a TV settings page from a vertical grid of rows, each row holding a horizontal strip of
 * option buttons: device name, an optional screen-saver timeout, cache clearing, video
 * acceleration, an optional projection switch, and exit. onViewCreated registers for events,
 * attaches the adapter, and then calls buildItems, which fills settingItems and hands it to the
 * adapter. Each option carries a binder that sends clicks to a handler here. The device-name,
 * screen-saver, acceleration and projection handlers clear other selected buttons in the focused
 * row, persist or apply the choice, check the clicked button, and record its position as the
 * group's priority. Cache size arrives through a TimedEvent, which replaces the cache row with a
 * relabelled copy.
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
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.DetailRefreshEvent;
import com.tencent.qqlivetv.detail.event.TimedEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import app.dorrovex.DeviceLevelUtils;
import app.detail2.ListUtils;
import app.config5.CommonCfgUtils;
import app.databinding.VerticalGridBinding2;
import app.privacy.ui.PrivacyDialogConfig;
import app.settings2.TabAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDeviceSettingFragment extends TvWidgetFragment {

    //基本设置
    private boolean screenSaverSupported;
    /**
     * Filled only when the screen-saver row is built. The screen-saver click handler resolves the
     * clicked key against this same list, so its order must match the buttons' ids.
     */
    private List<SettingConfig.DefinitionOption> screenSaverTimeOptions; //屏保时间选项值

    /**
     * Rows in display order. buildItems assigns group indices so that each row's index equals its
     * position here, which lets updateTabSelectedIndex and the cache callback address rows by
     * position.
     */
    private final ArrayList<PrivacyDialogConfig> settingItems = new ArrayList<>();

    public VerticalGridBinding2 binding;

    /**
     * Last value received from the TimedEvent callback, 0 until the first callback.
     * createCacheClearItems reads whatever is stored at build time, so the first label usually
     * shows (0M).
     */
    private long cacheSize = 0;
    private Handler mainHandler;
    /**
     * Position of the "清除缓存" row found by the last cache callback, or -1 when that row is absent.
     */
    private int cacheItemIndex;

    private TabAdapter adapter;
    /**
     * Shifts right by 20, which divides by 1,048,576 and truncates. For example, 5,767,168 gives
     * "清除(5M)". Any nonzero value under that divisor also yields "(0M)", the same as zero.
     */
    private String getCacheSizeLabel() {
        String cacheSizeLabel = "清除";
        if (cacheSize != 0) {
            cacheSizeLabel += "(" + (cacheSize >> 20) + "M)";
        } else {
            cacheSizeLabel += "(0M)";
        }
        return cacheSizeLabel;
    }

    /**
     * Linear search by row name; returns the first match, or -1 when no row has that name.
     */
    private int indexOfItem(String title) {
        for (int i = 0; i < settingItems.size(); i++) {
            if (TextUtils.equals(settingItems.get(i).name, title)) {
                return i;
            }

        }
        return -1;
    }

    /**
     * Group indices track list positions. With the screen saver and projection both present, the
     * rows get 0 name, 1 saver, 2 cache, 3 acceleration, 4 projection, 5 exit. Without either,
     * exit gets 3. Rows are appended, and the list is not cleared here.
     */
    private void buildItems() {
        int groupIndex = 0;
        settingItems.add(new PrivacyDialogConfig("电视名称",
                createDeviceNameItems("电视名称", groupIndex),
                "",
                SettingConfig.getDeviceTypeIndex()));
        groupIndex++;

        //屏保，没有就不处理
        screenSaverSupported = AndroidNDKSyncHelper.isScreenSaverSupport();
        if (screenSaverSupported) {
            settingItems.add(new PrivacyDialogConfig("屏保时间",
                    createScreenSaverItems("屏保时间", groupIndex),
                    "",
                    SettingConfig.getSavedIndex()));
            groupIndex++;
        }

        {
            settingItems.add(new PrivacyDialogConfig("清除缓存",
                    createCacheClearItems("清除缓存", groupIndex),
                    "",
                    -1));
            groupIndex++;
        }

        {
            // groupIndex is not advanced after this row; the projection branch and the exit row
            // each pre-increment it instead, which keeps indices contiguous.
            settingItems.add(new PrivacyDialogConfig("视频加速",
                    createVideoAccelerationItems("视频加速", groupIndex),
                    "",
                    SettingConfig.getAccelerationValue()));
        }

        // The projection row is taken whole from common config, so its entries are rewritten here.
        // They receive this row's index and a binder that routes to onProjectionClicked, replacing
        // whatever index and action they carried.
        if (ProjectionHelper.canStartInteractComp() && ProjectionHelper.isEnable()) {
            TVCommonLog.i("UserDeviceSettingFragment", "Projection is  support, can show projection switch");
            PrivacyDialogConfig projectionGroup = CommonCfgUtils.getPrivacyDialogConfig("privacy_projection_config");
            if (projectionGroup != null) {
                groupIndex++;
                for (SettingItem item : projectionGroup.entries) {
                    if (item != null) {
                        item.setIndex(groupIndex);
                        item.setAction(new SettingItem.ItemBinder() {
                            @Override
                            public void bind(HiveView hiveView, SettingItem item) {
                                onProjectionClicked(hiveView, item);
                            }
                        });
                    }
                }
                // priority holds the selected option's position: 0 marks the first entry when
                // projection is on, and 1 marks the second entry when it is off.
                projectionGroup.priority = isProjectionEnabled() ? 0 : 1;
                settingItems.add(projectionGroup);
            }
        }

        // The prefix increment gives exit the next index after whichever row was added last.
        settingItems.add(new PrivacyDialogConfig("退出应用",
                createExitItems("退出应用", ++groupIndex),
                "",
                -1));

        // Runs after setupAdapter has attached the adapter, so the grid already has an adapter
        // when the rows are set.
        getAdapter().setTabs(settingItems);

    }

    /**
     * The stored switch wins. The config value is only the default, and it counts as enabled only
     * when it equals 1; the config's own default is 1.
     */
    private boolean isProjectionEnabled() {
        int defaultValue = ConfigManager.getInstance().getConfigIntValue("is_open_default_project", 1);
        final boolean enabled = defaultValue == 1;
        return DeviceHelper.getBoolForKey("projection_switch_key", enabled);
    }

    public static UserDeviceSettingFragment newInstance() {
        return new UserDeviceSettingFragment();
    }

    /**
     * Expects a row laid out with the horizontal strip as child 1 and each cell a frame whose
     * child 0 is a HiveView. Any other shape is ignored. Cells are looked up by adapter position
     * from 0 up to the strip's child count, and positions with no view are skipped.
     */
    private void deselectOtherButtons(View row, HiveView selectedButton) {
        if (!(row instanceof RelativeLayout)) {
            return;
        }

        View gridView = ((RelativeLayout) row).getChildAt(1);
        if (gridView instanceof HorizontalGridView) {

            for (int i = 0; i < ((HorizontalGridView) gridView).getChildCount(); i++) {
                View item = ((HorizontalGridView) gridView).getLayoutManager().findViewByPosition(i);
                if (item instanceof TVCompatFrameLayout) {
                    View button = ((TVCompatFrameLayout) item).getChildAt(0);
                    if (button instanceof HiveView) {
                        // The tag is compared by reference to the enum constant, so only buttons
                        // tagged selected are unset. The clicked button itself is left alone, and
                        // the caller checks it afterwards.
                        if (button != selectedButton
                                && button.getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT) { // 选中状态
                            ((SettingButtonComponent) ((HiveView) button).getComponent()).setSelectedState(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts on the row holding grid selection, which is the row the click came from while focus
     * stays inside it.
     */
    private void deselectRowButtons(HiveView selectedButton) {
        int selectedRow = binding.gridView.getSelectedPosition();
        View row = binding.gridView.getLayoutManager().findViewByPosition(selectedRow);
        deselectOtherButtons(row, selectedButton);
    }

    private void setButtonChecked(HiveView button, boolean checked) {
        ((SettingButtonComponent) button.getComponent()).setSelectedState(checked);
    }

    /**
     * 更新当前item的选中状态
     */
    private void updateTabSelectedIndex(int tabIndex, int selectedIndex) {
        PrivacyDialogConfig group = ListUtils.get(settingItems, tabIndex);
        if (group == null) {
            return;
        }
        TVCommonLog.i("UserDeviceSettingFragment", "updateTabSelectedIndex: " + group.name + ", index: from: " + group.priority + ", to: " + selectedIndex);
        group.priority = selectedIndex;
    }

    private void setupAdapter() {
        // Turning off item animation keeps replaced rows, such as the relabelled cache row, from
        // animating when notifyItemChanged is called.
        binding.gridView.setItemAnimator(null);
        binding.gridView.setAdapter(getAdapter());
    }

    /**
     * Four fixed names get ids 0 to 3. A saved custom name, if non-empty, is added as id 4.
     */
    public ArrayList<SettingItem> createDeviceNameItems(String menuTxt, int menuIndex) {
        ArrayList<SettingItem> settingConfigs = new ArrayList<>();
        settingConfigs.add(new SettingItem(settingConfigs.size(), "客厅极光TV", menuTxt, menuIndex,
                new SettingItem.ItemBinder() {
                    @Override
                    public void bind(HiveView button, SettingItem config) {
                        onDeviceNameClicked(button, config);
                    }
                }));
        settingConfigs.add(new SettingItem(settingConfigs.size(), "卧室极光TV", menuTxt, menuIndex,
                new SettingItem.ItemBinder() {
                    @Override
                    public void bind(HiveView button, SettingItem config) {
                        onDeviceNameClicked(button, config);
                    }
                }));
        settingConfigs.add(new SettingItem(settingConfigs.size(), "书房极光TV", menuTxt, menuIndex,
                new SettingItem.ItemBinder() {
                    @Override
                    public void bind(HiveView button, SettingItem config) {
                        onDeviceNameClicked(button, config);
                    }
                }));
        settingConfigs.add(new SettingItem(settingConfigs.size(), "我的极光TV", menuTxt, menuIndex,
                new SettingItem.ItemBinder() {
                    @Override
                    public void bind(HiveView button, SettingItem config) {
                        onDeviceNameClicked(button, config);
                    }
                }));

        String customName = MmkvUtils.getString("custom_device_name_key", "");
        if (!TextUtils.isEmpty(customName)) {
            settingConfigs.add(new SettingItem(settingConfigs.size(), customName, menuTxt, menuIndex,
                    new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView button, SettingItem config) {
                            onDeviceNameClicked(button, config);
                        }
                    }));
        }

        return settingConfigs;

    }

    public ArrayList<SettingItem> createScreenSaverItems(String groupTitle, int groupIndex) {
        screenSaverTimeOptions = SettingConfig.getOptionList();
        ArrayList<SettingItem> settingConfigs = new ArrayList<>();
        // A null option is skipped, but every added item keeps its list position i as its id. The
        // ids may therefore have gaps, yet they still index screenSaverTimeOptions directly.
        if (screenSaverTimeOptions != null && screenSaverTimeOptions.size() > 0) {
            for (int i = 0; i < screenSaverTimeOptions.size(); i++) {
                if (screenSaverTimeOptions.get(i) != null) {
                    settingConfigs.add(new SettingItem(i, screenSaverTimeOptions.get(i).name, groupTitle, groupIndex,
                            new SettingItem.ItemBinder() {
                                @Override
                                public void bind(HiveView button, SettingItem config) {
                                    onScreenSaverTimeClicked(button, config);
                                }
                            }));
                }
            }
        }

        return settingConfigs;
    }

    /**
     * The open option is id 0 and the close option is id 1. The click handler decides on/off from
     * the key, not the id.
     */
    public ArrayList<SettingItem> createVideoAccelerationItems(String groupTitle, int groupIndex) {
        ArrayList<SettingItem> settingConfigs = new ArrayList<>();
        settingConfigs.add(new SettingItem(settingConfigs.size(), "开启", groupTitle, groupIndex,
                new SettingItem.ItemBinder() {
                    @Override
                    public void bind(HiveView button, SettingItem config) {
                        onVideoAccelerationClicked(button, config);
                    }
                }));
        settingConfigs.add(new SettingItem(settingConfigs.size(), "关闭", groupTitle, groupIndex,
                new SettingItem.ItemBinder() {
                    @Override
                    public void bind(HiveView button, SettingItem config) {
                        onVideoAccelerationClicked(button, config);
                    }
                }));
        return settingConfigs;
    }

    /**
     * Both parameters are ignored; the call ends the app whichever button triggered it.
     */
    private static void exitApp2(HiveView button, SettingItem config) {
        InterfaceTools.appRun().exitApp(true);
    }

    public ArrayList<SettingItem> createExitItems(String groupTitle, int groupIndex) {
        ArrayList<SettingItem> settingConfigs = new ArrayList<>();
        settingConfigs.add(new SettingItem(settingConfigs.size(), "退出", groupTitle, groupIndex,
                (button, item) -> exitApp2(button, item)));
        return settingConfigs;
    }

    /**
     * Created lazily so buildItems and setupAdapter share one instance, whichever asks first.
     */
    public TabAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TabAdapter();
        }
        return adapter;
    }

    /**
     * Needs binding, so it is usable only after onCreateView has run.
     */
    public void resetFocus() {
        binding.gridView.setSelectedPosition(0);
        binding.gridView.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the key only when DPAD left is pressed on the first button of the selected row
        // and the host is UserSettingNewActivity. Focus then moves to the activity's grid at its
        // current selection. Every other key, and left presses elsewhere, go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // 只处理第一列左键移动到切换页面事件
            int selectedRow = binding.gridView.getSelectedPosition();
            View row = binding.gridView.getLayoutManager().findViewByPosition(selectedRow);
            if (row instanceof TVCompatRelativeLayout && ((TVCompatRelativeLayout) row).getChildAt(1) instanceof HorizontalGridView) {
                if (((HorizontalGridView) ((TVCompatRelativeLayout) row).getChildAt(1)).getSelectedPosition() == 0) {
                    if (getActivity() instanceof UserSettingNewActivity) {
                        // The selection is read before requestFocus and re-applied afterwards, so
                        // the activity grid returns to the same item rather than one chosen by
                        // focus search.
                        int focusedItem = ((UserSettingNewActivity) getActivity()).mDataBinding.gridView.getSelectedPosition();
                        ((UserSettingNewActivity) getActivity()).mDataBinding.gridView.requestFocus();
                        ((UserSettingNewActivity) getActivity()).mDataBinding.gridView.setSelectedPosition(focusedItem);
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    // 清除缓存成功
    public void onClearCacheSuccess(DetailRefreshEvent event) {
        // 重新获取缓存大小
        SettingConfig.postTotalCacheSize();
        // The toast is shown on this event, not when clearCache is called.
        TvBaseHelper.showToast("清除成功");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment machinery attaches the
        // returned root.
        binding = DataBindingUtil.inflate(inflater,
                ResourceIds2.resIdUpperJ0,
                container,
                false);
        View v = binding.getRoot();
        // Notifies the reporting collector of the created view before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view, matching the registration in onViewCreated, so events stop
        // once binding's views are gone.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCacheSizeCallback(TimedEvent event) {
        if (event == null) {
            return;
        }
        cacheSize = event.timeMillis;
        cacheItemIndex = -1;
        for (int i = 0; i < settingItems.size(); i++) {
            if (TextUtils.equals(settingItems.get(i).name, "清除缓存")) {
                cacheItemIndex = i;
                break;
            }
        }
        if (cacheItemIndex == -1) {
            return;
        }
        String label = getCacheSizeLabel();
        ArrayList<SettingItem> settingConfigs = new ArrayList<>();
        // The new item keeps the row's current position as its group index and reuses the same
        // clear action as createCacheClearItems.
        settingConfigs.add(new SettingItem(settingConfigs.size(), label, "清除缓存", cacheItemIndex,
                new SettingItem.ItemBinder() {
                    @Override
                    public void bind(HiveView button, SettingItem config) {
                        clearCache();
                    }
                }));

        PrivacyDialogConfig group = new PrivacyDialogConfig("清除缓存",
                settingConfigs,
                "",
                -1);
        // The row is replaced whole rather than edited in place. The adapter is then told to
        // rebind that single position, which relies on setupAdapter having created it.
        settingItems.set(cacheItemIndex, group);
        adapter.notifyItemChanged(cacheItemIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens before buildItems, whose cache row requests the cache size, so the
        // size callback can be received. The isRegistered check avoids double registration when
        // the view is recreated.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        setupAdapter();
        buildItems();
    }

    /**
     * Starts the clear and logs the click. Confirmation and the size refresh are handled by
     * onClearCacheSuccess.
     */
    public void clearCache() {
        // 清理缓存
        SettingConfig.clearCache();
        SettingConfig.reportSettingClick("cacheClean");
    }

    public void onProjectionClicked(HiveView button, SettingItem config) {
        // Clicking the already selected option does nothing, so projection is not restarted or
        // stopped twice.
        if (button.getComponent() instanceof SettingButtonComponent
                && ((SettingButtonComponent) button.getComponent()).isSelected()) {
            return;
        }
        deselectRowButtons(button);
        // Needs a row named "投屏开关" among settingItems; the config group must carry that name, or
        // the click goes no further than clearing the row's selection.
        if (indexOfItem("投屏开关") == -1) {
            return;
        }
        setButtonChecked(button, true);
        String value = config.getKey();
        // Only a key equal to the allowProjection string enables projection; any other key
        // disables it.
        if (TextUtils.equals(getString(R.string.allowProjection), value)) {
            TVCommonLog.i("UserDeviceSettingFragment", "allow projection btn clicked");
            SettingConfig.reportAdvancedSettingClick("allow_projection");
            DeviceHelper.setValueForKey("projection_switch_key", Boolean.TRUE);
            ProjectionHelper.startProjectionCast();
        } else {
            TVCommonLog.i("UserDeviceSettingFragment", "close projection btn clicked");
            SettingConfig.reportAdvancedSettingClick("refush_projection");
            DeviceHelper.setValueForKey("projection_switch_key", Boolean.FALSE);
            ProjectionHelper.stopProjection();
        }
        updateTabSelectedIndex(config.getIndex(), config.getId());

        // Triggers an exposure pass after the row's visible state has changed.
        DatongReportHelper.traverseExposure();
    }

    /**
     * The key maps to two values: a definition value, used only for the report, and a position in
     * screenSaverTimeOptions, which is passed to the screen-saver setting.
     */
    public void onScreenSaverTimeClicked(HiveView button, SettingItem config) {
        deselectRowButtons(button);
        String key = config.getKey();
        int definition = SettingConfig.getValueByDefinition(key, screenSaverTimeOptions);
        ScreenSaverSetting.selectScreenSaverOption(SettingConfig.indexOfDefinition(key, screenSaverTimeOptions));
        SettingConfig.reportSettingClick(String.valueOf(definition));
        setButtonChecked(button, true);
        updateTabSelectedIndex(config.getIndex(), config.getId());
    }

    public void onVideoAccelerationClicked(HiveView button, SettingItem config) {
        deselectRowButtons(button);
        // On or off is derived from the key text, and the flag is stored before
        // setP2pUploadEnabled runs. That call takes no argument, so keep the write above it.
        boolean checked = SettingConfig.isOpenValue(config.getKey());
        DeviceHelper.setValueForKey("video_acceleration_open_key", checked);
        TVCommonLog.i("UserDeviceSettingFragment", "notifyVideoAccelerationChanged SetVideoAcceleration : " + checked);
        DeviceLevelUtils.setP2pUploadEnabled();
        SettingConfig.reportSettingClick(checked ? "video_acceleration_open" : "video_acceleration_close");
        setButtonChecked(button, true);
        updateTabSelectedIndex(config.getIndex(), config.getId());
    }

    /**
     * The display name is converted to a device code, and the code is written to both DeviceHelper
     * and MMKV before the native side is told the name changed.
     */
    public void onDeviceNameClicked(HiveView button, SettingItem config) {
        deselectRowButtons(button);
        String key = config.getKey();
        String device = SettingConfig.toDeviceCode(key);
        DeviceHelper.setValueForKey("device_name_key", device);
        MmkvUtils.setString("device_name_key", device);
        // For the "cr" code, the display name itself is also saved as the custom name, so the next
        // build adds it as a fifth option.
        if (TextUtils.equals(device, "cr")) {
            MmkvUtils.setString("custom_device_name_key", key);
        }
        AndroidNDKSyncHelper.notifySettingDeviceNameChanged();
        SettingConfig.reportSettingClick(device);
        setButtonChecked(button, true);
        updateTabSelectedIndex(config.getIndex(), config.getId());
    }

    /**
     * Requests a fresh size, then builds the label from the stored size, which may still be the
     * earlier or initial value. The TimedEvent callback later swaps in an updated row.
     */
    public ArrayList<SettingItem> createCacheClearItems(String groupTitle, int groupIndex) {
        //清理缓存
        { //清除缓存大小

            // 获得缓存大小
            SettingConfig.postTotalCacheSize();

            String label = getCacheSizeLabel();
            ArrayList<SettingItem> cacheItems = new ArrayList<>();
            cacheItems.add(new SettingItem(cacheItems.size(), label, groupTitle, groupIndex,
                    new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView button, SettingItem config) {
                            clearCache();
                        }
                    }));

            return cacheItems;
        }

    }

}
