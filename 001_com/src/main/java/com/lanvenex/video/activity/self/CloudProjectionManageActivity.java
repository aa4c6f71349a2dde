/*
 * Shows the phones bound for cloud projection in a two-column grid and lets the user unbind one of
 * them or all of them. onCreate registers the activity as a projection bridge and reads where the
 * page was opened from, plus the projecting phone when opened from the player. Each onStart
 * refetches the bound-phone list, which is sorted, filtered and handed to the adapter. Clicking an
 * item records its position and opens a confirm dialog whose two buttons remove that device or
 * clear the list, updating the grid before the unbind request answers. Play-control callbacks
 * track whether projection stopped, and onDestroy unregisters the bridge.
 */
package com.lanvenex.video.activity.self;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.plugin.ProjectionBindPhoneBridge;
import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.projection.DeviceListAdapter;
import com.lanvenex.video.activity.projection.DeviceListAdapter.DeviceItem;
import com.lanvenex.video.activity.projection.DeviceManageAdapter;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.projection.ProjectionBridge;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import app.dialog.ConfirmDialogFragment;
import app.itemevent.ViewListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Implements the play bridge only to hear start and stop actions while the page is open; the flag
 * isProjectionStopped is the one piece of state those actions change.
 */
public class CloudProjectionManageActivity extends TVActivity implements IPlayInterfaceBridge {
    private static final String TAG = "CloudProjectionManageActivity";
    public static final String FROM_PLAYER = "from_player";
    public static final String FROM_ADVANCED = "from_advanced";
    public static final String KEY_VALUE_FROM = "key_of_value_from";
    public static final String KEY_PHONE_INFO = "key_from_player_phone_info";
    public static final String KEY_RESULT_IS_STOP_PROJECTION = "key_result_is_stop_projection";

    /**
     * Holds the displayed devices; the click position, removeItem and getItem(0) all index into
     * this one list.
     */
    private final DeviceListAdapter adapter = new DeviceManageAdapter();

    /**
     * parseIntent overwrites this with getStringExtra, which yields null when the extra is absent;
     * null then takes the unknown branches in showFromTitle and reportPageShow, since equals is
     * called on the constants.
     */
    private String fromSource = "unknown";
    /**
     * Set only for player launches; its guid picks the entry marked current and moved first, and
     * when it is null the newest entry is flagged pending instead.
     */
    private PhoneInfo phoneInfo;
    /**
     * Written on every item click and read later by removeDevice when the dialog's confirm button
     * fires; -1 means nothing has been clicked.
     */
    private int selectedPosition = -1;

    private TVLoadingView loadingView;
    private VerticalGridView gridView;
    private TVCompatImageView noDevicesImage;
    private TVCompatTextView noDevicesHint;

    private ConfirmDialogFragment confirmDialog;
    /**
     * Becomes true on the first stop action seen from a player launch and false again on any
     * start; onBackPressed writes it into the intent.
     */
    private boolean isProjectionStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.d(TAG, "onCreate");
        ProjectionBridge.registerBridge(this);
        setContentView(R.layout.activity_cloud_projection_manage);

        // parseIntent must run first because showFromTitle reads fromSource; finish() does not end
        // onCreate, so with no intent the title still falls to the unknown branch.
        parseIntent();
        showFromTitle(fromSource);
        initViews();
    }

    private void parseIntent() {
        Intent startIntent = getIntent();
        if (startIntent == null) {
            TVCommonLog.e(TAG, "start CloudProjectionManagerActivity intent is null");
            finish();
        } else {
            fromSource = startIntent.getStringExtra(KEY_VALUE_FROM);
            // Only the player passes the projecting phone, so other launches leave phoneInfo null.
            if (FROM_PLAYER.equals(fromSource)) {
                phoneInfo = (PhoneInfo) startIntent.getSerializableExtra(KEY_PHONE_INFO);
            }
        }
    }

    private void showFromTitle(String fromSource) {
        if (FROM_ADVANCED.equals(fromSource)) {
            findViewById(R.id.ll_cloud_projection_manage_from_advanced_title).setVisibility(View.VISIBLE);
        } else if (FROM_PLAYER.equals(fromSource)) {
            findViewById(R.id.ll_cloud_projection_manage_from_player_title).setVisibility(View.VISIBLE);
        } else {
            TVCommonLog.w(TAG, "unknown where is from");
            findViewById(R.id.ll_cloud_projection_manage_from_advanced_title).setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view_cloud_projection_manage);

        gridView = findViewById(R.id.grid_view_cloud_projection_manage);
        VerticalGridView verticalGridView = gridView;
        verticalGridView.setAdapter(adapter);
        verticalGridView.setNumColumns(2);

        noDevicesImage = findViewById(R.id.iv_cloud_projection_manage_no_devices_img);
        noDevicesHint = findViewById(R.id.tv_cloud_projection_manage_no_devices_hint);

        adapter.setItemListener(new ViewListener() {
            @Override
            public void onItemSelected(View view, int position) {
                TVCommonLog.d(TAG, "clicked:" + view + " " + position);
                // Stored rather than passed because the removal happens later, from the dialog's
                // button listener.
                selectedPosition = position;
                // The dialog is built once and reused for every later click.
                if (confirmDialog == null) {
                    createDialog();
                }
                showOperationDialog();
            }

            @Override
            public void onItemFocusChanged(View view, boolean hasFocus, int position) {
            }
        });
        // Logs focus changes on the root view only; it changes no state.
        getContentView().setOnFocusChangeListener((view, hasFocus) -> logFocusChange(view, hasFocus));
        adapter.notifyDataSetChanged();
    }

    private static void logFocusChange(View view, boolean hasFocus) {
        TVCommonLog.d(TAG, "v:" + view + " " + hasFocus);
    }

    private void showOperationDialog() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removes any dialog still attached under the same tag so a second click does not stack
        // two copies.
        Fragment previousDialog = getSupportFragmentManager().findFragmentByTag(TAG);
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        transaction.addToBackStack((String) null);
        transaction.commit();
        confirmDialog.showNow(getSupportFragmentManager(), TAG);
        // showNow commits at once, so the view exists here unless the dialog made none. In that
        // case the custom title, button texts and focus animations are not applied to this showing.
        View dlgRootView = confirmDialog.getView();
        if (dlgRootView == null) {
            TVCommonLog.w(TAG, "DialogFragment rootView is null");
            return;
        }
        dlgRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.ui_color_black_70));
        TextView tvDialogTitle = dlgRootView.findViewById(R.id.titleText);
        tvDialogTitle.setText(R.string.do_the_following);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the sizes here are raw pixels.
        tvDialogTitle.setTextSize(0, 36.0f);

        // The confirm button is relabeled as remove and the cancel button as clear all, matching
        // the listeners set in createDialog.
        TextView btnDelete = dlgRootView.findViewById(R.id.confirmButton);
        btnDelete.setText(R.string.remove_the_device);
        btnDelete.setTextSize(0, 32.0f);
        btnDelete.setOnFocusChangeListener(((v, hasFocus) -> animateDeleteFocus(v, hasFocus)));

        TextView btnClearAll = dlgRootView.findViewById(R.id.cancelButton);
        btnClearAll.setText(R.string.clear_all);
        btnClearAll.setTextSize(0, 32.0f);
        btnClearAll.setOnFocusChangeListener((v, hasFocus) -> animateClearAllFocus(v, hasFocus));
    }

    private static void animateDeleteFocus(View v, boolean hasFocus) {
        // Both buttons use the same scale and timing; only the duration differs between gaining
        // and losing focus.
        FocusAnimator.animateFocus(v, hasFocus, 1.1f, hasFocus ? 550 : 140);
    }

    private static void animateClearAllFocus(View v, boolean hasFocus) {
        FocusAnimator.animateFocus(v, hasFocus, 1.1f, hasFocus ? 550 : 140);
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    private void createDialog() {
        // Confirm removes the clicked device and cancel removes them all.
        confirmDialog = ConfirmDialogFragment.newInstance();
        confirmDialog.setButtonListener(new ConfirmDialogFragment.ButtonListener() {
            @Override
            public void onConfirmClick() {
                removeDevice();
            }

            @Override
            public void onCancelClick() {
                removeAllDevices();
            }
        });
    }

    /**
     * The loading view is only ever hidden here, so it shows until the first list result or
     * removal.
     */
    private void showContent(boolean hasDevices) {
        loadingView.setVisibility(View.GONE);
        if (hasDevices) {
            gridView.setVisibility(View.VISIBLE);
            noDevicesImage.setVisibility(View.GONE);
            noDevicesHint.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            // The empty-state picture is loaded from a config value, falling back to the default
            // background both while loading and on error, and the callback sets the loaded
            // drawable.
            GlideServiceHelper.getGlideService().into(
                    noDevicesImage,
                    GlideServiceHelper.getGlideService()
                            .with(noDevicesImage)
                            .load(ConfigHelper.getInstance().getValue("cloud_projection_manage_no_data"))
                            .placeholder(R.drawable.default_image_bg)
                            .error(R.drawable.default_image_bg),
                    drawable -> setEmptyImage(drawable));
            noDevicesImage.setVisibility(View.VISIBLE);
            noDevicesHint.setVisibility(View.VISIBLE);
        }
    }

    private void setEmptyImage(Drawable drawable) {
        noDevicesImage.setImageDrawable(drawable);
    }

    @Override
    protected String getExtras() {
        // This page supplies no extra path data.
        return null;
    }

    protected void onCustomInit() {
    }

    private void requestPhoneList() {
        // Clearing first keeps the list refilled on each onStart from holding entries of the
        // previous fetch.
        adapter.clearItems();
        TVCommonLog.i(TAG, "start request phone list");
        ProjectionHelper.requestPhoneList(ProjectionBindPhoneBridge.PhoneListType.VU_BIND_PHONE_LIST,
                (code, phoneInfos) -> onPhoneListReceived(code, (ArrayList) phoneInfos));
    }

    private void onPhoneListReceived(int code, final ArrayList<PhoneInfo> phoneInfos) {
        TVCommonLog.i(TAG, "requestPhoneList code:" + code);
        List<PhoneInfo> finalList = phoneInfos;
        handlePhoneList(code, finalList);
    }

    private void handlePhoneList(final int code, final List<PhoneInfo> phoneInfos) {
        // A nonzero code is treated as failure and shows the same empty state as an empty list.
        if (code != 0) {
            TVCommonLog.e(TAG, "request phone list error: code -> " + code);
            showContent(false);
        } else if (phoneInfos == null || phoneInfos.isEmpty()) {
            TVCommonLog.i(TAG, "phone list is null or empty, code -> " + code + " phoneInfos:" + phoneInfos);
            showContent(false);
        } else {
            // newest binding first
            final Comparator<PhoneInfo> byBindTime = (PhoneInfo o1, PhoneInfo o2) -> o2.bindTime < o1.bindTime ? -1
                    : o2.bindTime == o1.bindTime ? 0 : 1;
            // Sorts the received list in place.
            Collections.sort(phoneInfos, byBindTime);

            List<DeviceItem> list = buildDeviceItems(phoneInfos);

            // The list can be empty even when phones were returned, because entries with bindTime
            // 0 are dropped in buildDeviceItems.
            if (list.isEmpty()) {
                TVCommonLog.i(TAG, "There have not devices after 6.1");
                showContent(false);
            } else {
                // Without a phone from the player, the newest device is flagged pending. With
                // one, the projecting item already sits at index 0 and keeps its own state.
                if (phoneInfo == null) {
                    list.get(0).setPending(true);
                }
                adapter.addItems(list);
                showContent(true);
            }
        }
    }

    /**
     * Walks the sorted phones in order, skipping unbound ones and stopping at 20 items, and moves
     * the entry matching the player phone to the front.
     */
    private List<DeviceItem> buildDeviceItems(List<PhoneInfo> phoneInfos) {
        // Captured before the loop because the loop variable of the same name hides the field.
        final String phoneInfoGuid = phoneInfo != null ? phoneInfo.guid : "";
        List<DeviceItem> list = new ArrayList<>();

        for (PhoneInfo phoneInfo : phoneInfos) {
            // The cap counts kept items only, so with 25 bound phones, none with bindTime 0, the
            // 20 newest are shown; the player phone is moved first only if it falls among them.
            if (list.size() == 20) {
                break;
            }

            // A bindTime of 0 is skipped and does not count toward the cap.
            if (phoneInfo.bindTime == 0) {
                continue;
            }

            DeviceItem deviceItem = new DeviceItem(phoneInfo);

            // the currently projecting phone goes first
            if (phoneInfo.guid.equals(phoneInfoGuid)) {
                deviceItem.setCurrent(true);
                // Inserting at 0 shifts the others right but keeps them newest first.
                list.add(0, deviceItem);
            } else {
                list.add(deviceItem);
            }
        }
        return list;
    }

    private void removeDevice() {
        TVCommonLog.d(TAG, "remove device pos:" + selectedPosition);
        // Guards against a confirm with no recorded click.
        if (selectedPosition == -1) {
            TVCommonLog.w(TAG, "remove device pos error:" + selectedPosition);
            return;
        }

        // A null item is treated as nothing removed, and no unbind request is sent.
        DeviceItem deviceItem = adapter.removeItem(selectedPosition);
        if (deviceItem == null) {
            TVCommonLog.w(TAG, "remove device error, device is null");
            return;
        }
        TVCommonLog.i(TAG, "unbind phone: " + deviceItem.getPhoneInfo().toString());

        // The grid is updated before the server answers; the result callback only logs, so a
        // failed unbind leaves the item removed on screen.
        showContent(adapter.getItemCount() > 0);
        ProjectionHelper.unbindPhone(deviceItem.getPhoneInfo(), code -> onUnbindPhoneResult(code));
    }

    private static void onUnbindPhoneResult(final int code) {
        TVCommonLog.i(TAG, "doUnbindPhone code:" + code);
        if (code != 0) {
            TVCommonLog.e(TAG, "doUnbindPhone error: code->" + code);
        }
    }

    private void removeAllDevices() {
        TVCommonLog.d(TAG, "remove all");
        // Like removeDevice, the list is emptied locally first and the request result is only
        // logged.
        adapter.clearItems();
        showContent(false);
        ProjectionHelper.unbindPhoneAll(code -> onUnbindAllResult(code));
    }

    private static void onUnbindAllResult(final int code) {
        TVCommonLog.i(TAG, "doUnbindAllPhone code:" + code);
        if (code != 0) {
            TVCommonLog.e(TAG, "doUnbindAllPhone error: code->" + code);
        }
    }

    @Override
    public void onBackPressed() {
        TVCommonLog.d(TAG, "back focus:" + getContentView().findFocus());
        // The flag is put into this activity's own intent before the back handling runs.
        getIntent().putExtra(KEY_RESULT_IS_STOP_PROJECTION, isProjectionStopped);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TVCommonLog.d(TAG, "onStart");
        // Refetching in onStart refreshes the list each time the page becomes visible again.
        requestPhoneList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.d(TAG, "onResume");
        // A page-show event is reported on every resume, not only on first creation.
        reportPageShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerBridge call in onCreate.
        ProjectionBridge.unregisterBridge(this);
    }

    // This page only follows play control (start/stop); the other bridge calls do nothing here.
    @Override
    public void onPlay(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
    }

    @Override
    public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel queryModel) {
        return null;
    }

    @Override
    public void onSeek(long time) {
    }

    @Override
    public void onRewind(long time) {
    }

    @Override
    public void seekTo(long time) {
    }

    @Override
    public void onSync(String result) {
    }

    @Override
    public boolean onSetting(String item, JSONObject jsonObject) {
        return false;
    }

    @Override
    public void onPlayControl(ProjectionPlayControl ppc) {
        if (ppc == null) {
            TVCommonLog.e(TAG, "onPlayControl ppc is null");
            return;
        }

        int argValue = -1;
        // Maps the action string to a code, then groups codes into start (play, open_play) and
        // stop (stop, exit); for example "exit" gives 3 and calls onProjectionStop. Other strings
        // keep -1 and are ignored, and playAction must be non-null, since switching on a null
        // string throws.
        switch (ppc.playAction) {
            case "play":
                argValue = 0;
                break;
            case "open_play":
                argValue = 1;
                break;
            case "stop":
                argValue = 2;
                break;
            case "exit":
                argValue = 3;
                break;
            default:
                break;
        }

        switch (argValue) {
            case 0:
            case 1:
                onProjectionStart();
                break;
            case 2:
            case 3:
                onProjectionStop();
                break;
            default:
                break;
        }
    }

    private void onProjectionStart() {
        TVCommonLog.i(TAG, "projection start");
        isProjectionStopped = false;
    }

    private void onProjectionStop() {
        TVCommonLog.i(TAG, "projection stop");

        // Acts only on the first stop after a player launch; a later start clears the flag, so the
        // next stop shows the toast again.
        if (!isProjectionStopped && FROM_PLAYER.equals(fromSource)) {
            TvToastUtil.showToast(this, "当前投射已退出");
            isProjectionStopped = true;

            // Relies on buildDeviceItems having put the projecting phone at index 0.
            DeviceItem deviceItem = adapter.getItem(0);
            if (deviceItem == null) {
                TVCommonLog.e(TAG, "projectionExit get projecting device is null");
                return;
            }

            // The former current device is shown as pending, and only position 0 is redrawn.
            deviceItem.setCurrent(false);
            deviceItem.setPending(true);
            adapter.notifyItemChanged(0);
        } else {
            TVCommonLog.i(TAG, "projection stopped");
        }
    }

    private void reportPageShow() {
        // page_from records the launch source, with anything other than the two known values
        // reported as unknown.
        Properties properties = new NullableProperties();
        properties.put("page_from",
                FROM_ADVANCED.equals(fromSource)
                        ? "advanced_setting"
                        : FROM_PLAYER.equals(fromSource)
                        ? "player"
                        : "unknown");

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("CastManageActivity", "", "", "show", "", "", "cast_management_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        // The same page-show event goes out twice: once through the UA stream with the recent path
        // and once as a custom event with the same properties.
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("cast_management_page_show", properties);
    }
}
