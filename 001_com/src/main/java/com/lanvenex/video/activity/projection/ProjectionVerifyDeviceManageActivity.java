/*
 * Device-management page that lists the phones bound through the VU_BIND_PHONE_LIST request and
 * reports its dialog buttons for analytics. The adapter is cleared and the list is requested again
 * on every onStart, so returning to the page refreshes it. Unbind results are only logged, because
 * the base class has already updated the list before it calls the unbind methods.
 */
package com.lanvenex.video.activity.projection;

import android.widget.Button;

import com.lanvenex.projection.common.plugin.ProjectionBindPhoneBridge;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.datong.ReportModuleInfo;

import java.util.Map;

/**
 * 盒子受控设备-管理设备页面
 */
public class ProjectionVerifyDeviceManageActivity extends AbstractProjectionManageActivity {

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public String getTag() {
        return "ProjectionVerifyDeviceManageActivity";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_projection_verify_code_manager;
    }

    @Override
    protected void onStart() {
        // Runs on every start, not only on the first creation, so the list reloads each time the
        // page becomes visible.
        super.onStart();
        requestPhoneList();
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onDialogButtonBound(Button button, int position) {
        // Tags each dialog button as "open_btn" inside "device_module". The button's position is
        // used as the group index, together with its current text and an empty "ott_param".
        VideoReport.setElementId(button, "open_btn");

        ReportModuleInfo info = new ReportModuleInfo("device_module");
        info.modType = "button";
        info.groupIdx = position;

        Map map = info.toMap();
        map.put("btn_text", button.getText().toString());
        map.put("ott_param", "");
        VideoReport.setElementParams(button, map);
    }

    @Override
    protected String getDTReportPageId() {
        return "page_device_manage";
    }

    @Override
    protected DeviceListAdapter createAdapter() {
        return new DeviceManageAdapter();
    }

    private void requestPhoneList() {
        // Cleared first because onPhoneListResult appends its items to the adapter.
        adapter.clearItems();
        TVCommonLog.i(getTag(), "start request phone list");
        ProjectionHelper.requestPhoneList(ProjectionBindPhoneBridge.PhoneListType.VU_BIND_PHONE_LIST, (result, phoneInfoList) -> {
            TVCommonLog.i(getTag(), "requestPhoneList code:" + result);
            onPhoneListResult(result, phoneInfoList);
        });
    }

    @Override
    protected void unbindAllDevices() {
        // A nonzero result is logged as an error. The list is not restored, because the base class
        // already cleared it.
        ProjectionHelper.unbindPhoneAll(result -> {
            TVCommonLog.i(getTag(), "doVuUnbind code:" + result);
            if (result != 0) {
                TVCommonLog.e(getTag(), "doVuUnbind error: code->" + result);
            }
        });
    }

    @Override
    protected void unbindDevice(DeviceListAdapter.DeviceItem deviceItem) {
        // Same logging as unbindAllDevices, for the single device the base class has already
        // removed from the adapter.
        ProjectionHelper.unbindPhone(deviceItem.getPhoneInfo(), result -> {
            TVCommonLog.i(getTag(), "doVuUnbind code:" + result);
            if (result != 0) {
                TVCommonLog.e(getTag(), "doVuUnbind error: code->" + result);
            }
        });
    }
}
