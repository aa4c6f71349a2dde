/*
 * Writes each log entry as one text line to a file under logDir/day/, named by the time the file
 * was opened. write opens the file lazily, formats and writes the entry, and closes the stream
 * once the bytes counted reach maxBytes. The next write then opens a fresh file, which is how
 * files rotate.
 */
package com.tencent.adcore.tad.core.logger;

import android.text.TextUtils;

import com.tencent.adcore.utility.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogSink
  implements LogSink, LogListener
{
  public static int maxFileSize = 1047552;
  protected int maxBytes;
  private FileOutputStream stream = null;
  private int bytesWritten = 0;
  private String logDir;
  
  public FileLogSink(String dir, int maxBytes)
  {
    logDir = dir;
    this.maxBytes = maxBytes;
    // Requested sizes are capped: for example, 2000000 becomes 1047552.
    if (maxBytes > maxFileSize) {
      this.maxBytes = maxFileSize;
    }
  }
  
  public void write(long timestamp, int priority, String tag, String s, Throwable e, Object[] args)
  {
    if (stream == null) {
      openFile();
    }
    // If the file could not be opened, the entry is dropped without any report.
    if (stream == null) {
      return;
    }
    StringBuffer sb = new StringBuffer();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    Date date = new Date(timestamp);
    // Lines look like "date time [priority][tag]##message##exception message" ending in CRLF. An
    // empty tag, message or exception message is left out.
    sb.append(formatter.format(date)).append(" ");
    sb.append("[").append(priority).append("]");
    if (!TextUtils.isEmpty(tag)) {
      sb.append("[").append(tag).append("]");
    }
    sb.append("##");
    if (!TextUtils.isEmpty(s)) {
      sb.append(s);
    }
    if ((e != null) && (!TextUtils.isEmpty(e.getMessage())))
    {
      sb.append("##");
      sb.append(e.getMessage());
    }
    sb.append("\r\n");
    
    byte[] buffer = sb.toString().getBytes();
    // The bytes are counted before writing, so a failed write still counts toward rotation.
    // getBytes uses the platform default charset.
    bytesWritten += buffer.length;
    if (stream != null) {
      try
      {
        stream.write(buffer);
      }
      catch (IOException localIOException) {}
    }
    if (bytesWritten >= maxBytes)
    {
      IoUtils.closeQuietly(stream);
      stream = null;
    }
  }
  
  public void openFile()
  {
    Date now = new Date();
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat ft = new SimpleDateFormat("HH-mm-ss");
    
    // logDir is joined without a separator, so it must end with one for the day folder to sit
    // inside it.
    String dirname = logDir + dayFormat.format(now) + File.separator;
    File dir = new File(dirname);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File logFile = new File(dirname + ft.format(now) + ".log");
    if (logFile.exists()) {
      // A file already at this name, for example one from a rotation within the same second, is
      // replaced.
      logFile.delete();
    }
    try
    {
      stream = new FileOutputStream(logFile);
      bytesWritten = 0;
    }
    catch (FileNotFoundException e)
    {
      bytesWritten = 0;
      stream = null;
    }
  }
  
  public boolean isLoggable(long timestamp, int priority, String tag, String s, Throwable e, Object[] args)
  {
    return true;
  }

  @Override
  public void flush() {

  }

  public boolean isSynchronous()
  {
    return false;
  }
}
