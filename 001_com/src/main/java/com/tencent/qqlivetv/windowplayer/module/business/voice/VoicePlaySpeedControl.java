/*
 * Turns a voice speed command into a player speed change. A static table maps command strings to
 * speed labels, and setPlaySpeed looks up the label and applies the matching entry from the
 * player's speed list, returning a feedback string. A lazily created singleton holds the Context
 * used to load those strings. isSpeedSupported checks only the table, not what the player offers.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.svideo.R;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedList;

import app.player2.MediaPlayerManager;
import app.resources.StringResources;

import java.util.HashMap;
import java.util.Iterator;

public class VoicePlaySpeedControl {

    private Context context;

    // Maps voice speed commands to the labels of the player's speed options
    private static HashMap<String, String> speedLabels = new HashMap<>();
    private static volatile VoicePlaySpeedControl instance = null;

    /**
     * Double-checked locking on the volatile field: the Context from the first call is kept, and
     * later arguments are ignored.
     */
    public static VoicePlaySpeedControl getInstance(Context context) {
        if (instance == null) {
            synchronized (VoicePlaySpeedControl.class) {
                if (instance == null) {
                    instance = new VoicePlaySpeedControl(context);
                }
            }
        }

        return instance;
    }

    private VoicePlaySpeedControl(Context context1) {
        this.context = context1;
    }

    static {
        speedLabels.put("PLAY_SPEED_NORMAL", "1.0X");
        speedLabels.put("PLAY_SPEED_0_5_TIMES", "0.5X");
        speedLabels.put("PLAY_SPEED_0_75_TIMES", "0.75X");
        speedLabels.put("PLAY_SPEED_1_25_TIMES", "1.25X");
        speedLabels.put("PLAY_SPEED_1_5_TIMES", "1.5X");
        speedLabels.put("PLAY_SPEED_2_TIMES", "2.0X");
    }

    public boolean isSpeedSupported(String speedValue) {
        String speedName = speedLabels.get(speedValue);
        // An unknown command gives null from get, which TextUtils.isEmpty treats as empty, so it
        // returns false.
        if (TextUtils.isEmpty(speedName)) {
            return false;
        }
        return true;
    }

    public String setPlaySpeed(MediaPlayerManager mediaPlayerPlayerDelegate, String speedValue) {
        // For example, PLAY_SPEED_1_5_TIMES maps to "1.5X", and only a speed option whose label is
        // exactly "1.5X" is applied.
        if (PlaySpeedConfig.isSupported()) {
            PlaySpeedList list = PlaySpeedConfig.getSpeedList(mediaPlayerPlayerDelegate);
            String speedName = speedLabels.get(speedValue);
            Iterator<PlaySpeed> iterator = list.speeds.iterator();
            // Stops at the first match in list order, so a later option with the same label is
            // never used.
            while (iterator.hasNext()) {
                PlaySpeed playSpeed = iterator.next();
                if (TextUtils.equals(speedName, playSpeed.label)) {
                    mediaPlayerPlayerDelegate.setPlaySpeed(playSpeed, true);
                    return StringResources.getStringSafe(context, R.string.voice_feedback_speed_control_success);
                }
            }
        }
        // Reached when speed control is unsupported or no option label matched.
        return StringResources.getStringSafe(context, R.string.voice_feedback_skip_ad_not_support);
    }
}
