package ok;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;

import java.util.List;

/**
 * Tells third-party apps about the watch history by sending each record as an open history
 * broadcast.
 */
public final class HistoryNotifier {
    private HistoryNotifier() {
    }

    public static void notifyHistoryChanged(List<VideoInfo> records, boolean post) {
        if (records == null) {
            return;
        }
        OpenBroadcastManager manager = OpenBroadcastManager.getInstance();
        for (VideoInfo videoInfo : records) {
            if (videoInfo != null) {
                manager.sendHistoryBroadcast(videoInfo, post);
            }
        }
    }
}
