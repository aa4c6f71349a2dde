/*
 * Brings the player SDK in line with the current device config for play-control parameters and
 * scene settings. Each value is compared with the copy last stored in player storage, and only on
 * a difference is the new value stored and pushed to the SDK, so unchanged values are not applied
 * again. Player config logic is then initialised on an IO thread.
 */
package app.player3;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.tvplayer.playerparam.PlayerConfigLogic;

public class PlayerConfigSync {

    public static void syncPlayConfig() {

        //同步播控参数
        String playControlParamMmkv = PlayerStorage.getString(PlayerKeys.PLAY_CONTROL_PARAM_KEY, "");
        String playControlParamConfig = DeviceFunctions.PLAY_CONTROL_PARAM;
        if (!TextUtils.equals(playControlParamMmkv, playControlParamConfig)) {
            TVCommonLog.i("PlayerLogicSdkConfig", "play control params change, refresh sdk config!");
            PlayerStorage.setString(PlayerKeys.PLAY_CONTROL_PARAM_KEY, playControlParamConfig);
            TVKSDKMgr.initSdkConfig(playControlParamConfig);
        }

        //同步臻彩场景配置
        String zhenCaiSceneMmkv = PlayerStorage.getString(PlayerKeys.ZHEN_CAI_SCENES_KEY, "");
        String zhenCaiSceneConfig = DeviceFunctions.ZHEN_CAI_CERT_PASSED_SCENES;
        if (!TextUtils.equals(zhenCaiSceneMmkv, zhenCaiSceneConfig)) {
            PlayerStorage.setString(PlayerKeys.ZHEN_CAI_SCENES_KEY, zhenCaiSceneConfig);
            TVKSDKMgr.setPlayConfig(PlayerKeys.ZHEN_CAI_SCENES_KEY, zhenCaiSceneConfig);
        }

        // This runs on every call, whether or not anything changed, and off the calling thread, so
        // syncPlayConfig returns before it finishes.
        ThreadPoolUtils.execIo(() -> {
            applyPlayerConfig(playControlParamConfig);
        });
    }

    private static void applyPlayerConfig(String playControlParamConfig) {
        PlayerConfigLogic.init(playControlParamConfig);
    }
}
