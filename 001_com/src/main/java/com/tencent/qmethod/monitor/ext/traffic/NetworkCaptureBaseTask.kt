package com.tencent.qmethod.monitor.ext.traffic

import java.net.URLDecoder
import java.util.Collections

import org.json.JSONObject

/**
 * One captured request to analyse for sensitive values (device ids, addresses, location, app
 * list, ...): the values the monitored APIs last returned, as the rules of this package list them,
 * are looked for in the request's fields.
 */
abstract class NetworkCaptureBaseTask(
    open val url: String,
    open val requestSource: String,
    open val requestTimeMills: Long,
    open val isAgreeBefore: Boolean,
    open val isBackground: Boolean
) {

    open val stack: String = ""

    /**
     * The sensitive values found, one for each field and kind.
     */
    val sensitiveIssues = ArrayList<SensitiveIssue>()

    /**
     * The request's address and the kinds of value found in it: the same question asked twice.
     */
    val uniqueString: String
        get() = getFeatureUrl() + "|" + sensitiveIssues.map { it.sensitiveCategory }.distinct().sorted().joinToString()

    abstract fun doRequestAnalyse()

    abstract fun getFeatureUrl(): String

    abstract fun getOriginData(): JSONObject

    /**
     * Whether the request's own data may go with a report of it.
     */
    abstract fun isShareData(): Boolean

    /**
     * True when the same question was already found in this run; the first time it is noted and
     * false is returned.
     */
    fun filterSameQuestion(): Boolean {
        return !FOUND_QUESTIONS.add(uniqueString)
    }

    /**
     * Puts each field of json, URL-decoded, into deEncodeJson under its key (objects field by
     * field), and notes each sensitive value found in a field.
     */
    fun checkRequestBodyJson(json: JSONObject, deEncodeJson: JSONObject) {
        val sensitiveValues = RULES.mapValues { (_, rule) ->
            rule().filter { !it.isNullOrEmpty() }
        }
        checkJson(json, deEncodeJson, sensitiveValues)
    }

    private fun checkJson(json: JSONObject, deEncodeJson: JSONObject, sensitiveValues: Map<String, List<String>>) {
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.opt(key)
            if (value is JSONObject) {
                val decodedObject = JSONObject()
                checkJson(value, decodedObject, sensitiveValues)
                deEncodeJson.put(key, decodedObject)
                continue
            }
            val decoded = decode(value.toString())
            deEncodeJson.put(key, decoded)
            for ((category, values) in sensitiveValues) {
                if (values.any { decoded.contains(it) }) {
                    sensitiveIssues.add(SensitiveIssue(category, key))
                }
            }
        }
    }

    private fun decode(value: String): String {
        return try {
            URLDecoder.decode(value, "UTF-8")
        } catch (e: Exception) {
            value
        }
    }

    companion object {
        private val FOUND_QUESTIONS: MutableSet<String> = Collections.synchronizedSet(HashSet())

        private val RULES: Map<String, () -> Set<String>> = linkedMapOf(
            "app_install" to AppInstallRule,
            "broadcast_package" to BroadcastPackageRule,
            "cell_id" to CellIdRule,
            "clipboard" to ClipboardRule,
            "device_id" to DeviceIdRule,
            "location" to LocationRule,
            "mac_address" to MacAddressRule,
            "model" to ModelRule,
            "network_operator" to NetworkOperatorRule,
            "oaid" to OaidRule,
            "scan_bssid" to ScanBssidRule,
            "scan_ssid" to ScanSsidRule,
            "serial" to SerialRule,
            "sid" to SidRule,
            "sim_serial" to SimSerialRule,
            "wifi_bssid" to WifiBssidRule,
            "wifi_ssid" to WifiSsidRule
        )
    }
}

/**
 * A sensitive value of one kind found in one field of a request.
 */
class SensitiveIssue(val sensitiveCategory: String, val field: String)
