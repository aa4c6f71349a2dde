package app.thumb;

import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the rows that describe a thumbnail; ThumbStreamOpener reads the file path from column 0
 * of the first row.
 */
interface ContentQuery {
    Cursor query(Uri uri);
}
