/*
 * Shows or hides the screenshot blur through two private hooks, logging any Exception or other
 * Throwable instead of passing it to the caller.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.utils.log.TVCommonLog;

public class ScreenShootUtils {
   private static void hideScreenShootBlurNative() {
   }

   public static void hideScreenShootBlur() {
      try {
         hideScreenShootBlurNative();
      } catch (Exception e) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("hideScreenShootBlur ex: ");
         logBuilder.append(e.toString());
         TVCommonLog.e("ScreenShootUtils", logBuilder.toString());
      } catch (Throwable t) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("hideScreenShootBlur t: ");
         logBuilder.append(t.toString());
         TVCommonLog.e("ScreenShootUtils", logBuilder.toString());
      }

   }

   private static void showScreenShootBlurNative() {
   }

   public static void showScreenShootBlur() {
      try {
         showScreenShootBlurNative();
      } catch (Exception e) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("showScreenShootBlur ex: ");
         logBuilder.append(e.toString());
         TVCommonLog.e("ScreenShootUtils", logBuilder.toString());
      } catch (Throwable t) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("showScreenShootBlur t: ");
         logBuilder.append(t.toString());
         TVCommonLog.e("ScreenShootUtils", logBuilder.toString());
      }

   }
}
