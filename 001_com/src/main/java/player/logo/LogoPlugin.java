/*
 * Turns player plugin events into messages for a handler on a thread from ThreadManager2. There,
 * LogoEventHandler calls the matching on* method, which drives LogoManager. onEvent maps event
 * codes to handler codes 1001–1013 and copies arg1, arg2 and obj. A 1003 refresh schedules a 1004
 * draw after 10 ms in logo scene 1, or after 300 ms otherwise. onDraw re-sends 1003 until
 * LogoManager reports the logo showing, at most MAX_DRAW_RETRY times in a row. release returns the
 * thread to ThreadManager2 and clears the handler and manager fields.
 */
package player.logo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginFlag;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayInfo;

import logo2.LogoUtils;

import logo.data.LogoSet;

import util.LogUtil;
import threadpool.ThreadManager2;

public class LogoPlugin
  implements PluginEventListener
{
  private static String LOG_PREFIX = "[TVKLogoPlugin.java]";
  public static String LOG_TAG = "TVKPlayer";
  /**
   * Limit for drawRetryCount: after five draws in a row with no visible logo, onDraw stops
   * re-requesting until a draw finds it showing.
   */
  private static int MAX_DRAW_RETRY = 5;
  private LogoEventHandler eventHandler = null;
  /**
   * Scene last reported through real-time info type 8; scene 1 shortens the draw delay in
   * onRefresh.
   */
  private int logoScene = 0;
  private LogoManager logoManager = null;
  private int drawRetryCount = 0;
  private HandlerThread workerThread = null;
  
  public LogoPlugin(Context context, ViewGroup container)
  {
    workerThread = ThreadManager2.getInstance().obtainHandlerThread();
    // Built on the worker thread's looper, so every on* call reached through a message runs on
    // that thread.
    eventHandler = new LogoEventHandler(workerThread.getLooper());
    logoManager = new LogoManager(context, container);
  }
  
  /**
   * True only when the current definition's name equals "3d"; a null anywhere along the chain
   * gives false.
   */
  private boolean is3DDefinition(TVKNetVideoInfo netVideoInfo)
  {
    boolean result = false;
    if (netVideoInfo != null)
    {
      if (netVideoInfo.getCurDefinition() != null)
      {
        if (TextUtils.equals(netVideoInfo.getCurDefinition().getDefn(), "3d")) {
          result = true;
        }
      }
    }
    return result;
  }
  
  private boolean isLogoHidden(TVKPlayerVideoInfo playerVideoInfo)
  {
    // Hidden only when the hide_logo config entry is "1"; "0" is the value passed for a missing
    // entry.
    return (playerVideoInfo != null) && (playerVideoInfo.getConfigMapValue("hide_logo", "0").equals("1"));
  }
  
  private boolean shouldHideLogo(PluginPlayInfo playInfo)
  {
    // playInfo must be non-null; its two inner fields may be null.
    return (isLogoHidden(playInfo.playerVideoInfo)) || (is3DDefinition(playInfo.netVideoInfo));
  }
  
  public void onDraw()
  {
    // isLogoShowing is also true with no controller or before init, which likewise resets the
    // retry count.
    if (logoManager.isLogoShowing())
    {
      drawRetryCount = 0;
      return;
    }
    // 台标未就绪时有限次数地重新触发刷新
    if (drawRetryCount < MAX_DRAW_RETRY)
    {
      drawRetryCount += 1;
      eventHandler.sendEmptyMessage(1003);
    }
  }
  
  public void onDisplayModeChanged(int mode)
  {
    logoManager.onPlayProgress(mode);
    eventHandler.sendEmptyMessage(1003);
  }
  
  @Override
  public void onEvent(int event, int arg1, int arg2, String extra, Object obj)
  {
    Message message = Message.obtain();
    // Set before the switch, so the null set for 15306 and 15308 stays.
    message.obj = obj;
    // 10110, 10701 and 10901 all map to 1011, and 13002, 15304, 15306 and 15308 all map to 1008.
    // Unlisted events leave what at 0, which the handler ignores.
    switch (event)
    {
    case 10103: 
      message.what = 1001;
      break;
    case 10110: 
      message.what = 1011;
      break;
    case 10201: 
      message.what = 1002;
      break;
    case 10701: 
      message.what = 1011;
      break;
    case 10901: 
      message.what = 1011;
      break;
    case 11000: 
      message.what = 1013;
      break;
    case 12001: 
      message.what = 1005;
      break;
    case 13000: 
      message.what = 1010;
      break;
    case 13001: 
      message.what = 1006;
      break;
    case 13002: 
      message.what = 1008;
      break;
    case 13003: 
      message.what = 1007;
      break;
    case 15304: 
      message.what = 1008;
      break;
    case 15306: 
    case 15308: 
      message.what = 1008;
      message.obj = null;
      break;
    case 16000: 
      message.what = 1012;
      break;
    case 16550: 
      message.what = 1009;
      break;
    default: 
      break;
    }
    message.arg1 = arg1;
    message.arg2 = arg2;
    Handler handler = eventHandler;
    // The handler is null after release, so later events are not posted.
    if (handler != null) {
      handler.sendMessage(message);
    }
  }
  
  public void onRealTimeInfoChange(Object obj, int type)
  {
    LogUtil.e(LOG_TAG, LOG_PREFIX + "PLAYER_STATE_REAL_TIME_INFO_CHANGE:" + type);
    // Only type 8 carrying an Integer changes the scene, and LogoManager applies the new mode only
    // to controllers it creates afterwards.
    if ((type == 8) && (obj != null))
    {
      try
      {
        if ((obj instanceof Integer))
        {
          logoScene = ((Integer)obj).intValue();
          LogUtil.e(LOG_TAG, "LogoScene:" + logoScene);
          logoManager.setDisplayMode(logoScene);
        }
      }
      catch (Exception e)
      {
        LogUtil.error(LOG_TAG, "real time info change:" + e.toString());
      }
    }
  }
  
  public void onRefresh()
  {
    // Dropping any pending draw first merges a burst of refreshes into one draw. For example,
    // three refreshes 100 ms apart outside scene 1 yield a single 1004, 300 ms after the last.
    eventHandler.removeMessages(1004);
    if (logoScene == 1)
    {
      eventHandler.sendEmptyMessageDelayed(1004, 10L);
      return;
    }
    eventHandler.sendEmptyMessageDelayed(1004, 300L);
  }
  
  public void onReset()
  {
    if (logoManager != null) {
      logoManager.releaseLogo();
    }
  }
  
  public void onResetRealtime()
  {
    logoManager.onResume();
    eventHandler.sendEmptyMessage(1003);
  }
  
  public void onStart(Object obj)
  {
    // Only a PluginFlag with enabled true initialises the logo; other objects are ignored.
    if (obj == null) {
      return;
    }
    if ((obj instanceof PluginFlag))
    {
      if (!((PluginFlag)obj).enabled)
      {
        LogUtil.e(LOG_TAG, LOG_PREFIX + "onStart return direct,no first!");
        return;
      }
      logoManager.initLogo();
      eventHandler.sendEmptyMessage(1003);
    }
  }
  
  public void onUpdateInfo(PluginPlayInfo playInfo)
  {
    // playInfo must be non-null; this check guards the definition and logo lookups below.
    if (playInfo.netVideoInfo == null)
    {
      LogUtil.e(LOG_TAG, LOG_PREFIX + "onDownload obj is null");
      return;
    }
    // Hidden or 3D playback removes the current logo through a null set.
    if (shouldHideLogo(playInfo))
    {
      logoManager.updateLogoInfo(null);
      return;
    }
    try
    {
      LogoSet logoSet = LogoUtils.getLogoInfo(playInfo.netVideoInfo);
      // A null set is still forwarded, which drops the current controller.
      if (logoSet == null) {
        LogUtil.e(LOG_TAG, LOG_PREFIX + "onDownload no logo info");
      }
      logoManager.updateLogoInfo(logoSet);
    }
    catch (Exception e)
    {
      LogUtil.e(LOG_TAG, LOG_PREFIX + "onDownload " + e.toString());
    }
  }
  
  public void onUpdateView(Object obj)
  {
    // A ViewGroup is attached and refreshed; null detaches without a refresh; any other object is
    // ignored.
    if ((obj instanceof ViewGroup))
    {
      logoManager.setContainer((ViewGroup)obj);
      eventHandler.sendEmptyMessage(1003);
    }
    else if (obj == null)
    {
      logoManager.setContainer(null);
    }
  }
  
  public void onVideoSizeChanged(int width, int height)
  {
    logoManager.onVideoSizeChanged(width, height);
    eventHandler.sendEmptyMessage(1003);
  }
  
  public void onViewSizeChanged(int width, int height)
  {
    logoManager.onViewSizeChanged(width, height);
    eventHandler.sendEmptyMessage(1003);
  }
  
  public void onProgress(long position)
  {
    if (logoManager != null) {
      logoManager.onProgress(position);
    }
  }
  
  public void release()
  {
    // Clears every queued message before the thread is recycled, so none is handled after the
    // fields are nulled.
    eventHandler.removeCallbacksAndMessages(null);
    ThreadManager2.getInstance().recycle(workerThread, eventHandler);
    eventHandler = null;
    logoManager = null;
  }
  
  /**
   * Each case calls the outer method directly on the worker thread, and those methods may post
   * further messages such as 1003 or 1004.
   */
  private class LogoEventHandler
    extends Handler
  {
    LogoEventHandler(Looper looper)
    {
      super(looper);
    }
    
    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 1001: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_START");
        onStart(message.obj);
        return;
      case 1002: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_UPDATE_INFO");
        // obj must be a PluginPlayInfo for this code.
        onUpdateInfo((PluginPlayInfo)message.obj);
        return;
      case 1003: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_REFRESH");
        onRefresh();
        return;
      case 1004: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_DRAW");
        onDraw();
        return;
      case 1005: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_RESET");
        onReset();
        return;
      case 1006: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_SET_DISPLAY_MODE");
        onDisplayModeChanged(message.arg1);
        return;
      case 1007: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_VIDEO_SIZE_CHANGE");
        onVideoSizeChanged(message.arg1, message.arg2);
        return;
      case 1008: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_UPDATE_VIEW");
        onUpdateView(message.obj);
        return;
      case 1009: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_INFO_CHANGE");
        onRealTimeInfoChange(message.obj, message.arg1);
        return;
      case 1010: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_VIEW_SIZE_CHANGE");
        onViewSizeChanged(message.arg1, message.arg2);
        return;
      case 1011: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_RESET_REALTIME");
        onResetRealtime();
        return;
      case 1012: 
        // obj must be a Long for this code.
        onProgress(((Long)message.obj).longValue());
        return;
      case 1013: 
        LogUtil.e(LogoPlugin.LOG_TAG, "[TVKLogoEventHandler]LOGO_RELASE");
        release();
        return;
      default: 
        return;
      }
    }
  }
}
