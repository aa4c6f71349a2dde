package com.lanvenex.transmissionsdk.controlbusiness;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.keyevent.KeyEventUtils;
import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;
import com.lanvenex.transmissionsdk.api.callback.KeyControlInterceptor;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.tencent.caster.context.ContextOptimizer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 反向控制指令通道
 */
public class ControlCommandChannel extends ITransmissionEvent {
    private static final String[] CMD_ARRAY = {
            "control_keyevent",
    };

    private static final List<String> CMD_LIST = Arrays.asList(CMD_ARRAY);

    private static KeyControlInterceptor mkeyControlInterceptor;

    private static class KeyEventInfo {
        public int action;
        public int code;
        public int repeatCount;
        public long downTime;
    }

    private KeyEventInfo parseKeyEventInfo(TmMessage tmMessage) {
        KeyEventInfo keyEventInfo = new KeyEventInfo();
        keyEventInfo.action = tmMessage.getInt("action", 0);
        keyEventInfo.code = tmMessage.getInt("code", 0);
        keyEventInfo.repeatCount = tmMessage.getInt("repeat_count", 0);
        keyEventInfo.downTime = tmMessage.getInt("down_time", 0);

        ICLog.i("ControlCommandChannel", String.format(Locale.CHINA,
                "parseKeyEventInfo action=%s,code=%d,repeat_count=%d,event_time=%d",
                keyEventInfo.action, keyEventInfo.code, keyEventInfo.repeatCount, keyEventInfo.downTime));
        return keyEventInfo;
    }


    @Override
    public List<String> cmdList() {
        return CMD_LIST;
    }

    @Override
    public Business getBusiness() {
        return ControlBusiness.INSTANCE;
    }

    @Override
    public void onReceive(TmMessage tmMessage, DeviceInfo fromDevice) {
        ICLog.i("ControlCommandChannel", "onReceive fromDevice=" + fromDevice + " tmMessage=" + tmMessage);
        if ("control_keyevent".equals(tmMessage.getCmd())) {
            sendKeyEvent(tmMessage);
        }
    }

    public void sendKeyEvent(TmMessage tmMessage) {
        KeyEventInfo keyEventInfo = parseKeyEventInfo(tmMessage);
        int keyCode = keyEventInfo.code;
        int action = keyEventInfo.action;
        int repeatCount = keyEventInfo.repeatCount;
        if (mkeyControlInterceptor != null && mkeyControlInterceptor.onKeyReceive(keyCode, action, repeatCount)) {
            return;
        }
        // 主页按键改为用DeepLink
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            if (action == KeyEvent.ACTION_UP) {
                Intent intent = new Intent();
                Uri uri = Uri.parse("tenvideo2://?action=4");
                intent.setData(uri);
                intent.setAction("com.tencent.qqlivetv.open");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(ICAppContext.getMainContext().getPackageName());
                try {
                    ContextOptimizer.startActivity(ICAppContext.getMainContext(), intent);
                } catch (ActivityNotFoundException e) {
                    ICLog.e("ControlCommandChannel", " Exception" + e);
                }
            }
        } else {
            try {
                // 发送key事件
                KeyEventUtils.sendKeyCodeSync(keyCode, action, repeatCount, 384);
            } catch (Exception e) {
                ALog.e("ControlCommandChannel", " sendKeyCodeSync Exception" + e);
            }
        }
    }

    public void setKeyControlInterceptor(KeyControlInterceptor keyControlInterceptor) {
        mkeyControlInterceptor = keyControlInterceptor;
    }
}
