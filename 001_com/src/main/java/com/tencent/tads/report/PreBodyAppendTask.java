package com.tencent.tads.report;

import org.json.JSONObject;

public class PreBodyAppendTask {


    public PreBodyAppendTask(SplashReporter splashReporter, String string1, JSONObject jSONObject2) {
    }
    // from com/tencent/tads/report/SplashReporter.java: WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new PreBodyAppendTask(this, selectId, jSONObject));
}
