/*
 * Tells a phone whether the app is in the foreground. A check_app_state message is answered at
 * once, and the phone and manager are remembered. After that, every AppStateBridge state change is
 * pushed to that remembered phone. Only the latest phone to ask is tracked. init registers for
 * state changes, and release unregisters and forgets the target.
 */
package com.tencent.qqlive.projection.directmsgevent;

import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.state.AppState;
import com.lanvenex.icbase.state.AppStateBridge;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.processor.IDirectMsgEvent;

import java.util.Arrays;
import java.util.List;

public class AppStateEvent implements AppStateBridge.StateListener, IDirectMsgEvent {
    private static final String[] CMD_ARRAY = new String[]{
            "check_app_state",
    };
    private PhoneInfo lastPhoneInfo;
    private IProjectionManager lastManager;

    /**
     * The message is built without an originating request, so cmd is set directly on its head.
     */
    private void sendAppState(int foreground, PhoneInfo phone, IProjectionManager manager) {
        final TmReplyMessage message = new TmReplyMessage();
        message.head.cmd = "app_state";
        message.put("foreground", foreground);
        manager.reportTvChange(phone, message.toString());
    }

    @Override
    public List<String> cmdList() {
        return Arrays.asList(CMD_ARRAY);
    }

    public void init() {
        AppStateBridge.getInstance().registerListener(this);
    }

    @Override
    public boolean onReceive(TmMessage tmMsg, PhoneInfo phone, IProjectionManager manager) {
        ICLog.i("PrivateCastAppStateNotifier", "onReceive:" + tmMsg + " phone:"+phone);
        // A phone is required here, unlike in the verification handler.
        if (tmMsg != null && TextUtils.equals("check_app_state", tmMsg.getCmd())
                && manager != null && phone != null) {
            // Overwrites the previous target, so later state pushes go only to this phone.
            lastManager = manager;
            lastPhoneInfo = phone;
            //回复应答消息
            int foreground = AppStateBridge.getInstance().getForeground();
            sendAppState(foreground, phone, manager);
            return true;
        }
        return false;
    }

    @Override
    public void onStateChanged(AppState oldState, AppState newState) {
        // Copying the fields to locals keeps a concurrent release from nulling them between the
        // check and the send.
        final PhoneInfo lastPhoneInfo = this.lastPhoneInfo;
        final IProjectionManager lastManager = this.lastManager;
        if (lastPhoneInfo != null && lastManager != null) {
            sendAppState(newState.getForeground(), lastPhoneInfo, lastManager);
        }
    }

    /**
     * After this, changes are no longer pushed. A later check_app_state is still answered and
     * stores a target again, but pushes resume only after init.
     */
    public void release() {
        AppStateBridge.getInstance().unregisterListener(this);
        lastManager = null;
        lastPhoneInfo = null;
    }
}
