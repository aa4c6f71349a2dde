/*
 * Loads the sponge_core native library once at class load and wraps each native call so that any
 * Throwable is logged and replaced by a default value. openMemSponge opens the sponge once and on
 * later calls only updates the two options. All of this is guarded by sHasInit, which records
 * whether the library load succeeded.
 */
package com.tencent.qqlivetv.utils;

import androidx.annotation.Keep;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class Sponge {
   public static final String TAG = "sponge";
   /**
    * True only if loadLibrary succeeded; without it, openMemSponge only logs.
    */
   private static boolean sHasInit;
   /**
    * Set by the first successful open and never reset, so opening is not tried again after that.
    */
   private static boolean sIsOpenSpongeSucc;

   static {
      try {
         System.loadLibrary("sponge_core");
         sHasInit = true;
      } catch (Throwable e) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("loadLibrary error:");
         logBuilder.append(e.getMessage());
         TVCommonLog.e("sponge", logBuilder.toString());
         sHasInit = false;
      }

      StringBuilder stateBuilder = new StringBuilder();
      stateBuilder.append("init state is ");
      stateBuilder.append(sHasInit);
      TVCommonLog.e("sponge", stateBuilder.toString());
   }

   private static native int getHiddenLOS();

   /**
    * Gives 0 on any Throwable, so a result of 0 can also mean the native call failed.
    */
   public static int getHiddenLOSImpl() {
      int hiddenLOS;
      try {
         hiddenLOS = getHiddenLOS();
      } catch (Throwable e) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("getHiddenLOSImpl throwable:");
         logBuilder.append(e.getMessage());
         TVCommonLog.e("sponge", logBuilder.toString());
         hiddenLOS = 0;
      }

      return hiddenLOS;
   }

   private static native boolean openSponge(String param1, String param2, String param3, String param4, String param5, String param6, boolean option1, boolean option2, boolean skipUpdate, boolean option4);

   private static boolean openSpongeImpl(String param1, String param2, String param3, String param4, String param5, String param6, boolean option1, boolean option2, boolean skipUpdate, boolean option4) {
      boolean opened;
      try {
         opened = openSponge(param1, param2, param3, param4, param5, param6, option1, option2, skipUpdate, option4);
      } catch (Throwable e) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("openSponge throwable:");
         logBuilder.append(e.getMessage());
         TVCommonLog.e("sponge", logBuilder.toString());
         opened = false;
      }

      return opened;
   }

   /**
    * Until an open succeeds, each call tries it again with all the arguments. After success, only
    * option1 and option2 are passed on, and nothing is passed when skipUpdate is true. Returns
    * whether the sponge is open, which is false when the library failed to load.
    */
   public static boolean openMemSponge(String param1, String param2, String param3, String param4, String param5, String param6, boolean option1, boolean option2, boolean skipUpdate, boolean option4) {
      if (sHasInit) {
         if (!sIsOpenSpongeSucc) {
            sIsOpenSpongeSucc = openSpongeImpl(param1, param2, param3, param4, param5, param6, option1, option2, skipUpdate, option4);
         } else if (!skipUpdate) {
            updateSpongeParamsImpl(option1, option2);
         }
      } else {
         TVCommonLog.e("sponge", "performMemSponge sHasInit is false!:");
      }

      return sIsOpenSpongeSucc;
   }

   private static native void updateSpongeParams(boolean option1, boolean option2);

   private static void updateSpongeParamsImpl(boolean option1, boolean option2) {
      try {
         updateSpongeParams(option1, option2);
      } catch (Throwable e) {
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("updateSpongeParams throwable:");
         logBuilder.append(e.getMessage());
         TVCommonLog.e("sponge", logBuilder.toString());
      }

   }
}
