/*
 * Reports whether playback speed control is supported, using the boolean "is_support_play_speed"
 * from the projection extra-info JSON. getItem() re-runs prepare() on every call, so the item
 * reflects the extra info at that moment. It declares no config keys, so onDeviceUpdate is never
 * reached through PlayAbilityImpl.
 */
package com.tencent.qqlive.projection.playability;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.synctophone.PlaySpeedItem;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaySpeedAbility implements IBaseAbility {

    private final PlaySpeedItem mPlaySpeedItem = new PlaySpeedItem();

    @Override
    public void prepare() {
        String extraInfo = ProjectionDataManager.getExtraInfo();
        boolean isSupport = false;

        if (extraInfo != null) {
            try {
                JSONObject object = new JSONObject(extraInfo);
                isSupport = object.optBoolean("is_support_play_speed", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        ICLog.i("PlaySpeedAbility", "prepare, isSupport=" + isSupport);
        mPlaySpeedItem.setSupport(isSupport);

    }

    @Override
    public String[] getDevConfigKey() {
        return null;
    }

    @Override
    public void onDeviceUpdate(String key, String value) {

    }

    @Override
    public SyncToPhoneItem getItem() {
        prepare();
        return mPlaySpeedItem;
    }
}
