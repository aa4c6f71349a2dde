/*
 * Turns HttpDNS failures and notable events into calls on one pluggable HttpDNS.Reporter held in a
 * static field. Each report helper fills a Properties map from its arguments and then hands a
 * fixed error code, message and event name to report(). Most helpers swap null strings for ""
 * first, because Properties, being a Hashtable, rejects null values. report() falls back to a
 * reporter that writes one log line through LoggerAdapter when none was set. setReporter may
 * replace the reporter at any time, so one set after the first report still takes effect from then
 * on.
 */
package com.tencent.httpdns.utils;

import android.util.Log;

import com.tencent.httpdns.HttpDNS;

import java.util.Properties;

public class ReportHelper {
    public static final int ERRORCODE_NOTINIT = 2;
    public static final int ERRORCODE_HOSTNULL = 3;
    public static final int ERRORCODE_UPDATEBGPIPNULL = 5;
    public static final int ERRORCODE_RESOLVEHTTPDNSNOIP = 9;
    public static final int ERRORCODE_RESOLVEHTTPDNSEXCEPTION = 11;
    public static final int ERRORCODE_IMPLEXCEPTION = 12;
    public static final int ERRORCODE_REPORTGAIEXCEPTIONNOTFOUND = 15;
    public static final int ERRORCODE_REPORTHOOKFAIL = 16;
    public static final int ERRORCODE_REPORTWEBVIEWHOOKFAIL = 17;
    public static final int ERRORCODE_REPORTHOOKFAILREALLY = 18;
    public static final int ERRORCODE_REPORTGETCFG = 19;
    public static final int ERRORCODE_REPORTIPFILTER = 20;
    public static final int ERRORCODE_REPORTUSELOCALIPSUCC = 21;
    public static final int ERRORCODE_REPORTHTTPDNS3_HOOK_FAIL = 22;
    public static final String KEY_SUPPORT_DOMAIN = "supportDomain";
    public static final String KEY_DELEGATE = "delegate";
    public static final String KEY_HOOKFAIL_CODE = "hookfailcode";
    public static final String KEY_HOOKFAIL_REASON = "hookfailreason";
    public static final String KEY_HOOKFAIL_WEBVIEW_CODE = "hookfailwebviewcode";
    public static final String KEY_LIBC_PATH = "libcpath";
    public static final String KEY_LIBJAVACORE_PATH = "libjavacorepath";
    private static final String KEY_LIBRUNTIME_PATH = "libandroidruntimepath";
    public static final String KEY_LIBEXTERNAL_PATH = "libexternalpath";
    public static final String KEY_LIBWEBVIEW_PATH = "libwebviewpath";
    private static final String TAG = "HttpDNS";
    /**
     * Process-wide sink shared by every helper; it stays null until setReporter is called or the
     * first report() call installs DEFAULT_REPORTER.
     */
    private static HttpDNS.Reporter sReporter;
    public static final String KEY_RESPONSE_CODE = "responseCode";
    public static final String KEY_REQUEST_URL = "url";
    public static final String KEY_THROWABLE = "throwable";
    public static final String KEY_HOST = "host";
    public static final String KEY_BGPIP_ITEM = "bgpipItem";
    public static final String KEY_IP = "ip";
    public static final String KEY_RESULT = "result";
    public static final String KEY_ELAPSE = "elapse";
    public static final String KEY_LOCAL_CODE = "code";
    public static final String KEY_EVENT = "event";
    public static final String KEY_INTERVAL = "interval";
    /**
     * Fallback reporter: it folds error code, message and extra properties into one multi-line
     * string for the logger, and the event argument is not included in that text.
     */
    private static final HttpDNS.Reporter DEFAULT_REPORTER = new HttpDNS.Reporter() {
        public void report(int priority, String tag, int errorCode, String message, String event, Properties extraData) {
            LoggerAdapter.defaultLogger.log(priority, tag, "errcode:" + errorCode + "\n" + message + "\nproperties: " + extraData);
        }
    };

    public ReportHelper() {
    }

    /**
     * Passing null does not turn reporting off: the next report() call installs DEFAULT_REPORTER
     * again.
     */
    public static void setReporter(HttpDNS.Reporter reporter) {
        sReporter = reporter;
    }

    /**
     * Every helper funnels through here; the lazy check means no helper ever calls a null
     * reporter, and the installed default then stays until setReporter changes it.
     */
    public static void report(int priority, String tag, int errorCode, String message, String event, Properties extraData) {
        if(sReporter == null) {
            sReporter = DEFAULT_REPORTER;
        }

        sReporter.report(priority, tag, errorCode, message, event, extraData);
    }

    public static void reportNotInit(String host) {
        String event = HttpDnsEvent.HttpDNS_NOT_INIT.toString();
        Properties value = new Properties();
        // A null host becomes "" in the map, while the message text still shows "null" through
        // string concatenation.
        value.put("host", host != null?host:"");
        // Code 2 has the same value as ERRORCODE_NOTINIT, and the tag equals TAG; every helper
        // passes its code and tag as literals, so editing a constant does not change what is
        // reported.
        report(5, "HttpDNS", 2, "HttpDns not init, service is null!! host: " + host, event, value);
    }

    public static void reportHostNull(String delegate) {
        String event = HttpDnsEvent.HttpDNS_HOST_NULL.toString();
        Properties value = new Properties();
        value.put("delegate", delegate != null?delegate:"");
        report(5, "HttpDNS", 3, "hostname is null!! Delegate: " + delegate, event, value);
    }

    public static void reportUpdateBGPIPNULL(long elapse, String result, String url) {
        String event = HttpDnsEvent.HttpDNS_UPDATE_BGPIP_NULL.toString();
        Properties value = new Properties();
        // elapse is stored as its decimal string, so consumers can read it with getProperty like
        // the other string entries.
        value.put("elapse", String.valueOf(elapse));
        value.put("result", result != null?result:"");
        value.put("url", url != null?url:"");
        report(3, "HttpDNS", 5, "updateBGPIP NULL, elapse: " + elapse + ", result: " + result + ", url: " + url, event, value);
    }

    public static void reportResolveHttpDnsNoIp(long elapse, String host, String url, String result) {
        String event = HttpDnsEvent.HttpDNS_RESOLVE_NO_IP.toString();
        Properties value = new Properties();
        value.put("elapse", String.valueOf(elapse));
        value.put("host", host != null?host:"");
        value.put("url", url != null?url:"");
        value.put("result", result != null?result:"");
        report(4, "HttpDNS", 9, "resolveDns no ip list with httpdns, elapse: " + elapse + ", host: " + host + ", result: " + result, event, value);
    }

    public static void reportResolveHttpDnsException(String host, Throwable throwable) {
        String event = HttpDnsEvent.HttpDNS_RESOLVE_EXCEPTION.toString();
        Properties value = new Properties();
        value.put("host", host != null?host:"");
        // The Throwable object itself is stored, not its text, so a consumer must read it with
        // get(); getProperty returns null for non-String values.
        value.put("throwable", throwable != null?throwable:"");
        // The full stack trace is appended to the message after a newline, so the message can span
        // many lines.
        report(5, "HttpDNS", 11, "resolveDns exception with httpdns, host: " + host + "\n" + Log.getStackTraceString(throwable), event, value);
    }

    public static void reportImplException(String delegate, String host, Throwable throwable) {
        String event = HttpDnsEvent.HttpDNS_IMPL_EXCEPTION.toString();
        Properties value = new Properties();
        value.put("delegate", delegate != null?delegate:"");
        value.put("host", host != null?host:"");
        value.put("throwable", throwable != null?throwable:"");
        report(5, "HttpDNS", 12, "impl exception, host: " + host + ", delegate: " + delegate + "\n" + Log.getStackTraceString(throwable), event, value);
    }

    public static void reportGaiExceptionNotFound() {
        // No details are available for this case, so an empty Properties travels with the event
        // name.
        report(5, "HttpDNS", 15, "GaiException not found!! ", HttpDnsEvent.HttpDNS_GAIEXCEPTION_NOT_FOUND.toString(), new Properties());
    }

    public static void reportHookFail(String libPathC, String libPathJavaCore, String libPathExternal, String hookFail_reason, int hookFail_code) {
        String event = HttpDnsEvent.HttpDNS_HOOK_FAIL.toString();
        Properties value = new Properties();
        value.put("libcpath", libPathC != null?libPathC:"");
        value.put("libjavacorepath", libPathJavaCore != null?libPathJavaCore:"");
        value.put("libexternalpath", libPathExternal != null?libPathExternal:"");
        value.put("hookfailreason", hookFail_reason != null?hookFail_reason:"");
        // The code is stored as an Integer rather than a string, so it too must be read with get()
        // instead of getProperty.
        value.put("hookfailcode", Integer.valueOf(hookFail_code));
        report(5, "HttpDNS", 16, "Hook fail!!", event, value);
    }

    public static void reportWebviewHookFail(String libPathWebview, String hookFail_reason, int hookFail_webviewcode) {
        String event = HttpDnsEvent.HttpDNS_WEBVIEWHOOK_FAIL.toString();
        Properties value = new Properties();
        value.put("libwebviewpath", libPathWebview != null?libPathWebview:"");
        value.put("hookfailreason", hookFail_reason != null?hookFail_reason:"");
        value.put("hookfailwebviewcode", Integer.valueOf(hookFail_webviewcode));
        report(5, "HttpDNS", 17, "webview Hook fail!!", event, value);
    }

    /**
     * Gathers every library path, including the Android runtime path, which only this helper
     * records, under the private KEY_LIBRUNTIME_PATH key name.
     */
    public static void reportHookFailReally(String hookFail_reason, int hookFail_code, String libPathC, String libPathJavaCore, String libPathAndroidRutime, String libPathExternal, String libPathWebview) {
        String event = HttpDnsEvent.HttpDNS_HOOKFAILREALLY.toString();
        Properties value = new Properties();
        value.put("libcpath", libPathC != null?libPathC:"");
        value.put("libjavacorepath", libPathJavaCore != null?libPathJavaCore:"");
        value.put("libandroidruntimepath", libPathAndroidRutime != null?libPathAndroidRutime:"");
        value.put("libexternalpath", libPathExternal != null?libPathExternal:"");
        value.put("libwebviewpath", libPathWebview != null?libPathWebview:"");
        value.put("hookfailreason", hookFail_reason != null?hookFail_reason:"");
        value.put("hookfailwebviewcode", Integer.valueOf(hookFail_code));
        report(5, "HttpDNS", 18, "Hook fail really!!", event, value);
    }

    public static void reportGetConfig(String interval) {
        // The remaining helpers send an empty message and carry their detail in the event argument
        // as key=value text; for example, interval "30" gives the event "req=httpdns&time=30".
        report(5, "HttpDNS", 19, "", "req=httpdns&time=" + interval, new Properties());
    }

    public static void reportIPFilter(String host) {
        // host is concatenated as given, so a null host yields the event "host=null" rather than
        // an error.
        report(5, "HttpDNS", 20, "", "host=" + host, new Properties());
    }

    public static void reportUseLocalipSucc(String delegate, String ip) {
        // Unlike the other helpers, the values are put without null substitution, so both delegate
        // and ip must be non-null for Properties.put to accept them.
        String event = "host=" + delegate;
        Properties value = new Properties();
        value.put("host", delegate);
        value.put("ip", ip);
        report(5, "HttpDNS", 21, "", event, value);
    }

    public static void reportHttpdns3HookFail() {
        // There is no argument at all; both the event string and the code are fixed.
        report(5, "HttpDNS", 22, "", "HTTPDNS3_HOOKFAIL", new Properties());
    }
}
