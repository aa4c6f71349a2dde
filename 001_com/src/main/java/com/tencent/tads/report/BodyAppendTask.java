package com.tencent.tads.report;

import org.json.JSONObject;

public class BodyAppendTask {

    public BodyAppendTask(SplashReporter splashReporter, JSONObject jSONObject1) {
    }
}
