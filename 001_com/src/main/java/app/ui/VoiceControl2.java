/*
 * Keeps a process-wide set of voice targets and converts between them and a single query string.
 * buildHomeQuery lists each target as id_key:title, adding reverse entries for follow, trace and
 * appointment titles. executeHomeCommand splits an incoming command on underscores and routes it
 * to the first target that answers. Register, unregister and the snapshot both readers use run
 * under the class lock, while the targets themselves are called outside it. Helpers also write the
 * voice key and title into an item's extraData for view models.
 */
package app.ui;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.WeakHashSet;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.resources.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceControl2 {

    /**
     * Null until the first registerTarget call; every access goes through the synchronized
     * methods.
     */
    private static WeakHashSet voiceTargets; // 保存voice

    /**
     * Query-self targets put their key into the query as is and answer commands through queryText.
     * Other targets are addressed by id and key and run onExecute.
     */
    public interface VoiceTarget {
        String getVoiceKey();

        String getTitle2();

        int getId();

        boolean isQuerySelf();

        String queryText(String query);

        String onExecute(String query, String data);
    }

    public static synchronized void registerTarget(VoiceTarget target) {
        if (voiceTargets == null) {
            voiceTargets = new WeakHashSet();
        }
        voiceTargets.add(target);
    }

    /**
     * Copies the set under the lock so callers can call into targets without holding it; before
     * any registration it returns an empty list.
     */
    private static synchronized List<VoiceTarget> snapshotTargets() {
        List<VoiceTarget> list = new ArrayList<>();
        if (voiceTargets != null) {
            for (VoiceTarget target : (Iterable<VoiceTarget>) voiceTargets) {
                list.add(target);
            }
        }
        return list;
    }

    public static synchronized void unregisterTarget(VoiceTarget target) {
        if (voiceTargets == null || voiceTargets.isEmpty()) {
            return;
        }
        voiceTargets.remove(target);
    }

    public static String buildHomeQuery() {
        StringBuilder query = new StringBuilder();
        // Iterates a copy taken under the class lock, like register and unregister.
        List<VoiceTarget> targets = snapshotTargets();
        if (!targets.isEmpty()) {
            for (VoiceTarget child : targets) {
                if (child == null) {
                    continue;
                }
                // A query-self key is appended as is, with no & separator, no id and no title.
                if (child.isQuerySelf()) {
                    query.append(child.getVoiceKey());
                    continue;
                }
                String voiceKey = child.getVoiceKey(), child1 = child.getTitle2();
                if (TextUtils.isEmpty(voiceKey)) {
                    continue;
                }
                // The separator goes only between entries. Example: id 7, key play and title Play
                // give 7_play:Play, and a second target with id 8, key fav and title Fav adds
                // &8_fav:Fav.
                if (!TextUtils.isEmpty(query)) {
                    query.append("&");
                }
                int childId = child.getId();
                query.append(childId);
                query.append("_");
                query.append(voiceKey);


                query.append(":");
                query.append(child1);


                // Each helper may add one reverse entry under the same id, chosen by which phrase
                // the title contains.
                appendFollowCommand(query, child1, child);
                appendTraceCommand(query, child1, child);
                appendAppointmentCommand(query, child1, child);
            }
        }
        TVCommonLog.i("VoiceControl", "onHomeQuery: query = [" + query + "]");

        return query.toString();
    }

    private static void appendFollowCommand(StringBuilder query, String title, VoiceTarget child) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        int childId = child.getId();
        // A title holding the follow phrase gets a detail_follow_minus entry carrying the cancel
        // phrase, and a title holding the cancel phrase gets a plus entry carrying the follow
        // phrase. The first check wins.
        if (title.contains("关注,收藏")) {
            query.append("&");
            query.append(childId);
            query.append("_");
            query.append("detail_follow_minus");
            query.append(":");
            query.append("取消关注,取消收藏");
        } else if (title.contains("取消关注,取消收藏")) {
            query.append("&");
            query.append(childId);
            query.append("_");
            query.append("detail_follow_plus");
            query.append(":");
            query.append("关注,收藏");
        }
    }

    private static void appendTraceCommand(StringBuilder query, String title, VoiceTarget child) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int childId = child.getId();
        // Same pattern for trace: the add phrase yields detail_trace_normal carrying the cancel
        // phrase, and the cancel phrase yields detail_trace_reversed carrying the add phrase.
        if (title.contains("添加在追,在追,加追")) {
            query.append("&");
            query.append(childId);
            query.append("_");
            query.append("detail_trace_normal");
            query.append(":");
            query.append("取消在追");
        } else if (title.contains("取消在追")) {
            query.append("&");
            query.append(childId);
            query.append("_");
            query.append("detail_trace_reversed");
            query.append(":");
            query.append("添加在追,在追,加追");
        }
    }

    private static void appendAppointmentCommand(StringBuilder query, String title, VoiceTarget child) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int childId = child.getId();
        // Same pattern for appointments, using detail_appointment_normal and
        // detail_appointment_reversed.
        if (title.contains("预约,添加预约")) {
            query.append("&");
            query.append(childId);
            query.append("_");
            query.append("detail_appointment_normal");
            query.append(":");
            query.append("取消预约");
        } else if (title.contains("取消预约")) {
            query.append("&");
            query.append(childId);
            query.append("_");
            query.append("detail_appointment_reversed");
            query.append(":");
            query.append("预约,添加预约");
        }
    }

    /**
     * Same as executeHomeCommand with an empty tag.
     */
    public static String handleCommand(String command) {
        return executeHomeCommand(command, "");
    }

    public static String executeHomeCommand(String command, String tag) {
        // Returns the empty string when no target is registered or the command is empty. The first
        // target that gives a non-empty reply ends the loop.
        List<VoiceTarget> targets = snapshotTargets();
        if (targets.isEmpty()) {
            return "";
        }
        if (TextUtils.isEmpty(command)) {
            return "";
        }

        for (VoiceTarget voiceTarget : targets) {
            if (voiceTarget == null) continue;
            if (voiceTarget.isQuerySelf()) {
                TVCommonLog.i("VoiceControl", "onHomeExecute: isQuerySelf child = [" + voiceTarget + "]");
                // A query-self target answers only when it returns non-empty text; otherwise the
                // next target is tried.
                String text = voiceTarget.queryText(command);
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
                continue;
            }
            final String childKey = voiceTarget.getVoiceKey();
            // The part before the first underscore must equal the target id, and the second part
            // must contain its key. A command with no underscore uses itself for both. Example:
            // 7_play_x splits into 7, play and x, so id 7 with key play matches, and later parts
            // are ignored.
            final String[] split = command.split("_");
            String childKeyCommand = split.length > 1 ? split[1] : command;
            final String childActionIdCommand = split[0];

            TVCommonLog.i("VoiceControl", "childKeyCommand = " + childKeyCommand + ", childActionIdCommand = " + childActionIdCommand + ", command: " + command + ", childKey: " + childKey);

            if (TextUtils.isEmpty(childKey)) {
                continue;
            }

            // Follow, trace and appointment commands are answered only by a target whose key is of
            // the same kind, before the generic id match is tried. A target of that kind that
            // gives an empty reply is skipped.
            if (command.contains("detail_follow") && childKey.contains("detail_follow")) {
                String followText = followStatusText(command, childKey, voiceTarget);
                if (!TextUtils.isEmpty(followText)) {
                    return followText;
                }
                continue;
            }

            if ((command.contains("detail_trace") && childKey.contains("detail_trace"))
                    || (command.contains("detail_appointment") && childKey.contains("detail_appointment"))) {
                String actionText = actionStatusText(command, childKey, voiceTarget);
                if (!TextUtils.isEmpty(actionText)) {
                    return actionText;
                }
                continue;
            }

            //处理其它点击
            if (childKeyCommand.contains(childKey) && childActionIdCommand.equals(String.valueOf(voiceTarget.getId()))) {
                TVCommonLog.i("VoiceControl", "onHomeExecute: child = [" + voiceTarget + "]");
                voiceTarget.onExecute(command, tag);
                // The tag reaches onExecute as its data argument. The reply is the formatted
                // execute-tips string built from the matched key, not from onExecute's return.
                return StringResources.getFormattedStringSafe(ApplicationConfig.getAppContext(), R.string.voice_execute_tips, childKey);
            }
        }
        return "";
    }

    private static String actionStatusText(String command, String childKey, VoiceTarget voiceTarget) {
        // Trace and appointment commands both defer to the target's queryText; null means the
        // command is of neither kind.
        if (command.contains("detail_trace")) {
            return voiceTarget.queryText(command);
        } else if (command.contains("detail_appointment")) {
            return voiceTarget.queryText(command);
        }
        return null;
    }

    private static String followStatusText(String command, String childKey, VoiceTarget voiceTarget) {
        // If the command contains this target's key, the target is told through queryText and the
        // reply says the action is under way. Otherwise a done-state reply is returned without
        // calling the target. Either reply is non-empty, so the first follow-kind target ends the
        // search for plus and minus commands.
        if (command.contains("detail_follow_plus")) {
            if (command.contains(childKey)) {
                voiceTarget.queryText(command);
                return "正在关注";
            } else {
                return "已关注";
            }
        } else if (command.contains("detail_follow_minus")) {
            if (command.contains(childKey)) {
                voiceTarget.queryText(command);
                return "正在取消关注";
            } else {
                return "已取消关注";
            }
        }
        return null;
    }

    // 绑定一列唯一语音控制
    public static ItemInfo attachVoiceKey(ItemInfo itemInfo, Action action, String title) {
        // The title serves as both the voice key and the voice title.
        return attachVoiceKeys(itemInfo, action, title, title);
    }

    /**
     * Writes voiceKey and voiceTitle into the item's extraData, reusing any existing Value
     * objects. A null item is replaced by a new one, and a null action keeps the current action.
     * Callers must use the returned item, which differs from the argument when that argument was
     * null.
     */
    public static ItemInfo attachVoiceKeys(ItemInfo itemInfo, Action action, String voiceKey, String voiceTitle) {
        ItemInfo temp = itemInfo;
        if (temp == null) {
            temp = new ItemInfo();
        }
        if (action != null) {
            temp.action = action;
        }
        if (temp.extraData == null) {
            temp.extraData = new HashMap<>();
        }
        // A failure while writing extraData is logged and the item is still returned, possibly
        // with only part of the change applied.
        try {
            Value value1 = temp.extraData.get("voiceKey");
            if (value1 == null) {
                value1 = new Value();
            }
            Value value2 = temp.extraData.get("voiceTitle");
            if (value2 == null) {
                value2 = new Value();
            }
            value1.strVal = voiceKey;
            value2.strVal = voiceTitle;
            temp.extraData.put("voiceKey", value1);
            temp.extraData.put("voiceTitle", value2);
        } catch (Exception e) {
            TVCommonLog.e("VoiceControl", "itemInfo.extraData exception", e);
        }
        return temp;
    }

    public static void bindVoiceKey(TvViewModel viewModel, Action action, String voiceKey) {
        bindVoiceKeys(viewModel, action, voiceKey, voiceKey);
    }

    /**
     * Rewrites the model's item info through attachVoiceKeys; a null model is ignored.
     */
    public static void bindVoiceKeys(TvViewModel viewModel, Action action, String voiceKey, String voiceTitle) {
        if (viewModel == null) {
            return;
        }

        viewModel.setItemInfo(attachVoiceKeys(viewModel.getItemInfo(), action, voiceKey, voiceTitle));
    }
}
