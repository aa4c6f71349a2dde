package com.tencent.oma.log.writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes lines to a set of files named by a pattern whose "${n}" is the file's index. The current
 * file has the first index; when it has reached the size limit the full files move up one index,
 * the oldest is dropped, and the first index starts afresh.
 */
public class RollingFileWriter {

    private final String pattern;
    private final String encoding;
    private final long maxBytesPerFile;
    private final int maxFiles;
    private final int firstIndex;
    private File file;
    private PrintWriter out;

    public RollingFileWriter(String pattern, String encoding, long maxBytesPerFile, int maxFiles, int firstIndex)
            throws IOExceptionExt {
        this.pattern = pattern;
        this.encoding = encoding;
        this.maxBytesPerFile = maxBytesPerFile;
        this.maxFiles = Math.max(1, maxFiles);
        this.firstIndex = firstIndex;
        open(true);
    }

    private File fileAt(int index) {
        return new File(pattern.replace("${n}", String.valueOf(index)));
    }

    private void open(boolean append) throws IOExceptionExt {
        file = fileAt(firstIndex);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOExceptionExt("Can't create directory " + dir);
        }
        try {
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, append), encoding));
        } catch (IOException e) {
            throw new IOExceptionExt("Can't open " + file, e);
        }
    }

    public synchronized void println(String line) {
        if (out == null) {
            return;
        }
        if (maxBytesPerFile > 0 && file.length() >= maxBytesPerFile) {
            out.close();
            // the reporters (LogReporterBase) send every file but the one of the lowest name
            for (int i = firstIndex + maxFiles - 1; i > firstIndex; i--) {
                File older = fileAt(i);
                older.delete();
                fileAt(i - 1).renameTo(older);
            }
            try {
                open(false);
            } catch (IOExceptionExt e) {
                out = null;
                return;
            }
        }
        out.println(line);
    }

    public synchronized void flush() {
        if (out != null) {
            out.flush();
        }
    }

    public synchronized void close() {
        if (out != null) {
            out.close();
            out = null;
        }
    }
}
