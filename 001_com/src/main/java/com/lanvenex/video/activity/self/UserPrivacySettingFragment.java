/*
 * Shows the user's privacy settings as a vertical grid of rows, each row a horizontal strip of
 * option buttons built from a PrivacyDialogConfig group. Every onResume rebuilds settingGroups
 * from config and gives each entry an index and an ItemBinder that routes its click to one
 * handler. The groups then go to the TabAdapter that onViewCreated attached to binding.gridView.
 * Handlers store the choice through MmkvUtils or DeviceHelper and then redraw the row's selection
 * with resetRowButtons and setButtonChecked. A main-thread Handler, alive from onCreate to
 * onDestroy, delays refocusing after the history-share row is rebuilt.
 */
package com.lanvenex.video.activity.self;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import app.settings2.TabAdapter;
import app.databinding.PrivacySettingBinding;
import app.config5.CommonCfgUtils;
import app.launcher.LauncherBridge;
import app.galdazo.OpenPermissionCheck;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.CancelAccountDialog;
import com.tencent.qqlivetv.widget.HistoryNoticeDialog;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.tads.main.AdToggle;

import app.privacy.ui.ActivityHolder;
import app.privacy.ui.PrivacyDialogConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment hosting the privacy rows; the left-key handling expects a UserSettingNewActivity host
 * to hand focus back to.
 */
public class UserPrivacySettingFragment extends TvWidgetFragment {

    private static final String TAG = "UserPrivacySettingFragment";

    /**
     * Main-looper handler used only for the delayed refocus in refreshHistoryShareItem; created in
     * onCreate and nulled in onDestroy.
     */
    private Handler handler;

    /**
     * Set in onCreateView; every method that touches binding.gridView needs the view to exist
     * first.
     */
    public PrivacySettingBinding binding;

    /**
     * Rows in display order; this same list is handed to the adapter, and refreshHistoryShareItem
     * replaces one element in place by position.
     */
    ArrayList<PrivacyDialogConfig> settingGroups = new ArrayList<>();

    /**
     * Created lazily by getAdapter, so initAdapter and loadPrivacyItems work in either call order.
     */
    private TabAdapter adapter;

    public static UserPrivacySettingFragment newInstance() {
        return new UserPrivacySettingFragment();
    }

    /**
     * Handles only a DPAD_LEFT press; every other key, or a left press not on a row's first
     * button, falls through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            int selectedPosition = binding.gridView.getSelectedPosition();
            // Child 1 of a row layout is the horizontal grid of that row's buttons; the same
            // layout is assumed in refreshHistoryShareItem and the reset methods.
            View child = binding.gridView.getLayoutManager().findViewByPosition(selectedPosition);
            if (child instanceof TVCompatRelativeLayout) {
                View title = ((TVCompatRelativeLayout) child).getChildAt(1);
                if (title instanceof HorizontalGridView) {
                    // Left on button position 0 has nowhere to go inside the row, so focus leaves
                    // the fragment for the host activity's list.
                    if ((((HorizontalGridView) title).getSelectedPosition() == 0) &&
                            getActivity() instanceof UserSettingNewActivity) {
                        // The position is read before requestFocus and set again after it, so the
                        // host list ends on the entry it already had selected.
                        int pos = ((UserSettingNewActivity) getActivity()).mDataBinding.gridView.getSelectedPosition();
                        ((UserSettingNewActivity) getActivity()).mDataBinding.gridView.requestFocus();
                        ((UserSettingNewActivity) getActivity()).mDataBinding.gridView.setSelectedPosition(pos);
                        ((HorizontalGridView) title).clearFocus();
                        // Consuming the event stops the default focus search from also moving
                        // focus.
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so posted runnables may touch views.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.resIdUpperR0, container, false);
        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed refocus so it cannot run against views of a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up changes made outside the app, such as overlay
        // permission granted on the system settings page opened by requestOverlayPermission.
        loadPrivacyItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
    }

    /**
     * Builds the groups in fixed order; a group is added only when its config exists and its own
     * condition holds, then the whole list is passed to the adapter.
     */
    private void loadPrivacyItems() {
        if (!settingGroups.isEmpty()) {
            settingGroups.clear();
        }

        // Starts at -1 and is incremented before each group is added, so the first group gets
        // index 0; with the personal group present and history share skipped, the activity group
        // gets 1.
        int index = -1;
        PrivacyDialogConfig personalRecommendGroup = CommonCfgUtils.getPrivacyDialogConfig("privacy_personnal_config");
        if (personalRecommendGroup != null) {
            index++;
            for (SettingItem item : personalRecommendGroup.entries) {
                if (item != null) {
                    // 这个是自己给自己设置的index值
                    item.setIndex(index);
                    item.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem item) {
                            UserPrivacySettingFragment.this.onPersonalRecommendClicked(v, item);
                        }
                    });
                }
            }
            // Priority is the position of the option shown as chosen, here taken from the stored
            // personal-recommend state.
            personalRecommendGroup.priority = SettingConfig.getPersonalRecommendState();
            settingGroups.add(personalRecommendGroup);
        }

        // 若开关均为关，不展示观影历史与收藏共享
        PrivacyDialogConfig privacyHistoryShareGroup = CommonCfgUtils.getPrivacyDialogConfig("privacy_history_share");
        // Dropped when isHistoryShareAvailable is false, i.e. history, follow and account sync are
        // all off.
        if (privacyHistoryShareGroup != null && isHistoryShareAvailable()) {
            index++;
            for (SettingItem item : privacyHistoryShareGroup.entries) {
                if (item != null) {
                    // 这个是自己给自己设置的index值
                    item.setIndex(index);
                    item.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem item) {
                            UserPrivacySettingFragment.this.onHistoryShareClicked(v, item);
                        }
                    });
                }
            }
            settingGroups.add(privacyHistoryShareGroup);
        }

        PrivacyDialogConfig personnalActivityGroup = CommonCfgUtils.getPrivacyDialogConfig("privacy_personnal_activity_config");
        if (personnalActivityGroup != null) {
            index++;
            for (SettingItem item : personnalActivityGroup.entries) {
                if (item != null) {
                    // 这个是自己给自己设置的index值
                    item.setIndex(index);
                    item.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem item) {
                            UserPrivacySettingFragment.this.onPersonalActivityClicked(v, item);
                        }
                    });
                }
            }
            settingGroups.add(personnalActivityGroup);
        }

        PrivacyDialogConfig adRecommendGroup =  CommonCfgUtils.getPrivacyDialogConfig("privacy_personnal_ad_config");
        if (adRecommendGroup != null) {
            index++;
            for (SettingItem item : adRecommendGroup.entries) {
                if (item != null) {
                    // 这个是自己给自己设置的index值
                    item.setIndex(index);
                    item.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem item) {
                            UserPrivacySettingFragment.this.onAdRecommendClicked(v, item);
                        }
                    });
                }
            }
            settingGroups.add(adRecommendGroup);
        }

        PrivacyDialogConfig floatWindowItem =  CommonCfgUtils.getPrivacyDialogConfig("privacy_float_window_permission");
        if (floatWindowItem != null) {
            // Position 0 when the overlay permission is held and 1 when not, so the row mirrors
            // the real system state rather than a stored value.
            floatWindowItem.priority = hasOverlayPermission(getActivity()) ? 0 : 1;
            index++;
            for(SettingItem item : floatWindowItem.entries){
                if(item != null){
                    item.setIndex(index);
                    item.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem item) {
                            onFloatWindowItemClicked(item);
                        }
                    });
                }
            }
            settingGroups.add(floatWindowItem);
        }

        // 仅桌面才展示此选项
        if (TvBaseHelper.isLauncher()) {
            // The launcher proxy gets the index as it stands, and the counter is advanced only
            // after its group is added; with groups 0 to 3 before it, it is called with 3 and the
            // next group gets 5.
            Object config = LauncherBridge.getProxy().getPrivacySettingGroup(index, new ActivityHolder(this));
            if (config instanceof PrivacyDialogConfig) {
                settingGroups.add((PrivacyDialogConfig) config);
                index++;
            }
        }

        // 个人信息下载
        PrivacyDialogConfig downloadItem = CommonCfgUtils.getPrivacyDialogConfig("privacy_personnal_info_download_config");
        String downloadUrl = CommonCfgUtils.getPersonalInfoDownloadUrl();
        // The download row needs both its config and a non-empty download URL; the URL itself is
        // not used further here.
        if (downloadItem != null && !TextUtils.isEmpty(downloadUrl)) {
            index++;
            // -1 is outside the button positions, so neither the download nor the cancel row
            // carries a chosen option.
            downloadItem.priority = -1;
            for(SettingItem item : downloadItem.entries){
                if(item != null){
                    item.setIndex(index);
                    item.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem item) {
                            // The entry's title is parsed as the action type passed to
                            // FrameManager, with no extra parameters.
                            int actionType = ValueCastUtil.parseInt(item.getTitle());
                            FrameManager.getInstance().startAction(getActivity(), actionType, null);
                        }
                    });
                }
            }
            settingGroups.add(downloadItem);
        }

        // 注销账号
        PrivacyDialogConfig cancelAccountItem = CommonCfgUtils.getPrivacyDialogConfig("privacy_account_cancel_config");
        // Shown only when config exists and account cancellation is not disabled by config.
        if (cancelAccountItem != null && !CommonCfgUtils.isAccountCancelDisabled()) {
            index++;
            cancelAccountItem.priority = -1;
            for(SettingItem item : cancelAccountItem.entries){
                if(item != null){
                    item.setIndex(index);
                    item.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem item) {
                            SettingConfig.reportAdvancedSettingClick("account_cancellation_apply");
                            showCancelAccountDialog();
                        }
                    });
                }
            }
            settingGroups.add(cancelAccountItem);
        }

        // Replaces the adapter's rows with the freshly rebuilt list on each call.
        getAdapter().setTabs(settingGroups);
    }

    /**
     * True when at least one of the three open permissions is on; gates the history-share row.
     */
    private boolean isHistoryShareAvailable() {
        boolean historyEnabled = OpenPermissionCheck.getInstance().isHistoryEnabled();
        boolean followEnabled = OpenPermissionCheck.getInstance().isFollowEnabled();
        boolean accountSyncEnabled = OpenPermissionCheck.getInstance().isAccountSyncEnabled();
        return historyEnabled || followEnabled || accountSyncEnabled;
    }

    /**
     * Selects the first row before requesting focus so focus lands on row 0.
     */
    public void focusFirstItem() {
        binding.gridView.setSelectedPosition(0);
        binding.gridView.requestFocus();
    }

    /**
     * Rebuilds only the history-share row from fresh config after the close dialog goes away,
     * re-reading whether sharing is on.
     */
    public void refreshHistoryShareItem() {
        int historyShareIndex = -1;
        for (int i = 0; i < settingGroups.size(); i++) {
            // Located by its group name; without a break the last matching row wins, and nothing
            // happens when the row is absent.
            if (TextUtils.equals(settingGroups.get(i).name, "观看历史与收藏信息共享")) {
                historyShareIndex = i;
            }
        }

        if (historyShareIndex != -1) {
            PrivacyDialogConfig item = CommonCfgUtils.getPrivacyDialogConfig("privacy_history_share");
            if (item == null) {
                return;
            }
            // Freshly fetched entries have no binder, so clicks are wired again; their index is
            // not reset here.
            for(SettingItem item1 : item.entries){
                if(item1 != null){
                    item1.setAction(new SettingItem.ItemBinder() {
                        @Override
                        public void bind(HiveView v, SettingItem temp) {
                            onHistoryShareClicked(v, temp);
                        }
                    });
                }
            }
            // Chosen position is 0 when sharing is on and 1 when off, the same convention as the
            // other rows.
            item.priority = SettingConfig.isHistoryShareOn() ? 0 : 1;
            settingGroups.set(historyShareIndex, item);
            // With the item animator removed in initAdapter, this swaps the row without a change
            // animation.
            adapter.notifyItemChanged(historyShareIndex);
            View focus = binding.gridView.getLayoutManager().getFocusedChild();
            if (focus instanceof TVCompatRelativeLayout) {
                View child = ((TVCompatRelativeLayout) focus).getChildAt(1);
                if (child instanceof HorizontalGridView) {
                    final HorizontalGridView finalGridView = (HorizontalGridView) child;
                    // The 100 ms delay lets the adapter rebind the changed row before focus and
                    // selection are put back on the stored priority position.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalGridView.requestFocus();
                            finalGridView.setSelectedPosition(item.priority);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Does nothing when the account's extra params are missing; otherwise opens the cancellation
     * dialog with the action map.
     */
    public void showCancelAccountDialog() {
        if (getCancelAccValueMap() == null) {
            return;
        }
        CancelAccountDialog dialog = new CancelAccountDialog(getActivity(), getCancelAccValueMap());
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Returns null only when the extra params map is null; if either key is missing, its entry in
     * the returned map is null.
     */
    private ActionValueMap getCancelAccValueMap() {
        HashMap<String, Value> params = UserAccountInfoServer.getInstance().getUserInfo().getExtraParams();
        if (params == null) {
            TVCommonLog.i(TAG, "getCancelAccValueMap null!");
            return null;
        }

        Value actionUrlValue = params.get("cancel_acc_actionurl");
        Value evvivoCfgValue = params.get("cancel_acc_evvivoCfg");
        ActionValue actionUrl = null;
        ActionValue evvivoConfig = null;
        if (actionUrlValue != null) {
            actionUrl = TvVideoUtils.toActionValue(actionUrlValue, false);
        }
        if (evvivoCfgValue != null) {
            evvivoConfig = TvVideoUtils.toActionValue(evvivoCfgValue, false);
        }

        ActionValueMap evvivoParamsMap = new ActionValueMap();
        evvivoParamsMap.put("actionurl", actionUrl);
        evvivoParamsMap.put("evvivoConfig", evvivoConfig);
        return evvivoParamsMap;
    }

    /**
     * Removing the item animator keeps row updates from animating, which matters for the in-place
     * replace in refreshHistoryShareItem.
     */
    private void initAdapter() {
        binding.gridView.setItemAnimator(null);
        binding.gridView.setAdapter(getAdapter());
    }

    public TabAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TabAdapter();
        }
        return adapter;
    }

    /**
     * Only two cases act: missing permission with the "开启" key opens the system overlay page, and
     * granted permission with the "关闭" key shows a toast, since the app cannot revoke the
     * permission itself.
     */
    public void onFloatWindowItemClicked(SettingItem item) {
        boolean permissionOpen = hasOverlayPermission(getActivity());
        String selectedKey = item.getKey();
        if (!permissionOpen) {
            if (TextUtils.equals(selectedKey, "开启")) {
                // Both branches make the same call; below API 23, or with a target SDK below it,
                // nothing is requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  &&
                        AppUtils.getTargetSdkVersion(getActivity()) >= Build.VERSION_CODES.O) {
                    requestOverlayPermission(getActivity());
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        AppUtils.getTargetSdkVersion(getActivity()) >= Build.VERSION_CODES.M) {
                    requestOverlayPermission(getActivity());
                }
            }
        } else {
            if(TextUtils.equals(selectedKey, "关闭")){
                String msg = "关闭该权限需在您的设备系统设置操作，请在系统设置操作";
                TvBaseHelper.showToast(msg);
            }
        }
    }

    /**
     * Reports true when the device is below API 23 or the app targets below it, as runtime overlay
     * checks do not apply; e.g. API 30 with target 22 gives true, API 30 with target 30 asks
     * Settings.canDrawOverlays.
     */
    public static boolean hasOverlayPermission(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  &&
                AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            return Settings.canDrawOverlays(context);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Opens this app's page of the system overlay-permission screen; returns true whenever an
     * attempt was made, even if starting it failed.
     */
    private static boolean requestOverlayPermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            TVCommonLog.i(TAG, "requestManageOverlayPermission");
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK lets the intent start even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ContextOptimizer.startActivity(context, intent);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "requestManageOverlayPermission error: ", e);
                // A failed start is logged and the user is told by toast to enable the permission
                // in system settings instead.
                TvBaseHelper.showToast("申请悬浮窗权限失败，浮窗可能无法展示，可在您的设备系统设置操作开启。");
            }
            return true;
        }
        return false;
    }

    /**
     * A click on the already-selected button is ignored; choosing "关闭" does not store anything
     * itself but opens a notice, and the row is re-read once it is dismissed.
     */
    public void onHistoryShareClicked(HiveView v, SettingItem item) {
        SettingButtonComponent buttonComp = (SettingButtonComponent) v.getComponent();
        if (buttonComp.isSelected()) {
            return;
        }
        String selectedKey = item.getKey();
        if (TextUtils.equals(selectedKey, "关闭")) {
            showHistoryShareDialog();
        } else {
            resetRowButtons(v);
            // 0 is stored as the on state, matching the 0-means-on codes used by the other
            // handlers.
            MmkvUtils.setInt("privacy_history_share", 0);
            setButtonChecked(v, true);
        }
    }

    /**
     * With an empty tip from config, or no attached activity, no dialog appears and the row stays
     * as it was.
     */
    private void showHistoryShareDialog() {
        String tip = CommonCfgUtils.getPrivacyHistoryCloseTips();
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HistoryNoticeDialog historyNoticeDialog = new HistoryNoticeDialog(activity, tip);
        if (!historyNoticeDialog.isShowing()) {
            historyNoticeDialog.show();
        }
        // The listener is attached after show; any dismissal triggers refreshHistoryShareItem so
        // the row shows the stored state.
        historyNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshHistoryShareItem();
            }
        });
    }

    public void onAdRecommendClicked(HiveView v, SettingItem item) {
        resetRowButtons(v);
        String selectedKey = item.getKey();
        // Code 0 means the "开启" key and 1 any other key; code 1 also disables privacy-based ad
        // recommendation.
        int code = TextUtils.equals(selectedKey, "开启") ? 0 : 1;
        MmkvUtils.setInt("privacy_personnal_ad_config", code);
        setButtonChecked(v, true);
        AdToggle.getInstance().setPrivacyRecommendDisabled(getActivity(), code == 1);
    }

    public void onPersonalActivityClicked(HiveView v, SettingItem item) {
        resetRowButtons(v);
        String selectedKey = item.getKey();
        int code = TextUtils.equals(selectedKey, "开启") ? 0 : 1;
        MmkvUtils.setInt("privacy_personnal_activity_config", code);
        setButtonChecked(v, true);
        // Called after the new state is stored in MmkvUtils.
        ProjectionHelper.startConfigWssChannel();
    }

    public void onPersonalRecommendClicked(HiveView v, SettingItem item) {
        resetRowButtons(v);
        String selectedKey = item.getKey();
        // The device key and the click report use SettingConfig.toOnOffCode, while MMKV gets its
        // own code from the "开启" key, 0 for on and 1 otherwise.
        int code = SettingConfig.toOnOffCode(selectedKey);
        String value = (code == 0) ? "open_recommend" : "close_recommend";
        SettingConfig.reportAdvancedSettingClick(value);
        DeviceHelper.setValueForKey("personal_recommend_key", code);
        int personnalStatus = TextUtils.equals(selectedKey, "开启") ? 0 : 1;
        MmkvUtils.setInt("privacy_personnal_config", personnalStatus);
        // The user info is refreshed after both stores are written.
        UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
        setButtonChecked(v, true);
    }

    /**
     * Without forceRequest it does nothing; with it, the first button of the focused row gets
     * focus and becomes the only checked button in that row.
     */
    public void requestFirstRowFocus(boolean forceRequest) {
        if (forceRequest) {
            View focus = binding.gridView.getLayoutManager().getFocusedChild();
            if (focus instanceof TVCompatRelativeLayout) {
                View child = ((TVCompatRelativeLayout) focus).getChildAt(1);
                if (child instanceof HorizontalGridView) {
                    HorizontalGridView finalGridView = (HorizontalGridView) child;
                    finalGridView.requestFocus();
                    finalGridView.setSelectedPosition(0);
                    View focusedChild = finalGridView.getFocusedChild();
                    if (focusedChild instanceof TVCompatFrameLayout) {
                        View btnChild = ((TVCompatFrameLayout) focusedChild).getChildAt(0);
                        if (btnChild instanceof HiveView) {
                            HiveView btn = ((HiveView) btnChild);
                            resetRowButtons(btn);
                            setButtonChecked(btn, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the outer grid's selected row, which is taken to be the row holding the clicked button.
     */
    private void resetRowButtons(HiveView v) {
        int pos = binding.gridView.getSelectedPosition();
        View focus = binding.gridView.getLayoutManager().findViewByPosition(pos);
        resetOtherRowButtons(focus, v);
    }

    /**
     * Unselects every laid-out button of the row that is tagged as selected, except the given one,
     * so exactly one stays checked after setButtonChecked.
     */
    private void resetOtherRowButtons(View focusRow, HiveView except) {
        if (focusRow instanceof RelativeLayout) {
            View child = ((RelativeLayout) focusRow).getChildAt(1);
            if (child instanceof HorizontalGridView) {
                HorizontalGridView finalGridView = (HorizontalGridView) child;
                // Walks positions 0 up to the number of attached children, looking each up by
                // adapter position.
                for (int i = 0; i < finalGridView.getChildCount(); i++) {
                    View focus = finalGridView.getLayoutManager().findViewByPosition(i);
                    if (focus instanceof TVCompatFrameLayout) {
                        View child1 = ((TVCompatFrameLayout) focus).getChildAt(0);
                        if (child1 instanceof HiveView) {
                            if (child1 != except && child1.getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT) {
                                ((SettingButtonComponent) ((HiveView) child1).getComponent()).setSelectedState(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes only the visual selected state of the button component; the stored values are
     * written by the calling handlers.
     */
    private void setButtonChecked(HiveView v, boolean checked) {
        SettingButtonComponent buttonComp = (SettingButtonComponent) v.getComponent();
        buttonComp.setSelectedState(checked);
    }
}
