/*
 * Shows a bottom toast on the TV with text sent by the phone in a show_toast message.
 */
package com.tencent.qqlive.projection.directmsgevent;

import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.bridge.TransmissionCommonBridge;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.processor.IDirectMsgEvent;

import java.util.Arrays;
import java.util.List;

public class ShowToastByPhoneEvent implements IDirectMsgEvent {
    private static final String[] CMD_ARRAY = new String[]{
            "show_toast",
    };

    @Override
    public List<String> cmdList() {
        return Arrays.asList(CMD_ARRAY);
    }

    @Override
    public boolean onReceive(TmMessage tmMsg, PhoneInfo phone, IProjectionManager manager) {
        ICLog.i("ShowToastByPhoneEvent", "onReceive:" + tmMsg + " phone:" + phone);
        // The cmd is not checked here: any message passed in that has non-empty toast text is
        // shown, and a null message or empty text returns false.
        if (tmMsg == null) return false;
        String toast = tmMsg.getString("toast");
        if (TextUtils.isEmpty(toast)) return false;
        TransmissionCommonBridge.getInstance().showToastTipsBottom(toast);
        return true;
    }
}
