/*
 * Connects an ad page's script and native code in both directions. Methods marked
 * AdJavascriptInterface are called from page script; most forward straight to the Handler given at
 * construction, while those that take JSON strings parse them first and, on a parse failure,
 * report back to the page through sendErrorMessage instead of calling the handler. The fire
 * methods go the other way, injecting window.mraidview.fireEvent statements so native events reach
 * the page. handleInterceptRequest hooks resource loading so a bundled script asset can answer a
 * matching request.
 */
package com.tencent.adcore.mraid;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.view.AdCoreServiceHandler;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCoreMraidJsBridge
  extends AdCoreJsBridge
{
  /**
   * Receives every call forwarded from page script; the same object is also passed to the parent
   * constructor.
   */
  private final Handler handler;

  public AdCoreMraidJsBridge(String paramString, boolean paramBoolean, Handler paramHandler, AdCoreServiceHandler paramAdCoreServiceHandler)
  {
    super(paramString, paramBoolean, paramHandler, paramAdCoreServiceHandler);
    // Rejecting null here is what lets every forwarding method below dereference the handler
    // without a check.
    if (paramHandler == null) {
      throw new IllegalArgumentException("handler null");
    }
    this.handler = paramHandler;
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void adSetRichmediaVideoPlaying(boolean paramBoolean)
  {
    this.handler.adSetRichmediaVideoPlaying(paramBoolean);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void callForMotionEvent(int paramInt1, int paramInt2)
  {
    // Builds a synthetic tap at (x, y): action 0 is ACTION_DOWN and action 1 is ACTION_UP, both
    // with zero timestamps and zero meta state.
    MotionEvent localMotionEvent1 = MotionEvent.obtain(0L, 0L, 0, paramInt1, paramInt2, 0);
    MotionEvent localMotionEvent2 = MotionEvent.obtain(0L, 0L, 1, paramInt1, paramInt2, 0);
    if ((this.webViewWrapper != null) && (this.webViewWrapper.getWebview() != null))
    {
      // Down is dispatched before up so the web view receives a complete press and release.
      this.webViewWrapper.getWebview().onTouchEvent(localMotionEvent1);
      this.webViewWrapper.getWebview().onTouchEvent(localMotionEvent2);
    }
    // Both events are recycled even when no web view was available, returning them to the
    // MotionEvent pool.
    localMotionEvent1.recycle();
    localMotionEvent2.recycle();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void cancelSplashAdCountdown()
  {
    this.handler.mraidCancelSplashAdCountdown();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void close()
  {
    this.handler.mraidClose();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void createCalendarEvent(String paramString)
  {
    try
    {
      // Description, summary and location default to an empty string when absent, while start and
      // end default to null so their absence can be reported below.
      JSONObject localJSONObject2 = new JSONObject(paramString);
      if (localJSONObject2.has("description")) {
        paramString = localJSONObject2.getString("description");
      } else {
        paramString = "";
      }
      String str1;
      if (localJSONObject2.has("summary")) {
        str1 = localJSONObject2.getString("summary");
      } else {
        str1 = "";
      }
      String str2;
      if (localJSONObject2.has("location")) {
        str2 = localJSONObject2.getString("location");
      } else {
        str2 = "";
      }
      String str3;
      if (localJSONObject2.has("start")) {
        str3 = localJSONObject2.getString("start");
      } else {
        str3 = null;
      }
      String str4;
      if (localJSONObject2.has("end")) {
        str4 = localJSONObject2.getString("end");
      } else {
        str4 = null;
      }
      // Start is checked first, so JSON such as {"summary":"x"} with neither time reports only
      // "Missing start time" and the handler is not called.
      if (str3 == null) {
        sendErrorMessage("Missing start time", "createCalendarEvent");
        return;
      }
      if (str4 == null)
      {
        sendErrorMessage("Missing end time", "createCalendarEvent");
        return;
      }
      // Arguments go in the order description, summary, location, start, end; both times are
      // passed as the raw strings from the JSON.
      this.handler.mraidCreateCalendarEvent(paramString, str1, str2, str3, str4);
      return;
    }
    catch (JSONException localJSONException)
    {
      // Reached when the argument is not valid JSON object text; the page receives an error event
      // and no calendar event is created.
      sendErrorMessage("Error occured when parsing calendar event properties", "createCalendarEvent");
    }
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void expand(String paramString1, String paramString2)
  {
    try
    {
      // All four properties are required: a missing key or a value that cannot be read as the
      // requested type throws JSONException and skips the handler call.
      JSONObject localJSONObject = new JSONObject(paramString1);
      int i = localJSONObject.getInt("width");
      int j = localJSONObject.getInt("height");
      boolean bool1 = localJSONObject.getBoolean("useCustomClose");
      boolean bool2 = localJSONObject.getBoolean("isModal");
      // The second script argument is forwarded untouched as the last handler argument.
      this.handler.mraidExpand(i, j, bool1, bool2, paramString2);
      return;
    }
    catch (JSONException localJSONException) {}
    // Runs only after the empty catch, because the try block returns on success.
    sendErrorMessage("Error occured when parsing expandProperties", "expand");
  }

  public void fireApplicationBecomeActive()
  {
    injectJavaScript("window.mraidview.fireEvent('applicationBecomeActive');");
  }

  public void fireApplicationResignActive()
  {
    injectJavaScript("window.mraidview.fireEvent('applicationResignActive');");
  }

  public void fireLandingPageDismiss()
  {
    injectJavaScript("window.mraidview.fireEvent('landingPageDismiss');");
  }

  public void fireNetworkStatusChanged(String paramString)
  {
    // JSONObject.quote turns the value into a quoted, escaped string literal, so quotes or
    // backslashes in it cannot break the injected statement; the value wifi is injected as "wifi".
    injectJavaScript("window.mraidview.fireEvent('networkStatusChange'," + JSONObject.quote(paramString) + ");");
  }

  public void fireSizeChange(int paramInt1, int paramInt2)
  {
    // Numbers are concatenated directly, so 320 and 50 inject fireEvent('sizeChange', 320, 50).
    injectJavaScript("window.mraidview.fireEvent('sizeChange', " + paramInt1 + ", " + paramInt2 + ");");
  }

  public void fireStartPlay(String paramString)
  {
    injectJavaScript("window.mraidview.fireEvent('startPlay'," + JSONObject.quote(paramString) + ");");
  }

  public void fireStateChange(String paramString)
  {
    injectJavaScript("window.mraidview.fireEvent('stateChange', " + JSONObject.quote(paramString) + ");");
  }

  public void fireVideoDurationChange(int paramInt)
  {
    injectJavaScript("window.mraidview.fireEvent('durationChange', " + paramInt + ");");
  }

  public void fireViewableChange(boolean paramBoolean)
  {
    // The boolean prints as the literal true or false, which is valid JavaScript without quoting.
    injectJavaScript("window.mraidview.fireEvent('viewableChange', " + paramBoolean + ");");
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public int getPlayedPosition()
  {
    return this.handler.adGetPlayedPosition();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public float getProgress()
  {
    return this.handler.adGetProgress();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void getUrlsForVids(String[] paramArrayOfString, String paramString)
  {
    this.handler.adGetUrlsForVids(paramArrayOfString, paramString);
  }

  // Serves the bundled mraid.js for requests ending with the import key
  public InputStream handleInterceptRequest(String paramString)
  {
    InputStream localInputStream = null;
    // All three conditions must hold: a non-empty request, a non-empty import key, and a request
    // that ends with that key.
    if ((!TextUtils.isEmpty(paramString)) && (!TextUtils.isEmpty(getImportKey())) && (paramString.endsWith(getImportKey()))) {
      try
      {
        // Opened through the application context in AdCoreUtils.CONTEXT; the returned stream is
        // not closed here, so whoever receives it owns it.
        localInputStream = AdCoreUtils.CONTEXT.getAssets().open("js/mraid.js");
      }
      catch (IOException localIOException)
      {
        AdLogger.error("AdCoreMraidJsBridge", localIOException);
      }
    }
    // Any miss, including an asset open that failed and was only logged, falls through to the
    // parent's handling.
    if (localInputStream == null) {
      return super.handleInterceptRequest(paramString);
    }
    return localInputStream;
  }

  protected void initDelegate()
  {
    initJsMap(this.isSafe, AdJavascriptInterface.class);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public boolean isFullScreen()
  {
    return this.handler.isFullScreen();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void mraidLoaded()
  {
    // The parent's mraidLoaded runs before the handler is notified.
    super.mraidLoaded();
    this.handler.mraidLoaded();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void open(String paramString)
  {
    this.handler.mraidOpen(paramString);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void pause()
  {
    this.handler.adPauseVideo();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void playVideo(String paramString)
  {
    this.handler.mraidPlayVideo(paramString);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void removeRichAd()
  {
    this.handler.adRemoveRichAd();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void requestDeliverKeyEvent(String paramString, boolean paramBoolean)
  {
    // This overload passes only the flag and sends no list of key codes.
    this.handler.requestDeliverKeyEvent(paramString, paramBoolean, null);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void requestDeliverKeyEvent(String paramString, long[] paramArrayOfLong)
  {
    if (paramArrayOfLong != null)
    {
      // Boxes each primitive long into a Long[] because the handler takes boxed values; this
      // overload always passes false as the flag.
      Long[] arrayOfLong = new Long[paramArrayOfLong.length];
      for (int i = 0; i < paramArrayOfLong.length; i++) {
        arrayOfLong[i] = Long.valueOf(paramArrayOfLong[i]);
      }
      this.handler.requestDeliverKeyEvent(paramString, false, arrayOfLong);
    }
    else
    {
      this.handler.requestDeliverKeyEvent(paramString, false, null);
    }
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void resize(String paramString)
  {
    try
    {
      // All six properties are required; getInt coerces numeric values, so a width of 50.7 is
      // passed as 50.
      JSONObject localJSONObject = new JSONObject(paramString);
      int i = localJSONObject.getInt("width");
      int j = localJSONObject.getInt("height");
      paramString = localJSONObject.getString("customClosePosition");
      int k = localJSONObject.getInt("offsetX");
      int m = localJSONObject.getInt("offsetY");
      boolean bool = localJSONObject.getBoolean("allowOffscreen");
      // The handler's argument order differs from the reading order: width, height, offsetX,
      // offsetY, then the close position string and allowOffscreen.
      this.handler.mraidResize(i, j, k, m, paramString, bool);
      return;
    }
    catch (JSONException localJSONException) {}
    sendErrorMessage("Error occured when parsing resizeProperties", "resize");
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void resume()
  {
    this.handler.adResumeVideo();
  }

  // Values that are not valid numbers fall back to 0
  @AdCoreJsBridge.AdJavascriptInterface
  public void richMediaArea(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      float x = 0.0F;
      float y = 0.0F;
      float w = 0.0F;
      float h = 0.0F;
      try
      {
        // Each value is read as a string and parsed on its own, so one bad value such as "abc"
        // zeroes only that field while the others keep their parsed values; a missing key still
        // throws JSONException and aborts the whole call.
        x = Float.valueOf(localJSONObject.getString("x")).floatValue();
      }
      catch (NumberFormatException localNumberFormatException1) {}
      try
      {
        y = Float.valueOf(localJSONObject.getString("y")).floatValue();
      }
      catch (NumberFormatException localNumberFormatException2) {}
      try
      {
        w = Float.valueOf(localJSONObject.getString("w")).floatValue();
      }
      catch (NumberFormatException localNumberFormatException3) {}
      try
      {
        h = Float.valueOf(localJSONObject.getString("h")).floatValue();
      }
      catch (NumberFormatException localNumberFormatException4) {}
      this.handler.mraidRichMediaArea(x, y, w, h);
      return;
    }
    catch (JSONException localJSONException) {}
    sendErrorMessage("Error occured when parsing richMediaAreaProperties", "richMediaArea");
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void richMediaClickPing()
  {
    // The no-argument form behaves like richMediaClickPing(true).
    this.handler.mraidRichMediaClickPing(true);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void richMediaClickPing(boolean paramBoolean)
  {
    this.handler.mraidRichMediaClickPing(paramBoolean);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void richMediaViewPing()
  {
    this.handler.mraidRichMediaViewPing();
  }

  public void sendErrorMessage(String paramString1, String paramString2)
  {
    // Unlike the fire methods this calls mraidview without the window prefix;
    // sendErrorMessage("Missing end time", "createCalendarEvent") injects
    // mraidview.fireErrorEvent("Missing end time","createCalendarEvent");.
    injectJavaScript("mraidview.fireErrorEvent(" + JSONObject.quote(paramString1) + "," + JSONObject.quote(paramString2) + ");");
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void setOrientationProperties(String paramString)
  {
    try
    {
      // Both keys are required; a missing one sends the orientationProperties error and skips the
      // handler.
      JSONObject localJSONObject = new JSONObject(paramString);
      boolean bool = localJSONObject.getBoolean("allowOrientationChange");
      paramString = localJSONObject.getString("forceOrientation");
      this.handler.mraidSetOrientationProperties(bool, paramString);
      return;
    }
    catch (JSONException localJSONException) {}
    sendErrorMessage("Error occured when parsing orientationProperties", "setOrientationProperties");
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void skipAd()
  {
    this.handler.mraidSkipAd();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void stageReady()
  {
    this.handler.mraidStageReady();
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void storePicture(String paramString)
  {
    this.handler.mraidStorePicture(paramString);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void useCustomClose(boolean paramBoolean)
  {
    this.handler.mraidUseCustomClose(Boolean.valueOf(paramBoolean));
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void videoSeek(int paramInt)
  {
    this.handler.adVideoSeek(paramInt);
  }

  @AdCoreJsBridge.AdJavascriptInterface
  public void viewMore(String paramString)
  {
    this.handler.viewMore(paramString);
  }

  /**
   * Implemented by the native host; each method is the target of one or more script-callable
   * methods above, and the interface also extends the parent bridge's Handler.
   */
  public static abstract interface Handler
    extends AdCoreJsBridge.Handler
  {
    public abstract int adGetPlayedPosition();

    public abstract float adGetProgress();

    public abstract void adGetUrlsForVids(String[] paramArrayOfString, String paramString);

    public abstract void adPauseVideo();

    public abstract void adRemoveRichAd();

    public abstract void adResumeVideo();

    public abstract void adSetRichmediaVideoPlaying(boolean paramBoolean);

    public abstract void adVideoSeek(int paramInt);

    public abstract boolean isFullScreen();

    public abstract void mraidCancelSplashAdCountdown();

    public abstract void mraidClose();

    public abstract void mraidCreateCalendarEvent(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);

    public abstract void mraidExpand(int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, String paramString);

    public abstract void mraidLoaded();

    public abstract void mraidOpen(String paramString);

    public abstract void mraidPlayVideo(String paramString);

    public abstract void mraidResize(int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString, boolean paramBoolean);

    public abstract void mraidRichMediaArea(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);

    public abstract void mraidRichMediaClickPing(boolean paramBoolean);

    public abstract void mraidRichMediaViewPing();

    public abstract void mraidSetOrientationProperties(boolean paramBoolean, String paramString);

    public abstract void mraidSkipAd();

    public abstract void mraidStageReady();

    public abstract void mraidStorePicture(String paramString);

    public abstract void mraidUseCustomClose(Boolean paramBoolean);

    /**
     * Receives null codes from the flag-only overload and a false flag from the overload that
     * takes a code list.
     */
    public abstract void requestDeliverKeyEvent(String paramString, boolean paramBoolean, Long[] paramArrayOfLong);
  }
}
