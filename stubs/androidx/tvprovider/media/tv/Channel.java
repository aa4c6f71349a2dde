// Stand-in for androidx.tvprovider's Channel: one row of the channels table, read from a cursor.
package androidx.tvprovider.media.tv;

import android.database.Cursor;
import android.media.tv.TvContract;

public final class Channel {
    private long mId = -1;
    private String mDisplayName;
    private boolean mBrowsable;

    private Channel() {
    }

    public static Channel fromCursor(Cursor cursor) {
        Channel channel = new Channel();
        int index = cursor.getColumnIndex(TvContract.Channels._ID);
        if (index >= 0 && !cursor.isNull(index)) {
            channel.mId = cursor.getLong(index);
        }
        index = cursor.getColumnIndex(TvContract.Channels.COLUMN_DISPLAY_NAME);
        if (index >= 0 && !cursor.isNull(index)) {
            channel.mDisplayName = cursor.getString(index);
        }
        index = cursor.getColumnIndex(TvContract.Channels.COLUMN_BROWSABLE);
        if (index >= 0 && !cursor.isNull(index)) {
            channel.mBrowsable = cursor.getInt(index) == 1;
        }
        return channel;
    }

    public boolean isBrowsable() {
        return mBrowsable;
    }
}
