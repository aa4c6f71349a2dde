/*
 * Owns at most one logo controller for a container view and forwards player callbacks to it,
 * skipping them while none exists. state is 100 before initLogo, 101 after it and 102 after
 * releaseLogo. logoKind is 200 until the first logo set, then 201 for static and 202 for dynamic.
 * updateLogoInfo replaces the controller when the kind changes and initialises a new one only
 * while state is 101, so initLogo and updateLogoInfo may arrive in either order.
 */
package player.logo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import logo.data.LogoSet;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import logo.LogoController;
import logo.DynamicLogoController;
import logo.StaticLogoController;

import util.LogUtil;

public class LogoManager
{
  private int displayMode = 0;
  private ViewGroup container = null;
  private Context context = null;
  private LogoController logoWorker = null;
  private int state = 100;
  private int logoKind = 200;
  
  public LogoManager(Context context, ViewGroup container)
  {
    this.context = context;
    this.container = container;
    LogUtil.e("TVKPlayer", "TVKPlayer[TVKLogoMgr]TVKLogoMgr=" + this);
  }
  
  public boolean isLogoShowing()
  {
    // Starts true, so only state 101 with a controller returns that controller's isActive; state
    // 101 with no controller also reports true.
    boolean showing = true;
    // 未初始化(100)或已释放(102)时视为无需再绘制
    if ((state != 100) && (state != 102) && (logoWorker != null)) {
      showing = logoWorker.isActive();
    }
    return showing;
  }
  
  public void onProgress(long position)
  {
    if (logoWorker != null) {
      logoWorker.seekTo(position);
    }
  }
  
  public void onResume()
  {
    if (logoWorker != null) {
      logoWorker.start();
    }
  }
  
  public void onVideoSizeChanged(int width, int height)
  {
    if (logoWorker != null) {
      logoWorker.setVideoSize(width, height);
    }
  }
  
  /**
   * View size changes are accepted and ignored.
   */
  public void onViewSizeChanged(int width, int height) {}
  
  public void releaseLogo()
  {
    // The state is set even with no controller, so a controller created later by updateLogoInfo is
    // not initialised.
    state = 102;
    if (logoWorker != null)
    {
      logoWorker.reset();
      logoWorker.release();
      logoWorker = null;
    }
  }
  
  public void setContainer(ViewGroup container)
  {
    this.container = container;
    if (logoWorker != null) {
      logoWorker.attachView(container);
    }
  }
  
  public void setDisplayMode(int mode)
  {
    // Only read when a controller is constructed; an existing controller keeps its mode.
    displayMode = mode;
  }
  
  public void initLogo()
  {
    if (logoWorker != null)
    {
      LogUtil.e("TVKPlayer", "TVKPlayer[TVKLogoMgr]init");
      logoWorker.init();
    }
    state = 101;
  }
  
  public void onPlayProgress(int value)
  {
    if (logoWorker != null) {
      // The value goes to the controller's setDisplayMode, not into displayMode, so a controller
      // created later does not see it.
      logoWorker.setDisplayMode(value);
    }
  }
  
  public void updateLogoInfo(LogoSet logoSet)
  {
    // A null set drops the controller but leaves logoKind unchanged.
    if (logoSet == null)
    {
      if (logoWorker != null)
      {
        logoWorker.setLogoInfo(null);
        logoWorker.reset();
        logoWorker.release();
        logoWorker = null;
      }
      return;
    }
    // A set counts as static only when path is empty and dynamics is null; anything else takes the
    // dynamic branch.
    if ((TextUtils.isEmpty(logoSet.path)) && (logoSet.dynamics == null))
    {
      // 静态台标：若当前是动态台标则先释放
      if (logoKind == 202) {
        if (logoWorker != null)
        {
          logoWorker.reset();
          logoWorker.release();
          logoWorker = null;
        }
      }
      // A controller of the same kind is kept and only receives the new set below.
      if (logoWorker == null)
      {
        logoWorker = new StaticLogoController(context, container, displayMode);
        if (state == 101)
        {
          LogUtil.e("TVKPlayer", "TVKPlayer[TVKLogoMgr]static init");
          logoWorker.init();
        }
      }
      logoKind = 201;
    }
    else
    {
      // 动态台标：若当前是静态台标则先释放
      if (logoKind == 201) {
        if (logoWorker != null)
        {
          logoWorker.reset();
          logoWorker.release();
          logoWorker = null;
        }
      }
      if (logoWorker == null)
      {
        if (TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue().booleanValue()) {
          logoWorker = new DynamicLogoController(context, container, displayMode);
        } else {
          logoWorker = new DynamicLogoController(context, container, displayMode);
        }
        if (state == 101)
        {
          LogUtil.e("TVKPlayer", "TVKPlayer[TVKLogoMgr]dynamics nit");
          logoWorker.init();
        }
      }
      logoKind = 202;
    }
    // Each branch creates a controller when missing, so logoWorker is non-null here.
    logoWorker.setLogoInfo(logoSet);
  }
}
