package app.thumb;

import java.io.File;

/**
 * File access used by ThumbStreamOpener, kept apart so it can be replaced.
 */
class FileHelper {

    public boolean exists(File file) {
        return file.exists();
    }

    public long length(File file) {
        return file.length();
    }

    public File get(String path) {
        return new File(path);
    }
}
