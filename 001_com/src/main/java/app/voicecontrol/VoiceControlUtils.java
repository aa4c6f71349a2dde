/*
 * Builds the current-media JSON payload for voice control, reads the device's voice-control tag,
 * stores a jump target, and answers a voice "skip ad" request. The skip path uses the player
 * manager set through setMediaPlayerMgr on the shared instance: it installs an ad command
 * listener, sends a key press, then removes the listener, and adResult holds the reply text.
 */
package app.voicecontrol;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.HashMap;

import app.player2.MediaPlayerManager;
import app.player.events.AdCommandExtension;
import app.resources.StringResources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControlUtils {

    private static final String TAG = "VoiceControlUtils";

    /**
     * Static, so every caller shares one map; setJumpTo overwrites the same key.
     */
    private static final HashMap<String, String> jumpParams = new HashMap<>();

    private MediaPlayerManager mediaPlayerMgr;


    /**
     * The holder class defers creating the instance until getInstance is first called.
     */
    private static class SingletonHolder {
        public static final VoiceControlUtils INSTANCE = new VoiceControlUtils();
    }

    public static VoiceControlUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static JSONObject buildCurrentMedia(String cid, String vid, String pid) {
        // Always sends position "-1".
        return buildCurrentMediaPayload(cid, vid, pid, -1L);
    }

    /**
     * For cid "c1", vid "v1", pid null and time 5000 the result is
     * {"current_media":[{"cid":"c1","pid":"","vid_list":[{"vid":"v1"}],"position":"5000"}]}.
     */
    public static JSONObject buildCurrentMediaPayload(String cid, String vid, String pid, long currentSeekTime) {
        JSONObject result = new JSONObject();
        JSONArray currentMedia = new JSONArray();
        JSONObject media = new JSONObject();
        JSONArray vidList = new JSONArray();
        JSONObject vidObj = new JSONObject();
        try {
            // A null or empty vid leaves vid_list as an empty array rather than dropping the key.
            if (vid != null && !vid.isEmpty()) {
                vidObj.put("vid", vid);
                vidList.put(vidObj);
            }

            if (pid == null) pid = "";
            media.put("cid", cid == null ? "" : cid);
            media.put("pid", pid);
            media.put("vid_list", vidList);
            media.put("position", String.valueOf(currentSeekTime));
            currentMedia.put(media);
            result.put("current_media", currentMedia);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return result;
    }

    public static boolean isVoiceControlOn() {
        return "1".equals(TvBaseHelper.getVoiceControlTag());
    }

    public static boolean isVoiceControlEnabled() {
        // True for tag "1" or "3"; any other value, including null, gives false.
        return isVoiceControlOn() || "3".equals(TvBaseHelper.getVoiceControlTag());
    }

    public static void setJumpTo(int targetState) {
        jumpParams.put("jumpto", targetState + "");
    }

    public String adResult = "";
    public String handleSkipAd(String ttsStr) {
        TVCommonLog.i(TAG, "excuteAd");
        // Reset at each call so an earlier reply never carries into this one; any text other than
        // exactly "SKIP_AD" returns "".
        adResult = "";
        if (!TextUtils.isEmpty(ttsStr) && ttsStr.equals("SKIP_AD")) {
            if (mediaPlayerMgr != null) {
                // Set first so that, with no ad playing or no command reported, the reply is the
                // start message.
                adResult = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_ad_skip_start);
                TVCommonLog.i(TAG,
                        "mTVMediaPlayerMgr isPlayingVideoAD:" + mediaPlayerMgr.isAdPlaying());
                if (mediaPlayerMgr.isAdPlaying()) {
                    TVCommonLog.i(TAG, "mTVMediaPlayerMgr is playing video ad");
                    // The skip is driven by a synthetic right-key release sent to the player.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
                    mediaPlayerMgr.setPlayerListener(new AdCommandExtension.AdCommandListener() {
                        @Override
                        public void onCommand(String command, Object reason) {
                            TVCommonLog.i(TAG, "onAdCustonCommand：" + command);
                            if (command.equals("USER_CLOSE_AD")) {
                                adResult = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_ad_skip_done);
                            } else if (command.equals("USER_CLICK_SKIP_AD")) {
                                // Not logged in or not a VIP gives the need-VIP message; both must
                                // hold for the done message.
                                if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()
                                        || !UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                                    adResult = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_ad_skip_need_vip);
                                } else {
                                    adResult = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_ad_skip_done);
                                }
                            }
                        }
                    });
                    mediaPlayerMgr.dispatchKeyEvent(keyEvent);
                    // The listener is installed only for the span of the key dispatch.
                    mediaPlayerMgr.setPlayerListener(null);
                }
            } else {
                adResult = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_ad_skip_no_player);
            }
        }
        return adResult;
    }

    public void setMediaPlayerMgr(MediaPlayerManager mMediaPlayerManager) {
        mediaPlayerMgr = mMediaPlayerManager;
    }

}
