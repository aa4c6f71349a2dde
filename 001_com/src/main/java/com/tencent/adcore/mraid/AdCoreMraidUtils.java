/*
 * Static helpers for the ad code: assets, saving pictures, url and date parsing, and density
 * conversion. storePicture chains several of them: it opens the url, builds a timestamped
 * destination in the public Pictures directory through generateImageFilePath and
 * parseImageExtension, copies the bytes with writeToDisk, then asks the media scanner to index the
 * file. getMraidBridgeJavascript keeps the asset text in a static field shared by every caller for
 * the life of the class.
 */
package com.tencent.adcore.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jq.ColorParser;

public class AdCoreMraidUtils
{
  /**
   * Null until the first complete read; once set it is returned without using the Context or the
   * asset name, so a later call with a different name still gets the first file's text.
   */
  private static String mraidBridgeJavascript;

  // Server-aligned current time
  public static long currentTimeMillis()
  {
    return RenbeLixManager.getInstance().getCurrentTimeSync();
  }

  public static Bitmap bitmapFromFile(Context paramContext, String paramString)
  {
    InputStream localInputStream = null;
    Bitmap localBitmap = null;
    try
    {
      // The path is relative to the app's assets; on IOException the stack trace is printed and
      // null is returned.
      localInputStream = paramContext.getAssets().open(paramString);
      localBitmap = ColorParser.decodeBitmap(localInputStream);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    finally
    {
      // Closing in finally releases the stream whether or not decoding succeeded.
      if (localInputStream != null) {
        try
        {
          localInputStream.close();
        }
        catch (Throwable localThrowable) {}
      }
    }
    return localBitmap;
  }

  public static File generateImageFilePath(String paramString)
  {
    // The name is picture- plus the current milliseconds plus the url's extension: at time 1000, a
    // url whose path ends in a.png with a query gives picture-1000.png.
    long l = currentTimeMillis();
    File localFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    // mkdirs makes sure the Pictures directory exists before a file is opened inside it.
    localFile.mkdirs();
    return new File(localFile, new StringBuilder().append("picture-").append(l).append(parseImageExtension(paramString)).toString());
  }

  /**
   * Downloads the picture at the url into the public Pictures folder and has the media scanner
   * add it to the gallery. A failed download saves nothing.
   */
  public static void storePicture(Context paramContext, String paramString)
  {
    try
    {
      InputStream localInputStream = IoUtils.openUrlStream(paramString);
      // A null stream from openUrlStream ends the call without writing anything.
      if (localInputStream == null) {
        return;
      }
      String filePath = writeToDisk(localInputStream, generateImageFilePath(paramString));
      if (paramContext != null) {
        // Scanning needs a Context; with null the file is still written but not scanned.
        MediaScannerConnection.scanFile(paramContext, new String[] { filePath }, null, null);
      }
    }
    catch (Throwable localThrowable)
    {
      // Any Throwable, write errors included, is logged here and not rethrown.
      AdLogger.e("AdCoreMraidUtils", "storePicture error: " + localThrowable);
    }
  }

  public static float getDensity()
  {
    return AdCoreUtils.sDensity;
  }

  // Reads the asset once and caches it; read errors are ignored
  public static String getMraidBridgeJavascript(Context paramContext, String paramString)
  {
    if (mraidBridgeJavascript != null) {
      return mraidBridgeJavascript;
    }
    InputStream localInputStream = null;
    BufferedReader localBufferedReader = null;
    try
    {
      localInputStream = paramContext.getAssets().open(paramString);
      // Decodes as UTF-8 through a 16384-char buffered reader, appending 4096-char chunks until
      // read returns -1.
      localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, "UTF-8"), 16384);
      StringBuilder localStringBuilder = new StringBuilder();
      char[] arrayOfChar = new char[4096];
      for (;;)
      {
        int i = localBufferedReader.read(arrayOfChar);
        if (i == -1) {
          break;
        }
        localStringBuilder.append(arrayOfChar, 0, i);
      }
      // Assigned only after the whole asset has been read, so a failure part way leaves the cache
      // null and the next call tries again.
      mraidBridgeJavascript = localStringBuilder.toString();
    }
    catch (Throwable localThrowable) {}
    finally
    {
      if (localInputStream != null) {
        try
        {
          localInputStream.close();
        }
        catch (Throwable localThrowable1) {}
      }
      if (localBufferedReader != null) {
        try
        {
          localBufferedReader.close();
        }
        catch (Throwable localThrowable2) {}
      }
    }
    return mraidBridgeJavascript;
  }

  public static String parseBaseUrl(String paramString)
  {
    try
    {
      // The URL constructor validates the string; a malformed one throws and the method returns
      // null.
      URL localURL = new URL(paramString);
      // A url with an empty path, such as scheme and host only, is returned whole.
      if (localURL.getPath().equalsIgnoreCase("")) {
        return paramString;
      }
      // Otherwise everything up to and including the last slash is kept, so a url ending in
      // dir/page.html yields the same url ending in dir/.
      int i = paramString.lastIndexOf("/");
      if (i > -1) {
        return paramString.substring(0, i + 1);
      }
    }
    catch (Exception localException) {}
    // Reached when parsing fails or the string contains no slash.
    return null;
  }

  public static Long parseDateString(String paramString)
    throws ParseException
  {
    // Expects minute precision followed by a numeric zone offset such as +0800 and returns epoch
    // milliseconds; text that does not match throws ParseException to the caller. A new formatter
    // per call means no SimpleDateFormat instance is shared between threads.
    return Long.valueOf(new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.getDefault()).parse(paramString).getTime());
  }

  /**
   * Includes the dot; taken from the last path segment without query or fragment, and empty
   * when that segment has no dot.
   */
  public static String parseImageExtension(String paramString)
  {
    // Splitting at the first ? or # keeps only the part before it; a/b/photo.jpg?v=2 gives .jpg,
    // while a/b.c/file gives an empty string because only the segment after the last slash is
    // searched.
    String fileName = paramString.split("[?#]", 2)[0];
    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
    int dotIndex = fileName.lastIndexOf(".");
    return dotIndex > -1 ? fileName.substring(dotIndex) : "";
  }

  public static String writeToDisk(InputStream paramInputStream, File paramFile)
    throws IOException
  {
    if (paramInputStream == null) {
      throw new IOException("NULL input stream in writeToDisk");
    }
    FileOutputStream localFileOutputStream = null;
    // Copies in 1024-byte chunks; a read returning 0 also stops the loop, not only -1.
    byte[] arrayOfByte = new byte[1024];
    try
    {
      localFileOutputStream = new FileOutputStream(paramFile);
      for (;;)
      {
        int i = paramInputStream.read(arrayOfByte);
        if (i <= 0) {
          break;
        }
        localFileOutputStream.write(arrayOfByte, 0, i);
      }
    }
    finally
    {
      // The input stream is closed here even though the caller opened it, and both closes swallow
      // their errors; an IOException from opening or writing still propagates.
      try
      {
        paramInputStream.close();
      }
      catch (Throwable localThrowable1) {}
      if (localFileOutputStream != null) {
        try
        {
          localFileOutputStream.close();
        }
        catch (Throwable localThrowable2) {}
      }
    }
    // storePicture passes this absolute path to the media scanner.
    return paramFile.getAbsolutePath();
  }

  public static int dpToPixel(int paramInt, float paramFloat)
  {
    // Multiplies by the density and truncates toward zero: 10 dp at 1.5 gives 15, and 7 dp at 1.5
    // gives 10 (10.5 truncated).
    return (int)(paramInt * paramFloat);
  }

  public static int pixelToDp(int paramInt, float paramFloat)
  {
    // Divides and truncates, so 15 px at 2.0 gives 7; a density of zero makes positive input
    // divide to Infinity, which the cast turns into Integer.MAX_VALUE.
    return (int)(paramInt / paramFloat);
  }
}
