/*
 * Wraps an AdSingleLoader as an ITadWrapper for an image ad, taking the loader's order once in the
 * constructor. The getters read id, scheme data and scheme type from that order, with fixed
 * defaults ("" or -1) when it is null. getResourcePath prefers a valid cached copy of the image
 * over its url. onPageShown hands reporting back to the wrapped loader.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadWrapper;

public class ExitAdLoader extends TadLoader implements ITadWrapper {
   private AdSingleLoader adLoader = null;
   private ITadOrder tadOrder = null;

   /**
    * adLoader must be non-null. The order is read only once, so assigning adLoader.order later
    * does not change what this wrapper returns.
    */
   public ExitAdLoader(AdSingleLoader adLoader) {
      this.adLoader = adLoader;
      this.tadOrder = this.adLoader.getAdOrder();
   }

   @Override
   public String getId() {
      return this.tadOrder == null?"":this.tadOrder.getId();
   }

   @Override
   public String getOpenSchemeData() {
      return this.tadOrder == null?"":this.tadOrder.getSchemeData();
   }

   @Override
   public int getOpenSchemeType() {
      return this.tadOrder == null?-1:this.tadOrder.getSchemeType();
   }

   /**
    * index is ignored. Returns the cached file for resourceUrl0 when it exists and passes
    * validateImage, otherwise resourceUrl0 itself. Returns "" when the order is null or is not a
    * TadOrder.
    */
   @Override
   public String getResourcePath(int index) {
      String empty = "";
      String path = empty;
      if(this.tadOrder != null) {
         path = empty;
         if(this.tadOrder instanceof TadOrder) {
            TadOrder order = (TadOrder)this.tadOrder;
            String cachedPath = ImageCacheManager.getInstance().getFilePath(order.resourceUrl0);
            path = cachedPath;
            // fall back to the remote url when the cached image is missing or invalid
            if(TextUtils.isEmpty(cachedPath) || !ImageCacheManager.getInstance().validateImage(order.resourceUrl0, cachedPath)) {
               path = order.resourceUrl0;
            }
         }
      }

      return path;
   }

   @Override
   public ITadWrapper.TadResource getTadResource() {
      return null;
   }

   public TadOrder getTadOrder() {
      TadOrder order = null;
      if(this.tadOrder != null) {
         if(this.tadOrder instanceof TadOrder) {
            order = (TadOrder)this.tadOrder;
         }
      }

      return order;
   }

   /**
    * Always 0, and getTadResource always returns null.
    */
   @Override
   public int getType() {
      return 0;
   }

   /**
    * Also true for an order that is an ITadOrder but not a TadOrder, because getTadOrder returns
    * null for it.
    */
   @Override
   public boolean isEmpty() {
      TadOrder order = this.getTadOrder();
      boolean empty;
      if(order == null) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   public void onPageShown() {
      this.adLoader.onPageShown();
   }
}
