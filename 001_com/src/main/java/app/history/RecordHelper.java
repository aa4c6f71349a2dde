/*
 * Static shortcuts to ChildHistoryManager records and to a stored first-play flag.
 */
package app.history;

import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.ChildHistoryManager;

import java.util.ArrayList;
import java.util.Set;

public final class RecordHelper {

    public static void saveRecord(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        // Bit 7 of operate is set on every saved record, and its lowest bit gives the second
        // argument to addRecord.
        videoInfo.operate |= 1 << 7;
        boolean isVipVideoInfo = ((videoInfo.operate & 1) > 0);
        ChildHistoryManager.getInstance().addRecord(videoInfo, isVipVideoInfo);
    }

    public static ArrayList<VideoInfo> getRecords() {
        return ChildHistoryManager.getInstance().getRecordsToday();
    }

    public static Set<String> getRecordKeys() {
        return ChildHistoryManager.getInstance().getCoverIds();
    }

    public static int getRecordCount() {
        return ChildHistoryManager.getInstance().getTotalRecords();
    }

    public static boolean isChildModeFirstPlay() {
        // Reads true until clearChildModeFirstPlay stores false under the same key.
        return MmkvUtils.getBool("is_child_mode_first_play", true);
    }

    public static void clearChildModeFirstPlay() {
        MmkvUtils.setBoolean("is_child_mode_first_play", false);
    }

    public static void removeRecord(int index) {
        ChildHistoryManager.getInstance().setRecordFrequency(index);
    }

    public static void clearRecords() {
        ChildHistoryManager.getInstance().scheduleSync();
    }
}
