// Stand-in for the thumbplayer SDK's TPDefaultReportInfo: what a player core report says of the app.
package com.tencent.thumbplayer.api.report.v1;

/** What the player core's reports say of the app and the play. */
public class TPDefaultReportInfo {
    public String appVersion;
    public String guid;
    public int platform;
    public int scenesId;
}
