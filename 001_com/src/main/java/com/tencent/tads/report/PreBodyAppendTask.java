package com.tencent.tads.report;

import org.json.JSONObject;

public class PreBodyAppendTask {

    public PreBodyAppendTask(SplashReporter splashReporter, String string1, JSONObject jSONObject2) {
    }
}
