/*
 * Displays a login QR code card: it sets title, subtitle and icon, loads the QR image for a
 * web-socket id looked up by the data's uniqueKey, and reports status codes as login progresses.
 * The model registers itself on the EventBus when its lifecycle state updates or its data
 * refreshes. From then on, UrlHolder events reload the code, while PassThroughSeventeen and
 * PassThroughFive events change the subtitle and report statuses 2 and 3. onUpdateUI stores the
 * data and then runs onRefreshData and bindData itself; bindData calls loadQrCode, which uses
 * either a fallback loader or a single Glide request. The image callback shows the drawable and
 * reports status 1, and onStop2 unregisters, cancels the loader and resets scale, mode and report
 * flag.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPQRCodeComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.LoginQRCodeLoader;

import app.follow.event.PassThroughFive;
import app.follow.event.PassThroughSeventeen;
import app.follow.event.UrlHolder;
import app.glide.GlideUtils;
import app.app.login.WebSocketManagerHelper;
import app.poster.TvBaseViewModel;
import app.ui.holder.BaseComponentBinder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录扫码
 */
public abstract class CPQRCodeBaseViewModel<Component extends CPQRCodeComponent> extends TvBaseViewModel<QrCodeViewInfo, Component, BaseComponentBinder<Component, QrCodeViewInfo>> {
    /**
     * Returned by getFocusScale. setFocusScale overwrites it and sets hasCustomScale, and onStop2
     * restores 1.0.
     */
    private float scale = 1.0f;
    private boolean hasCustomScale = false;

    /**
     * Read only in onRefreshData when picking the subtitle. It is set through setLoginMode and
     * cleared in onStop2.
     */
    private boolean isLoginMode = false; // 是否是登录界面模式

    /**
     * Set in onUpdateUI and read by loadQrCode to build the QR URL or the fallback loader.
     */
    private QrCodeViewInfo viewInfo;
    private boolean reportSent = false;

    // Fallback 加载器
    private LoginQRCodeLoader qrCodeLoader = null;

    /**
     * Needs three things: a non-empty wsid for uniqueKey, a loaded config, and a non-empty device
     * GUID. If any is missing it only logs, and the current image stays as it is.
     */
    private void loadQrCode(String uniqueKey) {
        String guid = DeviceHelper.getGUID();
        String wsid = WebSocketManagerHelper.getInstance().getWsId(uniqueKey);
        boolean loadConfig = WebSocketManagerHelper.getInstance().isLoadConfig(uniqueKey);
        TVCommonLog.i("CPQRCodeBaseViewModel", "loadQrCode wsid=" + wsid + ",isLoadConfig=" + loadConfig + ",uniqueKey=" + uniqueKey);
        if (TextUtils.isEmpty(wsid) || !loadConfig || TextUtils.isEmpty(guid)) {
            TVCommonLog.i("CPQRCodeBaseViewModel", "loadQrCode " + wsid + ":" + loadConfig + ",guid=" + guid);
            return;
        }

        // 支持 fallback 时使用带 fallback 的加载方式
        if (LoginQRCodeLoader.isFallbackSupported()) {
            loadQrCodeWithFallback(wsid, viewInfo);
        } else {
            loadQrCodeLegacy(wsid, viewInfo);
        }
    }

    /**
     * 不使用 fallback 加载二维码。
     */
    private void loadQrCodeLegacy(String wsid, QrCodeViewInfo viewInfo) {
        // Stops any fallback loader left from an earlier load before the plain Glide request
        // starts.
        if (qrCodeLoader != null) {
            qrCodeLoader.cancel();
        }
        TVCommonLog.i("CPQRCodeBaseViewModel", "loadQrCodeLegacy: " + wsid);
        String qrcodeUrl = LoginQRCodeLoader.buildQrCodeUrl(wsid, viewInfo);
        GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).load(qrcodeUrl), getComponent().getQrImage(), this::onQrCodeDrawableLoaded);
    }

    /**
     * 使用 fallback 加载器加载二维码。
     */
    private void loadQrCodeWithFallback(String wsid, QrCodeViewInfo viewInfo) {
        TVCommonLog.i("CPQRCodeBaseViewModel", "loadQrCodeWithFallback: " + wsid);
        // A new loader is created for each load with the current wsid and data; an earlier one
        // is cancelled first.
        if (qrCodeLoader != null) {
            qrCodeLoader.cancel();
        }
        qrCodeLoader = LoginQRCodeLoader.create(wsid, viewInfo);
        qrCodeLoader.loadInto(this, getComponent().getQrImage(), this::onQrCodeDrawableLoaded);
    }

    /**
     * 二维码 Drawable 加载完成回调
     */
    private void onQrCodeDrawableLoaded(Drawable drawable) {
        // A null drawable still goes to setQrCode, but status 1 is reported only for a real image.
        getComponent().setQrCode(drawable);
        if (drawable != null) {
            reportQrShown();
        }
    }

    /**
     * 二维码图出现后才能进行上报
     */
    private void reportQrShown() {
        // Status "1" is reported at most once per bind; reportSent is reset in onStop2.
        if (getDtReportInfo() == null || getDtReportInfo().reportData == null || reportSent) {
            return;
        }
        // Writes into the shared reportData map; the scan and login handlers later overwrite the
        // same key with 2 and 3.
        getDtReportInfo().reportData.put("QR_status_code", "1");
        DatongReportHelper.setElementParams(getRootView(), getDtReportInfo().reportData);
        reportSent = true;
    }


    @Override
    public void initView(View root) {
        super.initView(root);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<QrCodeViewInfo> getDataClass() {
        return QrCodeViewInfo.class;
    }


    @Override
    public void setFocusScale(float scale) {
        this.scale = scale;
        hasCustomScale = true;
    }


    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Guarded because EventBus rejects registering the same subscriber twice. onRefreshData
        // uses the same guard.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected boolean bindData(QrCodeViewInfo data) {
        super.bindData(data);
        TVCommonLog.i("CPQRCodeBaseViewModel", "onRequestBgSync uniqueKey=" + data.uniqueKey);
        // With an empty uniqueKey no load starts, and the loading state set in onRefreshData
        // remains.
        if (!TextUtils.isEmpty(data.uniqueKey)) {
            loadQrCode(data.uniqueKey);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(QrCodeViewInfo data) {
        super.onUpdateUI(data);
        // Stored before bindData below because loadQrCode reads this field, not bindData's
        // argument.
        viewInfo = data;
        // Runs the text update (onRefreshData) and bindData here because binding is synchronous for this
        // model.
        onRefreshData(data);
        bindData(data);
        return true;
    }

    @Override
    protected void onRefreshData(QrCodeViewInfo data) {
        super.onRefreshData(data);
        // Each refresh starts from the loading state before the texts and icon are set.
        getComponent().showLoading();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        getComponent().setTitle(ApplicationConfig.getAppContext().getString(R.string.qrCodeTitle));
        // Login mode wins, then a custom focus scale, then the default. For example,
        // hasCustomScale true with isLoginMode true still shows the login-mode subtitle.
        if (hasCustomScale && !isLoginMode){
            getComponent().setSubtitle(ApplicationConfig.getAppContext().getString(R.string.qrCodeScaledSubtitle));
        }else if (isLoginMode){
            getComponent().setSubtitle(ApplicationConfig.getAppContext().getString(R.string.qrCodeLoginModeSubtitle));
        }else{
            getComponent().setSubtitle(ApplicationConfig.getAppContext().getString(R.string.qrCodeDefaultSubtitle));
        }
        getComponent().setIcon(DrawableGetter.getDrawable(R.drawable.qrCodeIcon));

    }

    /**
     * Delivered on the main thread, so the component is updated directly. The holder's url is
     * passed to loadQrCode as the unique key for the web-socket lookup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadQrCodeEvent(UrlHolder urlHolder) {
        TVCommonLog.i("CPQRCodeBaseViewModel", "onLoadQrCodeEvent " + urlHolder);
        if (urlHolder == null) {
            return;
        }
        loadQrCode(urlHolder.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(PassThroughFive passThroughFive) {
        // The subtitle changes even when report info is missing; only the status report needs it.
        getComponent().setSubtitle(ApplicationConfig.getAppContext().getString(R.string.qrCodeLoginSuccessSubtitle));
        //上报
        if (getDtReportInfo() == null || getDtReportInfo().reportData == null) {
            return;
        }
        getDtReportInfo().reportData.put("QR_status_code", "3");
        DatongReportHelper.setElementParams(getRootView(), getDtReportInfo().reportData);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanSuccessEvent(PassThroughSeventeen passThroughSeventeen) {
        getComponent().setSubtitle(ApplicationConfig.getAppContext().getString(R.string.qrCodeScanSuccessSubtitle));
        //上报
        if (getDtReportInfo() == null || getDtReportInfo().reportData == null) {
            return;
        }
        // Scan success reports 2, and login success reports 3, into the same key that
        // reportQrShown sets to 1.
        getDtReportInfo().reportData.put("QR_status_code", "2");
        DatongReportHelper.setElementParams(getRootView(), getDtReportInfo().reportData);

    }

    public boolean isAsyncBindEnabled() {
        return false;
    }


    @Override
    public float getFocusScale() {
        return scale;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Unregistering keeps bus events from reaching a stopped model. The next
        // updateLifecycleState or onRefreshData registers it again.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        hasCustomScale = false;
        isLoginMode = false;
        scale = 1.0f;
        reportSent = false;

        // 取消加载并清理 Fallback 加载器
        if (qrCodeLoader != null) {
            qrCodeLoader.cancel();
            qrCodeLoader = null;
        }

    }

    /**
     * Takes effect at the next onRefreshData and is reset by onStop2, so it has to be set again
     * after each stop.
     */
    public void setLoginMode(boolean isLoginMode) {
        this.isLoginMode = isLoginMode;
    }

}
