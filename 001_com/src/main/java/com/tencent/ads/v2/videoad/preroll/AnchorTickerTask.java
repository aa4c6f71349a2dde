/*
 * Wraps a ticker update as a Runnable so PhoneCastPrerollView can post it to the UI thread, where
 * run passes the info to AnchorAdHelper.
 */
package com.tencent.ads.v2.videoad.preroll;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;

/** TicketTask的外部传参，以及任务内容的封装。*/
class AnchorTickerTask implements Runnable {

    final PhoneCastPrerollView owner;
    final AdTickerInfo info;

    AnchorTickerTask(PhoneCastPrerollView owner, AdTickerInfo info) {
        this.owner = owner;
        this.info = info;
    }


    @Override
    public void run() {
        AnchorAdHelper.onTickerInfoUpdated(info);
    }
}
