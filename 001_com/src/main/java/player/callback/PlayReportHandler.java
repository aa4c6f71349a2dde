/*
 * Receives a play report: vid, cid, an int second count and an int VIP flag.
 */
package player.callback;

public interface PlayReportHandler {

    void onPlayReport(String vid, String cid, int second, int isVip);

}
