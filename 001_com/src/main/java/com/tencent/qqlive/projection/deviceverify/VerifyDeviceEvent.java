/*
 * Handles the two verification commands. For verify_device, it stores the message, phone and
 * manager under a key built from phone guid and vuserid, then asks the listener to verify. Later,
 * replyVerifyStatus removes that entry and sends the reply through the stored manager.
 * verify_device_result only shows a toast for its code. Pending requests sit in a
 * ConcurrentHashMap, so a request and its reply may arrive on different threads.
 */
package com.tencent.qqlive.projection.deviceverify;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.bridge.TransmissionCommonBridge;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.tencent.qqlive.projection.R;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.processor.IDirectMsgEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VerifyDeviceEvent implements IDirectMsgEvent {
    /**
     * One pending request per key: a second verify_device with the same guid and vuserid replaces
     * the earlier entry, so only the newest one is answered.
     */
    private final ConcurrentHashMap<String, VerifyObject> mVerifyObjectMap = new ConcurrentHashMap<>();
    /**
     * These are the commands cmdList reports as handled here.
     */
    private static final String[] CMD_ARRAY = new String[]{
            "verify_device",
            "verify_device_result"
    };

    /**
     * verify_device请求对象
     */
    private static class VerifyObject {

        /**
         * Keeps everything needed to answer the request later, after the user decides.
         */
        VerifyObject(TmMessage tmMessage, PhoneInfo phoneInfo, IProjectionManager projectionManager) {
            this.tmMessage = tmMessage;
            this.phoneInfo = phoneInfo;
            this.projectionManager = projectionManager;
        }

        final TmMessage tmMessage;
        final PhoneInfo phoneInfo;
        final IProjectionManager projectionManager;
    }

    /**
     * 设备验证回调监听器
     */
    public IVerifyDeviceListener mVerifyDeviceListener;

    public VerifyDeviceEvent(IVerifyDeviceListener verifyDeviceListener) {

        mVerifyDeviceListener = verifyDeviceListener;
    }

    /**
     * Constructing the reply from the stored original message ties it to that request. The reply
     * carries this TV's guid, uuid and name plus the status and the phone's ids.
     */
    private TmReplyMessage getVerifyReplyMessage(VerifyObject verifyObject, String phoneGuid, String vuserId, int verifyStatus) {
        TmReplyMessage replyMessage = new TmReplyMessage(verifyObject.tmMessage);
        replyMessage.put("guid", DataManager.getTvInfo().guid);
        replyMessage.put("uuid", TransmissionCommonConfig.getInstance().getUUID());
        replyMessage.put("name", DataManager.getDeviceName(true));
        replyMessage.put("verify_status", verifyStatus);
        replyMessage.put("vuserid", vuserId);
        replyMessage.put("phone_guid", phoneGuid);
        return replyMessage;
    }

    private void showToastTipsBottom(@StringRes int resId) {
        TransmissionCommonBridge.getInstance().showToastTipsBottom(resId);
    }

    @Override
    @NonNull
    public List<String> cmdList() {
        return Arrays.asList(CMD_ARRAY);
    }

    @Override
    public boolean onReceive(TmMessage tmMsg, PhoneInfo phoneInfo, IProjectionManager manager) {
        ICLog.i("VerifyDeviceEvent", "onReceive, tmMsg=" + tmMsg + " phoneInfo=" + phoneInfo + " manager=" + manager);
        // A null message or null manager leaves the message unhandled.
        if (tmMsg == null || manager == null) return false;
        String cmd = tmMsg.getCmd();
        if (TextUtils.equals(cmd, "verify_device")) {
            // An empty PhoneInfo is substituted because replyVerifyStatus later writes the guid
            // into the stored phone info.
            if (phoneInfo == null) {
                phoneInfo = new PhoneInfo();
            }
            // Missing fields default to empty strings, and those empty values still go into the
            // key.
            String phoneGuid = tmMsg.getString("phone_guid", "");
            String nick = tmMsg.getString("nick", "");
            String vuserId = tmMsg.getString("vuserid", "");
            // Without a listener, nothing is stored, but the method still returns true.
            if (mVerifyDeviceListener != null) {
                VerifyPhoneInfo verifyPhoneInfo = new VerifyPhoneInfo(phoneGuid, nick, vuserId);
                VerifyObject verifyObject = new VerifyObject(tmMsg, phoneInfo, manager);
                mVerifyObjectMap.put(verifyPhoneInfo.key, verifyObject);
                mVerifyDeviceListener.needVerify(verifyPhoneInfo);
            } else {
                ICLog.e("VerifyDeviceEvent", "can't find listener");
            }
        } else if (TextUtils.equals(cmd, "verify_device_result")) {
            // A missing code defaults to 0, which shows the allow toast.
            showVerifyResultToast(tmMsg.getInt("code", 0));
        } else {
            // Any other command is reported as not handled.
            return false;
        }
        return true;
    }

    /**
     * 回复设备验证状态，拒绝或超时时显示提示
     *
     * @param errorCode 状态码，0为接受
     */
    public void replyVerifyStatus(@NonNull VerifyPhoneInfo verifyPhoneInfo, int errorCode) {
        // Only reject (1) and timeout (2) toast here. For example, 0 sends the reply without a
        // toast, and 1001 sends it without a toast too.
        if (errorCode == 1 || errorCode == 2) {
            showVerifyResultToast(errorCode);
        }
        if (!TextUtils.isEmpty(verifyPhoneInfo.key)) {
            // remove ensures each request is answered at most once: a second call with the same
            // key finds nothing and only logs.
            VerifyObject verifyObject = mVerifyObjectMap.remove(verifyPhoneInfo.key);
            if (verifyObject != null) {
                TmReplyMessage tmReplyMessage = getVerifyReplyMessage(verifyObject, verifyPhoneInfo.guid, verifyPhoneInfo.vuserid, errorCode);
                // The stored phone info takes the verified guid before it is passed to
                // reportTvChange.
                verifyObject.phoneInfo.guid = verifyPhoneInfo.guid;
                ICLog.i("VerifyDeviceEvent", "replyVerify:" + tmReplyMessage + " phone:" + verifyObject.phoneInfo);
                verifyObject.projectionManager.reportTvChange(verifyObject.phoneInfo, tmReplyMessage.toString());
            } else {
                ICLog.e("VerifyDeviceEvent", "replyVerifyStatus can't find VerifyObject");
            }
        } else {
            ICLog.e("VerifyDeviceEvent", "replyVerifyStatus can't find phone key");
        }
    }

    /**
     * Codes 0, 1, 2, 1001 and 1002 each have their own string, and any other code falls back to
     * the common error string.
     */
    public void showVerifyResultToast(int errorCode) {
        ICLog.d("VerifyDeviceEvent", "showVerifyResultToast:" + errorCode);
        switch (errorCode) {
            case 0:
                showToastTipsBottom(R.string.verify_device_result_allow);
                break;
            case 1:
                showToastTipsBottom(R.string.verify_device_result_rejest);
                break;
            case 2:
                showToastTipsBottom(R.string.verify_device_result_time_out);
                break;
            case 1001:
                showToastTipsBottom(R.string.verify_device_result_more_tv);
                break;
            case 1002:
                showToastTipsBottom(R.string.verify_device_result_more_phone);
                break;
            default:
                showToastTipsBottom(R.string.verify_device_result_commom_error);
                break;
        }
    }
}
