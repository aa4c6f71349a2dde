// Stand-in for the reporting SDK's ReportThumbPlayer: told of a player's data source and events, which it would report; reports nothing.
package com.tencent.qqlive.module.videoreport.dtreport.video.playback;

public final class ReportThumbPlayer {

    private static final ReportThumbPlayer INSTANCE = new ReportThumbPlayer();

    private ReportThumbPlayer() {
    }

    public static ReportThumbPlayer getInstance() {
        return INSTANCE;
    }

    public void setDataSource(Object player, Object source) {
    }

    public void onPrepared(Object player) {
    }

    public void onError(Object player, Object error) {
    }

    public void onInfo(Object player, Object what, Object extra) {
    }

    public void onCompletion(Object player) {
    }
}
