/*
 * Base for requests sent through NetworkManager2. doRequest resets the result fields and builds a
 * NetworkRequest2 from a symbolic name. It lets subclasses adjust that config, sends it, and
 * records the returned key in activeUrls. RequestCallback runs on the executor thread. It removes
 * the key, forwards outcomes to the NetworkCallback handler and hands response bytes to the
 * subclass's onData. result, errorMessage, errorCode and url are plain fields written by the
 * caller's thread and read from callbacks.
 */
package com.tencent.adcore.tad.core.network;

import com.tencent.adcore.service.AdCoreConfig;

import java.util.Vector;

public abstract class BaseRequest2
  implements NetworkComponent
{
  protected NetworkManager2 manager;
  protected NetworkCallback handler;
  protected RequestCallback callback;
  private Object lock = new Object();
  private Vector activeUrls = new Vector();
  protected int errorCode;
  protected boolean notifyWithUrl = true;

  protected String url;
  protected String errorMessage = "";
  protected String result = "";
  
  public BaseRequest2(NetworkManager2 manager, NetworkCallback handler)
  {
    this.manager = manager;
    this.handler = handler;
    callback = new RequestCallback();
  }
  
  public void reset()
  {
    errorCode = -1;
    errorMessage = "";
    result = "";
  }
  
  public String getResult()
  {
    return result;
  }
  
  public String getErrorMessage()
  {
    return errorMessage;
  }
  
  public int getErrorCode()
  {
    return errorCode;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  /**
   * Only "dsrAuth" and "dsr" are mapped. A configured value containing "://" is used as the full
   * url; otherwise it is taken as a host reached over https. Any other name returns a config with
   * neither url nor host set here.
   */
  private NetworkRequest2 createConfig(String url)
  {
    NetworkRequest2 cfg = new NetworkRequest2();
    String base;
    if (url.equals("dsrAuth"))
    {
      String dsrAuth = AdCoreConfig.getInstance().getVoiceAdTokenUrl();
      if (dsrAuth.indexOf("://") > -1)
      {
        cfg.url = dsrAuth;
      }
      else
      {
        base = dsrAuth;
        cfg.host = base;
        cfg.protocol = "https";
      }
    }
    else if (url.equals("dsr"))
    {
      String dsr = AdCoreConfig.getInstance().getVoiceAdRecognizeUrl();
      if (dsr.indexOf("://") > -1)
      {

        cfg.url = dsr;
      }
      else
      {
        cfg.host = dsr;
        cfg.protocol = "https";
      }
    }
    return cfg;
  }
  
  /**
   * Hook that runs after createConfig and before send, so subclasses can fill in or override the
   * config.
   */
  protected void prepareConfig(String url, NetworkRequest2 cfg) {}
  
  protected abstract void onData(String s, byte[] v);
  
  protected void onCompleted() {}
  
  public void setErrorMessage(String s)
  {
    errorMessage = s;
  }
  
  public void setResult(String s)
  {
    result = s;
  }
  
  protected String request(ICommCallback.MODE mode, byte[] body, String url)
  {
    return doRequest(mode, body, url, 3, 3000);
  }
  
  protected String doRequest(ICommCallback.MODE mode, byte[] body, String url, int retryCount, int timeout)
  {
    this.url = url;
    result = "";
    errorMessage = "";
    errorCode = -1;
    NetworkRequest2 cfg = createConfig(url);
    prepareConfig(url, cfg);
    // send returns the name plus a time suffix, for example "dsr_" followed by milliseconds. That
    // suffixed key, not url, is what activeUrls and the callbacks' cr.url hold.
    String key = manager.send(this.url, cfg, mode, body, retryCount, timeout, null, null, callback, null);
    addUrl(key);
    return key;
  }
  
  protected void addUrl(String url)
  {
    synchronized (lock)
    {
      activeUrls.addElement(url);
    }
  }
  
  protected void removeUrl(String url)
  {
    synchronized (lock)
    {
      activeUrls.removeElement(url);
    }
  }
  
  public class RequestCallback
    implements ICommCallback
  {
    public RequestCallback() {}
    
    public boolean shouldProcess(ICommCallback.CallbackResult cr)
    {
      return true;
    }
    
    public void onFailure(ICommCallback.CallbackResult cr)
    {
      BaseRequest2.this.removeUrl(cr.url);
      handler.onSendError(BaseRequest2.this, cr.resultCode, cr.url);
    }
    
    public void onSuccess(ICommCallback.CallbackResult result)
    {
      // Passes the url field, the symbolic name from the latest doRequest, rather than the
      // suffixed key in result.url.
      onData(url, result.responseData);
    }
    
    public void onComplete(ICommCallback.CallbackResult cr)
    {
      removeUrl(cr.url);
      // notifyWithUrl picks which handler method reports completion. onCompleted runs after either
      // one.
      if (notifyWithUrl) {
        handler.onSendSuccess(BaseRequest2.this, cr.url);
      } else {
        handler.onSendFailure(BaseRequest2.this);
      }
      onCompleted();
    }
    
    public void onCancel(ICommCallback.CallbackResult cr) {}
  }
}
