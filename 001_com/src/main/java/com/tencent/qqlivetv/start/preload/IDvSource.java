/*
 * Contract for sources kept by DvSourceManager, which calls init and clear on all of them; Type
 * selects a registry slot.
 */
package com.tencent.qqlivetv.start.preload;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.HashMap;

public interface IDvSource {
    void init();

    void applyParams(HashMap<String, String> params);

    void applyActionValues(ActionValueMap actionValueMap);

    void clear();

    enum Type {
        TYPE_DATA, TYPE_VIEW
    }
}
