/*
 * Gets preferences from a shared pool, falling back to the platform's own, and from native code
 * records the player version into a named preferences file.
 */
package com.tencent.thumbplayer.core.bugly;

import android.content.Context;
import android.content.SharedPreferences;

import storage.SharedPrefsPool;

import app.config5.CommonCfgUtils;

import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.core.utils.TPApplicationContext;
import com.tencent.thumbplayer.core.utils.TPMethodCalledByNative;
import com.tencent.thumbplayer.core.utils.TPNativeLog;

class TPAndroidBuglyInitializer {

  /**
   * The pool receives the application context and the inverse of the hook-support flag. A null
   * from the pool falls back to context.getSharedPreferences with the same name and mode.
   */
  public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
    boolean isOnWxHookListConfig = CommonCfgUtils.isSupportHookSp();
    SharedPreferences _result =
        SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.

            getApplicationContext(

            ), !isOnWxHookListConfig
        );
    if (null == _result) {
      return context.getSharedPreferences(name, mode);
    } else {
      return _result;
    }
  }

  @TPMethodCalledByNative
  private static void initBugly() {
    Context applicationContext = TPApplicationContext.getContext();
    // Without a registered application context nothing is written; the failure is only logged.
    if (applicationContext == null) {
      TPNativeLog.printLog(4, "TPAndroidBuglyInitializer",
          "init failed, context is null");
      return;
    }

    // Mode 0 is the platform's private mode.
    SharedPreferences.Editor _editor = getSharedPreferences(applicationContext.getApplicationContext(),
        "BuglySdkInfos", 0).edit();
    _editor.putString("YOUR_BUGLY_SDK_APP_ID", TPMgr.getThumbPlayerVersion());
    // apply updates the in-memory values at once and writes to disk asynchronously, reporting no
    // result.
    _editor.apply();
  }
}
