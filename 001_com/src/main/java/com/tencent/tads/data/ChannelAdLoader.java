/*
 * Collects a channel's orders and empty items into four lists, split by loid into focus and
 * stream, and hands them out to slots by seq. addOrder and addEmpty fill the lists. doChannelPv
 * sends the page-view report for each entry whose isPv is false. getFocusAd and getStreamAd pick
 * the entry for a slot, each gated by its own strategy switch. clear empties every list before a
 * reload and renews loadId from the second call on.
 */
package com.tencent.tads.data;

import android.text.TextUtils;
import android.view.View;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.main.IChannelAdLoader;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.report.AdReportSender;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelAdLoader extends TadLoader implements IChannelAdLoader {
   /**
    * Orders with loid 4. getFocusAd falls back to the first one when no seq matches.
    */
   private ArrayList<TadOrder> focusAds;
   private ArrayList<ITadOrder> streamAds;
   private ArrayList<TadEmptyItem> focusEmptyAds;
   private ArrayList<TadEmptyItem> streamEmptyAds;
   /**
    * Public, and never set to a non-null value in this class. checkEmpty and clear only reset it
    * to null.
    */
   public TadEmptyItem vacantEmpty;
   /**
    * True until the first clear, so the first load keeps the loadId it started with.
    */
   private boolean isFirstLoad;

   public ChannelAdLoader(String channel) {
      this.focusAds = new ArrayList();
      this.streamAds = new ArrayList();
      this.focusEmptyAds = new ArrayList();
      this.streamEmptyAds = new ArrayList();
      this.isFirstLoad = true;
      this.channel = channel;
   }

   public void addEmpty(TadEmptyItem item) {
      if(item != null) {
         // loid 4 goes to the focus slots, loid 1 to the stream slots
         if(item.loid == 4) {
            this.focusEmptyAds.add(item);
         } else if(item.loid == 1) {
            this.streamEmptyAds.add(item);
         }

      }
   }

   /**
    * Uses the same loid split as addEmpty. A null order, or one with any other loid, is dropped
    * without notice.
    */
   public void addOrder(TadOrder order) {
      if(order != null) {
         if(order.loid == 4) {
            this.focusAds.add(order);
         } else if(order.loid == 1) {
            this.streamAds.add(order);
         }

      }
   }

   /**
    * Drops vacantEmpty once the list position is more than two past it while it is still
    * unexposed. Example: with vacantEmpty.position 5, position 8 clears it, while 6, 7 or anything
    * up to 5 keeps it. A null view or an already exposed item changes nothing.
    */
   public void checkEmpty(View view, int position) {
      if(view != null) {
         if(this.vacantEmpty != null && !this.vacantEmpty.isExposured) {
            int emptyPosition = this.vacantEmpty.position;
            if(position <= emptyPosition) {
               return;
            }

            if(position > emptyPosition + 2) {
               this.vacantEmpty = null;
            }
         }

      }
   }

   /**
    * The first call after construction keeps the current loadId. Every later call replaces it with
    * a fresh UUID before the next load.
    */
   @Override
   public void clear() {
      this.focusAds.clear();
      this.focusEmptyAds.clear();
      this.streamAds.clear();
      this.streamEmptyAds.clear();
      this.vacantEmpty = null;
      if(!this.isFirstLoad) {
         this.loadId = AdCoreUtils.getUUID();
      }

      this.isFirstLoad = false;
   }

   @Override
   public void doChannelPv() {
      this.doFocusPv();
      this.doStreamPv();
   }

   /**
    * Sends the page-view report for each non-null focus order and focus empty item whose isPv is
    * false, then calls reportDp3.
    */
   public void doFocusPv() {
      Iterator iterator;
      if(!AdCoreUtils.isEmpty(this.focusAds)) {
         iterator = this.focusAds.iterator();

         while(iterator.hasNext()) {
            TadOrder order = (TadOrder)iterator.next();
            if(order != null && !order.isPv) {
               AdReportSender.reportOrder(order, false);
               AdLogger.verbose("pvPingFodderAd: " + order);
            }
         }
      }

      if(!AdCoreUtils.isEmpty(this.focusEmptyAds)) {
         iterator = this.focusEmptyAds.iterator();

         while(iterator.hasNext()) {
            TadEmptyItem item = (TadEmptyItem)iterator.next();
            if(item != null && !item.isPv) {
               AdReportSender.reportEmptyItem(item, false);
               AdLogger.verbose("pvPingFodderEmpty: " + item);
            }
         }
      }

      this.reportDp3();
   }

   /**
    * Stream counterpart of doFocusPv, which logs the channel first.
    */
   public void doStreamPv() {
      AdLogger.info(this.getClass().getName(), "stream ad with:request pv:-" + this.getChannel());
      Iterator iterator;
      if(!AdCoreUtils.isEmpty(this.streamAds)) {
         iterator = this.streamAds.iterator();

         while(iterator.hasNext()) {
            TadOrder order = (TadOrder)iterator.next();
            if(order != null && !order.isPv) {
               AdReportSender.reportOrder(order, false);
               AdLogger.verbose("pvPingStreamAd: " + order);
            }
         }
      }

      if(!AdCoreUtils.isEmpty(this.streamEmptyAds)) {
         iterator = this.streamEmptyAds.iterator();

         while(iterator.hasNext()) {
            TadEmptyItem item = (TadEmptyItem)iterator.next();
            if(item != null && !item.isPv) {
               AdReportSender.reportEmptyItem(item, false);
               AdLogger.verbose("pvPingStreamEmpty: " + item);
            }
         }
      }

      this.reportDp3();
   }

   @Override
   public String getChannel() {
      return this.channel;
   }

   /**
    * Searches by id across all four lists in a fixed order: stream orders, stream empty items,
    * focus orders, focus empty items. The first match wins, and the result is null when nothing
    * matches. Example: if id "x" is in both the stream empty items and the focus orders, the
    * stream empty item is returned.
    */
   public ITadOrder getChannelAdById(String id) {
      ITadOrder found = null;
      ITadOrder none = null;
      int index;
      if(this.streamAds != null && this.streamAds.size() > 0) {
         for(index = 0; index < this.streamAds.size(); ++index) {
            ITadOrder order = this.streamAds.get(index);
            found = none;
            if(id.equals(order.getId())) {
               found = order;
               break;
            }
         }
      }

      ITadOrder candidate = found;
      if(found == null) {
         candidate = found;
         if(this.streamEmptyAds != null) {
            candidate = found;
            if(this.streamEmptyAds.size() > 0) {
               for(index = 0; index < this.streamEmptyAds.size(); ++index) {
                  candidate = this.streamEmptyAds.get(index);
                  if(id.equals(candidate.getId())) {
                     break;
                  }

                  // Reset so that a loop ending without a match leaves null rather than the last
                  // item checked.
                  candidate = null;
               }
            }
         }
      }

      found = candidate;
      if(candidate == null) {
         found = none;
         if(this.focusAds != null) {
            found = none;
            if(this.focusAds.size() > 0) {
               for(index = 0; index < this.focusAds.size(); ++index) {
                  candidate = this.focusAds.get(index);
                  if(id.equals(candidate.getId())) {
                     found = candidate;
                     break;
                  }
               }
            }
         }
      }

      ITadOrder result = found;
      if(found == null) {
         result = found;
         if(this.focusEmptyAds != null) {
            result = found;
            if(this.focusEmptyAds.size() > 0) {
               for(index = 0; index < this.focusEmptyAds.size(); ++index) {
                  result = this.focusEmptyAds.get(index);
                  if(id.equals(result.getId())) {
                     return result;
                  }
               }

               // No focus empty item matched, so the loop's last item is replaced by found, which
               // is null here.
               result = found;
            }
         }
      }

      return result;
   }

   /**
    * Returns null when strategy switch 104 is off. Otherwise it returns the focus order with this
    * seq, else the focus empty item with this seq, else the first focus order. Example: focus seqs
    * [1, 3] with no empty item at seq 2, so seq 2 returns the seq-1 order. boxType is set only on
    * returned orders, and index is only logged.
    */
   @Override
   public ITadOrder getFocusAd(int seq, int index, String boxType) {
      ITadOrder found = null;
      ITadOrder result;
      if(!AdStrategyManager.getInstance().checkSwitch(104, true)) {
         result = found;
      } else {
         Iterator iterator;
         ITadOrder order;
         if(this.focusAds != null && this.focusAds.size() > 0) {
            iterator = this.focusAds.iterator();

            while(iterator.hasNext()) {
               order = (TadOrder)iterator.next();
               if(order.getSeq() == seq) {
                  order.setBoxType(boxType);
                  found = order;
                  break;
               }
            }
         }

         order = found;
         if(found == null) {
            order = this.getFocusEmptyAds(seq);
         }

         ITadOrder candidate = order;
         if(order == null) {
            candidate = order;
            if(this.focusAds != null) {
               candidate = order;
               if(this.focusAds.size() > 0) {
                  // Falls back to the first focus order regardless of its seq.
                  order = this.focusAds.get(0);
                  order.setBoxType(boxType);
                  found = order;
                  candidate = order;
               }
            }
         }

         String oid = "null";
         result = candidate;
         if(candidate != null) {
            oid = "" + candidate.getId();
            result = candidate;
         }

         AdLogger.info(this.getClass().getName(), "stream ad:get focus ad with channel[" + this.channel + "]seq[" + seq + "]type[" + boxType + "]index[" + index + "]oid[" + oid + "]");
      }

      return result;
   }

   /**
    * Returns the live list, not a copy, so caller changes affect later lookups. The other list
    * getters behave the same way.
    */
   public ArrayList<TadOrder> getFocusAds() {
      return this.focusAds;
   }

   public ArrayList<TadEmptyItem> getFocusEmptyAds() {
      return this.focusEmptyAds;
   }

   /**
    * Returns null when strategy switch 101 is off. Otherwise it returns the stream order with this
    * seq, else the stream empty item with this seq. Unlike getFocusAd there is no fallback to
    * another seq, so a slot with neither gets null.
    */
   @Override
   public ITadOrder getStreamAd(int seq, String boxType) {
      ITadOrder found = null;
      ITadOrder result;
      if(!AdStrategyManager.getInstance().checkSwitch(101, true)) {
         result = found;
      } else {
         if(this.streamAds != null && this.streamAds.size() > 0) {
            for(int index = 0; index < this.streamAds.size(); ++index) {
               ITadOrder order = this.streamAds.get(index);
               if(order.getSeq() == seq) {
                  order.setBoxType(boxType);
                  found = order;
                  break;
               }
            }
         }

         ITadOrder candidate = found;
         if(found == null) {
            TadEmptyItem emptyItem = this.getStreamEmptyAds(seq);
            candidate = emptyItem;
            if(emptyItem != null) {
               // An empty item is reported here with the true flag, the one AdSingleLoader uses
               // for exposure. A matched order is not reported by this method.
               AdReportSender.reportEmptyItem(emptyItem, true);
            }
         }

         String oid = "null";
         result = candidate;
         if(candidate != null) {
            oid = candidate.getId() + "";
            result = candidate;
         }

         AdLogger.info(this.getClass().getName(), "stream ad:get stream ad with channel[" + this.channel + "]seq[" + seq + "]type[" + boxType + "]oid[" + oid + "]");
      }

      return result;
   }

   @Override
   public ArrayList<ITadOrder> getStreamAds() {
      return this.streamAds;
   }

   public ArrayList<TadEmptyItem> getStreamEmptyAds() {
      return this.streamEmptyAds;
   }

   /**
    * Replaces the focus lists by reference, so later addOrder and addEmpty calls append to the
    * caller's lists. getFocusAd and getFocusEmptyAds check for null lists, but addOrder and
    * addEmpty do not.
    */
   public void resetFocusAds(ArrayList<TadOrder> focusAds, ArrayList<TadEmptyItem> focusEmptyAds) {
      this.focusAds = focusAds;
      this.focusEmptyAds = focusEmptyAds;
   }

   /**
    * Format is "channel", then the name, then "{", then each non-empty list followed by a newline,
    * then "}". With no name and no entries this gives "channel{}".
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("channel");
      if(!TextUtils.isEmpty(this.channel)) {
         builder.append(this.channel);
      }

      builder.append("{");
      if(!AdCoreUtils.isEmpty(this.focusAds)) {
         builder.append(this.focusAds);
         builder.append("\n");
      }

      if(!AdCoreUtils.isEmpty(this.streamAds)) {
         builder.append(this.streamAds);
         builder.append("\n");
      }

      if(!AdCoreUtils.isEmpty(this.focusEmptyAds)) {
         builder.append(this.focusEmptyAds);
         builder.append("\n");
      }

      if(!AdCoreUtils.isEmpty(this.streamEmptyAds)) {
         builder.append(this.streamEmptyAds);
         builder.append("\n");
      }

      builder.append("}");
      return builder.toString();
   }

   /**
    * Linear search for the first non-null focus empty item with this seq. Returns null when the
    * list is null, empty or has no match.
    */
   public TadEmptyItem getFocusEmptyAds(int seq) {
      AdLogger.info(this.getClass().getName(), "stream ad:get empty focus ad with seq - " + seq);
      TadEmptyItem none = null;
      TadEmptyItem item;
      if(this.focusEmptyAds == null) {
         item = none;
      } else {
         item = none;
         if(this.focusEmptyAds.size() != 0) {
            int index = 0;

            while(true) {
               // Reset before each bounds check so that running off the end returns null, not the
               // last item.
               item = none;
               if(index >= this.focusEmptyAds.size()) {
                  break;
               }

               item = this.focusEmptyAds.get(index);
               if(item != null && item.getSeq() == seq) {
                  break;
               }

               ++index;
            }
         }
      }

      return item;
   }

   /**
    * Same search as getFocusEmptyAds, over the stream empty items.
    */
   public TadEmptyItem getStreamEmptyAds(int seq) {
      AdLogger.info(this.getClass().getName(), "stream ad:get stream empty ad with seq - " + seq);
      TadEmptyItem none = null;
      TadEmptyItem item;
      if(this.streamEmptyAds == null) {
         item = none;
      } else {
         item = none;
         if(this.streamEmptyAds.size() != 0) {
            int index = 0;

            while(true) {
               item = none;
               if(index >= this.streamEmptyAds.size()) {
                  break;
               }

               item = this.streamEmptyAds.get(index);
               if(item != null && item.getSeq() == seq) {
                  break;
               }

               ++index;
            }
         }
      }

      return item;
   }
}
