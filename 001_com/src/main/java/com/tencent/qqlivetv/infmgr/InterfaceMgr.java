/*
 * Keeps a registry of InterfaceWrapper objects keyed by string tag. At construction it is seeded
 * with a VideoInterfaceFactory under video_interface_factory, and after that it is open to
 * register, unRegister and get. The map is a Hashtable, so each single operation is synchronized
 * and null keys are rejected.
 */
package com.tencent.qqlivetv.infmgr;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.ifmgr.VideoInterfaceFactory;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * 负责统一管理所有跟插件模块的通信接口
 * 包括TvApp主——》插件模块的通信
 * 插件模块——》TvApp主的通信
 */
public class InterfaceMgr {
    private Map<String, InterfaceWrapper> mInfMaps = new Hashtable<>();
    static class InterfaceMgrHolder {
        static final InterfaceMgr instance = new InterfaceMgr();
    }
    public static InterfaceMgr get() {
        return InterfaceMgrHolder.instance;
    }

    public InterfaceMgr() {
        init();
    }

    private void init() {
        // 注册各个模块的接口
        InterfaceWrapper inf = null;
        try {
            // Reflective creation failures are only logged, so the manager still starts, just
            // without that entry.
            inf = VideoInterfaceFactory.class.newInstance();
        } catch (IllegalAccessException e) {
            TVCommonLog.i("InterfaceMgr", "IllegalAccessException " + e.toString());
        } catch (InstantiationException e) {
            TVCommonLog.i("InterfaceMgr", "InstantiationException " + e.toString());
        }
        if (inf != null) {
            register("video_interface_factory", inf);
        }
    }

    public void printAll() {
        Set<String> keys = mInfMaps.keySet();
        for (String key : keys) {
        }
    }

    public void register(String tag, InterfaceWrapper inf) {
        // Null wrappers are ignored, and a repeated tag replaces the earlier wrapper.
        if (inf == null) return;
        mInfMaps.put(tag, inf);
    }
    public void unRegister(String tag) {
        mInfMaps.remove(tag);
    }

    public InterfaceWrapper get(String tag) {
        return mInfMaps.get(tag);
    }
}
