package com.lanvenex.aiagent.launch;

import android.content.Context;

import com.lanvenex.aiagent.util.AgentSchemaLauncher;

/**
 * Starts the voice agent's main page from the app's menus.
 */
public class AiAgentLauncher {

    public static boolean launch(Context context, String schema) {
        return AgentSchemaLauncher.openSchema(context, schema);
    }
}
