/*
 * Hosts a settings page with a three-entry menu (play, device, privacy) and three fragments in
 * separate containers. The visible container changes as the menu selection moves. onCreate builds
 * the layout, fragments and menu, selects the tab named in the launch intent, and asks the login
 * provider for a panel if none is loaded. dispatchKeyEvent gives keys to the push tips first, then
 * sends MENU to the shortcut panel. D-pad keys move between the menu and the selected fragment,
 * and the focused menu item bounces at the menu's edges. Tab report data is built with the menu
 * items and copied onto the grid's children on every resume.
 */
package com.lanvenex.video.activity.self;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.LoginPanel;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

import app.adapter.RecyclerItemEventListener;
import app.databinding.MainPageBinding2;
import app.detail2.ListUtils;
import app.easteregg.EasterEggDetector;
import app.obrolio.PushBroadcastTipsManager;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import app.ui.BaseListAdapter;
import app.core.AbstractFocusTracker;
import app.viewmodel2.VerticalMenuItemPresenter;
import app.viewstate.ItemViewState;
import app.midelia.ShortcutControllerHolder;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSettingNewActivity extends TVActivity {

    /**
     * Set in initView; the listeners and key handling all read it, so none of them may run before
     * onCreate.
     */
    public MainPageBinding2 mDataBinding;

    public UserPlaySettingFragment userPlaySettingFragment;
    public UserDeviceSettingFragment userDeviceSettingFragment;
    public UserPrivacySettingFragment userPrivacySettingFragment;
    public MenuAdapter menuAdapter = new MenuAdapter();

    private EasterEggDetector keyEventHelper = new EasterEggDetector();

    /**
     * A menu item gaining focus re-enables the grid, which a D-pad right press disabled, and
     * passes the position to canHandleViewInfo. The grid is then handed to traversePage for
     * reporting.
     */
    private RecyclerItemEventListener menuFocusListener = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder vh, boolean hasFocus) {
            if (hasFocus) {
                menuAdapter.setGridEnabled(true);
            }
            if (vh != null && hasFocus) {
                menuAdapter.canHandleViewInfo(vh.getAdapterPosition());
                DatongReportHelper.traversePage(mDataBinding.gridView);
            }
        }
    };

    /**
     * Position 0 shows centerLayout, 1 leftLayout and 2 rightLayout, hiding the other two; any
     * other position changes nothing. canHandleViewInfo runs on every call, but visibility changes
     * only when the position actually changes.
     */
    private OnChildSelectedListener menuSelectedListener = new AbstractFocusTracker() {
        @Override
        public void onSelectionChanged(int oldPosition, int newPosition) {
            menuAdapter.canHandleViewInfo(newPosition);

            if (oldPosition != newPosition) {
                if (newPosition == 0) {
                    mDataBinding.centerLayout.setVisibility(View.VISIBLE);
                    mDataBinding.leftLayout.setVisibility(View.INVISIBLE);
                    mDataBinding.rightLayout.setVisibility(View.INVISIBLE);
                } else if (newPosition == 1) {
                    mDataBinding.centerLayout.setVisibility(View.INVISIBLE);
                    mDataBinding.leftLayout.setVisibility(View.VISIBLE);
                    mDataBinding.rightLayout.setVisibility(View.INVISIBLE);
                } else if (newPosition == 2) {
                    mDataBinding.centerLayout.setVisibility(View.INVISIBLE);
                    mDataBinding.leftLayout.setVisibility(View.INVISIBLE);
                    mDataBinding.rightLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Each menu row is a VerticalMenuItemPresenter wrapped in a ComponentViewHolder.
     */
    private static class MenuAdapter extends BaseListAdapter<ItemViewState> {

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            VerticalMenuItemPresenter item = new VerticalMenuItemPresenter();
            item.onCreateView(parent);
            return new ComponentViewHolder(item);
        }
    }

    private void reportTabsExposure() {
        // A fresh item list is built just to read its report data. Grid child i gets the data of
        // tab i, so the match relies on the children being laid out in adapter order.
        List<ItemViewState> tabList = createTabItems();
        if (tabList.isEmpty()) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            DatongReportHelper.setElementId(mDataBinding.gridView.getChildAt(i), "tab");
            // Skipped tabs still keep the "tab" element id set just above.
            if (tabList.get(i) == null || tabList.get(i).getReportInfo() == null) {
                continue;
            }
            // Params are set on each tab's own child view.
            DatongReportHelper.setElementParams(mDataBinding.gridView.getChildAt(i), tabList.get(i).getReportInfo().reportData);
        }
    }

    /**
     * The order here fixes the positions used throughout: 0 play, 1 device, 2 privacy.
     */
    private List<ItemViewState> createTabItems() {
        ItemViewState settingPlay = new ItemViewState();
        settingPlay.setType(8);
        settingPlay.setTitle("播放设置");

        ItemViewState settingDevicePlay = new ItemViewState();
        settingDevicePlay.setType(8);
        settingDevicePlay.setTitle("设备设置");

        ItemViewState settingPrivate = new ItemViewState();
        settingPrivate.setType(8);
        settingPrivate.setTitle("隐私设置");

        List<ItemViewState> list = new ArrayList<>();
        list.add(settingPlay);
        list.add(settingDevicePlay);
        list.add(settingPrivate);

        // tab_id is the title itself, and tab_idx is the 1-based position as text.
        fillTabReportInfo(settingPlay, "播放设置", "1", "播放设置");
        fillTabReportInfo(settingDevicePlay, "设备设置", "2", "设备设置");
        fillTabReportInfo(settingPrivate, "隐私设置", "3", "隐私设置");
        return list;
    }

    /**
     * Gives null when there is no intent or no extra_data map; initView treats null as the play
     * tab.
     */
    private String getTabFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            ActionValueMap actionValueMap = (ActionValueMap) intent.getSerializableExtra("extra_data");
            if (actionValueMap != null) {
                return actionValueMap.getString("ATTR_PLAYBACK_DEVICES_AND_PRIVACY_SETTINGS_TAB");
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Captured before handleKeyEvent runs, so the MENU branch sees whether tips were showing
        // when the key arrived.
        boolean pushShowing = PushBroadcastTipsManager.getInstance().isShowing();
        if (PushBroadcastTipsManager.getInstance().handleKeyEvent(event)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN && !pushShowing) {
            ShortcutControllerHolder.getInstance().init();
            ShortcutControllerHolder.getInstance().setPageInfo(keyEventHelper);
            ShortcutControllerHolder.getInstance().showIfAllowed(this);
            keyEventHelper.onKeyEvent(event);
            // The easter-egg launch is attempted only when the player is not full screen.
            if (!BaseLifecycleManager.isFullScreen()) {
                keyEventHelper.tryLaunchEasterEgg(this, event);
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right from the menu disables the grid and moves focus into the selected tab's
                // fragment. The grid is enabled again by menuFocusListener once a menu item
                // regains focus.
                if (mDataBinding.gridView.hasFocus()) {
                    menuAdapter.setGridEnabled(false);
                    int currentSelected = mDataBinding.gridView.getSelectedPosition();
                    if (currentSelected == 0) {
                        userPlaySettingFragment.focusDefaultTab();
                        return true;
                    } else if (currentSelected == 1) {
                        userDeviceSettingFragment.resetFocus();
                        return true;
                    } else if (currentSelected == 2) {
                        userPrivacySettingFragment.focusFirstItem();
                        return true;
                    }
                } else if (mDataBinding.gridView.getSelectedPosition() == 0) {
                    return userPlaySettingFragment.dispatchKeyEvent(event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left cannot leave the menu: the focused item is animated against the left edge
                // and the key consumed.
                if (mDataBinding.gridView.hasFocus()) {
                    BoundItemAnimator.animate(mDataBinding.gridView.getFocusedChild(), BoundItemAnimator.Boundary.LEFT);
                    return true;
                } else if (mDataBinding.gridView.getSelectedPosition() == 0) {
                    return userPlaySettingFragment.dispatchKeyEvent(event);
                } else if (mDataBinding.gridView.getSelectedPosition() == 1) {
                    return userDeviceSettingFragment.dispatchKeyEvent(event);
                } else if (mDataBinding.gridView.getSelectedPosition() == 2) {
                    return userPrivacySettingFragment.dispatchKeyEvent(event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (mDataBinding.gridView.hasFocus()) {
                    // Up on the first menu item bounces instead of moving. At other positions the
                    // key falls through to super and moves within the grid.
                    if (mDataBinding.gridView.getSelectedPosition() == 0) {
                        BoundItemAnimator.animate(mDataBinding.gridView.getFocusedChild(), BoundItemAnimator.Boundary.UP);
                        return true;
                    }
                } else if (mDataBinding.gridView.getSelectedPosition() == 0) {
                    return userPlaySettingFragment.dispatchKeyEvent(event);
                } else if (mDataBinding.gridView.getSelectedPosition() == 1) {
                    return userDeviceSettingFragment.dispatchKeyEvent(event);
                } else if (mDataBinding.gridView.getSelectedPosition() == 2) {
                    return userPrivacySettingFragment.dispatchKeyEvent(event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mDataBinding.gridView.hasFocus()) {
                    // Down on the last menu item bounces; from items 0 and 1 it falls through to
                    // super.
                    if (mDataBinding.gridView.getSelectedPosition() == 2) {
                        BoundItemAnimator.animate(mDataBinding.gridView.getFocusedChild(), BoundItemAnimator.Boundary.DOWN);
                        return true;
                    }
                } else if (mDataBinding.gridView.getSelectedPosition() == 0) {
                    return userPlaySettingFragment.dispatchKeyEvent(event);
                } else if (mDataBinding.gridView.getSelectedPosition() == 1) {
                    return userDeviceSettingFragment.dispatchKeyEvent(event);
                } else if (mDataBinding.gridView.getSelectedPosition() == 2) {
                    return userPrivacySettingFragment.dispatchKeyEvent(event);
                }
            }
        }
        // Key-ups and any key-down not consumed above get the default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public int getActionId() {
        return 48;
    }

    protected void onPageSetup() {

    }

    @Override
    protected String getPathName() {
        return null;
    }

    private void initBackground() {
        // Two white tones at alpha 17 and 24 out of 255 make a faint top-left to bottom-right
        // gradient; dithering reduces banding.
        int[] colors = new int[]{Color.argb(17, 255, 255, 255), Color.argb(24, 255, 255, 255)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        gradientDrawable.setDither(true);
        ImageView clView = findViewById(R.id.setting_background);
        clView.setImageDrawable(gradientDrawable);
    }

    public void initData() {
        UserAccountInfoServer userAccountInfoServer = UserAccountInfoServer.getInstance();
        LoginPanel loginPanel = userAccountInfoServer.getLoginProvider().getLoginPanel();

        // A panel of type 1 is requested only when none is loaded or it has no buttons; an
        // existing panel is left as it is.
        if (loginPanel == null || ListUtils.isEmpty(loginPanel.buttons)) {
            TVCommonLog.i("UserSettingNewActivity", "initData loginPanel is null or empty, requestServer!");
            userAccountInfoServer.getLoginProvider().setPanelType(1);
        }
    }

    /**
     * Every tab gets the same module fields; only the id, the 1-based index and the name differ.
     * reportTabsExposure copies this map onto the grid children.
     */
    private void fillTabReportInfo(ItemViewState item, String tabId, String tabIdx, String tabName) {
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        reportInfo.reportData.put("eid", "tab");
        reportInfo.reportData.put("tab_id", tabId);
        reportInfo.reportData.put("tab_idx", tabIdx);
        reportInfo.reportData.put("tab_name", tabName);
        reportInfo.reportData.put("mod_id_tv", "more_setting_detail");
        reportInfo.reportData.put("mod_type", "");
        reportInfo.reportData.put("mod_title", "");
        reportInfo.reportData.put("mod_idx", "0");
        reportInfo.reportData.put("group_idx", "0");
        reportInfo.reportData.put("component_idx", "0");
        reportInfo.reportData.put("line_idx", "0");
        reportInfo.reportData.put("grid_idx", "0");
        reportInfo.reportData.put("item_idx", "0");
        reportInfo.reportData.put("jump_to", "");
        reportInfo.reportData.put("jump_to_extra", "");
        item.setReportInfo(reportInfo);
    }

    @Override
    protected String getDTReportPageId() {
        return "page_more_setting";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    public void initView() {
        // This must come first: initBackground and everything after it look up views through the
        // content set here.
        mDataBinding = DataBindingUtil.inflate(getLayoutInflater(), ResourceIds2.resIdUpperQ, null, false);
        setContentView(mDataBinding.getRoot());
        initBackground();

        userPlaySettingFragment = UserPlaySettingFragment.newInstance();
        userDeviceSettingFragment = UserDeviceSettingFragment.newInstance();
        userPrivacySettingFragment = UserPrivacySettingFragment.newInstance();
        // Tags let each fragment be found again later. commit() only schedules the transaction, so
        // the fragments' views appear after it runs, not on return.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.play_setting_container, userPlaySettingFragment, "FT_TAG_PLAY_SETTINGS");
        transaction.replace(R.id.device_setting_container, userDeviceSettingFragment, "FT_TAG_DEVICE_SETTINGS");
        transaction.replace(R.id.privacy_setting_container, userPrivacySettingFragment, "FT_TAG_PRIVACY_SETTINGS");
        transaction.commit();

        // Listener and items are set before the adapter is attached, so the first layout already
        // has all three tabs.
        menuAdapter.setLifecycleOwner(this);
        menuAdapter.addListener(menuFocusListener);
        menuAdapter.setItems(createTabItems());
        mDataBinding.gridView.addOnChildViewHolderSelectedListener(menuSelectedListener);
        mDataBinding.gridView.setItemAnimator(null);
        mDataBinding.gridView.setAdapter(menuAdapter);

        String position = getTabFromIntent();
        TVCommonLog.i("UserSettingNewActivity", "验证电视名称：" + position);
        // "privacy_settings" selects position 2, "devices_settings" position 1, and anything else,
        // including null, position 0.
        if (TextUtils.equals(position, "privacy_settings")) {
            mDataBinding.gridView.setSelectedPosition(2);
        } else if (TextUtils.equals(position, "devices_settings")) {
            mDataBinding.gridView.setSelectedPosition(1);
        } else {
            mDataBinding.gridView.setSelectedPosition(0);
        }

        // All three containers start visible; menuSelectedListener reduces this to one only when
        // the selection later moves to a different position.
        mDataBinding.centerLayout.setVisibility(View.VISIBLE);
        mDataBinding.leftLayout.setVisibility(View.VISIBLE);
        mDataBinding.rightLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        // initData runs after the view exists, so a panel request never races an unbuilt page.
        initData();
    }

    /**
     * 检查是否拥有给定的全部权限
     * @param  permissions 待检查的权限
     * @return true-表示全部有此权限，false-表示至少有一项未授予权限
     */
    private boolean hasAllPermissions(@Nullable String[] permissions) {
        // A null array counts as all granted, and an empty array also returns true, since the loop
        // has nothing to check.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 200 is handled. The outcome is judged by checking each permission
        // again, not by reading grantResults, and the privacy fragment receives the result as a
        // flag.
        if (requestCode == 200) {
            if (hasAllPermissions(permissions)) {
                userPrivacySettingFragment.requestFirstRowFocus(true);
                TVCommonLog.i("UserSettingNewActivity", "onRequestPermissionsResult allPermissionsGranted");
            } else {
                userPrivacySettingFragment.requestFirstRowFocus(false);
                TVCommonLog.i("UserSettingNewActivity", "onRequestPermissionsResult showMissingPermissionDialog");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told about the interaction before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tab report parameters are applied to the grid children
        // again whenever the page returns.
        DatongReportHelper.traverseExposure();
        reportTabsExposure();
    }
}
