/*
 * Singleton that turns each send into an HttpRequestTask and runs it on the executor from
 * ThreadManger slot 0. send returns the request key, which the callbacks later carry as their url.
 */
package com.tencent.adcore.tad.core.network;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.tad.core.AsyncTask2;
import com.tencent.adcore.tad.core.ThreadManger;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;

public class NetworkManager2
{
  private static NetworkManager2 instance = new NetworkManager2();
  ExecutorService executor;
  
  public static NetworkManager2 getInstance()
  {
    return instance;
  }
  
  public static long currentTimeMillis()
  {
      return RenbeLixManager.getInstance().getCurrentTimeSync();
  }
  
  private NetworkManager2()
  {
    // The executor is fixed at construction, so the WorkThreadManager choice in getPool is made
    // once for the singleton.
    executor = ThreadManger.getPool(0);
  }
  
  public String send(String requestKey, NetworkRequest2 request, ICommCallback.MODE requestMode, byte[] body, int retryCount, int timeout, Hashtable postData, Hashtable postFiles, ICommCallback callback, ResponseInterceptor interceptor)
  {
    // A time suffix makes repeated sends of the same name differ, for example "dsr" becomes "dsr_"
    // plus milliseconds. A null or empty key becomes "comm_" plus milliseconds.
    if ((requestKey == null) || (requestKey.length() == 0)) {
      requestKey = "comm_" + currentTimeMillis();
    } else {
      requestKey = requestKey + "_" + currentTimeMillis();
    }
    HttpRequestTask task = new HttpRequestTask(requestKey, request, requestMode, body, postData, postFiles, retryCount, timeout, callback, interceptor);
    submit(task);
    return task.requestKey;
  }
  
  private void submit(HttpRequestTask task)
  {
    Runnable r = new TaskRunner(task);
    executor.execute(r);
  }
  
  static class TaskRunner
    implements Runnable
  {
    private AsyncTask2 task;
    
    TaskRunner(AsyncTask2 task)
    {
      this.task = task;
    }
    
    public void run()
    {
      // Flag 1 is passed through; HttpRequestTask.execute does not read it.
      task.execute(1);
    }
  }
}
