/*
 * Presents one price package in the pay panel. bindData first reports a poster exposure, then
 * fills the component's texts, then loads the package's QR image into the overlay icon. A
 * double-check flow runs through PayPanelHelper. Bind and focus read the confirmation state from
 * it, and a click in the "needs confirmation" state records the confirmation and passes state
 * changes to an optional PayStateListener. Between lifecycle start and stop, the presenter is
 * registered on the event bus and receives KeyHolder events. These events rewrite the QR caption
 * and the QR_status_code report parameter that focus changes also maintain.
 */
package pay.panel.ui;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.pay.PayPanelItemComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemInfo;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.follow.event.KeyHolder;
import app.glide.GlideUtils;
import app.home.JceDeepCopy;
import app.player.presenter.PayStateListener;
import app.poster.TvBaseViewModel;
import app.ui.holder.BaseComponentBinder;

/**
 * 支付项（价格套餐项）
 */
public class PayItemPresenter extends TvBaseViewModel<PayItemInfo, PayPanelItemComponent, BaseComponentBinder<PayPanelItemComponent, PayItemInfo>> {
    /**
     * Optional; when null, the state numbers passed to notifyStateChanged are dropped.
     */
    private PayStateListener stateListener;
    /**
     * Set only by the Glide failure callback and cleared on lifecycle start and stop. On focus it
     * decides between the "0" and "" status codes.
     */
    public boolean hasLoadFailed = false;
    /**
     * The QR text built at bind time. Focus loss restores it, because a "scan" event may have
     * replaced the right-hand title with the scanned text.
     */
    private CharSequence cachedTitle = null;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        getHiveView().setUseFixScale(true);
    }

    /**
     * 数据类型 - 模板数据类型
     */
    @Override
    protected Class<PayItemInfo> getDataClass() {
        return PayItemInfo.class;
    }

    /**
     * 数据Binding
     */
    @Override
    protected BaseComponentBinder<PayPanelItemComponent, PayItemInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    public void notifyStateChanged(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void setPayStateListener(PayStateListener listener) {
        stateListener = listener;
    }

    /**
     * 数据层组件
     */
    @Override
    public PayPanelItemComponent createComponent() {
        return new PayPanelItemComponent();
    }

    /**
     * 绑定数据：更新不同组件的数据
     */
    @Override
    protected boolean bindData(PayItemInfo payItemInfo) {
        super.bindData(payItemInfo);
        // The exposure is sent before the views are filled; the image load runs last and finishes
        // asynchronously.
        reportPosterExposure(payItemInfo);
        updateViews(payItemInfo);
        loadImage(payItemInfo);
        return true;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);

        // Only state 1 (confirmation still required) reacts. The item moves to state 2, the
        // confirmation is saved for its pkgId, the listener receives 3 and a click is reported. In
        // states 0 and 2 only the base click handling and click collection run.
        if (getComponent().getCheckState() == 1) {
            getComponent().setCheckState(2);
            PayPanelHelper.confirmItemDoubleCheck(getData2());
            notifyStateChanged(3);
            PayReportHelper.reportClick(getData2(), getItemView());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            String statusCode;
            // The status code is "1" once a QR drawable is shown, "0" if its load failed, and ""
            // while it is still loading or absent.
            if (getComponent().getOverlayIcon().hasDrawable()) {
                statusCode = "1";
            } else {
                if (hasLoadFailed) {
                    statusCode = "0";
                } else {
                    statusCode = "";
                }
            }
            // The old value is removed before the new one is put, so the parameter never keeps a
            // code from an earlier focus.
            DatongReportHelper.removeElementParam(getItemView(), "QR_status_code");
            DatongReportHelper.putReportParam(getItemView(), "QR_status_code", statusCode);
        } else {
            DatongReportHelper.removeElementParam(getItemView(), "QR_status_code");
            // Leaving focus drops the status code and restores the bound QR text over any scanned
            // text.
            getComponent().setRightTitleText(cachedTitle);
        }

        // The state is recomputed on every focus change, so a confirmation saved by another item
        // with the same pkgId shows here as state 2.
        getComponent().setCheckState(PayPanelHelper.getItemDoubleCheckState(getData2()));

        // The QR impression and focus reports go out only on focus gain, and only when the
        // component allows expanding.
        if (hasFocus && getComponent().isAllowExpand()) {
            PayReportHelper.reportImpression(getData2(), getItemView());
            PayReportHelper.reportFocus(getData2(), getItemView());
        }
        super.onFocusChange(view, hasFocus);
    }


    /**
     * Runs on the main thread and is ignored while inactive. A "scan" key also swaps the right
     * title. Any key becomes the QR_status_code value, followed by a fresh exposure with the
     * view's "imp" params.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayPanelEvent(KeyHolder event) {
        if (!isActive()) {
            return;
        }

        if (TextUtils.equals(event.getKey(), "scan")) {
            getComponent().setRightTitleText(ApplicationConfig.getAppContext().getString(R.string.qrCodeScannedText));
        }

        DatongReportHelper.removeElementParam(getItemView(), "QR_status_code");
        DatongReportHelper.putReportParam(getItemView(), "QR_status_code", event.getKey());
        DatongReportHelper.reportExposure(getItemView(), DatongReportHelper.getViewParamsOrNull("imp", getItemView()));
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStart(lifecycleOwner);
        // The guard keeps repeated starts from registering twice; stop unregisters with the same
        // check.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        hasLoadFailed = false;
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        hasLoadFailed = false;
        // Clearing the cached text on stop means focus loss before the next bind shows no QR text.
        cachedTitle = null;
    }

    @Override
    public boolean isFocusEnabled() {
        return false;
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    /**
     * When the prefix is empty, the original price is struck through, so "30" shows as a
     * crossed-out 30. With prefix "Was " the result is plain "Was 30" with no span.
     */
    private CharSequence buildPriceText(String discountTypeText, String priceText) {
        if (TextUtils.isEmpty(discountTypeText)) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(priceText);
            stringBuilder.setSpan(new StrikethroughSpan(), 0, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return stringBuilder;
        }
        return discountTypeText + priceText;
    }

    private void loadImage(PayItemInfo data) {
        // Items without QR info keep whatever overlay the component already holds.
        if (data != null && data.payItemQrCodeInfo != null) {
            // The overlay icon is the item's QR image, loaded from url as PayQrCodePresenter does.
            GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).asDrawable().addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    hasLoadFailed = true;
                    // Returning false leaves the failure to Glide's normal handling; the flag is
                    // the only side effect here.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).load(data.payItemQrCodeInfo.url), getComponent().getOverlayIcon(), getComponent()::setOverlayIcon);
        }
    }

    /**
     * Reports the package as a poster. The eid falls back to "poster", and poster_type_tv is
     * always set to "txt".
     */
    private void reportPosterExposure(PayItemInfo payItemInfo) {
        if (payItemInfo == null || payItemInfo.payItemDetailInfo == null) {
            return;
        }
        DTReportInfo dtReportInfo = JceDeepCopy.copyDTReportInfo(payItemInfo.payItemDetailInfo.dtReportInfo);
        Map<String, String> thirdQrData = null;
        if (payItemInfo.payItemQrCodeInfo != null) {
            // thirdQrData is the QR code's own report map, and is only set when the QR code has
            // its own report info.
            if (payItemInfo.payItemQrCodeInfo.dtReportInfo != null && dtReportInfo != null) {
                // The QR code's own report map is merged only when the QR code and the package
                // both have report info; otherwise null is passed.
                thirdQrData = payItemInfo.payItemQrCodeInfo.dtReportInfo.reportData;
            }
        }
        if (dtReportInfo == null || dtReportInfo.reportData == null) {
            return;
        }

        String bizEid = dtReportInfo.reportData.get("eid");
        if (TextUtils.isEmpty(bizEid)) {
            bizEid = "poster";
        }
        dtReportInfo.reportData.put("poster_type_tv", "txt");
        DatongReportHelper.fillPosterReportData(thirdQrData, dtReportInfo);
        DatongReportHelper.reportEvent(getItemView(), bizEid, dtReportInfo.reportData);
    }

    private void updateViews(PayItemInfo payItemInfo) {
        if (payItemInfo == null || payItemInfo.payItemDetailInfo == null) {
            return;
        }
        getComponent().setPriceText(payItemInfo.payItemDetailInfo.priceCurrent);
        getComponent().setPriceText(payItemInfo.payItemDetailInfo.priceCurrent);
        getComponent().setDiscountText(payItemInfo.payItemDetailInfo.tagMinor);
        getComponent().setFootnote(payItemInfo.payItemDetailInfo.footnoteText);

        getComponent().setBadgeText(payItemInfo.payItemDetailInfo.tagMajor);
        getComponent().setSubtitle(payItemInfo.payItemDetailInfo.description);
        // 无前缀文案时原价显示为划线样式
        getComponent().setTipText(buildPriceText(payItemInfo.payItemDetailInfo.priceOriginalPrefix, payItemInfo.payItemDetailInfo.priceOriginalText));

        getComponent().setDescriptionText(payItemInfo.payItemDetailInfo.description);

        getComponent().setTitle(payItemInfo.payItemDetailInfo.title);

        // The QR text is rebuilt on every bind so it always matches the bound item.
        cachedTitle = null;
        // The QR text uses the old (detail page) style, and falls back to the default resource
        // text when the QR info yields no text of its own.
        if(payItemInfo.payItemQrCodeInfo != null){
            cachedTitle = PayPanelHelper.getQrCodeText(payItemInfo, ApplicationConfig.getAppContext().getString(R.string.qrCodeDefaultText), false);
        }
        getComponent().setRightTitleText(cachedTitle);
        if (payItemInfo.payItemDetailInfo.doubleCheckInfo != null) {
            getComponent().setOptions(payItemInfo.payItemDetailInfo.doubleCheckInfo.header, payItemInfo.payItemDetailInfo.doubleCheckInfo.tips);
        }
        // The same state is sent to the component and to the listener, so both start from 0, 1 or
        // 2 after each bind.
        getComponent().setCheckState(PayPanelHelper.getItemDoubleCheckState(payItemInfo));
        notifyStateChanged(PayPanelHelper.getItemDoubleCheckState(payItemInfo));

        // An item without QR info gets an empty caption rather than keeping the previous item's
        // caption.
        getComponent().setCaption(payItemInfo.payItemQrCodeInfo != null ? payItemInfo.payItemQrCodeInfo.captionText : "");

        if (payItemInfo.payItemQrCodeInfo != null) {
            // The main (focused) mask, as PayQrCodePresenter falls back to when no other applies.
            getComponent().setTagText(PayPanelHelper.buildQrMaskTitle(payItemInfo.payItemQrCodeInfo.focusedMaskInfo, false));
            getComponent().setLeadText(PayPanelHelper.buildQrMaskSubtitle(payItemInfo.payItemQrCodeInfo.focusedMaskInfo, false));
        } else {
            // Both mask texts are cleared so a reused view shows no mask from an earlier item.
            getComponent().setTagText(null);
            getComponent().setLeadText(null);
        }
    }
}
