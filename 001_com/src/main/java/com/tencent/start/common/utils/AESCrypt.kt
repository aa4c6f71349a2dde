package com.tencent.start.common.utils

import com.lanvenex.projection.common.util.CryptoUtil

/**
 * The START report channel's cipher: AES with the channel's key, Base64 text
 * (CryptoUtil's AES/ECB/PKCS7Padding). The key is the partner's own; this copy carries a
 * placeholder, as the other START credentials here do.
 */
object AESCrypt {

    private const val KEY = "YOUR_START_REPORT_AES_KEY_32BYTE"

    @JvmStatic
    fun encrypt(plain: String): String {
        return CryptoUtil.encrypt(KEY, plain)
    }

    @JvmStatic
    fun decrypt(cipher: String): String {
        return CryptoUtil.decrypt(KEY, cipher)
    }
}
