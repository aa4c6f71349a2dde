/*
 * Opens a thumbnail stream for a content Uri by querying the Uri for a file path, checking that
 * the file exists and is non-empty, and opening that file through the ContentResolver. Separately,
 * getOrientation reads the image header of the Uri's own stream with Glide's header parsers. The
 * short constructor uses one shared static FileHelper, and the long one takes a caller's
 * FileHelper.
 */
package app.thumb;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class ThumbStreamOpener {

    private static final FileHelper DEFAULT_HELPER = new FileHelper();

    private final ContentQuery contentQuery;
    private final List<ImageHeaderParser> parsers;
    private final com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool bitmapPool;
    private final ContentResolver resolver;
    private final FileHelper fileHelper;

    ThumbStreamOpener(List<ImageHeaderParser> parsers, ContentQuery contentQuery, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool bitmapPool,
                      ContentResolver resolver) {
        this(parsers, DEFAULT_HELPER, contentQuery, bitmapPool, resolver);
    }

    ThumbStreamOpener(List<ImageHeaderParser> parsers, FileHelper fileHelper, ContentQuery contentQuery,
                      com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool bitmapPool, ContentResolver resolver) {
        this.fileHelper = fileHelper;
        this.contentQuery = contentQuery;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }

    /**
     * Reads column 0 of the first row as the path. A null or empty cursor gives null, and the
     * cursor is closed in every case, even if getString throws.
     */
    private String queryFilePath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = contentQuery.query(uri);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private boolean isNonEmptyFile(File file) {
        // A missing file and a file of zero length both count as unusable.
        return fileHelper.exists(file) && 0 < fileHelper.length(file);
    }

    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            // The stream is closed in the finally block whatever happens. An IOException or
            // NullPointerException while opening or parsing yields -1, and a failing close is
            // ignored.
            return com.bumptech.glide.load.ImageHeaderParserUtils.getOrientation(parsers, is, bitmapPool);
        } catch (IOException | NullPointerException e) {
            Log.isLoggable("ThumbStreamOpener", Log.DEBUG);
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }

    public InputStream openThumbnail(Uri uri) throws FileNotFoundException {
        String filePath = queryFilePath(uri);
        // Empty paths and unusable files return null rather than throwing, so callers must check
        // for null.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = fileHelper.get(filePath);
        if (!isNonEmptyFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        try {
            // Opens the resolved file's own Uri, not the one passed in, and a NullPointerException
            // is rewrapped as a FileNotFoundException that names both Uris and keeps the cause.
            return resolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            throw (FileNotFoundException) new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
        }
    }
}
