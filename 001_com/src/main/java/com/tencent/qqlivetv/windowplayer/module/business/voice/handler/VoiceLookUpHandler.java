/*
 * Handles the look-up voice actions that open the kanta star menu, close kanta mode, or switch to
 * the stars named in the request. handleProtocol forwards to handleIntent, which stores the player
 * and event bus in the base fields that every helper uses. It then filters on the 0_play command
 * and the three actions, rejects requests during ads or for videos without the kanta menu, and
 * dispatches by action. Each path returns a result whose speech holds the spoken reply; only
 * requests failing the first filter get null.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.session.EventProductFactory;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.voice.util.VoiceUtils;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.kanta.data.LookHimVid;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.KanTaModeUtils;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoiceLookUpHandler extends BaseActionHandler {
    public VoiceLookUpHandler(Context context) {
        this.context = context;
    }

    private boolean isPlayCommand(String arg) {
        return TextUtils.equals("0_play", arg);
    }

    private boolean isLookUpAction(String action) {
        return TextUtils.equals("LOOK_UP_MENU", action)
                || TextUtils.equals("LOOK_UP", action)
                || TextUtils.equals("LOOK_UP_CLOSE", action);
    }

    /**
     * Makes the same menu request and reply as the empty-name path in switchKantaByNames.
     */
    private String showKantaMenu() {
        MediaEvent showKantaEvent = EventProductFactory.createEvent("SHOW_KANTA_MENU");
        session.postEvent(showKantaEvent);
        TVCommonLog.i("VoiceLookUpHandler", "LOOK_UP kanta_please_select_star");
        return VoiceUtils.getString(context, R.string.kanta_please_select_star);
    }

    private String closeKanta() {
        // Sends KANTA_MODE_CHANGE with true just as the switch path does, so listeners get the
        // same argument on close.
        KanTaModeUtils.disableKanTaMode(player);
        PlayerUtils.sendEvent(session, "KANTA_MODE_CHANGE", true);
        TVCommonLog.i("VoiceLookUpHandler", "LOOK_UP kanta_close");
        return VoiceUtils.getString(context, R.string.kanta_close);
    }

    private String switchKantaByNames(Intent intent, String vid) {
        String result;
        String[] nameListArray = intent.getStringArrayExtra("name_list");
        // A null or empty name_list falls back to the menu, the same as LOOK_UP_MENU.
        if (nameListArray == null || nameListArray.length == 0) {
            // 弹出明星选择窗
            MediaEvent showKantaEvent = EventProductFactory.createEvent("SHOW_KANTA_MENU");
            session.postEvent(showKantaEvent);
            TVCommonLog.i("VoiceLookUpHandler", "LOOK_UP kanta_please_select_star");
            result = VoiceUtils.getString(context, R.string.kanta_please_select_star);
        } else {
            String nameList = TextUtils.join(",", nameListArray);
            TVCommonLog.i("VoiceLookUpHandler", "LOOK_UP nameList: " + nameList);
            // The switching reply is built first and is replaced below if no item matches.
            result = String.format(VoiceUtils.getString(context, R.string.kanta_switching), nameList);

            List<String> starNames = new ArrayList<>();
            LookHimItem kantaItem = null;
            LookHimVid groupItem = KanTaManager.getInstance().getLookHimVidByVid(vid);
            List<LookHimItem> kantaItems = groupItem != null ? groupItem.getItems() : null;
            if (kantaItems != null) {
                // An item matches when its star count equals the number of names and its star
                // names include every requested name. Example: names [A, B] skip an item with
                // stars A, C and match one with stars B, A; the first match in list order wins.
                for (LookHimItem subKantaItem : kantaItems) {
                    List<LookHimItem.Star> starList = subKantaItem.getStars();
                    if (starList.size() != nameListArray.length) {
                        continue;
                    }
                    for (LookHimItem.Star kantaStar : starList) {
                        starNames.add(kantaStar.name);
                    }
                    TVCommonLog.i("VoiceLookUpHandler", "LOOK_UP starNames: " + TextUtils.join(",", starNames));
                    // Duplicate names pass this check: names [A, A] match an item with stars A, B,
                    // since the sizes agree and A is present.
                    if (starNames.containsAll(Arrays.asList(nameListArray))) {
                        kantaItem = subKantaItem;
                        break;
                    }
                    // Cleared so that the next item's names are compared on their own; the list
                    // keeps names only when the loop breaks on a match.
                    starNames.clear();
                }
            }

            if (kantaItem != null) {
                KanTaModeUtils.switchKanTaMode(player, true, kantaItem);
                PlayerUtils.sendEvent(session, "KANTA_MODE_CHANGE", true);
            } else {
                // No match, or no LookHimVid for the video, replaces the reply and opens the menu
                // without changing the mode.
                result = VoiceUtils.getString(context, R.string.kanta_no_support_star);
                // 弹出明星选择窗
                MediaEvent showKantaEvent = EventProductFactory.createEvent("SHOW_KANTA_MENU");
                session.postEvent(showKantaEvent);
            }
            TVCommonLog.i("VoiceLookUpHandler", "LOOK_UP kanta_switching " + result);
        }
        return result;
    }


    public ProtocolResult handleIntent(Intent data, MediaPlayerManager mediaPlayerManager,
                                       EventBus2 playerEventBus) {
        player = mediaPlayerManager;
        session = playerEventBus;
        String action = data.getStringExtra("_action");
        String argument = data.getStringExtra("_command");

        if (!isPlayCommand(argument) || !isLookUpAction(action)) {
            return null;
        }

        ProtocolResult protocolResult = new ProtocolResult();
        // An ad playing is checked before the video id is read, so a playing ad never reaches
        // the star lookup.
        if (player.isAdPlaying()) {
            protocolResult.speech = VoiceUtils.getString(context, R.string.voice_feedback_not_support);
            return protocolResult;
        }

        String vid = player.getVideoInfo().getVid();
        if (!KanTaManager.getInstance().isKanTaMenuShow(vid, null)) {
            // 该视频不支持AI娱乐
            protocolResult.speech = VoiceUtils.getString(context, R.string.kanta_no_support);
            TVCommonLog.i("VoiceLookUpHandler", "LOOK_UP kanta_no_support");
            return protocolResult;
        }

        // The action was already filtered to one of the three, so one branch always runs and
        // result always takes a helper's reply.
        String result = "";
        if (TextUtils.equals("LOOK_UP_MENU", action)) {
            result = showKantaMenu();
        } else if (TextUtils.equals("LOOK_UP_CLOSE", action)) {
            result = closeKanta();
        } else if (TextUtils.equals("LOOK_UP", action)) {
            result = switchKantaByNames(data, vid);
        }
        protocolResult.speech = result;
        return protocolResult;
    }

    @Override
    public ProtocolResult handleProtocol(Intent data, MediaPlayerManager mediaPlayerManager,
                                         EventBus2 playerEventBus, int sessionInfo) {
        return handleIntent(data, mediaPlayerManager, playerEventBus);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onUnregistered() {
    }
}
