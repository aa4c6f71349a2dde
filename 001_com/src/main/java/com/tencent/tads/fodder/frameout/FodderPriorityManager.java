/*
 * Keeps a process-wide table that maps video ids and resource URLs to integer download priorities,
 * and builds such tables from ad orders. generatePriorityMap ranks the keys of a merged ad map
 * numerically and gives each order's playVid and resourceUrl0 a score from that rank.
 * addPriorities merges a map into the singleton's table, and getPriority answers lookups, which
 * FrameOutDownloadTask makes when it sets a download's priority. In the shown code the table only
 * grows: entries are overwritten by key and never removed.
 */
package com.tencent.tads.fodder.frameout;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FodderPriorityManager {
   /**
    * Created eagerly; every caller of getInstance shares this one priorities table.
    */
   private static final FodderPriorityManager instance = new FodderPriorityManager();
   /**
    * Maps a video id or resource URL to its priority. Keys from earlier addPriorities calls stay
    * until a later call overwrites them.
    */
   private final Map<String, Integer> priorities = new HashMap();

   public static FodderPriorityManager getInstance() {
      return instance;
   }

   /**
    * putAll replaces the value of any key already present with the new one. An empty map leaves
    * the table unchanged.
    */
   public void addPriorities(Map<String, Integer> newPriorities) {
      if (!AdCoreUtils.isEmpty(newPriorities)) {
         this.priorities.putAll(newPriorities);
      }

   }

   /**
    * Returns 0 for a key that was never added, which ranks below every generated score, since the
    * smallest of those is 1 * 10 + 3 = 13. The log prints the raw stored value, so a missing key
    * shows as null.
    */
   public int getPriority(String key) {
      Integer stored = this.priorities.get(key);
      int priority;
      if (stored == null) {
         priority = 0;
      } else {
         priority = stored;
      }

      StringBuilder message = new StringBuilder();
      message.append("getPriority, key: ");
      message.append(key);
      message.append(", priority: ");
      message.append(stored);
      AdLogger.debug("TadFodderPriorityManager", message.toString());
      return priority;
   }

   /**
    * Returns null when either input is empty. Otherwise it returns a new map, which can be empty
    * if no entry has a usable value. Keys are sorted ascending, and each entry with values gets
    * base = remaining * 10 from a counter that starts at the entry count. With three keys, the
    * first usable one gets 30, so playVids score 33 and resourceUrl0 values score 35. An entry
    * without values is skipped before the counter drops, so it takes no rank.
    */
   public Map<String, Integer> generatePriorityMap(HashMap<String, String[]> mergedAdMap, ArrayList<TadOrder> orders) {
      if (!AdCoreUtils.isEmpty(mergedAdMap) && !AdCoreUtils.isEmpty(orders)) {
         // TreeMap treats keys that the comparator calls equal as one key. Keys that fail to
         // parse, or that match once dashes are removed, therefore collapse into a single entry
         // holding the last value put.
         TreeMap<String, String[]> sortedAdMap = new TreeMap<>((left, right) -> compareKeys(left, right));
         sortedAdMap.putAll(mergedAdMap);
         if (AdCoreUtils.isEmpty(sortedAdMap)) {
            return null;
         } else {
            HashMap<String, Integer> priorityMap = new HashMap<>();
            int remaining = sortedAdMap.size();

            for (Map.Entry<String, String[]> entry : sortedAdMap.entrySet()) {
               if (entry == null) {
                  continue;
               }

               StringBuilder keyMessage = new StringBuilder();
               keyMessage.append("generatePriorityMap, sortedAdMap key: ");
               keyMessage.append(entry.getKey());
               AdLogger.debug("TadFodderPriorityManager", keyMessage.toString());
               String[] values = entry.getValue();
               if (AdCoreUtils.isEmpty(values)) {
                  continue;
               }

               // Earlier keys in sorted order get a higher base; videos rank below images within a key.
               int base = remaining * 10;
               remaining--;

               for (String value : values) {
                  // Blank values and the value "55" assign nothing. The order loop does not read
                  // value, so every order's ids are set during the first entry that has a usable
                  // value. The containsKey checks then keep that first, highest score against all
                  // later entries.
                  if (!TextUtils.isEmpty(value) && !"55".equals(value)) {
                     for (TadOrder order : orders) {
                        if (order == null) {
                           continue;
                        }

                        String playVid = order.playVid;
                        if (!TextUtils.isEmpty(playVid) && !priorityMap.containsKey(playVid)) {
                           priorityMap.put(playVid, base + 3);
                        }

                        String resourceUrl0 = order.resourceUrl0;
                        if (!TextUtils.isEmpty(resourceUrl0) && !priorityMap.containsKey(resourceUrl0)) {
                           priorityMap.put(resourceUrl0, base + 5);
                        }
                     }
                  }
               }
            }

            if (!AdCoreUtils.isEmpty(priorityMap)) {
               StringBuilder mapMessage = new StringBuilder();
               mapMessage.append("generatePriorityMap, priorityMap: ");
               mapMessage.append(priorityMap);
               AdLogger.debug("TadFodderPriorityManager", mapMessage.toString());
            }

            return priorityMap;
         }
      } else {
         AdLogger.debug("TadFodderPriorityManager", "generatePriorityMap, mergedAdMap or orderList is empty.");
         return null;
      }
   }

   // Compares keys numerically after dropping dashes; unparsable keys compare as equal.
   private static int compareKeys(String left, String right) {
      // Example: "1-2" becomes 12 and "3" stays 3, so "3" sorts first. A null on either side
      // yields 0. So does a number beyond the int range, because Integer.valueOf throws on it.
      if (left != null && right != null) {
         try {
            return Integer.valueOf(left.replace("-", "")).compareTo(Integer.valueOf(right.replace("-", "")));
         } catch (Throwable e) {
            return 0;
         }
      }
      return 0;
   }
}
