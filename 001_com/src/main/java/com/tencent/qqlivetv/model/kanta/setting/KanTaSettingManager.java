/*
 * Static entry point that forwards every call to the single KanTaSettingManagerProxy instance,
 * creating that instance on first use. Only init passes its own async flag; every other method
 * passes false, so the caller's flag reaches the constructor only if init is the first call.
 */
package com.tencent.qqlivetv.model.kanta.setting;

import java.util.ArrayList;

public class KanTaSettingManager {

    /**
     * 添加记录
     */
    public static void addRecord(KanTaSetting kanTaSetting) {
        if (kanTaSetting != null) {
            KanTaSettingManagerProxy.getInstance(false).addRecord(kanTaSetting);
        }
    }

    /**
     * 删除单个记录
     */
    public static void deleteRecord(KanTaSetting kanTaSetting) {
        // The null check matters here: the proxy's deleteRecord logs record.cid before delegating
        // and would throw NullPointerException on null.
        if (kanTaSetting != null) {
            KanTaSettingManagerProxy.getInstance(false).deleteRecord(kanTaSetting);
        }

    }

    /**
     * 清空记录
     */
    public static void cleanRecord() {
        KanTaSettingManagerProxy.getInstance(false).cleanRecord();
    }

    /**
     * 获取记录
     */
    public static ArrayList<KanTaSetting> getRecord() {
        return KanTaSettingManagerProxy.getInstance(false).getRecord();
    }


    /**
     * 根据id（cid，vid)获取记录
     */
    public static KanTaSetting getRecordById(String id) {
        return KanTaSettingManagerProxy.getInstance(false).getRecordById(id);
    }

    /**
     * 初始化管理器
     */
    public static void init(boolean async) {
        // Only forces creation of the instance; once it exists, the async value has no effect.
        KanTaSettingManagerProxy.getInstance(async);
    }
}
