package com.tencent.qqlivetv.model.charge;

/**
 * Event-bus event for a charge push: carries the toast to show; subscribers close the charge
 * QR code and show the toast when it belongs to the logged-in account and the current play request.
 */
public class ChargePushEvent {
    public ChargeToastInfo toastInfo;
}
