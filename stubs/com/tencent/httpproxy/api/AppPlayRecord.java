// Stand-in for the download proxy SDK's AppPlayRecord: one video of the app's watch history.
package com.tencent.httpproxy.api;

/** One video of the app's watch history, as the download proxy reads it to preload. */
public class AppPlayRecord {
    public String cid;
    public String vid;
    public String defn;
    /** When it was watched. */
    public int ftime;
    /** Length and position reached, in seconds. */
    public int duration;
    public int playPosition;
    /** Whether it was watched to the end. */
    public boolean isEnd;
}
