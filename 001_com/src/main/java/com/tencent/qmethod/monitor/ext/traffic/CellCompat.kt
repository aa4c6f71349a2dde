/*
 * Turns the CellInfo list from LocationMonitor.lastCellLInfo into CellData records. allCellInfo
 * gives an empty list below API 17. Otherwise allCellInfo17 passes each entry to create, which
 * picks a type code from the CellInfo subclass (2 GSM, 3 CDMA, 5 LTE, 4 WCDMA) and fills in the
 * identifiers. Entries that create cannot convert are left out, so the result can be shorter than
 * the source list.
 */
package com.tencent.qmethod.monitor.ext.traffic

import android.annotation.TargetApi
import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma

import com.tencent.qmethod.pandoraex.core.ApiCallEngine
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor

/**
 * 兼容不同版本SDK获取基站信息
 */
object CellCompat {

    /**
     * Always returns a fresh list and never null, so callers need no version check.
     */
    val allCellInfo: ArrayList<CellData>
        get() = if (Build.VERSION.SDK_INT >= 17) {
            allCellInfo17
        } else ArrayList()

    @get:TargetApi(17)
    private val allCellInfo17: ArrayList<CellData>
        get() {
            val cellInfos =
                LocationMonitor.lastCellLInfo
            val cellDataList:
                    ArrayList<CellData> = ArrayList()
            // A null or empty source gives an empty list.
            if (cellInfos != null && !cellInfos.isEmpty()) {
                for (cellInfo in cellInfos) {
                    val cellData = CellCompat.create(cellInfo)
                    // A null from create, for an unmatched subclass or a failed CDMA parse, is
                    // skipped.
                    cellData?.let {
                        cellDataList.add(it)
                    }
                }
            }
            return cellDataList
        }

    @TargetApi(17)
    private fun create(cellInfo: CellInfo): CellData? {
        if (cellInfo is CellInfoGsm) {
            val identity =
                cellInfo.cellIdentity
            return CellData(
                2,
                identity.mcc,
                identity.mnc,
                identity.lac,
                LocationMonitor.getCid(identity)
            )
        } else if (cellInfo is CellInfoCdma) {
            val identity =
                cellInfo.cellIdentity
            // CDMA identities carry no mcc, so it is parsed from a cached device string. With no
            // cached value the cell is dropped.
            val gSimOp =
                ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_SIM_OP")
            var mcc = -1
            if (gSimOp == null) {
                return null
            }
            // For example "46011" gives mcc 460. A shorter or non-numeric string throws and the
            // cell is dropped. systemId fills the mnc slot and networkId fills the lac slot.
            return try {
                mcc = gSimOp.substring(0, 3).toInt()
                CellData(
                    3, mcc, identity.systemId, identity
                        .networkId, LocationMonitor.getBaseStationId(identity)
                )
            } catch (e: Exception) {
                null
            }
        } else if (cellInfo is CellInfoLte) {
            val identity =
                cellInfo.cellIdentity
            return CellData(
                5,
                identity.mcc,
                identity.mnc,
                identity.tac,
                LocationMonitor.getCellCid(identity)
            )
        } else if (Build.VERSION.SDK_INT >= 18 && cellInfo is CellInfoWcdma) {
            // Reached only on API 18 or above. Other subclasses end at null.
            val identity =
                cellInfo.cellIdentity
            return CellData(
                4, identity.mcc, identity.mnc, identity.lac, LocationMonitor.getCellCid(
                    identity
                )
            )
        }
        return null
    }
}
