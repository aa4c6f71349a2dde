/*
 * Runs a ping shell command and waits for it to exit. It then reads the command's standard output
 * line by line and wraps those lines, with whether the exit code was 0, in a PingResult.
 */
package ping;

import android.util.Log;

import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.httpdns.HttpDnsLogger;
import storage2.FileUtils2;

public class Pinger {

    public static PingResult ping(String command) {
        HttpDnsLogger.log(Log.DEBUG, "Ping", "ping: " + command);
        Process process = null;
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        // Stays -1 if exec or waitFor throws, so the returned result then reports failure.
        int result = -1;
        try {
            process = RuntimeMonitor.exec(Runtime.getRuntime(), command);
            result = process.waitFor();
            // Output is read only after waitFor returns, so the lines are collected once the
            // command has finished.
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            HttpDnsLogger.log(Log.ERROR, "Ping", "ping: exception: " + e);
        } finally {
            // Errors during cleanup are logged and swallowed, so the method still returns a
            // result.
            try {
                FileUtils2.closeQuietly(reader);
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                HttpDnsLogger.log(Log.ERROR, "Ping", "ping: finally: exception: " + e);
            }
        }
        // Only exit code 0 counts as success, and any lines read before an exception are kept.
        return new PingResult(result == 0, lines);
    }
}
