package com.tencent.qqlive.projection.deviceverify;

/**
 * 投屏设备验证回调
 */
public interface IVerifyDeviceListener {

    /**
     * 需要验证回调
     */
    void needVerify(VerifyPhoneInfo phoneInfo);
}
