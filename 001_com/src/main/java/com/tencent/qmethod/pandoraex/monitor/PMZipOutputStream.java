package com.tencent.qmethod.pandoraex.monitor;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * A ZipOutputStream created through the privacy monitor; it writes as the platform's does.
 */
public class PMZipOutputStream extends ZipOutputStream {

    public PMZipOutputStream(OutputStream out) {
        super(out);
    }
}
