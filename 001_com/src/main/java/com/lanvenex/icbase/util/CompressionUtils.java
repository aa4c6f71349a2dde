/*
 * Inflates a complete GZIP payload held in memory and returns the decompressed bytes, or null when
 * reading it fails.
 */
package com.lanvenex.icbase.util;

import com.lanvenex.icbase.log.ICLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class CompressionUtils {

  private static String TAG = "CompressionUtils";

  public static byte[] decompressGzip(byte[] data) {
    ICLog.i(TAG, "decompressGzip start");
    ByteArrayInputStream bais = null;
    GZIPInputStream gzipIn = null;
    ByteArrayOutputStream baos = null;
    try {
      bais = new ByteArrayInputStream(data);
      gzipIn = new GZIPInputStream(bais);
      baos = new ByteArrayOutputStream();
      // Copies in chunks of at most 1024 bytes until read returns -1; a payload that inflates to
      // 2500 bytes needs at least three reads, for example 1024, 1024 and 452.
      byte[] buffer = new byte[1024];
      int len;
      while ((len = gzipIn.read(buffer)) != -1) {
        baos.write(buffer, 0, len);
      }
      ICLog.i(TAG, "decompressGzip ene");
      // The finally block still runs after this return, closing the streams before the array
      // reaches the caller.
      return baos.toByteArray();
    } catch (IOException e) {
      // Only IOException is caught here: input that is not GZIP or that ends early surfaces at
      // this point and the method returns null.
      ICLog.e(TAG, "GZIPInputStream exception:" + e);
    } finally {
      // 关闭所有资源
      try {
        // Each stream is closed in its own try block, so one close that fails cannot skip the
        // others.
        if (bais != null) {
          bais.close();
        }
      } catch (IOException e) {
        ICLog.e(TAG, "close byteArrayInputStream exception:" + e);
      }
      try {
        if (gzipIn != null) {
          gzipIn.close();
        }
      } catch (IOException e) {
        ICLog.e(TAG, "close gzipInputStream exception:" + e);
      }
      try {
        if (baos != null) {
          baos.close();
        }
      } catch (IOException e) {
        ICLog.e(TAG, "close byteArrayOutputStream exception:" + e);
      }
    }
    return null;
  }

}
