/*
 * Sends DNS error reports to a replaceable reporter, falling back to one that writes them to
 * HttpDnsLogger. Each report helper fixes a level, tag, error code and event name, and gathers
 * properties with null arguments replaced by empty strings, before passing everything to report.
 */
package app.httpdns;

import android.util.Log;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.httpdns.HttpDNS;
import com.tencent.httpdns.utils.HttpDnsEvent;

import java.util.Properties;

public class HttpDnsReporter {

    /**
     * Null until setReporter runs; report substitutes the default on first use, and setting it to
     * null makes the next report switch back to the default.
     */
    private static HttpDNS.Reporter reporter;


    private static final HttpDNS.Reporter defaultReporter = new HttpDNS.Reporter() {
        @Override
        public void report(int level, String tag, int errcode, String errmsg, String detail, Properties properties) {
            // detail is left out of the logged message; only the code, message and properties are
            // written.
            HttpDnsLogger.log(level, tag, "errcode:" + errcode + "\n" + errmsg + "\nproperties: " + properties);
        }
    };

    public static void report(int level, String tag, int errcode, String errmsg, String detail, Properties properties) {
        if (reporter == null) {
            reporter = defaultReporter;
        }
        reporter.report(level, tag, errcode, errmsg, detail, properties);
    }

    public static void reportGaiNotFound() {
        report(5, "HttpDNS",
                15,
                "GaiException not found!! ",
                HttpDnsEvent.HttpDNS_GAIEXCEPTION_NOT_FOUND.toString(),
                new NullableProperties());
    }

    public static void reportHookFailReally(
            String hookfailrReason,
            int hookfaileWebviewCode,
            String libcpath,
            String libjavacorepath,
            String libandroidruntimepath,
            String libexternalpath,
            String libwebviewpath) {

        String event = HttpDnsEvent.HttpDNS_HOOKFAILREALLY.toString();

        Properties properties = new NullableProperties();
        properties.put("libcpath", libcpath == null ? "" : libcpath);
        properties.put("libjavacorepath", libjavacorepath == null ? "" : libjavacorepath);
        properties.put("libandroidruntimepath", libandroidruntimepath == null ? "" : libandroidruntimepath);
        properties.put("libexternalpath", libexternalpath == null ? "" : libexternalpath);
        properties.put("libwebviewpath", libwebviewpath == null ? "" : libwebviewpath);
        properties.put("hookfailreason", hookfailrReason == null ? "" : hookfailrReason);
        // Stored as a boxed Integer, unlike the other properties, which are strings.
        properties.put("hookfailwebviewcode", hookfaileWebviewCode);

        report(5, "HttpDNS",
                18,
                "Hook fail really!!",
                event,
                properties);
    }

    public static void reportHookFail() {
        // The event name here is a literal rather than one of the HttpDnsEvent values used by the
        // other helpers, and the message is empty.
        String event = "HTTPDNS3_HOOKFAIL";
        report(5, "HttpDNS",
                22,
                "",
                event,
                new NullableProperties());
    }

    public static void reportImplException(String delegate, String host, Throwable throwable) {
        String what = HttpDnsEvent.HttpDNS_IMPL_EXCEPTION.toString();

        Properties properties = new NullableProperties();
        properties.put("delegate", delegate == null ? "" : delegate);
        properties.put("host", host == null ? "" : host);
        // The Throwable object itself goes into the properties, while its stack trace text is
        // appended to the message. Host and delegate appear in the message as given, so a null
        // prints as "null" there.
        properties.put("throwable", throwable == null ? "" : throwable);

        report(5, "HttpDNS",
                12,
                "impl exception, host: " + host + ", delegate: " + delegate + "\n" + Log.getStackTraceString(throwable),
                what,
                properties);
    }

    public static void setReporter(HttpDNS.Reporter reporter) {
        HttpDnsReporter.reporter = reporter;
    }
}
