/*
 * Singleton entry point for device verification. init registers its VerifyDeviceEvent with
 * DirectMsgProcessor, and release unregisters it. An incoming request reaches needVerify, which
 * opens the verify screen. The user's answer returns through replyVerifyStatus to the same event
 * object, which then replies to the waiting phone.
 */
package com.tencent.qqlive.projection.deviceverify;

import androidx.annotation.NonNull;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.control.processor.DirectMsgProcessor;
import com.tencent.qqlive.projection.utils.JumpActivityUtil;

/**
 * 投屏设备验证入口类
 */
public class VerifyDevice implements IVerifyDeviceListener {
    /**
     * The event is created with this object as its listener, which is how verify_device requests
     * reach needVerify.
     */
    private final VerifyDeviceEvent mVerifyDeviceEvent = new VerifyDeviceEvent(this);

    private VerifyDevice() {

    }

    /**
     * Holder idiom: the instance is created on first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        public static final VerifyDevice INSTANCE = new VerifyDevice();
    }

    public static VerifyDevice getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * No verify_device message is handled until this runs.
     */
    public void init() {
        DirectMsgProcessor.registerDirectMsgEvent(mVerifyDeviceEvent);
    }

    @Override
    public void needVerify(@NonNull VerifyPhoneInfo phoneInfo) {
        ICLog.i("VerifyDevice", "needVerify phoneInfo:" + phoneInfo);
        JumpActivityUtil.startVerifyActivity(phoneInfo);
    }

    public void release() {
        DirectMsgProcessor.unregisterDirectMsgEvent(mVerifyDeviceEvent);
    }

    /**
     * 回复设备验证状态
     *
     * @param errorCode 状态码，0为接受
     */
    public void replyVerifyStatus(@NonNull VerifyPhoneInfo phoneInfo, int errorCode) {
        ICLog.i("VerifyDevice", "replyVerifyStatus phoneInfo:" + phoneInfo + " status:" + errorCode);
        mVerifyDeviceEvent.replyVerifyStatus(phoneInfo, errorCode);
    }
}
