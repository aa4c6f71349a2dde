/*
 * Empty interface that declares no methods for implementers to supply.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

public interface PayPanelQRCodeCallback {
}
