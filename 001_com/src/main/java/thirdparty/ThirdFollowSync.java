package thirdparty;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;

import java.util.ArrayList;

/**
 * Pushes follow records to third parties, one follow broadcast per record.
 */
public class ThirdFollowSync {
    public static void syncVideoRecords(ArrayList<VideoInfo> videos, boolean isAdd, boolean post) {
        if (videos == null) {
            return;
        }
        for (VideoInfo video : videos) {
            OpenBroadcastManager.getInstance().sendFollowBroadcast(video, isAdd, post);
        }
    }
}
