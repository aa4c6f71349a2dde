/*
 * Performs one HTTP exchange for NetworkManager2 and reports it through ICommCallback. execute
 * builds the url from the config, opens and times the connection, and POSTs the body in write
 * modes. On a 200 response it reads the declared content length, unless a ResponseInterceptor
 * takes over writing or reading. The result record starts with code 1 and becomes 0 only on the
 * 200 path. The finally block then calls onComplete for 0 and onFailure otherwise, so a run with a
 * callback ends in one of the two.
 */
package com.tencent.adcore.tad.core.network;

import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.tad.core.AsyncTask2;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Hashtable;

public class HttpRequestTask
  implements AsyncTask2
{
  String requestKey;
  NetworkRequest2 config;
  ICommCallback.MODE mode;
  ICommCallback callback;
  int timeout;
  ICommCallback.CallbackResult result;
  HttpURLConnection connection;
  OutputStream output;
  InputStream input;
  ResponseInterceptor interceptor;
  
  public HttpRequestTask(String key, NetworkRequest2 cfg, ICommCallback.MODE requestMode, byte[] requestBody, Hashtable postData, Hashtable postFiles, int retryCount, int timeout, ICommCallback callback, ResponseInterceptor interceptor)
  {
    mode = requestMode;
    requestKey = key;
    config = cfg;
    this.timeout = timeout;
    this.callback = callback;
    this.interceptor = interceptor;
    
    result = new ICommCallback.CallbackResult(key, (byte)1);
    result.url = requestKey;
    result.requestBody = requestBody;
  }
  
  public void cancel()
  {

    
  }
  
  public boolean isCancelled()
  {
    return false;
  }
  
  public boolean isReusable()
  {
    return false;
  }
  
  /**
   * Reads into buf from off until len bytes arrive or the stream ends, taking at most 32768 bytes
   * per read call, and returns the count read. For example, len 70000 takes reads of 32768, 32768
   * and 4464 when data is ready.
   */
  public int readFully(InputStream input, byte[] buf, int off, int len)
    throws IOException
  {
    int read = 0;
    int size = off;
    while (read < len)
    {
      int current = len - read;
      if (current > 32768) {
        current = 32768;
      }
      int count = input.read(buf, size, current);
      if (count < 0) {
        break;
      }
      read += count;
      size += count;
    }
    return read;
  }
  
  /**
   * Reads up to count bytes and returns a shorter array if the stream ends early. A negative
   * count, which getContentLength returns when the length is unknown, throws here. execute's catch
   * then makes the run end in onFailure.
   */
  private static byte[] readBody(InputStream input, long count)
    throws IOException
  {
    if (count < 0) {
      throw new IOException("Invalid content length: " + count);
    }
    // The initial capacity is capped at 32768, so a large declared length is not allocated up
    // front.
    ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(count, 32768L));
    byte[] buf = new byte[32768];
    long remaining = count;
    while (remaining > 0)
    {
      int n = input.read(buf, 0, (int) Math.min(remaining, (long) buf.length));
      if (n < 0) {
        break;
      }
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
  
  /**
   * Closes output, input and connection separately. A failure in one is logged and does not stop
   * the others, and each field is cleared even if its close throws.
   */
  void closeQuietly()
  {
    try
    {
      if (output != null) {
        output.close();
      }
    }
    catch (Exception e)
    {
      AdLogger.error(getClass().getName(), e);
    }
    finally
    {
      output = null;
    }
    try
    {
      if (input != null) {
        input.close();
      }
    }
    catch (Exception e)
    {
      AdLogger.error(getClass().getName(), e);
    }
    finally
    {
      input = null;
    }
    try
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
    catch (Exception e)
    {
      AdLogger.error(getClass().getName(), e);
    }
    finally
    {
      connection = null;
    }
  }
  
  public void execute(int flags)
  {
    boolean write = (mode == ICommCallback.MODE.WRITE) || (mode == ICommCallback.MODE.READ_WRITE);
    ConnectionReporter reporter = null;
    String u = null;
    try
    {
      long count = 0;
      u = config.buildUrl();

      connection = AdInternetService.openConnection(u);
      reporter = new ConnectionReporter(connection);
      reporter.start();
      connection.setInstanceFollowRedirects(true);
      // A timeout of zero or less falls back to 60000 ms for both connect and read.
      int t = timeout > 0 ? timeout : 60000;
      connection.setConnectTimeout(t);
      connection.setReadTimeout(t);
      
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setUseCaches(false);
      if (write)
      {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
      }
      connection.connect();
      if (write)
      {
        output = connection.getOutputStream();
        // an interceptor that handles the request body returns true
        if ((interceptor == null) || (!interceptor.intercept(null, result, callback)))
        {
          byte[] body = result.requestBody;
          if (body != null) {
            output.write(body);
          }
        }
      }
      int respCode = connection.getResponseCode();
      count = connection.getContentLength();
      
      reporter.onResponse();
      // Any other code leaves resultCode at 1, so only onFailure follows.
      if (respCode == 200)
      {
        input = connection.getInputStream();
        if ((interceptor == null) || (!interceptor.intercept(input, count, result, callback)))
        {
          byte[] response = readBody(input, count);
          result.responseData = response;
          if (callback != null) {
            callback.onSuccess(result);
          }
        }
        // Set after onSuccess returns, and also when the interceptor consumed the stream, so
        // onComplete follows in both cases. If onSuccess throws, this is skipped and onFailure
        // runs instead.
        result.resultCode = 0;
      }
    }
    catch (SocketTimeoutException ste)
    {
      AdLogger.error(getClass().getName(), ste);
      
      Utils.reportUrlConnectException(connection, ste, u);
      if (reporter != null) {
        reporter.onError(ste);
      }
    }
    catch (Throwable t)
    {
      AdLogger.error(getClass().getName(), t);
      
      Utils.reportUrlConnectException(connection, t, u);
      if (reporter != null) {
        reporter.onError(t);
      }
    }
    finally
    {
      // Runs after caught exceptions too. Any throw before this point on the 200 path leaves
      // resultCode at 1.
      if (result.resultCode == 0)
      {
        if (callback != null) {
          callback.onComplete(result);
        }
      }
      else if (callback != null) {
        callback.onFailure(result);
      }
    }
  }
}
