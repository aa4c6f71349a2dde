/*
 * Checks whether an active network is usable, and converts an IPDetail to and from one string
 * whose six fields are joined by hyphens. encodeIpDetail and parseIpDetail use the same field
 * order, so a string written by one is read back by the other field for field, as long as no field
 * itself contains a hyphen.
 */
package com.lanvenex.lib.renbelix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.IPDetail;

import jq.ColorParser;

public class NetworkUtils2 {

    /**
     * Any exception during the lookup is caught and reported as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = ColorParser.getActiveNetworkInfo(connectivityManager);
            // A null result means there is no active network, which counts as unavailable.
            return networkInfo != null && networkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String encodeIpDetail(IPDetail ipdetail) {
        if (ipdetail != null) {
            // The field order here must match the array indices read in parseIpDetail.
            return TextUtils.join("-", new String[]{
                    ipdetail.startPort,
                    ipdetail.path,
                    ipdetail.endPort,
                    ipdetail.host,
                    ipdetail.protocol,
                    ipdetail.query,
            });
        }

        // A null detail encodes to an empty string, which parseIpDetail turns back into a detail
        // with no fields assigned.
        return "";
    }

    public static IPDetail parseIpDetail(String ipDetail) {
        IPDetail ipdetail = new IPDetail();
        if (!TextUtils.isEmpty(ipDetail)) {
            // The limit -1 keeps trailing empty strings, so empty last fields still count toward
            // the six parts; for example "a-b-c-d-e-" splits into six parts with an empty query.
            String[] detailarray = ipDetail.split("-", -1);
            // Any other part count leaves the detail unfilled instead of failing.
            if(detailarray.length == 6){
                ipdetail.startPort = detailarray[0];
                ipdetail.path = detailarray[1];
                ipdetail.endPort = detailarray[2];
                ipdetail.host = detailarray[3];
                ipdetail.protocol = detailarray[4];
                ipdetail.query = detailarray[5];
            }
        }
        return ipdetail;
    }
}
