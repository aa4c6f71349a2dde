/*
 * Handles the server push channel's "dailylog_upload" business type by starting a daily log
 * upload. register adds this handler to a manager, businessTypes declares the one type it accepts,
 * and the single-argument onMessage reads a "masks" value and starts the upload service. The
 * connection callbacks and the two-argument onMessage hand off to the channel dispatcher along
 * with this handler.
 */
package com.lanvenex.video.projection;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.api.IConfigWssChannelEvent;
import com.lanvenex.transmissionsdk.api.ConfigWssChannelDispatcher;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.utils.log.DailyLogUploadHelper;

import app.util.FastQueryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * websocket推送接收端日志上报
 *
 */
public class WssDailyLogUpload implements IConfigWssChannelEvent {

    private static final String TAG = "WssDailyLogUpload";

    public void register() {
        // Must be called before messages can arrive; nothing here registers automatically.
        FastQueryManager.getInstance().registerEvent2(this);
    }

    @Override
    public List<String> businessTypes() {
        List<String> types = new ArrayList<>();
        types.add("dailylog_upload");
        return types;
    }

    /**
     * 处理接收到的websocket业务消息，读取其中的masks字段并启动日志上报
     *
     * @param message 消息内容
     */
    @Override
    public void onMessage(String message) {
        // Masks stays 0 when the message is not valid JSON or lacks the field, and the upload
        // service is still started with that value.
        int masks = 0;
        try {
            JSONObject msg = new JSONObject(message);
            masks = msg.optInt("masks");
        } catch (JSONException e) {
            TVCommonLog.w(TAG, e.getMessage());
        }
        DailyLogUploadHelper.startUploadService(ApplicationConfig.getAppContext(), masks);
    }

    @Override
    public void onConnected(TransmissionException e) {
        ConfigWssChannelDispatcher.dispatchConnected(this, e);
    }

    @Override
    public void onDisconnected() {
        ConfigWssChannelDispatcher.dispatchDisconnected(this);
    }

    @Override
    public void onMessage(String businessType, String message) {
        // The two-argument form only forwards to the dispatcher.
        ConfigWssChannelDispatcher.dispatchMessage(this, businessType, message);
    }
}
