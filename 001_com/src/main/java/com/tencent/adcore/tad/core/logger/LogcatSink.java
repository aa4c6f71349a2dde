/*
 * Sends only priority-5 entries that carry a throwable and an empty message to logcat, as
 * warnings. Every other entry is dropped.
 */
package com.tencent.adcore.tad.core.logger;

import android.text.TextUtils;
import android.util.Log;

public class LogcatSink
  implements LogListener
{
  public void write(long timestamp, int priority, String tag, String s, Throwable e, Object[] args)
  {
    // Priorities 1 to 4 and any unlisted value reach the break and log nothing.
    switch (priority)
    {
    case 1: 
    case 2: 
    case 3: 
    case 4: 
    default: 
      break;
    case 5: 
      if ((e != null) && (TextUtils.isEmpty(s))) {
        Log.w(tag, e);
      }
      break;
    }
  }
  
  public boolean isSynchronous()
  {
    return true;
  }
  
  public boolean isLoggable(long timestamp, int priority, String tag, String s, Throwable e, Object[] args)
  {
    return true;
  }
  
  public void flush() {}
}
