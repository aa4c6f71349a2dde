/*
 * Static accessor that returns the SplashReporter produced by the inherited getInstance2.
 */
package com.tencent.tads.report;

public class ReporterFactory extends SplashReporter {

    public static SplashReporter scheduleCookieInit() {
        return getInstance2();
    }
}
