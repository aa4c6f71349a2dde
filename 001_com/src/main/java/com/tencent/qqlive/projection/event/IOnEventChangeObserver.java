/*
 * Declares the changes the app pushes toward the phone (key, device, setting, sync and play
 * changes, a phone sync) and a pull of the next video; ProjectionEvent implements it over
 * ChangeInterface.
 */
package com.tencent.qqlive.projection.event;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhone;

import org.json.JSONObject;

public interface IOnEventChangeObserver {

    void onKeyEventChange(String value);

    void onDeviceUpdate(String sn, String extra);

    void onSettingChange(String item, JSONObject value);

    void onSyncChange(String item, String value);

    void onPlayChange(ProjectionPlayControl ppc);

    ProjectionPlayControl getNextVideo();

    void syncToPhone(SyncToPhone syncToPhone);
}
