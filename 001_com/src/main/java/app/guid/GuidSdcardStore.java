package app.guid;

import android.text.TextUtils;

import java.io.File;

/**
 * Reads and writes one guid line in a file on the sdcard. An empty path (no sdcard) reads as
 * nothing and writes nothing.
 */
final class GuidSdcardStore {

    private GuidSdcardStore() {
    }

    static String read(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return TvGuidUtils.readGuidFile(file);
    }

    static void write(String path, String content) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The file store creates the missing folders itself.
        TvGuidUtils.writeGuidFile(new File(path), content);
    }
}
