/*
 * Contract for one playback capability: its config keys, item, config updates and lazy
 * preparation.
 */
package com.tencent.qqlive.projection.playability;

import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;

interface IBaseAbility {
    String[] getDevConfigKey();
    SyncToPhoneItem getItem();
    void onDeviceUpdate(String key, String value);
    void prepare();
}
