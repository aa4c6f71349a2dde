/*
 * Holds one cell's type code and identifiers. toString labels codes 2 to 5 as GSM, CDMA, WCDMA and
 * LTE.
 */
package com.tencent.qmethod.monitor.ext.traffic

class CellData(
    val type: Int,
    val mcc: Int,
    val mnc: Int,
    val lac: Int,
    val cid: Int
) {

    override fun toString(): String {
        // Any code outside 2 to 5 keeps this label.
        var type = "UNKOW"
        when (this.type) {
            2 -> {
                type = "GSM"
            }
            3 -> {
                type = "CDMA"
            }
            4 -> {
                type = "WCDMA"
            }
            5 -> {
                type = "LTE"
            }
        }
        return java.lang.String.format("[%s]mcc=%d,mnc=%d,lac=%d,cid=%d", type, mcc, mnc, lac, cid)
    }
}
