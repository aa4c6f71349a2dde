/*
 * Builds and configures the web view that shows a rich media ad and loads HTML into it. create
 * obtains a wrapper from AdWebViewWrapper, applies the shared initialisation with the bridge,
 * disables scrolling, makes the background transparent, and installs a web view client chosen by
 * the wrapper's type. The client classes are found by reflection and receive this helper in their
 * constructor, so they can reach its public fields. loadFragment then loads markup into the stored
 * wrapper.
 */
package com.tencent.adcore.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.view.AdCoreWebViewHelper;
import com.tencent.adcore.webview.AdWebViewWrapper;

public class AdCoreMraidWebViewHelper
{
  /**
   * Set by create and used by loadFragment; null until create runs, and null again if the wrapper
   * could not be made.
   */
  public AdWebViewWrapper mAdWebViewWrapper;
  public Handler handler = null;
  public boolean loaded = false;

  // The client class is loaded by name; null if it cannot be created
  private Object createAdCoreMraidWebViewClient(AdCoreJsBridge paramAdCoreJsBridge, boolean paramBoolean)
  {
    if (paramAdCoreJsBridge == null) {
      return null;
    }
    Object localObject = null;
    try
    {
      // Looks up a constructor taking (AdCoreJsBridge, AdCoreMraidWebViewHelper, boolean);
      // Boolean.TYPE selects the primitive parameter, so a constructor declared with Boolean would
      // not match.
      localObject = Class.forName("com.tencent.adwebview.adapter.client.MraidWebViewClient").getConstructor(new Class[] { AdCoreJsBridge.class, AdCoreMraidWebViewHelper.class, Boolean.TYPE }).newInstance(new Object[] { paramAdCoreJsBridge, this, Boolean.valueOf(paramBoolean) });
    }
    catch (Throwable localThrowable)
    {
      AdLogger.error("AdCoreMraidWebViewHelper", "createAdCoreMraidWebViewClient error.", localThrowable);
    }
    return localObject;
  }

  // The client class is loaded by name; null if it cannot be created
  private Object createAppMraidWebViewClient(AdCoreJsBridge paramAdCoreJsBridge, boolean paramBoolean)
  {
    if (paramAdCoreJsBridge == null) {
      return null;
    }
    Object localObject = null;
    try
    {
      // Same constructor shape and arguments as the other client, differing only in the class
      // looked up.
      localObject = Class.forName("com.tencent.adwebview.appwebview.AppMraidWebViewClient").getConstructor(new Class[] { AdCoreJsBridge.class, AdCoreMraidWebViewHelper.class, Boolean.TYPE }).newInstance(new Object[] { paramAdCoreJsBridge, this, Boolean.valueOf(paramBoolean) });
    }
    catch (Throwable localThrowable)
    {
      AdLogger.error("AdCoreMraidWebViewHelper", "AppMraidWebViewClient error.", localThrowable);
    }
    return localObject;
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  public AdWebViewWrapper create(Context paramContext, boolean paramBoolean1, AdCoreJsBridge paramAdCoreJsBridge, int paramInt)
  {
    // The boolean passed to AdWebViewWrapper.create is fixed at false; paramBoolean1 is only
    // handed on to the web view client.
    this.mAdWebViewWrapper = AdWebViewWrapper.create(paramContext, false, paramInt);
    if (this.mAdWebViewWrapper == null)
    {
      // The null wrapper is returned to the caller; a wrapper without an inner view is likewise
      // returned without configuration.
      AdLogger.error("AdCoreMraidWebViewHelper", "create, mAdWebViewWrapper == null.");
      return this.mAdWebViewWrapper;
    }
    View localView = this.mAdWebViewWrapper.getWebview();
    if (localView == null)
    {
      AdLogger.error("AdCoreMraidWebViewHelper", "create, innerWebView == null.");
      return this.mAdWebViewWrapper;
    }
    // Shared initialisation runs first, so the settings below are applied on top of it.
    AdCoreWebViewHelper.initWebView(this.mAdWebViewWrapper, paramAdCoreJsBridge, null);
    localView.setScrollContainer(false);
    localView.setVerticalScrollBarEnabled(false);
    localView.setHorizontalScrollBarEnabled(false);
    // Color 0 is fully transparent, letting the host layout show through the ad.
    localView.setBackgroundColor(0);
    this.mAdWebViewWrapper.setSupportMultipleWindows(true);
    this.mAdWebViewWrapper.setPluginState(AdWebViewWrapper.AdPluginState.ON);
    paramInt = Build.VERSION.SDK_INT;
    // The software layer type (1) is set only on API 11 to 15; paramInt is reused for the SDK
    // level after its value was passed to the wrapper.
    if ((paramInt < 16) && (paramInt >= 11)) {
      localView.setLayerType(1, null);
    }
    // From API 17 media may start playing without a user gesture.
    if (paramInt >= 17) {
      this.mAdWebViewWrapper.setMediaPlaybackRequiresUserGesture(false);
    }
    // When isX5() is true the app client is used, otherwise the default client; with a null bridge
    // or failed reflection, null is passed to setWebViewClient.
    this.mAdWebViewWrapper.setWebViewClient(this.mAdWebViewWrapper.isX5() ? createAppMraidWebViewClient(paramAdCoreJsBridge, paramBoolean1) : createAdCoreMraidWebViewClient(paramAdCoreJsBridge, paramBoolean1));
    return this.mAdWebViewWrapper;
  }

  public void loadFragment(String paramString1, String paramString2)
  {
    if (this.mAdWebViewWrapper != null) {
      // Base url first, then the markup, as text/html in UTF-8 with no history url; nothing
      // happens while the wrapper is null.
      this.mAdWebViewWrapper.loadDataWithBaseURL(paramString1, paramString2, "text/html", "UTF-8", null);
    }
  }

  /**
   * Callbacks for page start, page finish, load errors and url overrides, each reported with the
   * wrapper it came from.
   */
  public static abstract interface Handler
  {
    public abstract void webViewPageFinished(AdWebViewWrapper paramAdWebViewWrapper);

    public abstract void webViewPageStarted(AdWebViewWrapper paramAdWebViewWrapper);

    public abstract void webViewReceivedError(AdWebViewWrapper paramAdWebViewWrapper, int paramInt, String paramString1, String paramString2);

    public abstract boolean webViewShouldOverrideUrlLoading(AdWebViewWrapper paramAdWebViewWrapper, String paramString);
  }
}
