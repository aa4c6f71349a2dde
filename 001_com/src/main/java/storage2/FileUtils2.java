package storage2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Closes streams and readers at the end of file work; a null or a failing close is ignored.
 */
public final class FileUtils2 {
    private FileUtils2() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Same as {@link #closeQuietly(Closeable)}. */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Moves the files of srcDir whose names end with suffix into dstDir (top level only).
     * Returns false as soon as one file cannot be moved; files moved before stay moved.
     */
    public static boolean moveFiles(File srcDir, File dstDir, String suffix) {
        if (srcDir == null || dstDir == null || !srcDir.isDirectory()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            if (!child.isFile() || !child.getName().endsWith(suffix)) {
                continue;
            }
            File target = new File(dstDir, child.getName());
            if (target.exists()) {
                target.delete();
            }
            if (!child.renameTo(target)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks for libFileName in moduleDir/&lt;version&gt;/&lt;arch&gt;/, the layout the module
     * updater moves libraries into. Returns the absolute path of the first match, or null.
     */
    public static String findLibFile(String libFileName, String arch, File moduleDir) {
        if (moduleDir == null || !moduleDir.isDirectory()) {
            return null;
        }
        File[] versionDirs = moduleDir.listFiles();
        if (versionDirs == null) {
            return null;
        }
        for (File versionDir : versionDirs) {
            if (!versionDir.isDirectory()) {
                continue;
            }
            File lib = new File(new File(versionDir, arch), libFileName);
            if (lib.isFile()) {
                return lib.getAbsolutePath();
            }
        }
        return null;
    }
}
