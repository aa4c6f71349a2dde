/*
 * Contract for sending a report file to a URL; the boolean result tells whether the upload went
 * through.
 */
package com.tencent.qqlive.utils.log.engine;

import java.io.File;

/**
 * 日志引擎接口
 */
public interface LogUploadEngine {
    boolean doUpload(final File reportFile, String reportUrl,final int filesizeLimit, final int reportTimeInterval , boolean copySourceFile);

}
