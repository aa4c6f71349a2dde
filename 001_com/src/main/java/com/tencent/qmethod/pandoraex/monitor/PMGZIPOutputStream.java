package com.tencent.qmethod.pandoraex.monitor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A GZIPOutputStream created through the privacy monitor; it compresses as the platform's does.
 */
public class PMGZIPOutputStream extends GZIPOutputStream {

    public PMGZIPOutputStream(OutputStream out) throws IOException {
        super(out);
    }
}
