/*
 * Holds no fields or methods; only the default constructor exists.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg;

public class PayPanelPushType {
}
