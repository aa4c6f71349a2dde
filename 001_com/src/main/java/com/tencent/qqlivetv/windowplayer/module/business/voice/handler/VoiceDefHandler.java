/*
 * Turns voice intents about video definition into player definition switches and spoken replies.
 * handleProtocol reads the _action and _command extras and picks increase, decrease, highest,
 * lowest or a named definition. Each path checks the player, a switch already running,
 * availability and payment, then calls a player switch method and maps its result code to a
 * resource phrase. When definition authorization is needed, the path posts request_def_auth with a
 * request type and returns NOT_EXECUTE. The later DefAuthResultEvent replays that request from the
 * action, command, player and mode stored by the last handleProtocol call, so that call must come
 * first, and the handler hears the event only between onRegistered and onUnregistered.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.xiri.Feedback;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthControlUtil;
import com.tencent.qqlivetv.windowplayer.module.business.voice.DefAuthResultEvent;
import com.tencent.qqlivetv.windowplayer.module.business.voice.MSFeedbackEvent;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import app.keys.EventBus2;

import app.resources.StringResources;

import java.util.HashMap;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceDefHandler extends BaseActionHandler {
    /**
     * Raw _action and _command extras from the latest intent, kept so a later authorization result
     * can redo the same request; either may be null.
     */
    private String action;
    private String command;
    // Maps voice protocol definition keys to player definition names
    private static HashMap<String, String> definitionMap = new HashMap<>();

    static {
        // Keys not listed here make isMappedDefinition false, because get returns null and
        // TextUtils.isEmpty treats null as empty. DEF_HDR maps to "suhd".
        definitionMap.put("DEF_FHD", "fhd");
        definitionMap.put("DEF_HD", "hd");
        definitionMap.put("DEF_SD", "sd");
        definitionMap.put("DEF_SHD", "shd");
        definitionMap.put("DEF_UHD", "uhd");
        definitionMap.put("DEF_HDR", "suhd");
    }

    /**
     * Mode passed to the latest handleProtocol. Mode 1 replies through the Feedback object, and
     * mode 3 replies by posting an MSFeedbackEvent; other modes send no deferred reply.
     */
    private int feedbackMode;
    private Feedback feedback;

    /**
     * The player and session are not set here; they come from each handleProtocol call, so the
     * other methods rely on that call having run.
     */
    public VoiceDefHandler(Context context) {
        this.context = context;
        feedback = new Feedback(this.context);
    }

    /**
     * Returns "" when there is no definition or no infoMap2, so it equals no real target name.
     */
    private String getCurrentDefinitionName() {
        String defName = "";
        Definition curDef = player.getPlayerData().getDefinition();
        if (curDef != null && curDef.infoMap2 != null) {
            defName = curDef.infoMap2.getDefn();
        }
        return defName;
    }

    private String resolveString(int id) {
        return StringResources.getStringSafe(context, id);
    }

    /**
     * The code treats index 0 of the definition list as the highest definition. When isLowest()
     * holds, it returns the TAG_MAX_DEFINITION string instead; that string is non-empty, so
     * increaseDefinition goes on with it.
     */
    private String getMaxDefinitionName() {
        String maxDefinitionName = "";
        Definition curDef = player.getPlayerData().getDefinition();
        if (curDef != null) {
            if (curDef.isLowest()) {
                maxDefinitionName = "TAG_MAX_DEFINITION";
            } else {
                Definition.DeformatInfo deformatInfo = curDef.getByIndex(0);
                if (deformatInfo != null && !TextUtils.isEmpty(deformatInfo.getDefn())) {
                    maxDefinitionName = deformatInfo.getDefn();
                }
            }
        }
        return maxDefinitionName;
    }

    /**
     * Lower indexes are taken as higher definitions, so the next step up is currIdx - 1. For
     * example, current index 2 yields the name at index 1. At index 0 the lookup is
     * getByIndex(-1), and only a null or empty entry there produces "", which the caller reports
     * as already highest.
     */
    private String getPreviousDefinitionName() {
        String previousDefinitionName = "";
        Definition curDef = player.getPlayerData().getDefinition();
        if (curDef == null) {
            return previousDefinitionName;
        }
        int currIdx = curDef.currentIndex();
        if (currIdx != -1) {
            Definition.DeformatInfo deformatInfo = curDef.getByIndex(currIdx - 1);
            if (deformatInfo != null && !TextUtils.isEmpty(deformatInfo.getDefn())) {
                previousDefinitionName = deformatInfo.getDefn();
            }
        }
        return previousDefinitionName;
    }

    /**
     * The payment check runs before any switch. In that case the player gets a pay_def_need_pay
     * event and no switch is tried.
     */
    private String buildSwitchResult(String targetDef) {
        String speech;
        if (needsPayment(targetDef)) {
            player.sendEventWithTrue("pay_def_need_pay");
            speech = resolveString(R.string.voice_def_need_pay);
            TVCommonLog.i("VoiceDefControl", "switchDefinition: Need Pay");
        } else {
            MediaPlayerManager.SwitchResult switchResult = new MediaPlayerManager.SwitchResult();
            boolean success = player.switchDefinitionWithResult(targetDef, switchResult);
            if (success) {
                speech = resolveString(R.string.voice_def_switch_success);
            } else {
                // Codes shared with the increase and decrease builders: 2 means payment needed, 4
                // means the switch failed, and anything else gives the generic failure phrase.
                // Code 3 (at an end) is not given its own phrase here.
                switch (switchResult.code) {
                    case 2:
                        speech = resolveString(R.string.voice_def_need_pay);
                        break;
                    case 4:
                        speech = resolveString(R.string.voice_def_switch_failed);
                        break;
                    default:
                        speech = resolveString(R.string.voice_def_failed);
                        break;
                }
            }
        }
        return speech;
    }

    private boolean isPlayerBusy() {
        return (player != null) && (player.isSwitching());
    }

    /**
     * Under command "0_play", handleProtocol also runs this test on the action, so any of these
     * names may arrive in either extra.
     */
    private boolean isDefinitionCommand(String command) {
        return TextUtils.equals("INCREASE_DEF", command)
                || TextUtils.equals("DECREASE_DEF", command)
                || TextUtils.equals("0_increase_definition", command)
                || TextUtils.equals("0_decrease_definition", command)
                || TextUtils.equals("MAX_DEF", command)
                || TextUtils.equals("MIN_DEF", command)
                || isMappedDefinition(command);
    }

    /**
     * Exact, case-sensitive match against the names the current definition lists; a null
     * definition counts as unavailable.
     */
    private boolean isAvailableDefinition(String name) {
        Definition curDef = player.getPlayerData().getDefinition();
        if (curDef == null) {
            return false;
        }
        for (String definition : curDef.getNames()) {
            if (TextUtils.equals(name, definition)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPlayCommand(String command) {
        return TextUtils.equals("0_play", command);
    }

    private boolean isMappedDefinition(String command) {
        return !TextUtils.isEmpty(definitionMap.get(command));
    }

    /**
     * A result keeps its code only when the speech is one of the three success phrases. Every
     * other reply, including NOT_EXECUTE and the need-pay, busy or already-current phrases, is
     * marked -1.
     */
    private void markInvalidResult(ProtocolResult result) {
        if (!TextUtils.equals(result.speech, resolveString(R.string.voice_def_increase_success))
                && !TextUtils.equals(result.speech, resolveString(R.string.voice_def_decrease_success))
                && !TextUtils.equals(result.speech, resolveString(R.string.voice_def_switch_success))) {
            result.code = -1;
        }
    }

    private boolean needsPayment(String nextDef) {
        // Only SVIP definitions can require payment. They do for a non-VIP user, or when
        // needPayForDefinition holds even for a VIP.
        return PlayDefinitionUtils.isSvipDefinition(nextDef) && (!UserAccountInfoServer.getInstance().getUserInfo().isVipUser() || TVMediaPlayerUtils.needPayForDefinition(player.getPlayerData(), nextDef));
    }

    /**
     * The lowest end is reached with switchDefinitionToLast, and one step down is made with
     * switchDefinitionUp, because lower definitions sit at higher indexes. There is no payment
     * pre-check on this path. The player is not null-checked here, so callers must ensure it is
     * set.
     */
    private String buildDecreaseFeedback(boolean extreme) {
        String speech;
        MediaPlayerManager.SwitchResult switchResult = new MediaPlayerManager.SwitchResult();
        boolean success = false;
        if (extreme) {
            success = player.switchDefinitionToLast(switchResult);
        } else {
            success = player.switchDefinitionUp(switchResult);
        }
        if (success) {
            speech = resolveString(R.string.voice_def_decrease_success);
        } else {
            // Code 3 here means the definition is already at its lowest.
            switch (switchResult.code) {
                case 4:
                    speech = resolveString(R.string.voice_def_switch_failed);
                    break;
                case 2:
                    speech = resolveString(R.string.voice_def_need_pay);
                    break;
                case 3:
                    speech = resolveString(R.string.voice_def_already_lowest);
                    break;
                default:
                    speech = resolveString(R.string.voice_def_failed);
                    break;
            }
        }
        return speech;
    }

    /**
     * Mirrors buildDecreaseFeedback: switchDefinitionToFirst reaches index 0, and
     * switchDefinitionDown moves one index toward it. Code 3 means the definition is already at
     * its highest.
     */
    private String buildIncreaseFeedback(boolean force) {
        if (player == null) {
            return resolveString(R.string.voice_def_failed);
        }
        String speech;
        MediaPlayerManager.SwitchResult switchResult = new MediaPlayerManager.SwitchResult();
        boolean success;
        if (force) {
            success = player.switchDefinitionToFirst(switchResult);
        } else {
            success = player.switchDefinitionDown(switchResult);
        }
        if (success) {
            speech = resolveString(R.string.voice_def_increase_success);
        } else {
            switch (switchResult.code) {
                case 4:
                    speech = resolveString(R.string.voice_def_switch_failed);
                    break;
                case 2:
                    speech = resolveString(R.string.voice_def_need_pay);
                    break;
                case 3:
                    speech = resolveString(R.string.voice_def_already_highest);
                    break;
                default:
                    speech = resolveString(R.string.voice_def_failed);
                    break;
            }
        }
        return speech;
    }

    // Request types: 1 switch, 2 increase, 3 decrease, 4 highest, 5 lowest
    private String getFeedbackForRequestType(int requestType) {
        // The type is the argument each path posted with request_def_auth. Types 2 to 5 go
        // straight to the builders without the busy or payment checks, because those checks
        // already ran before the request was posted.
        String speech;
        switch (requestType) {
            case 1:
                // The action is checked before the command, the same order handleProtocol uses.
                // With neither one mapped, the success phrase is returned and no switch is
                // attempted.
                if (isMappedDefinition(this.action)) {
                    speech = buildSwitchResult(definitionMap.get(action));
                } else if (isMappedDefinition(this.command)) {
                    speech = buildSwitchResult(definitionMap.get(command));
                } else {
                    speech = resolveString(R.string.voice_def_switch_success);
                }
                break;
            case 3:
                speech = buildDecreaseFeedback(false);
                break;
            case 2:
                speech = buildIncreaseFeedback(false);
                break;
            case 5:
                speech = buildDecreaseFeedback(true);
                break;
            case 4:
                speech = buildIncreaseFeedback(true);
                break;
            default:
                speech = resolveString(R.string.voice_def_switch_success);
                break;
        }
        return speech;
    }

    /**
     * The checks run in this order: player null, player busy, authorization needed. When
     * authorization is needed, request type 5 (lowest) or 3 (one step down) is posted, and
     * NOT_EXECUTE tells the caller the switch is deferred.
     */
    public String decreaseDefinition(boolean force) {
        if (player == null) {
            return resolveString(R.string.voice_def_failed);
        }
        if (isPlayerBusy()) {
            return resolveString(R.string.voice_def_busy);
        }
        if (DefAuthControlUtil.shouldRequestDefAuth(player)) {
            TVCommonLog.i("VoiceDefControl", "sendDefAuthRequest decreaseDef");
            TVMediaPlayerUtils.postEventWithArgs(
                    session,
                    "request_def_auth",
                    force ? 5 : 3);
            return "NOT_EXECUTE";
        }
        String feedback = buildDecreaseFeedback(force);
        return feedback;
    }

    @Override
    public ProtocolResult handleProtocol(Intent intent, MediaPlayerManager player, EventBus2 session, int mode) {
        // These assignments replace the state used by any authorization result still pending, so a
        // newer intent changes what a later DefAuthResultEvent replays.
        this.player = player;
        this.session = session;
        action = intent.getStringExtra("_action");
        command = intent.getStringExtra("_command");
        feedbackMode = mode;
        // The target below can't be null inside this branch: under "0_play" the action passed
        // isDefinitionCommand, and otherwise the command did, so switching on the string is safe
        // from a null key.
        if ((isPlayCommand(command) && isDefinitionCommand(action))
                || isDefinitionCommand(command)) {
            if (mode == 1) {
                // In mode 1 the Feedback session is opened with the intent. The deferred reply
                // from onRequestResultEvent is sent through this same object.
                feedback.begin(intent);
            }
            ProtocolResult result = new ProtocolResult();
            // Target priority: the two "0_" commands first, then a mapped action, then a mapped
            // command, else the action text under "0_play" or the command text otherwise. An
            // action such as "MAX_DEF" under "0_play" therefore reaches its case directly.
            String target = isPlayCommand(command) ? action : command;
            if (TextUtils.equals("0_increase_definition", command)) {
                target = "0_increase_definition";
            } else if (TextUtils.equals("0_decrease_definition", command)) {
                target = "0_decrease_definition";
            } else if (isMappedDefinition(action)) {
                target = "SWITCH_ACTION";
            } else if (isMappedDefinition(command)) {
                target = "SWITCH_COMMAND";
            }
            // Every value isDefinitionCommand accepts reaches one of these cases. For example,
            // command "0_play" with action "DEF_HD" becomes SWITCH_ACTION and switches to "hd".
            switch (target) {
                case "0_increase_definition":
                case "INCREASE_DEF":
                    result.speech = increaseDefinition(false);
                    break;
                case "0_decrease_definition":
                case "DECREASE_DEF":
                    result.speech = decreaseDefinition(false);
                    break;
                case "MAX_DEF":
                    result.speech = increaseDefinition(true);
                    break;
                case "MIN_DEF":
                    result.speech = decreaseDefinition(true);
                    break;
                case "SWITCH_COMMAND":
                    result.speech = switchToDefinition(definitionMap.get(command));
                    break;
                case "SWITCH_ACTION":
                    result.speech = switchToDefinition(definitionMap.get(action));
                    break;
            }
            markInvalidResult(result);
            return result;
        }
        return null;
    }

    /**
     * Unlike decreaseDefinition, this resolves the target name first. An empty name ends with the
     * already-highest phrase, and payment is checked before authorization, so a paid definition
     * never triggers an authorization request.
     */
    public String increaseDefinition(boolean force) {
        if (player == null) {
            return resolveString(R.string.voice_def_failed);
        }
        if (isPlayerBusy()) {
            return resolveString(R.string.voice_def_busy);
        }
        String target;
        if (force) {
            target = getMaxDefinitionName();
        } else {
            target = getPreviousDefinitionName();
        }
        if (TextUtils.isEmpty(target)) {
            return resolveString(R.string.voice_def_already_highest);
        }
        if (needsPayment(target)) {
            player.sendEventWithTrue("pay_def_need_pay");
            TVCommonLog.i("VoiceDefControl", "switchDefinition: Need Pay");
            return resolveString(R.string.voice_def_need_pay);
        } else {
            if (DefAuthControlUtil.shouldRequestDefAuth(player)) {
                TVCommonLog.i("VoiceDefControl", "sendDefAuthRequest increaseDef");
                TVMediaPlayerUtils.postEventWithArgs(
                        session,
                        "request_def_auth",
                        force ? 4 : 2);
                return "NOT_EXECUTE";
            }
        }
        String feedback = buildIncreaseFeedback(force);
        return feedback;
    }

    @Override
    public void onRegistered() {
        TVCommonLog.i("VoiceDefControl", "onRegistered");
        // Registration is what lets onRequestResultEvent receive DefAuthResultEvent; without it a
        // deferred switch would never run.
        InterfaceTools.getEventBus().register(this);
    }

    /**
     * greenrobot delivers this event on the main thread, so the player calls it makes run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestResultEvent(DefAuthResultEvent event) {
        int code = event.getCode();
        TVCommonLog.i("VoiceDefControl", "requestDefType = " + code);
        // Code -1 ends the request silently, with no switch and no reply.
        if (code == -1) {
            return;
        }
        String feedbackInfo = getFeedbackForRequestType(code);
        TVCommonLog.i("VoiceDefControl", "feedback = " + feedbackInfo);
        if (feedbackMode == 1) {
            feedback.feedback(feedbackInfo, 3);
        } else if (feedbackMode == 3) {
            ProtocolResult result = new ProtocolResult();
            result.speech = feedbackInfo;
            // As in handleProtocol, a reply that isn't one of the success phrases gets code -1.
            // The stored action is sent with it.
            markInvalidResult(result);
            InterfaceTools.getEventBus().post(new MSFeedbackEvent(action, result));
        }
    }

    @Override
    public void onUnregistered() {
        TVCommonLog.i("VoiceDefControl", "onUnregistered");
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * The already-current test comes before the busy test, so asking for the playing definition
     * gives that reply even during a switch. Authorization is requested with type 1, and the later
     * replay takes the target from the stored action or command again rather than from targetDef.
     */
    public String switchToDefinition(String targetDef) {
        String speech;
        if (player == null) {
            return resolveString(R.string.voice_def_failed);
        }
        if (TextUtils.equals(targetDef, getCurrentDefinitionName())) {
            return resolveString(R.string.voice_def_already_current);
        }
        if (isPlayerBusy()) {
            return resolveString(R.string.voice_def_busy);
        }
        if (!isAvailableDefinition(targetDef)) {
            return resolveString(R.string.voice_def_not_supported);
        }
        if (DefAuthControlUtil.shouldRequestDefAuth(player)) {
            TVCommonLog.i("VoiceDefControl", "sendDefAuthRequest switchDef");
            TVMediaPlayerUtils.postEventWithArgs(
                    session,
                    "request_def_auth",
                    1);
            speech = "NOT_EXECUTE";
        } else {
            speech = buildSwitchResult(targetDef);
        }
        return speech;
    }

    @Override
    public String getTag() {
        return "VoiceDef";
    }
}
