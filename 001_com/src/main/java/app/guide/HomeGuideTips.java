/*
 * Shows each of two back-key toast hints at most three times, counting the displays in
 * GameSettings, and keeps a first-tips state under HOME_FIRST_TIPS_SHOW. State 0 becomes 1 and
 * stores today's day index. State 1 becomes 2 once 14 or more days have passed, and the hint
 * counters are then zeroed. Each show method updates that state before it reads its counter. The
 * public schedule methods run the show methods through ThreadPoolUtils.execIo.
 */
package app.guide;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;

import app.util.GameSettings;

public class HomeGuideTips {
   public static long getSyncTime() {
      return RenbeLixManager.getInstance().getCurrentTimeSync();
   }

   // Whole days since the epoch, taken from the server-aligned clock.
   public static int getDayIndex() {
      long timestamp = getSyncTime();
      // The int cast applies to the seconds before the division, and the division then floors to
      // whole days. For example, 1,700,000,000,000 ms gives 1,700,000,000 s and day 19675.
      return (int)(timestamp / 1000L) / 86400;
   }

   private static void showMenuTip() {
      updateFirstTipsState();
      int count = GameSettings.getInt("MENU_TOAST_TIPS_COUNT", 0);
      // The counter runs 0, 1, 2, 3, and at 3 no toast is shown until a reset in
      // updateFirstTipsState zeroes it.
      if (count < 3) {
         count++;
         TvBaseHelper.showToast("按【返回键】回首页");
         GameSettings.putInt("MENU_TOAST_TIPS_COUNT", count);
      }
   }

   private static void showPageBackTip() {
      updateFirstTipsState();
      int count = GameSettings.getInt("PAGE_BACK_TOAST_TIPS_COUNT", 0);
      if (count < 3) {
         count++;
         TvBaseHelper.showToast("按【返回键】回顶部");
         GameSettings.putInt("PAGE_BACK_TOAST_TIPS_COUNT", count);
      }
   }

   public static boolean isTipsEnabled() {
      return true;
   }

   public static void updateFirstTipsState() {
      int firstTipsShow = GameSettings.getInt("HOME_FIRST_TIPS_SHOW", 0);
      if (firstTipsShow == 0) {
         GameSettings.putInt("HOME_FIRST_TIPS_SHOW", 1);
         GameSettings.putInt("HOME_FIRST_TIPS_SHOW_TIME", getDayIndex());
      } else if (firstTipsShow == 1) {
         int firstDay = GameSettings.getInt("HOME_FIRST_TIPS_SHOW_TIME", 0);
         int today = getDayIndex();
         // A stored day of 0 blocks the reset. For example, a first day of 19675 resets from day
         // 19689. State 2 matches neither branch, so this reset happens once and each hint can
         // show at most three more times.
         if (firstDay != 0 && today - firstDay >= 14) {
            TVCommonLog.i("UserGuideManager", "HomeGuiderTipsManager::setFirstTipsShow today= + " + today + "firstDay=" + firstDay);
            GameSettings.putInt("HOME_FIRST_TIPS_SHOW", 2);
            GameSettings.putInt("MENU_TOAST_TIPS_COUNT", 0);
            GameSettings.putInt("PAGE_BACK_TOAST_TIPS_COUNT", 0);
            GameSettings.putInt("SECTION_SWITCH_TOAST_TIPS_COUNT", 0);
         }
      }
   }

   public static void scheduleMenuTip() {
      if (isTipsEnabled()) {
         ThreadPoolUtils.execIo(() -> showMenuTip());
      }
   }

   /**
    * This skips the isTipsEnabled check, but that check always returns true, so both schedule
    * methods behave alike.
    */
   public static void schedulePageBackTip() {
      ThreadPoolUtils.execIo(() -> showPageBackTip());
   }
}
