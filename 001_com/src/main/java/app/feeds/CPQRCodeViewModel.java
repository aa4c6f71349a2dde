/*
 * Concrete QR code card that supplies a plain CPQRCodeComponent and a plain BaseComponentBinder to
 * the shared QR logic of CPQRCodeBaseViewModel.
 */
package app.feeds;

import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPQRCodeComponent;

import app.ui.holder.BaseComponentBinder;

public class CPQRCodeViewModel extends CPQRCodeBaseViewModel<CPQRCodeComponent> {
    @Override
    public CPQRCodeComponent createComponent() {
        return new CPQRCodeComponent();
    }

    @Override
    protected BaseComponentBinder<CPQRCodeComponent, QrCodeViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }
}
