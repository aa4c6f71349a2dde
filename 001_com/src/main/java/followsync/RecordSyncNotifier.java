package followsync;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;

import java.util.List;

/**
 * Tells third-party apps about follow (and chase) records added or removed by a cloud sync,
 * through the open follow broadcasts.
 */
public final class RecordSyncNotifier {
    private RecordSyncNotifier() {
    }

    public static void onRecordsChanged(List<VideoInfo> records, boolean isAdd, boolean isChase) {
        if (records == null || records.isEmpty()) {
            return;
        }
        TVCommonLog.i("RecordSyncNotifier", "onRecordsChanged size=" + records.size()
                + ", isAdd=" + isAdd + ", isChase=" + isChase);
        OpenBroadcastManager manager = OpenBroadcastManager.getInstance();
        for (VideoInfo videoInfo : records) {
            if (videoInfo == null) {
                continue;
            }
            if (isAdd) {
                manager.sendFollowBroadcast(videoInfo, true, isChase);
            } else {
                manager.sendDeleteFollow(videoInfo.c_cover_id, videoInfo.v_vid, isChase);
            }
        }
    }
}
