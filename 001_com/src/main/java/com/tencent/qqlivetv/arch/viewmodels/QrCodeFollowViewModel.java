/*
 * Focusable tile that shows a fixed title, subtitle and logo plus a QR code picture.
 * GenericBindingPresenter builds the tile from getDataClass, createBinding and createComponent.
 * onUpdateUI fills the component from resources and loads the QR picture with Glide from a URL
 * built from the data.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.QRCodeFollowComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.LoginDataHelper;

import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;

public class QrCodeFollowViewModel extends GenericBindingPresenter<QrCodeViewInfo, QRCodeFollowComponent,
        BaseComponentBinder<QRCodeFollowComponent, QrCodeViewInfo>> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // Focusable in touch mode as well, so the tile can take focus in either input mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<QrCodeViewInfo> getDataClass() {
        return QrCodeViewInfo.class;
    }

    @Override
    protected BaseComponentBinder<QRCodeFollowComponent, QrCodeViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public QRCodeFollowComponent createComponent() {
        return new QRCodeFollowComponent();
    }

    @Override
    protected boolean onUpdateUI(QrCodeViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);

        // Title, subtitle and logo come from resources, not from the view data.
        getComponent().setTitleText(ApplicationConfig.getAppContext().getString(R.string.qrCodeFollowTitle));
        getComponent().setSubtitleText(ApplicationConfig.getAppContext().getString(R.string.qrCodeFollowSubtitle));
        getComponent().setLogo(DrawableGetter.getDrawable(R.drawable.qrCodeFollowLogo));
        // The URL is built from viewInfo.qrCodeUrl by the helper. If the result is empty, no load
        // starts and the QR picture is left as it was.
        String qrUrl = LoginDataHelper.createFollowQrCodeUrl(viewInfo.qrCodeUrl);
        if (!TextUtils.isEmpty(qrUrl)) {
            // The request is tied to this model through with(this), and into hands the loaded
            // image to setQrCode using the component's current QR target.
            RequestBuilder builder = GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(qrUrl);
            GlideServiceHelper.getGlideService()
                    .into(this, builder, getComponent().getQrCode(), getComponent()::setQrCode);
        }
        // Returns true whatever the parent returned.
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public float getFocusScale() {
        // A scale of 1 means the tile is not enlarged on focus.
        return 1f;
    }

}
