/*
 * Compares MsgRecord values by their rcvTime field, returning -1, 0 or 1; if either record is null
 * it returns 1.
 */
package app.msg;

import java.util.Comparator;

import push.msg.MsgRecord;

// Orders records with the later start time first.
public class MsgItemTimeComparator implements Comparator<MsgRecord> {
    @Override
    // java.util.Comparator
    public int compare(MsgRecord o1, MsgRecord o2) {
        if (o1 == null || o2 == null) {
            return 1;
        }
        long startMilli1 = o1.rcvTime;
        long startMilli2 = o2.rcvTime;
        if (startMilli2 < startMilli1) {
            return -1;
        }
        return startMilli2 == startMilli1 ? 0 : 1;
    }
}
