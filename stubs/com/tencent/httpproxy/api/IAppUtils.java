// Stand-in for the download proxy SDK's IAppUtils: what the app tells the download proxy.
package com.tencent.httpproxy.api;

import java.util.ArrayList;

/** What the app tells the download proxy: its watch history. */
public interface IAppUtils {
    ArrayList<AppPlayRecord> getAppPlayHistoryList();
}
