/*
 * Holds one record entry mapped from Gson field names, with an all-fields equality check and a
 * comparator that sorts entries newest first.
 */
package historyrecord;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;

import java.util.Comparator;

public class RecordEntry {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("logo")
    public String logo;

    @SerializedName("poster")
    public String poster;

    @SerializedName("last_timestamp")
    public long lastTimestamp;

    @SerializedName("action")
    public Action action;

    /**
     * The same instance, or two nulls, match; one null never does. Strings are compared with
     * TextUtils.equals, so two null ids count as equal. action is compared with equals when it is
     * non-null.
     */
    public static boolean isSameEntry(RecordEntry lhs, RecordEntry rhs) {
        if (lhs == rhs) {
            return true;
        }
        if (lhs != null && rhs != null) {
            return (TextUtils.equals(lhs.id, rhs.id)) && (TextUtils.equals(lhs.title, rhs.title))
                    && (TextUtils.equals(lhs.logo, rhs.logo)) && (TextUtils.equals(lhs.poster, rhs.poster))
                    && (lhs.lastTimestamp == rhs.lastTimestamp) && (lhs.action == rhs.action || lhs.action != null && lhs.action.equals(rhs.action));
        }
        return false;
    }

    /**
     * Orders entries by last timestamp, newest first.
     */
    public static class TimestampComparator implements Comparator<RecordEntry> {
        @Override
        public int compare(RecordEntry lhs, RecordEntry rhs) {
            // Comparing with < and == avoids the long overflow that subtraction could cause.
            // Example: lhs 5 and rhs 9 returns 1, which places rhs first.
            long l = rhs.lastTimestamp;
            long r = lhs.lastTimestamp;

            return l < r ? -1 : l == r ? 0 : 1;
        }
    }
}
