/*
 * Turns a voice command key into a switch to the matching look-him item, using a key-to-item map
 * shared across instances. handleProtocol forwards to handleLookUp, which stores the player and
 * event bus in the base fields and looks up the _command extra. It then checks that no ad is
 * playing and that the current video shows the kanta menu, switches the mode and announces it. A
 * non-null result carries spoken feedback naming the item's first star.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import app.keys.EventBus2;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.voice.util.VoiceUtils;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.KanTaModeUtils;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import java.util.HashMap;
import java.util.List;

public class LookUpCmdHandler extends BaseActionHandler {
    /**
     * Static: every constructor call replaces the map for all instances, so the map from the most
     * recently constructed handler is the one used.
     */
    private static HashMap<String, LookHimItem> kantaStarMap = new HashMap<String, LookHimItem>();

    public LookUpCmdHandler(Context context, HashMap<String, LookHimItem> map) {
        this.context = context;
        // 语音指令与看TA项的对应表
        kantaStarMap = map;
    }

    public ProtocolResult handleLookUp(Intent data, MediaPlayerManager mediaPlayerManager,
                                       EventBus2 playerEventBus) {

        player = mediaPlayerManager;
        session = playerEventBus;
        String starId = data.getStringExtra("_command");
        // A playing ad ignores the command and returns null, as does an unknown key.
        if (kantaStarMap.containsKey(starId) && !player.isAdPlaying()) {
            String vid = player.getVideoInfo().getVid();
            LookHimItem item = kantaStarMap.get(starId);
            if (item != null && KanTaManager.getInstance().isKanTaMenuShow(vid, null)) {
                KanTaModeUtils.switchKanTaMode(player, true, item);
                // The mode switch and the event happen before the star list is checked, so an item
                // with no stars still switches but yields null.
                PlayerUtils.sendEvent(session, "KANTA_MODE_CHANGE", true);
                List<LookHimItem.Star> starList = item.getStars();
                if (starList != null && !starList.isEmpty()) {
                    TVCommonLog.i("LookUpCmdHandler", "LOOK_UP name: " + starList.get(0).name);
                    ProtocolResult protocolResult = new ProtocolResult();
                    // Only the first star is named; for example, stars A and B give the switching
                    // text formatted with A.
                    protocolResult.speech =
                            String.format(VoiceUtils.getString(context, R.string.kanta_switching), starList.get(0).name);

                    return protocolResult;
                }
            }

        }
        return null;
    }

    @Override
    public ProtocolResult handleProtocol(Intent data, MediaPlayerManager mediaPlayerManager,
                                         EventBus2 playerEventBus, int sessionInfo) {
        return handleLookUp(data, mediaPlayerManager, playerEventBus);
    }

    @Override
    public String getTag() {
        return "LookUpCmd";
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onUnregistered() {
    }
}
