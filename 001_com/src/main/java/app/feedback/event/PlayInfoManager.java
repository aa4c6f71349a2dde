/*
 * Keeps one PlayInfo per play session in an in-memory list and updates it as player events arrive.
 * Only recordPlayerOpenEvent creates records. The auth, error, info, stop and ad-event methods
 * look the session up by play id, and when none is found they log a warning and drop the event, so
 * the open event must be recorded before any other event for that id. Every public method is
 * synchronized on the manager, which serializes all access to the list, including dumpPlayInfos.
 */
package app.feedback.event;

import app.feedback.log.FdLog;
import java.util.ArrayList;
import java.util.List;

/**
 * 对播放数据进行管理: 所有外部set的类和数据, 都在内部保存.
 *
 */
public class PlayInfoManager {

    /**
     * Changed only while the manager's lock is held, and handed to PlayInfoUtils instead of being
     * exposed to callers.
     */
    private final List<PlayInfo> playInfos = new ArrayList<PlayInfo>();

    public synchronized String dumpPlayInfos() {
        return PlayInfoUtils.getPlayInfoString(playInfos);
    }

    public synchronized void recordPlayerAuthEvent(PlayerAuthEvent pAuthEvent) {
        PlayInfo playInfo = PlayInfoUtils.getPlayInfoById(playInfos, pAuthEvent.getPlayId());
        if (playInfo == null) {
            FdLog.warn("PlayInfoModule", "recordPlayerAuthEvent can not find playInfo, playId:" + pAuthEvent.getPlayId());
            return;
        }

        PlayInfoUtils.fillPlayerAuthData(playInfo, pAuthEvent);
    }

    public synchronized void recordPlayerErrorEvent(PlayerErrorEvent pErrorEvent) {
        PlayInfo playInfo = PlayInfoUtils.getPlayInfoById(playInfos, pErrorEvent.getPlayId());
        if (playInfo == null) {
            FdLog.warn("PlayInfoModule", "recordPlayerErrorEvent can not find playInfo, playId:" + pErrorEvent.getPlayId());
            return;
        }

        PlayInfoUtils.fillPlayerErrorData(playInfo, pErrorEvent);
    }

    public synchronized void recordPlayerInfoEvent(PlayerInfoEvent pInfoEvent) {
        PlayInfo playInfo = PlayInfoUtils.getPlayInfoById(playInfos, pInfoEvent.getPlayId());
        if (playInfo == null) {
            FdLog.warn("PlayInfoModule", "recordPlayerInfoEvent can not find playInfo, playId:" + pInfoEvent.getPlayId());
            return;
        }

        PlayInfoUtils.fillPlayerInfoData(playInfo, pInfoEvent);
    }

    public synchronized void recordPlayerOpenEvent(PlayerOpenEvent pOpenEvent) {
        // 先查询, 再修改, 再决定是否在最后加
        boolean isNew = false;
        // A repeated open for an id that already has a record refills that record instead of
        // adding a second one, and logs it at info level.
        PlayInfo playInfo = PlayInfoUtils.getPlayInfoById(playInfos, pOpenEvent.getPlayId());
        if (playInfo == null) {
            playInfo = new PlayInfo();
            isNew = true;
        }
        // Filling happens before addPlayInfo, so a new record enters the list already populated
        // with the open data.
        PlayInfoUtils.fillPlayerOpenData(playInfo, pOpenEvent);

        if (isNew) {
            PlayInfoUtils.addPlayInfo(playInfos, playInfo);
        } else {
            FdLog.info("PlayInfoModule", "recordPlayerOpenEvent already exist, playInfo:" + playInfo);
        }
    }

    public synchronized void recordPlayerStopEvent(PlayStopInfo pStopEvent) {
        PlayInfo playInfo = PlayInfoUtils.getPlayInfoById(playInfos, pStopEvent.getPlayId());
        if (playInfo == null) {
            FdLog.warn("PlayInfoModule", "recordPlayerStopEvent can not find playInfo, playId:" + pStopEvent.getPlayId());
            return;
        }

        PlayInfoUtils.fillPlayerStopData(playInfo, pStopEvent);
    }

    public synchronized void recordTadEvent(TadEvent pTadEvent) {
        PlayInfo playInfo = PlayInfoUtils.getPlayInfoById(playInfos, pTadEvent.getPlayId());
        if (playInfo == null) {
            FdLog.warn("PlayInfoModule", "recordTadEvent can not find playInfo, playId:" + pTadEvent.getPlayId());
            return;
        }
        PlayInfoUtils.fillPlayerTadEventData(playInfo, pTadEvent);
    }
}
