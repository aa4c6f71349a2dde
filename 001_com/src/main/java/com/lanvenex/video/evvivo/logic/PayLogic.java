/*
 * Handles a reported payment. It tells the VIP provider about the success with its pay source,
 * reports the current charge's cid, and logs a follow-up for a from value of 201, 205, 206 or 207;
 * other values log nothing.
 */
package com.lanvenex.video.evvivo.logic;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.h5.ChargeInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.report3.EventReporter;

public class PayLogic {
    public static void onPay(int paySource) {
        UserAccountInfoServer.getInstance().getVipProvider().onPaySuccess(paySource);
        // The charge info's fields are read directly, so getChargeInfo must return non-null here.
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        String curCid = chargeInfo.cid;
        int status = chargeInfo.from;
        EventReporter.getInstance().reportEncryptedEvent("payVideo", curCid);
        if (status == 201) {
            TVCommonLog.i("PayLogic", "jspai onPay: go to play");
        } else if (status == 205) {
            TVCommonLog.i("PayLogic", "jspai onPay: go to live play");
        } else if (status == 206) {
            TVCommonLog.i("PayLogic", "jspai onPay: go to livedetail");
        } else if (status == 207) {
            TVCommonLog.i("PayLogic", "jspai onPay: go to sportdetail");
        }

    }
}
