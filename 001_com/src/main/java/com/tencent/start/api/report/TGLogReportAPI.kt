/*
 * Builds and sends one analytics record per report call. It joins the report ID, a fixed common
 * header and the caller's data into one pipe-separated string. That string is passed to
 * AESCrypt.encrypt, and the result is posted to the report endpoint from a separate Thread. The
 * caller sets the public fields beforehand; getCommonHeader reads them only when the thread runs.
 * Network and sub-network codes come from ConnectivityManager and TelephonyManager.
 */
package com.tencent.start.api.report

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.util.Log

import com.tencent.caster.thread.ThreadOptimizer
import com.tencent.start.common.utils.AESCrypt
import com.tencent.start.common.utils.HttpUrlConnectionUtil
import com.tencent.start.common.utils.TvDeviceUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class TGLogReportAPI(
    val context: Context
) {
    /**
     * When not empty, this overrides the endpoint chosen by envType in getBaseUrl.
     */
    var reportUrl = ""
    /**
     * Only ENV_DEBUG picks the test endpoint; every other value, including unknown ones, picks the
     * production endpoint.
     */
    var envType = ENV_NORMAL
    /**
     * This and the string fields below go into the header unchanged. An unset field stays an empty
     * slot between two separators, so later positions do not shift.
     */
    var scene = "1"
    var xid = ""
    var ip = ""
    var payChannel = ""
    var supplyId = ""
    var userId = ""
    var instanceId = ""
    var gameId = ""
    var mac = ""

    /**
     * Field order is reportId, then the 18 header entries, then dataList, each turned into text by
     * StringBuilder.append. For example, reportId "100" with dataList [7, "a"] gives
     * "100|<date>|1|...|<gameId>|7|a".
     */
    fun report(reportId: String, dataList: List<Any>) {
        Log.d(TAG, "dataReport")
        ThreadOptimizer.start(Thread {
            val reportData = ArrayList<Any>()
            try {
                reportData.add(reportId)
                reportData.addAll(getCommonHeader())
                reportData.addAll(dataList)
                val builder = StringBuilder()
                for (data in reportData) {
                    // A separator goes in only once the builder has text. So an empty reportId
                    // yields no leading "|", and the date becomes the first field.
                    if (builder.isNotEmpty()) {
                        builder.append("|")
                    }
                    builder.append(data)
                }
                val plain = builder.toString()
                val cipher = AESCrypt.encrypt(plain)
                // The fixed query parameter is appended to whichever base URL getBaseUrl returns.
                val response = HttpUrlConnectionUtil.post(getBaseUrl() + BASE_URL_PARAM, cipher)
                // The response is decrypted only for this log line; nothing else uses it.
                Log.d(TAG, "rsp decode: ${AESCrypt.decrypt(response)}")
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
        }, "/root/.gradle/caches/transforms-2/files-2.1/b5b8365179d64dbbdb59f27af38d9547/jars/classes.jar",
            "com.tencent.start.api.report.TGLogReportAPI", "report", "()V")
    }

    /**
     * An explicit reportUrl wins over the environment choice.
     */
    private fun getBaseUrl(): String {
        if (reportUrl.isNotEmpty()) {
            return reportUrl
        }
        return when (envType) {
            ENV_DEBUG -> {
                BASE_TEST_URL
            }
            else -> {
                BASE_URL
            }
        }
    }

    /**
     * The header has 18 entries, and their order is the wire format. Each explicit index equals
     * the current list size, so these adds just append in order. Moving one line before its
     * predecessor would throw IndexOutOfBoundsException.
     */
    private fun getCommonHeader(): MutableList<Any> {
        val list = ArrayList<Any>()
        val typeNet = getNetworkType(context)
        // The sub-network is queried only on mobile; Ethernet, Wi-Fi and no connection all report
        // SUB_NET_UNKNOWN.
        val typeSubNet = when (typeNet) {
            REPORT_NET_MOBILE -> getSubNetType(context)
            else -> SUB_NET_UNKNOWN
        }
        // The timestamp uses the device's default time zone and locale, with no zone marker in the
        // text.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        list.add(date)
        list.add(1, scene)
        list.add(2, TvDeviceUtil.getVersionName(context))
        list.add(3, TvDeviceUtil.getSDKVersion())
        list.add(4, TvDeviceUtil.getDeviceId(context))
        list.add(5, mac)
        list.add(6, xid)
        list.add(7, ip)
        list.add(8, payChannel)
        list.add(9, supplyId)
        list.add(10, typeNet)
        list.add(11, typeSubNet)
        list.add(12, userId)
        list.add(13, TvDeviceUtil.getBrand())
        list.add(14, TvDeviceUtil.getModel(context))
        list.add(15, TvDeviceUtil.getCurrentProcessName(context))
        list.add(16, instanceId)
        list.add(17, gameId)
        return list
    }

    // 返回联网类型
    fun getNetworkType(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val EthernetNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
        val wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val result = if (EthernetNetInfo != null && EthernetNetInfo!!.isConnected()) {
            REPORT_NET_ETHERNET
        } else if (wifiNetInfo != null && wifiNetInfo!!.isConnected()) {
            REPORT_NET_WIFI
        } else if (mobNetInfo != null && mobNetInfo!!.isConnected()) {
            REPORT_NET_MOBILE
        } else {
            REPORT_NET_NONE
        }
        return result
    }

    // 子网络类型
    fun getSubNetType(context: Context): Int {
        // This maps the radio technology to a generation code. Any type not listed, including
        // unknown, returns SUB_NET_UNKNOWN.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkType = telephonyManager.networkType
        return when (networkType) {
            NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN -> SUB_NET_2G
            NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> SUB_NET_3G
            NETWORK_TYPE_LTE -> SUB_NET_4G
            NETWORK_TYPE_NR -> SUB_NET_5G
            else -> SUB_NET_UNKNOWN
        }
    }

    companion object {
        private const val TAG = "TGLogReportAPI "

        private const val BASE_URL = "https://creport.start.qq.com/capi/report/tglog"
        private const val BASE_TEST_URL = "https://creport-test.start.qq.com/capi/report/tglog"
        private const val BASE_URL_PARAM = "?v=1"

        const val ENV_DEBUG = 0
        const val ENV_NORMAL = 1

        /**
         * These codes fill header position 10.
         */
        private const val REPORT_NET_NONE = 0
        private const val REPORT_NET_MOBILE = 1
        private const val REPORT_NET_ETHERNET = 2
        private const val REPORT_NET_WIFI = 3
        private const val REPORT_NET_OTHER = 4

        // 未知的移动网络
        const val SUB_NET_UNKNOWN = 0
        const val SUB_NET_2G = 2
        const val SUB_NET_3G = 3
        const val SUB_NET_4G = 4
        const val SUB_NET_5G = 5

        const val SUB_NET_TEL = 11
        const val SUB_NET_MOBILE = 12
        const val SUB_NET_COM = 13
    }
}
