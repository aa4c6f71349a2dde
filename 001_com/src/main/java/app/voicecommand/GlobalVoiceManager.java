/*
 * Provides one shared object that supplies spoken phrases for global voice commands and carries
 * out incoming voice intents. addCommands, which the onResult callback also reaches, lets the base
 * class add its installed-app entry and then merges a cached table of command keys to phrase
 * arrays into the caller's map. runVoiceIntent reports the intent's non-null extras as a custom
 * statistics event, then passes the "_command" extra to the base class's executeCommand and
 * returns its text.
 */
package app.voicecommand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.StatUtil;

import app.net.callback.VoiceCommandHandler;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Singleton handler for global voice commands and their trigger phrases.
 */
public class GlobalVoiceManager extends GlobalVoiceManagerBase implements VoiceCommandHandler {

    /**
     * Built on the first addCommands call with a non-null map and reused after that, so the
     * phrases are read from resources only once. "svip", "help_center" and "headline" have phrases
     * here but no action code in the base class, so they reach the fallback handler.
     */
    private HashMap<String, String[]> commandTextMap;
    private Context context;
    /**
     * volatile lets a thread that sees a non-null reference also see the finished object, which
     * the double-checked locking in getInstance relies on.
     */
    private static volatile GlobalVoiceManager sInstance;

    private GlobalVoiceManager() {
        this.context = ApplicationConfig.getAppContext();
    }

    public static GlobalVoiceManager getInstance() {
        if (sInstance == null) {
            synchronized (GlobalVoiceManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (sInstance == null) {
                    sInstance = new GlobalVoiceManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void addCommands(HashMap<String, String[]> actions) {
        // A null map adds nothing, not even the base class entry.
        if (actions != null) {
            super.addCommands(actions);
            if (commandTextMap == null) {
                commandTextMap = new HashMap<>();
                commandTextMap.put("home", context.getResources().getStringArray(R.array.voice_cmd_home));
                commandTextMap.put("history", context.getResources().getStringArray(R.array.voice_cmd_history));
                commandTextMap.put("follow", context.getResources().getStringArray(R.array.voice_cmd_follow));
                commandTextMap.put("setting", context.getResources().getStringArray(R.array.voice_cmd_setting));
                commandTextMap.put("feedback", context.getResources().getStringArray(R.array.voice_cmd_feedback));
                commandTextMap.put("about", context.getResources().getStringArray(R.array.voice_cmd_about));
                commandTextMap.put("search", context.getResources().getStringArray(R.array.voice_cmd_search));
                commandTextMap.put("login", context.getResources().getStringArray(R.array.voice_cmd_login));
                commandTextMap.put("svip", context.getResources().getStringArray(R.array.voice_cmd_svip));
                commandTextMap.put("exciting_activities", context.getResources().getStringArray(R.array.voice_cmd_exciting_activities));
                commandTextMap.put("help_center", context.getResources().getStringArray(R.array.voice_cmd_help_center));
                commandTextMap.put("headline", context.getResources().getStringArray(R.array.voice_cmd_headline));
            }
            // putAll copies references, so the caller's map holds the cached arrays themselves,
            // and any same-named keys already in it are overwritten.
            actions.putAll(commandTextMap);
        }
    }

    @Override
    public void onResult(HashMap<String, String[]> result) {
        addCommands(result);
    }

    @Override
    public String parseResult(Intent intent) {
        return runVoiceIntent(intent);
    }

    public String runVoiceIntent(Intent intent) {
        if (intent == null)
            return "";
        // The command is read before the reporting block, so it still runs if reporting throws.
        String command = intent.getStringExtra("_command");

        try {
            Properties nullableProperties = new NullableProperties();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    // Null keys and values are skipped so they never reach put; a plain
                    // Hashtable-backed Properties rejects them with an exception.
                    if (key == null) {
                        continue;
                    }
                    Object object = bundle.get(key);
                    if (object == null) {
                        continue;
                    }
                    nullableProperties.put(key, bundle.get(key));
                }
            }
            StatUtil.reportCustomEvent("report_event_voice_xf_execute", nullableProperties);
        } catch (Exception e) {
            // A reporting failure is only printed, and execution continues below.
            e.printStackTrace();
        }

        return executeCommand(command);
    }

}
