/*
 * Singleton that handles "cast_pay" direct messages from a phone during a cast payment. Creating
 * it registers it with DirectMsgProcessor. preparePay records the current scene, adds its value as
 * a transport query and clears any stored phone info. onReceive drops messages whose "value"
 * differs from that scene. Otherwise it hands the PhoneInfo to the registered callback, or stores
 * it for getLastPhoneInfo when no callback is set, and then tries to close the pay page.
 * closePayPage works only after preparePay and only while TvEvvivoActivity is on top; it sends a
 * local broadcast and clears the scene.
 */
package com.lanvenex.video.projection;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.TransportQueryHelper;
import com.lanvenex.video.evvivo.TvEvvivoActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.processor.DirectMsgProcessor;
import com.tencent.qqlive.projection.control.processor.IDirectMsgEvent;
import com.tencent.qqlivetv.framemgr.FrameManager;

import java.util.Collections;
import java.util.List;

/**
 * 投屏支付的处理
 */
public class PrivateCastPay implements IDirectMsgEvent {

    /**
     * Immutable one-element list returned by cmdList for every caller.
     */
    private final List<String> supportedCmds = Collections.singletonList("cast_pay");

    private PhoneInfoCallback callback;
    private PhoneInfo lastPhoneInfo;

    private CastPayScene currentScene;

    /**
     * Holder class defers construction, and with it the DirectMsgProcessor registration, until the
     * first getInstance call.
     */
    private static class SingletonHolder {
        public static final PrivateCastPay instance = new PrivateCastPay();
    }

    public static PrivateCastPay getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 投屏支付是否开启
     */
    public static boolean isCastPayOpen() {
        // Any non-zero config value counts as enabled; only 0 disables cast pay.
        if (ConfigManager.getInstance().getConfigIntValue("cast_pay_open") == 0) {
            TVCommonLog.i("PrivateCastPay", "cast pay,Not Support");
            return false;
        }
        return true;
    }

    /**
     * 投屏广告支付是否开启
     */
    public static boolean isCastPayAdOpen() {
        if (ConfigManager.getInstance().getConfigIntValue("cast_pay_open_ad") == 0) {
            TVCommonLog.i("PrivateCastPay", "cast pay ad,Not Support");
            return false;
        }
        return true;
    }


    /**
     * 关闭支付页
     */
    public boolean closePayPage(boolean close_vip) {
        // 只有准备过支付才关闭
        if (currentScene == null) {
            // No scene means preparePay was never called or the page was already closed.
            return false;
        }
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        TVCommonLog.i("PrivateCastPay", "topActivity:" + topActivity);
        // instanceof is already false for null, so the null check adds nothing to the outcome.
        if (topActivity != null && topActivity instanceof TvEvvivoActivity) {
            Intent payPageIntent = new Intent("com.lanvenex.video.paypage.close");
            // The close_vip argument is sent as the "only_close" extra; onReceive always passes
            // false.
            payPageIntent.putExtra("only_close", close_vip);
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext())
                    .sendBroadcast(payPageIntent);
            // Cleared only when the broadcast is sent; otherwise the scene stays and keeps
            // filtering messages.
            currentScene = null;
            return true;
        }
        return false;
    }

    /**
     * 获取上一次收到的手机信息
     */
    public PhoneInfo getLastPhoneInfo() {
        TVCommonLog.i("PrivateCastPay", "mLastPhoneInfo:" + lastPhoneInfo);
        return lastPhoneInfo;
    }

    @Override
    public List<String> cmdList() {
        return supportedCmds;
    }

    public void preparePay(CastPayScene scene) {

        TVCommonLog.i("PrivateCastPay", "preCastPay:" + scene);
        currentScene = scene;
        // The scene value, e.g. "ad" for PRIVATE_CAST_PAY_SCENE_AD, is added under the
        // "tv_cast_msg" query key.
        TransportQueryHelper.addQuery("tv_cast_msg", scene.value);
        // Clears stored phone info so that getLastPhoneInfo reflects only replies to this scene.
        lastPhoneInfo = null;
    }

    public void setCallback(PhoneInfoCallback callback) {
        this.callback = callback;
        // 注册后重置
        lastPhoneInfo = null;
    }

    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public boolean onReceive(TmMessage tmMessage, PhoneInfo phoneInfo, IProjectionManager projectionManager) {
        TVCommonLog.i("PrivateCastPay", "onReceive " + tmMessage + " phone:" + phoneInfo);
        if (tmMessage != null && phoneInfo != null) {
            String value = tmMessage.getString("value");
            // With no scene prepared, every message is accepted; with scene "ad", a message whose
            // value is "vip" is ignored.
            if (currentScene != null && !TextUtils.equals(value, currentScene.value)) {
                TVCommonLog.e("PrivateCastPay", "ignore");
                return true;
            }
            // Phone info goes either to the callback or to lastPhoneInfo, never to both.
            if (callback != null) {
                callback.onPhoneReady(phoneInfo);
            } else {
                lastPhoneInfo = phoneInfo;
            }
            // Closes the page without the only-close flag; this does nothing unless a scene is set
            // and TvEvvivoActivity is on top.
            closePayPage(false);
        }
        // Returns true on every path, including null messages and ignored scenes.
        return true;
    }


    public interface PhoneInfoCallback {
        void onPhoneReady(PhoneInfo phoneInfo);
    }

    private PrivateCastPay() {
        // Registration happens once, because the constructor runs only through the singleton
        // holder.
        DirectMsgProcessor.registerDirectMsgEvent(this);
    }

    public enum CastPayScene {
        /**
         * 默认场景
         */
        PRIVATE_CAST_PAY_SCENE_DEF("def"),

        /**
         * 广告中购买
         */
        PRIVATE_CAST_PAY_SCENE_AD("ad"),

        /**
         * vip页购买
         */
        PRIVATE_CAST_PAY_SCENE_VIP("vip")
        ;

        /**
         * String matched against the message's "value" field and sent as the tv_cast_msg query.
         */
        public final String value;

        CastPayScene(String value) {
            this.value = value;
        }
    }
}
