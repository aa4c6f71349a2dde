package com.lanvenex.tvagent.util;

import com.google.gson.Gson;

/**
 * The shared Gson of the voice agent.
 */
public class JsonUtil {
    public static final Gson gson = new Gson();
}
