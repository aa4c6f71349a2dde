/*
 * Works around input-method view leaks on devices before Android 10, and reports the memory (PSS)
 * of the upgrade and webview processes. fixInputMethodLeak clears view fields of
 * InputMethodManager by reflection. getProcessPssMap looks up each process id and asks native code
 * for its PSS, giving 0 for a process that is not found or for any native failure.
 */
package com.tencent.qqlivetv.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.TvProcessUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import jq.ColorParser;

public class MemoryUtils {
   /**
    * Filled once at class load from ProcessUtils; getProcessPssMap reports on exactly these names.
    */
   private static final String[] processNames;

   static {
      String[] names = new String[]{ProcessUtils.getUpgradeProcessName(), ProcessUtils.getWebviewProcessName()};
      processNames = names;
   }

   public static void fixInputMethodLeak(Activity activity) {
      if (activity != null) {
         if (Build.VERSION.SDK_INT < 29) {
            InputMethodManager imm = (InputMethodManager)ApplicationConfig.getApplication().getSystemService("input_method");
            if (imm != null) {
               // Fields are cleared in this order. mCurRootView comes first so that the ownership
               // check below can end the loop before any field is changed.
               String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

               for(int i = 0; i < 4; ++i) {
                  String fieldName = fieldNames[i];

                  try {
                     Field field = imm.getClass().getDeclaredField(fieldName);
                     if (!field.isAccessible()) {
                        field.setAccessible(true);
                     }

                     // If the root view held by the manager is not this activity's decor view, or
                     // the activity has no window, the views belong to another context and the
                     // loop ends with nothing cleared. A value that is not a View, such as null,
                     // does not stop the loop.
                     if (i == 0) {
                        Object value = field.get(imm);
                        if (value instanceof View) {
                           View rootView = (View)value;
                           Window window = activity.getWindow();
                           if (window == null || rootView != ColorParser.getDecorView(window)) {
                              TVCommonLog.i("MemUtil", "fixInputMethodManagerLeak break, context is not suitable");
                              break;
                           }
                        }
                     }

                     field.set(imm, null);
                  } catch (Throwable e) {
                     StringBuilder logBuilder = new StringBuilder();
                     logBuilder.append("fixInputMethodManagerLeak throwable ");
                     logBuilder.append(e.getMessage());
                     TVCommonLog.e("MemUtil", logBuilder.toString());
                  }
               }

            }
         }
      }
   }

   public static Map<String, Integer> getProcessPssMap() {
      Context context = ApplicationConfig.getAppContext();
      Map<String, Integer> pssMap = new HashMap<>();

      for (String processName : processNames) {
         pssMap.put(processName, getPssForProcess(context, processName));
      }

      return pssMap;
   }

   private static native int getPssForPidImpl(int pid);

   public static int getPssForPid(int pid) {
      int pss;
      try {
         pss = getPssForPidImpl(pid);
      } catch (Throwable e) {
         pss = 0;
      }

      return pss;
   }

   /**
    * TvProcessUtils gives -1 when the process is not found, and that yields 0 here.
    */
   public static int getPssForProcess(Context context, String processName) {
      int pid = TvProcessUtils.getProcessId(context, processName);
      return pid != -1 ? getPssForPid(pid) : 0;
   }
}
