package com.tencent.start.common.utils

import android.util.Log

import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain HTTP calls of the START SDK: a GET, and a POST of a text body, each bounded at 10 seconds
 * for connecting and for reading.
 */
object HttpUrlConnectionUtil {

    private const val TAG = "HttpUrlConnectionUtil"
    private const val CONNECT_TIMEOUT = 10000
    private const val READ_TIMEOUT = 10000

    /**
     * The body of a 200 answer, or null on another status or any failure.
     */
    @JvmStatic
    fun get(url: String): String? {
        return request(url, "GET", null)
    }

    /**
     * Posts the body as UTF-8 text; the answer's body, or "" on another status than 200 or any
     * failure.
     */
    @JvmStatic
    fun post(url: String, body: String): String {
        return request(url, "POST", body) ?: ""
    }

    private fun request(url: String, method: String, body: String?): String? {
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = CONNECT_TIMEOUT
            conn.readTimeout = READ_TIMEOUT
            conn.requestMethod = method
            conn.doInput = true
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "$method $url: ${conn.responseCode}")
                return null
            }
            return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Throwable) {
            Log.e(TAG, "$method $url: $e")
            return null
        } finally {
            conn?.disconnect()
        }
    }
}
