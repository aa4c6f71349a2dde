/*
 * Shows the phones bound to this device in a two-column grid and lets the user remove one phone or
 * all of them through a confirm dialog. onCreate sets the layout, then runs initData and initView.
 * Subclasses fetch the phone list and pass it to onPhoneListResult, which sorts and filters it and
 * fills the adapter. Selecting an item records its position in mSelectedPos and shows the dialog.
 * The dialog's confirm button removes the recorded device and its cancel button removes every
 * device. Subclasses supply the adapter, the current phone and the unbind calls, which run after
 * the local list and views have already been updated.
 */
package com.lanvenex.video.activity.projection;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import app.dialog.ConfirmDialogFragment;
import app.itemevent.ViewListener;
import app.metrics.MetricsManager;
import app.colors.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 盒子受控设备-管理设备抽象Activity
 */
public abstract class AbstractProjectionManageActivity extends TVActivity {

    private TVLoadingView loadingView;
    private VerticalGridView deviceGridView;
    private TVCompatImageView emptyImageView;
    private TVCompatTextView emptyTextView;

    /**
     * Created on the first item selection and reused for later selections.
     */
    public ConfirmDialogFragment mDialogFragment;

    /**
     * The field initializer calls the abstract createAdapter while the object is being
     * constructed, before any subclass fields are set. An override therefore must not depend on
     * its own instance fields.
     */
    protected final DeviceListAdapter adapter = createAdapter();

    /**
     * -1 means no item has been selected yet, and removeDevice refuses to act on it.
     */
    public int mSelectedPos = -1;

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getPathName() {
        return getTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks its views up by id.
        setContentView(getLayoutId());
        initData();
        initView();
    }

    protected void initData() {
    }

    protected int getLayoutId() {
        return R.layout.activity_projection_manager;
    }

    public void initDialogFragment() {
        mDialogFragment = ConfirmDialogFragment.newInstanceWithPageId(getDTReportPageId());
        // The confirm button is wired to removing the selected device, and the cancel button to
        // removing all devices.
        mDialogFragment.setButtonListener(new ConfirmDialogFragment.ButtonListener() {
            @Override
            public void onConfirmClick() {
                removeDevice();// 删除设备
            }

            @Override
            public void onCancelClick() {
                removeAllDevice();// 全部一键移除
            }
        });
    }

    protected void initView() {

        loadingView = findViewById(R.id.loading_view);

        deviceGridView = findViewById(R.id.device_grid);
        deviceGridView.setAdapter(adapter);
        deviceGridView.setNumColumns(2);

        emptyImageView = findViewById(R.id.empty_image);
        emptyTextView = findViewById(R.id.empty_text);

        adapter.setItemListener(new ViewListener() {

            @Override
            public void onItemFocusChanged(View view, boolean isFocus, int position) {
            }

            // Every selection overwrites the stored position and shows the dialog again, creating
            // it on first use.
            @Override
            public void onItemSelected(View item, int position) {
                mSelectedPos = position;
                if (mDialogFragment == null) {
                    initDialogFragment();
                }
                showDialogFragment();
            }
        });

        getContentView().setOnFocusChangeListener(this::onContentFocusChanged);
        adapter.notifyDataSetChanged();
    }

    private void onContentFocusChanged(View view, boolean hasFocus) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onDialogButtonBound(Button button, int position) {
    }

    private static void animateFocusChange(View v, boolean hasFocus) {
        // Scales the view to 1.1 when it gains focus over 550 ms and back over 300 ms when it
        // loses focus.
        VisibilityAnimator.animateScale(v, hasFocus, 1.1f, hasFocus ? 550 : 300);
    }

    private static void reportButtonExposure(NinePatchTextButton button) {
        // Collects the "dt_imp" impression parameters attached to the button, which may be null,
        // and reports them as one event.
        Map<String, Object> extras = DatongReportHelper.getViewParamsOrNull("dt_imp", button);
        DatongReportHelper.reportEvent(button, extras);
    }

    protected abstract DeviceListAdapter createAdapter();

    /**
     * The default result means there is no current phone, in which case onPhoneListResult marks
     * the first item as pending.
     */
    protected PhoneInfo getCurrentPhoneInfo() {
        return null;
    }

    protected abstract void unbindAllDevices();

    protected abstract void unbindDevice(DeviceListAdapter.DeviceItem deviceItem);

    /**
     * Walks the already sorted phones and skips any with a bindTime of 0. It stops once 20 items
     * have been kept, and skipped phones do not count toward that limit. The phone whose guid
     * matches the current phone is flagged and moved to the front. Example: with bindTimes 30, 0
     * and 20, where the 20 phone is current, the result is [20 (current), 30]. Every phone's guid
     * must be non-null.
     */
    private List<DeviceListAdapter.DeviceItem> buildDeviceItems(List<PhoneInfo> phones) {
        PhoneInfo currentPhone = getCurrentPhoneInfo();
        String currentPhoneGuid = (currentPhone != null) ? currentPhone.guid : "";
        List<DeviceListAdapter.DeviceItem> items = new ArrayList<>();

        for (PhoneInfo phone : phones) {
            if (items.size() == 20) {
                break;
            }
            //过滤没有绑定时间的设备
            if (phone.bindTime == 0) {
                continue;
            }
            DeviceListAdapter.DeviceItem deviceModel = new DeviceListAdapter.DeviceItem(phone);
            if (phone.guid.equals(currentPhoneGuid)) {
                deviceModel.setCurrent(true);
                items.add(0, deviceModel);
            } else {
                items.add(deviceModel);
            }
        }

        return items;
    }

    protected void onPhoneListResult(int result, List<PhoneInfo> phoneInfoList) {
        if (result != 0) {
            TVCommonLog.e(getTag(), "request phone list error: code -> " + result);
            showEmptyState(false);
        } else if (phoneInfoList == null || phoneInfoList.isEmpty()) {
            TVCommonLog.i(getTag(), "phone list is null or empty, code -> " + result + " phoneInfos:" + phoneInfoList);
            showEmptyState(false);
        } else {
            // Sorts newest first by bindTime, comparing instead of subtracting so that large
            // values cannot overflow; for example 5, 9, 7 becomes 9, 7, 5. The caller's list
            // itself is reordered.
            Collections.sort(phoneInfoList, (o1, o2) -> (o2.bindTime < o1.bindTime) ? -1 : ((o2.bindTime == o1.bindTime) ? 0 : 1));
            List<DeviceListAdapter.DeviceItem> items = buildDeviceItems(phoneInfoList);
            if (items.isEmpty()) {
                // Reached when every phone had a bindTime of 0.
                TVCommonLog.i(getTag(), "There have not devices after 6.1");
                showEmptyState(false);
                return;
            }

            if (getCurrentPhoneInfo() == null) {
                // Without a current phone, the newest device is the one flagged as pending.
                items.get(0).setPending(true);
            }
            // addItems appends to the adapter's contents, so callers clear the adapter before each
            // request to avoid duplicates.
            adapter.addItems(items);
            showEmptyState(true);
        }
    }

    /**
     * The loading view is hidden in both cases. When there is no data, the grid is hidden and the
     * empty image is loaded from the "cloud_projection_manage_no_data" setting, using a local
     * drawable as both placeholder and error image.
     */
    protected void showEmptyState(boolean hasData) {
        loadingView.setVisibility(View.GONE);
        if (hasData) {
            deviceGridView.setVisibility(View.VISIBLE);
            emptyImageView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            deviceGridView.setVisibility(View.GONE);
            GlideServiceHelper.getGlideService().into(emptyImageView,
                    GlideServiceHelper.getGlideService().with(emptyImageView)
                            .load(MetricsManager.getInstance().getSetting("cloud_projection_manage_no_data"))
                            .placeholder(R.drawable.projection_manage_no_data)
                            .error(R.drawable.projection_manage_no_data),
                    this::setEmptyImage);
            emptyImageView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setEmptyImage(Drawable drawable) {
        emptyImageView.setImageDrawable(drawable);
    }

    public void showDialogFragment() {
        // Removes any fragment already shown under this tag, pushing the transaction onto the back
        // stack. It then uses showNow so that the dialog's view exists as soon as the call
        // returns, which the styling below needs.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(getTag());
        if (dialogFragment != null) {
            ft.remove(dialogFragment);
        }
        ft.addToBackStack(null);
        ft.commit();

        mDialogFragment.showNow(getSupportFragmentManager(), getTag());
        View rootView = mDialogFragment.getView();
        if (rootView == null) {
            TVCommonLog.w(getTag(), "DialogFragment rootView is null");
            return;
        }
        rootView.setBackgroundColor(ColorUtils.getColor(this, ResourceIds.dialog_background));

        //标题设置为 移除全部 也有可能是解绑当前设备
        TextView confirmMsg = rootView.findViewById(R.id.confirm_message);
        // The text is sized in raw pixels, so it does not scale with the screen density.
        confirmMsg.setText(R.string.confirm_message_text);
        confirmMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f);

        NinePatchTextButton cancelBtn = rootView.findViewById(R.id.cancel_button);
        cancelBtn.setText(R.string.cancel_button_text);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.0f);
        cancelBtn.setOnFocusChangeListener(AbstractProjectionManageActivity::animateFocusChange);
        // The hook receives 0 for the cancel button and 1 for the confirm button.
        onDialogButtonBound(cancelBtn, 0);
        // Focus starts on the cancel button, whose click the listener maps to removeAllDevice.
        cancelBtn.requestFocus();

        // Reports the cancel button's exposure 500 ms later on the main thread.
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> reportButtonExposure(cancelBtn), 500);

        NinePatchTextButton confirmBtn = rootView.findViewById(R.id.confirm_button);
        confirmBtn.setText(R.string.confirm_button_text);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.0f);
        confirmBtn.setOnFocusChangeListener(AbstractProjectionManageActivity::animateDialogButtonFocus);
        onDialogButtonBound(confirmBtn, 1);


    }

    private static void animateDialogButtonFocus(View v, boolean hasFocus) {
        VisibilityAnimator.animateScale(v, hasFocus, 1.1f, hasFocus ? 550 : 300);
    }

    /**
     * Returns false when nothing is selected or when the adapter returns no item for the position.
     * On success, the empty state is refreshed from the remaining count before the unbind request
     * is sent, so the view does not wait for the unbind result.
     */
    public boolean removeDevice() {
        if (mSelectedPos == -1) {
            TVCommonLog.w(getTag(), "remove device pos error:" + mSelectedPos);
            return false;
        }
        DeviceListAdapter.DeviceItem model = adapter.removeItem(mSelectedPos);
        if (model == null) {
            TVCommonLog.w(getTag(), "remove device error, device is null");
            return false;
        }
        TVCommonLog.i(getTag(), "unbind phone: " + model.getPhoneInfo().toString());
        showEmptyState(adapter.getItemCount() > 0);
        unbindDevice(model);
        return true;
    }

    /**
     * Clears the list and shows the empty state locally, then asks the subclass to unbind every
     * device.
     */
    public void removeAllDevice() {
        adapter.clearItems();
        showEmptyState(false);
        unbindAllDevices();
    }

}
