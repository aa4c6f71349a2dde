// Stand-in for the support tv-provider's Channel: a channel row read from the TV provider.
package android.support.media.tv;

import android.database.Cursor;
import android.media.tv.TvContract;

public final class Channel {

    private boolean mBrowsable;

    private Channel() {
    }

    /** Reads the columns the app uses from the cursor's current row. */
    public static Channel fromCursor(Cursor cursor) {
        Channel channel = new Channel();
        int index = cursor.getColumnIndex(TvContract.Channels.COLUMN_BROWSABLE);
        if (index >= 0 && !cursor.isNull(index)) {
            channel.mBrowsable = cursor.getInt(index) == 1;
        }
        return channel;
    }

    public boolean isBrowsable() {
        return mBrowsable;
    }
}
