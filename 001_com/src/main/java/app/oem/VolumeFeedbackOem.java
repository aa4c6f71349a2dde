/*
 * Singleton partner variant that uses three base hooks for volume feedback. getAccountToken mutes
 * and getVersionName unmutes, each by posting the mute key depending on the music stream volume,
 * and setDebugMode exits the app. The returned string tells the caller whether a key was posted.
 */
package app.oem;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import app.partner.DefaultPartnerInterface;
import app.log.AppLogger;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import util.common.CommonUtil;

public class VolumeFeedbackOem extends DefaultPartnerInterface {
    protected VolumeFeedbackOem() {

    }

    public static VolumeFeedbackOem getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String  getAccountToken(Context context) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        AppLogger.info("OemContoso", "currVolume=" + currVolume);

        String retValue = "voice_feedback_not_support";
        // The mute key toggles, so it is posted only when the volume is not 0. For example, volume
        // 7 posts it and returns voice_feedback_mute, while volume 0 posts nothing and returns
        // voice_feedback_not_support.
        if (currVolume != 0) {
            CommonUtil.postKeyEvent(KeyEvent.KEYCODE_VOLUME_MUTE);
            retValue = "voice_feedback_mute";
        }

        return retValue;
    }

    @Override
    public String getVersionName(Context context) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        AppLogger.info("OemContoso", "currVolume=" + currVolume);

        String retValue = "voice_feedback_not_support";
        // Mirror of getAccountToken: a volume of 0 posts the toggle and returns
        // voice_feedback_unmute, and any other volume returns voice_feedback_not_support.
        if (currVolume == 0) {
            CommonUtil.postKeyEvent(KeyEvent.KEYCODE_VOLUME_MUTE);
            retValue = "voice_feedback_unmute";
        }

        return retValue;
    }


    @Override
    public void setDebugMode(boolean enable) {

        AppLogger.info("OemContoso", "CONTOSO receive KEYCODE_TV exit");

        // Only true exits the app; false just logs.
        if (enable) {
            // TV key
            InterfaceTools.appRun().exitApp(true);
        }
    }

    private static class InstanceHolder {
        static final VolumeFeedbackOem instance = new VolumeFeedbackOem();
    }
}
