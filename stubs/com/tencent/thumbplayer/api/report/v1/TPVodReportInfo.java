// Stand-in for the thumbplayer SDK's TPVodReportInfo: what a player core report says of an on-demand play.
package com.tencent.thumbplayer.api.report.v1;

/** What the player core's reports say of an on-demand play. */
public class TPVodReportInfo extends TPDefaultReportInfo {
}
