package com.tencent.qmethod.pandoraex.monitor;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * URL connections opened through the privacy monitor; passed through to URL.openConnection.
 */
public class NetHttpMonitor {

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
