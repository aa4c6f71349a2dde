/*
 * Handles an out-paster ad response by storing its order in the shared static
 * TadUtilImpl.outPasterOrders table, keyed by oid. It logs what came back and then forwards the
 * loader unchanged to the refresh listener given at construction.
 */
package com.tencent.tads.utilimpl;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.AdSingleLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.lview.ChannelLview;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadOrder;

import java.util.Hashtable;

class OutPasterAdResponseListener implements ChannelLview.AdResponseListener {

    final TadUtilImpl utilImpl;
    final IAdUtil.OnAdRefreshListener listener;

    OutPasterAdResponseListener(TadUtilImpl impl, IAdUtil.OnAdRefreshListener
            refreshListener) {
        this.utilImpl = impl;
        this.listener = refreshListener;
    }

    @Override
    public void onAdResponse(AdSingleLoader loader) {
        Hashtable<String, TadOrder> orders = TadUtilImpl.outPasterOrders;
        // Clearing first means the table reflects only this response; an empty response leaves it
        // empty.
        orders.clear();
        if (loader != null && loader.getAdOrder() != null) {
            ITadOrder adOrder = loader.getAdOrder();
            String oid = adOrder.getOid();
            // Only TadOrder instances with a non-null oid are stored; others are logged and still
            // forwarded.
            if (adOrder instanceof TadOrder) {
                if (oid != null) {
                    orders.put(oid, (TadOrder) adOrder);
                } else {
                    AdLogger.warn(this.getClass().getName(), "outPasterOrders put failed: empty oid");
                }
            }

            AdLogger.debug(this.getClass().getName(), "request out paster ad return: oid[" + oid + "]" + "title[" + adOrder.getTitle() + "" + adOrder.getResourceUrl0() + "]" + "schemeType[" + adOrder.getSchemeType() + "]" + "schemedata[" + adOrder.getSchemeData() + "]");
        } else {
            AdLogger.debug(this.getClass().getName(), "request out paster ad return empty order");
        }

        // Forwarded even for a null loader; listener has no null check and must be provided.
        this.listener.onAdResponse(loader);
    }
}
