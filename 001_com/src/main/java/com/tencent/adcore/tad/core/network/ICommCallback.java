/*
 * Contract between HttpRequestTask and its requester, plus the request mode and the result record
 * passed to each callback.
 */
package com.tencent.adcore.tad.core.network;

public abstract interface ICommCallback
{
  public abstract void onSuccess(CallbackResult result);
  
  public abstract boolean shouldProcess(CallbackResult result);
  
  public abstract void onFailure(CallbackResult result);
  
  public abstract void onComplete(CallbackResult result);
  
  public abstract void onCancel(CallbackResult result);
  
  /**
   * WRITE and READ_WRITE make HttpRequestTask send a POST with the request body.
   */
  public static enum MODE
  {
    NONE,  READ,  WRITE,  READ_WRITE;
  }
  
  public static class CallbackResult
  {
    public String url;
    /**
     * Starts at 1 in HttpRequestTask; 0 means success and selects onComplete.
     */
    public byte resultCode;
    public byte[] responseData;
    public byte[] requestBody;
    
    public CallbackResult(String url, byte resultCode)
    {
      this.url = url;
      this.resultCode = resultCode;
    }
  }
}
