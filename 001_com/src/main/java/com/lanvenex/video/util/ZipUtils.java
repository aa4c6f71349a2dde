package com.lanvenex.video.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or folder next to itself, and unzips an archive into the folder it lies in.
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** Writes {@code path}.zip holding the file, or the folder's files under the folder's name. */
    public static void compress(String path) throws IOException {
        File source = new File(path);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path + ".zip"))) {
            add(out, source, source.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /** Extracts the archive into the folder that holds it. */
    public static void decompress(String zipPath) throws IOException {
        File zip = new File(zipPath);
        File dir = zip.getAbsoluteFile().getParentFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String resolved = target.getCanonicalPath();
                if (!resolved.equals(base) && !resolved.startsWith(base + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
