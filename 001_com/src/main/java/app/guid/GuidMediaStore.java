package app.guid;

import android.provider.MediaStore;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Reads and writes one guid line as a JPEG-typed media store file in the pt folder of the guid
 * pictures directory (Android Q and later, where the sdcard files cannot be shared).
 */
final class GuidMediaStore {
    private static final String WHERE = MediaStore.Images.Media.DISPLAY_NAME + "=?"
            + " and " + MediaStore.Images.Media.MIME_TYPE + "=?"
            + " and " + MediaStore.Images.Media.RELATIVE_PATH + "=?";

    private GuidMediaStore() {
    }

    private static String[] whereArgs(String displayName) {
        return new String[]{displayName, TvGuidUtils.getJpegMimeType(), TvGuidUtils.getGuidFolderPath()};
    }

    static String read(String displayName) {
        if (!TvIdImageUtils.hasReadStoragePermission()) {
            TVCommonLog.i("TvGuidManager", "### read media store guid: no READ_EXTERNAL_STORAGE permission");
            return null;
        }
        return TvGuidUtils.getAndroidQFileString(TvGuidUtils.mediaProjection, WHERE, whereArgs(displayName));
    }

    /**
     * A file that already exists is left as it is: the media store only lets the app that made a
     * file change it, so only a missing file gets written.
     */
    static void write(String displayName, String content) {
        if (!TvIdImageUtils.hasReadStoragePermission()) {
            TVCommonLog.i("TvGuidManager", "### write media store guid: no READ_EXTERNAL_STORAGE permission");
            return;
        }
        if (TvGuidUtils.isAndroidQFileExists(TvGuidUtils.mediaProjection, WHERE, whereArgs(displayName))) {
            TVCommonLog.i("TvGuidManager", "### write media store guid: file exists " + displayName);
            return;
        }
        TvGuidUtils.saveAndroidQFile(content, displayName, TvGuidUtils.getJpegMimeType(), TvGuidUtils.getGuidFolderPath());
    }
}
