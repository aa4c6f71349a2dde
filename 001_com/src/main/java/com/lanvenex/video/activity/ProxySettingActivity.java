/*
 * Lets the user type a proxy host, optionally followed by ":port", and switch a proxy mode on or
 * off; the values are stored as key-value settings and AppEnvironment.killProcessOnExit is then
 * called. onCreate binds the views, loads the stored values with readData, wires the click
 * listener and lets initData fill the input and status icons from those values. The set-IP button
 * opens an H5 page, and when any result comes back onActivityResult rereads storage and reruns
 * initData, so whatever is stored under these keys by then is shown. The fields host, port,
 * enabled, isSet, isLegal and isScanH5 are the shared state that readData fills and the other
 * methods read.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.HttpProxyUtils;

public class ProxySettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ProxySettingActivity";

    private static final boolean DEFAULT_MODE = false;
    /**
     * Used when the input has no ":" part, and also the one port value that updateAddressText
     * hides, showing the bare host instead.
     */
    private static final int DEFAULT_PORT = 8888;

    //元素
    private EditText addressInput = null;
    private Button enableButton = null;
    private Button disableButton = null;
    private Button setIpButton = null;
    private ImageView enabledIcon = null;
    private ImageView disabledIcon = null;

    //属性
    private boolean enabled = DEFAULT_MODE;
    private String host = "";
    private int port = DEFAULT_PORT;

    //标记
    private boolean isSet = false;
    /**
     * isLegal and isScanH5 are only read from storage here; isLegal is also recomputed from the
     * host on each save, while writeData stores neither of them.
     */
    private boolean isLegal = false;
    private boolean isScanH5 = false;

    /**
     * Each read falls back to the given default when the key is absent, so a first launch gives
     * proxy off, empty host, port 8888 and all flags false.
     */
    private void readData() {
        enabled = DeviceHelper.getBoolForKey("switch", DEFAULT_MODE);
        host = DeviceHelper.getStringForKey("host", "");
        port = DeviceHelper.getIntegerForKey("port", DEFAULT_PORT);
        isLegal = DeviceHelper.getBoolForKey("is_legal", false);
        isScanH5 = DeviceHelper.getBoolForKey("is_scan_h5", false);
        isSet = DeviceHelper.getBoolForKey("is_seted", false);//用于标识是否设置过
    }

    /**
     * 保存IP和按钮的状态数据
     * @param enabled 开启/关闭按钮状态
     */
    private void saveAddressAndButtonStatus(boolean enabled) {

        this.enabled = enabled;//更新本地

        //先初始化用户没有说输入端口的情况
        port = DEFAULT_PORT;
        // host and port are reset before parsing so an input without a port never keeps a port
        // from an earlier save.
        host = "";
        String addressWithPort = this.addressInput.getText().toString();//获取用户输入IP加端口号
        if (!TextUtils.isEmpty(addressWithPort)) {//如果不为空串，正常逻辑
            String[] array = addressWithPort.split(":");
            host = array[0];
            if (array.length > 1) {//说明用户输入了端口号
                try {
                    // A non-numeric port such as "abc" shows the invalid-host toast and returns
                    // before anything is persisted or the icons change.
                    port = Integer.parseInt(array[1]);
                } catch (NumberFormatException e) {
                    TVCommonLog.e(TAG, "saveAddressAndButtonStatus Exception mPort: " + port);
                    TvToastUtil.showToast(this, getResources().getString(R.string.proxyHostInvalid));
                    return;
                }
            }
        }

        // Reached with an empty host when the input is empty or starts with ":".
        if (TextUtils.isEmpty(host)) {
            TvToastUtil.showToast(this, getResources().getString(R.string.proxyHostEmpty));
            return;
        }

        // Only the host part is passed to the validity check; the parsed port is not part of it.
        isLegal = HttpProxyUtils.isValidIpHost(host);
        if (!isLegal) {
            TvToastUtil.showToast(this, getResources().getString(R.string.proxyHostInvalid));
            return;
        }

        if (enabled) {
            TvToastUtil.showToast(this, getResources().getString(R.string.proxyEnabled));
        } else {
            TvToastUtil.showToast(this, getResources().getString(R.string.proxyDisabled));
        }

        // Only once every check has passed is the setting marked as set, the matching icon shown
        // and the values queued for storage.
        isSet = true;
        hideOrShowButtonIcon(isSet);
        writeData();//写进持久化
        // writeData runs first so all four values are already queued before the process exit is
        // arranged.
        AppEnvironment.killProcessOnExit();
    }

    private void initView() {
        addressInput = findViewById(R.id.proxyAddressInput);
        enableButton = findViewById(R.id.proxyEnableButton);
        disableButton = findViewById(R.id.proxyDisableButton);
        setIpButton = findViewById(R.id.proxySetIpButton);
        enabledIcon = findViewById(R.id.proxyEnabledIcon);
        disabledIcon = findViewById(R.id.proxyDisabledIcon);

        // Focus starts on the set-IP button; onKeyDown moves it left to the input.
        setIpButton.requestFocus();
    }

    /**
     * Writes four keys asynchronously, including is_seted, which readData uses to decide whether
     * an icon is shown.
     */
    private void writeData() {
        TvBaseHelper.setBoolForKeyAsync("is_seted", true);
        TvBaseHelper.setBoolForKeyAsync("switch", enabled);
        TvBaseHelper.setStringForKeyAsync("host", host);
        TvBaseHelper.setIntegerForKeyAsync("port", port);
    }

    /**
     * 更新IP地址刷新
     */
    private void updateAddressText(String fullHost) {
        if (port != DEFAULT_PORT) {
            addressInput.setText(fullHost);
            addressInput.setSelection(addressInput.getText().length());
        } else {
            addressInput.setText(host);
            addressInput.setSelection(addressInput.getText().length());
        }
    }

    private void initListener() {
        enableButton.setOnClickListener(this);
        disableButton.setOnClickListener(this);
        setIpButton.setOnClickListener(this);
    }

    private void stat(String page) {
        H5Helper.startH5Page(this, page, true, false);
    }

    /**
     * With false both icons are hidden; with true exactly one of them is shown, chosen by the
     * current enabled value.
     */
    private void hideOrShowButtonIcon(boolean isVisible) {
        if (isVisible) {
            if (enabled) {
                enabledIcon.setVisibility(View.VISIBLE);
                disabledIcon.setVisibility(View.GONE);
            } else {
                enabledIcon.setVisibility(View.GONE);
                disabledIcon.setVisibility(View.VISIBLE);
            }
        } else {
            enabledIcon.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after readData and initView, because it reads the loaded fields and writes into the
     * bound views.
     */
    private void initData() {

        TVCommonLog.i(TAG, "updateStatus mButtonStatus = " + enabled + ", mHost = " + host);

        hideOrShowButtonIcon(isSet);

        // Built even when host is empty (giving ":8888"), but only used on branches where the host
        // is non-empty or marked legal.
        String fullHost = host + ":" + port;
        if (isScanH5) {//说明是打开H5填写IP的，主要完成文字提示功能
            // On the H5 path an illegal host shows only a toast and leaves the input untouched.
            if (isLegal) {
                updateAddressText(fullHost);
                TvToastUtil.showToast(this, getResources().getString(R.string.proxyHostScanned));
            } else {
                TvToastUtil.showToast(this, getResources().getString(R.string.proxyHostInvalid));
            }

        } else {//正常逻辑
            if (TextUtils.isEmpty(host)) {
                TvToastUtil.showToast(this, getResources().getString(R.string.proxyHostEmpty));
            } else {
                updateAddressText(fullHost);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        TVCommonLog.i(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Every result, whatever the request or result code, leads to a full reread and redisplay.
        super.onActivityResult(requestCode, resultCode, data);
        readData();
        initData();
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the collector before the button's own action runs.
        EventCollector.getInstance().onViewClicked(v);
        if (v.getId() == R.id.proxyEnableButton) {

            saveAddressAndButtonStatus(true);

        } else if (v.getId() == R.id.proxyDisableButton) {

            saveAddressAndButtonStatus(false);

        } else if (v.getId() == R.id.proxySetIpButton) {

            stat("https://portal.example/web/pay/setip/tvpage");
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds2.activityProxySetting);

        // Order matters: views must exist before listeners are set and before initData writes into
        // them, and readData must fill the fields first.
        initView();
        readData();
        initListener();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The left key is not consumed here, so super still receives it after focus moves to the
        // input.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && setIpButton.isFocused()) {
            addressInput.requestFocus();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        // The page path name is the log tag.
        return TAG;
    }
}
