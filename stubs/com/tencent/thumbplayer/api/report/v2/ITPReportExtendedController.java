// Stand-in for the thumbplayer SDK's ITPReportExtendedController: extended report control of a player core.
package com.tencent.thumbplayer.api.report.v2;

/** Extended report control of a player core. */
public interface ITPReportExtendedController {
}
