/*
 * Shows a device information page: version, public IP, wired and wireless MAC addresses, device
 * GUID, serial number, box model and total memory. onCreate inflates the data-binding layout and
 * then calls initView, which fills every value synchronously except the IP. The IP field starts
 * with a placeholder while TvIpRequest fetches it; the parsed TvIpResponse reaches
 * TvIpResponseHandler, which writes the address only if the activity still exists and is not
 * finishing. Key events go first to the push-tips manager, and a menu press it does not consume
 * opens the shortcut controller.
 */
package com.lanvenex.video.activity.self;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.TextPanelBinding;
import app.launcher.LauncherBridge;
import app.obrolio.PushBroadcastTipsManager;
import app.midelia.ShortcutControllerHolder;
import cgi.urls.CgiUrls;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareInfoActivity extends TVActivity {

    private static final String TAG = "SoftwareInfoActivity";

    // 根布局
    private AutoConstraintLayout rootLayout;
    private TextView labelView1;
    private TextView labelView2;
    private TextView labelView3;
    private TextView labelView4;
    private TextView labelView5;
    private TextView labelView6;
    private TextView labelView7;
    private TextView labelView8;
    protected TextView versionText;
    public TextView tvIpAddressContainer;
    private TextView macAddressText;
    private TextView wifiMacText;
    private TextView guidText;
    private TextView snText;
    private TextView boxModelText;
    private TextView memoryText;
    private TextPanelBinding binding;

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // The showing state is read before handleKeyEvent, so a menu press that the tips manager
        // passes through while it was showing still does not open the shortcut panel.
        boolean isShowing = PushBroadcastTipsManager.getInstance().isShowing();
        if (PushBroadcastTipsManager.getInstance().handleKeyEvent(event)) {
            return true;
        }

        // Only the key-down of MENU is consumed here; the matching key-up falls through to the
        // default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && !isShowing) {
            ShortcutControllerHolder.getInstance().init();
            ShortcutControllerHolder.getInstance().showIfAllowed(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Must run after onCreate has set binding, since every view is read from it; values that
     * cannot be read show the same not-found placeholder.
     */
    protected void initView() {
        rootLayout = binding.rootLayout;
        labelView1 = binding.textView1;
        labelView2 = binding.textView2;
        labelView3 = binding.textView3;
        labelView4 = binding.textView4;
        labelView5 = binding.textView5;
        labelView6 = binding.textView6;
        labelView7 = binding.textView7;
        labelView8 = binding.textView8;
        versionText = binding.textView9;
        tvIpAddressContainer = binding.textView10;
        macAddressText = binding.textView11;
        wifiMacText = binding.textView12;
        guidText = binding.textView13;
        snText = binding.textView14;
        boxModelText = binding.textView15;
        memoryText = binding.textView16;
        rootLayout.setBackgroundColor(getResources().getColor(ResourceIds.page_background));
        versionText.setText(getVersionText());
        // The placeholder keeps the field from being blank while the request runs; the handler
        // replaces it on success, and a failure leaves it in place.
        tvIpAddressContainer.setText("正在获取...");
        requestTvIpAddress();
        String mac = readEth0MacAddress(this);
        macAddressText.setText(TextUtils.isEmpty(mac) ? "未发现" : mac);
        String wifiMac = readWifiMacAddress();
        wifiMacText.setText(TextUtils.isEmpty(wifiMac) ? "未发现" : wifiMac);

        String guid = DeviceHelper.getGUID();
        guidText.setText(TextUtils.isEmpty(guid) ? "未发现" : guid);

        String sn = DeviceHelper.getStringForKey("future_tv_sn", "");
        snText.setText(TextUtils.isEmpty(sn) ? "未发现" : sn);
        // INVISIBLE hides the serial number and its label when running as the launcher while
        // keeping their space in the layout.
        if (TvBaseHelper.isLauncher()) {
            snText.setVisibility(View.INVISIBLE);
            findViewById(R.id.sn_label).setVisibility(View.INVISIBLE);
        }

        boxModelText.setText(getDeviceModel());
        // Integer division by 1024 happens before the suffix is appended, for example 2097152
        // becomes 2048MB.
        memoryText.setText(TvProcessUtils.getTotalMemory() / 1024 + "MB");

        labelView1.setTextColor(getResources().getColor(ResourceIds.label_text));
        labelView2.setTextColor(getResources().getColor(ResourceIds.label_text));
        labelView3.setTextColor(getResources().getColor(ResourceIds.label_text));
        labelView4.setTextColor(getResources().getColor(ResourceIds.label_text));
        labelView5.setTextColor(getResources().getColor(ResourceIds.label_text));
        labelView6.setTextColor(getResources().getColor(ResourceIds.label_text));
        labelView7.setTextColor(getResources().getColor(ResourceIds.label_text));
        labelView8.setTextColor(getResources().getColor(ResourceIds.label_text));
    }

    // 取eth0的mac地址
    private String readEth0MacAddress(Context context) {
        BufferedReader br = null;
        String macStr = "";
        try {
            br = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            StringBuilder macStrBuf = new StringBuilder();
            String imsiStr = "";
            while ((imsiStr = br.readLine()) != null) {
                macStrBuf.append(imsiStr);
            }
            macStr = macStrBuf.toString();
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "getEth0MacAddress " + ex.getMessage());
            macStr = "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getEth0MacAddress, IOException= " + e.getMessage());
                }
            }
        }
        TVCommonLog.i(TAG, "getEth0MacAddress, mac=" + macStr);
        return macStr;
    }

    // 返回wifi mac地址
    private String readWifiMacAddress() {
        return NetworkUtils.getWifiMacAddress(this);
    }

    // 发起请求tv外网ip请求，请求完成后设置到ui中
    private void requestTvIpAddress() {
        TvIpRequest request = new TvIpRequest();
        // The handler holds the activity weakly, so a request still in flight does not keep a
        // closed page alive.
        TvIpResponseHandler handler = new TvIpResponseHandler(this);
        InterfaceTools.netWorkService().get(this, request, handler);
        StatHelper.reportEagleEye(this, 3, "Getcfg",
                11, 0, "req=" + "softwareinfoframe");
    }

    /**
     * Preference order is the launcher proxy model, then the box model, then the placeholder.
     */
    private String getDeviceModel() {
        String model = LauncherBridge.getProxy().getModel();
        String boxModel = TvBaseHelper.getBoxModel();
        if (TextUtils.isEmpty(model)) {
            if (!TextUtils.isEmpty(boxModel)) {
                model = boxModel;
            } else {
                model = "未发现";
            }
        }
        return model;
    }

    // 请求tv外网ip的请求封装
    private static class TvIpRequest extends BaseTvRequest<TvIpResponse> {

        @Override
        public String makeRequestUrl() {
            // A GUID that is not exactly 32 characters long is replaced by a fixed 32-character
            // value, so the query always carries one of that length.
            String guid = DeviceHelper.getGUID().length() == 32 ? DeviceHelper.getGUID() : "95c60a8d505a0d308b59facbe05d7bfe";
            // The need_client_ip=1 flag pairs with parse, which reads the address back from
            // data.need_client_ip.
            String url = new StringBuilder(CgiUrls.cfgRawUrl)
                    .append("cfg_names=" + "not_cfg_service")
                    .append("&format=json")
                    .append("&version=0")
                    .append("&protocol_version=1")
                    .append("&user_info={}")
                    .append("&guid=" + guid)
                    .append("&Q-UA=" + DeviceHelper.getTvAppQua(true))
                    .append("&need_client_ip=1")
                    .toString();
            return url;
        }

        @Override
        public String getRequstName() {
            return "GetTvIpRequest";
        }

        @Override
        public TvIpResponse parse(String json) throws JSONException {
            TvIpResponse response = new TvIpResponse();
            if (TextUtils.isEmpty(json))
                return response;
            JSONObject rootJson = null;
            try {
                rootJson = new JSONObject(json);
                JSONObject dataJson = rootJson.getJSONObject("data");
                response.info = new TvIpResponse.TvIpInfo();
                response.info.clientIp = dataJson.getString("need_client_ip");
            } catch (JSONException e) {
                TVCommonLog.e("SoftwareInfoActivity", "json error : " + e);
            }
            return response;
        }
    }

    static class TvIpResponse {
        public TvIpInfo info;

        public static class TvIpInfo {
            public String clientIp;
        }
    }

    // 请求tv外网ip的结果处理器，成功则设置ui
    public static class TvIpResponseHandler extends ITVResponse<TvIpResponse> {
        private WeakReference<SoftwareInfoActivity> activityRef;

        TvIpResponseHandler(SoftwareInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(TvIpResponse result, boolean fromCache) {
            // The activity may have been collected or be finishing by the time the response
            // arrives, so the UI is touched only after both checks pass.
            if (null != result && null != activityRef) {
                SoftwareInfoActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (result.info != null && !TextUtils.isEmpty(result.info.clientIp)) {
                        activity.tvIpAddressContainer.setText(result.info.clientIp);
                    } else {
                        activity.tvIpAddressContainer.setText("未发现");
                    }
                }
            }
        }


        @Override
        public void onFailure(TVRespErrorData errData) {
            // Failure is only logged, so the IP field keeps the placeholder set in initView.
            TVCommonLog.e("AppResponseHandler", "getTvIPRsp fail" + errData.errMsg);
        }

    }

    @Override
    public int getActionId() {
        return 42;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), ResourceIds2.resIdUpperJ, null, false);
        setContentView(binding.getRoot());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "SoftwareInfoActivity";
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Launcher builds report the launcher proxy's version name; otherwise the box version detail
     * is used, or the placeholder when that is empty.
     */
    protected String getVersionText() {
        if (TvBaseHelper.isLauncher()) {
            return LauncherBridge.getProxy().getVersionName();
        }
        return !TextUtils.isEmpty(TvBaseHelper.getBoxVersionDetail()) ? TvBaseHelper.getBoxVersionDetail() : "未发现";
    }
}
