package com.lanvenex.aiagent.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvenex.aiagent.base.utils.StartHelper;

/**
 * Opens a page of the voice agent by its schema address (txaiagent://...).
 */
public class AgentSchemaLauncher {

    /**
     * Returns whether a page took the address.
     */
    public static boolean openSchema(Context context, String schema) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
        return StartHelper.startActivity(context, intent);
    }
}
