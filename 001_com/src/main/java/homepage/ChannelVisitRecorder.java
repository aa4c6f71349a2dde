package homepage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;

/**
 * Records the home channel visits: which home page is in front, which channel it shows and since
 * when. A visit ends when another channel is selected or the page pauses; its length is logged.
 */
public class ChannelVisitRecorder {
    private static final String TAG = "ChannelVisitRecorder";
    private static final ChannelVisitRecorder INSTANCE = new ChannelVisitRecorder();

    private String pageTag;
    private String channelId;
    private long visitStart;
    private boolean resumed;

    private ChannelVisitRecorder() {
    }

    public static ChannelVisitRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void onChannelSelected(String channelId) {
        if (TextUtils.equals(this.channelId, channelId) && visitStart != 0L) {
            return;
        }
        endVisit();
        this.channelId = channelId;
        if (resumed) {
            visitStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * @param pageTag  the page that comes to the front
     * @param adapter  the home data of that page
     * @param position the channel position it starts at, -1 when not known yet
     */
    public synchronized void onResume(String pageTag, HomeDataAdapter adapter, int position) {
        this.pageTag = pageTag;
        resumed = true;
        TVCommonLog.i(TAG, "onResume page=" + pageTag + ", hasData=" + (adapter != null) + ", position=" + position);
        if (!TextUtils.isEmpty(channelId)) {
            visitStart = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onPause(String pageTag) {
        if (!TextUtils.equals(this.pageTag, pageTag)) {
            return;
        }
        endVisit();
        resumed = false;
    }

    private void endVisit() {
        if (visitStart != 0L && !TextUtils.isEmpty(channelId)) {
            long stay = SystemClock.elapsedRealtime() - visitStart;
            TVCommonLog.i(TAG, "visit channel=" + channelId + ", page=" + pageTag + ", stay=" + stay + "ms");
        }
        visitStart = 0L;
    }
}
