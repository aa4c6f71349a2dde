package com.tencent.tads.report;

import org.json.JSONObject;

public class BodyAppendTask {


    public BodyAppendTask(SplashReporter splashReporter, JSONObject jSONObject1) {
    }
    // from com/tencent/tads/report/SplashReporter.java: WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new BodyAppendTask(this, jSONObject));
}
