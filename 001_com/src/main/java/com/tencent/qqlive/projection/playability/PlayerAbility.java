/*
 * Publishes the "player_config" item, whose "is_self_player" flag comes from the device config
 * value under "play_control_param". The key is registered through getDevConfigKey(), and
 * PlayAbilityImpl later passes the returned value to onDeviceUpdate.
 */
package com.tencent.qqlive.projection.playability;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerAbility implements IBaseAbility {

    private static final String[] CONFIG_KEYS = new String[]{
            "play_control_param"};
    /**
     * The same item object is returned on every getItem() call and is changed in place by
     * onDeviceUpdate.
     */
    private final SyncToPhoneItem mItem = new SyncToPhoneItem("player_config");

    @Override
    public String[] getDevConfigKey() {
        return CONFIG_KEYS;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void onDeviceUpdate(String key, String value) {
        ICLog.i("PlayerAbility", key + ":" + value);
        try {
            JSONObject jsonObj = new JSONObject(value);
            JSONObject playControlParam = jsonObj.optJSONObject("player_config");
            // Without a "player_config" object the flag is not written, so any earlier value
            // stays.
            if (playControlParam != null) {
                // optString returns an empty string for a missing field, which counts as not
                // "self".
                String playerVod = playControlParam.optString("vod_player");
                String playerHevc = playControlParam.optString("hevc_player");
                mItem.value.put("is_self_player",
                        "self".equals(playerVod) && "self".equals(playerHevc));
            }
        } catch (JSONException e) {
            ICLog.e("PlayerAbility",
                    "parse play_control_param json value error or put error, " + e);
        }
    }

    @Override
    public SyncToPhoneItem getItem() {
        return mItem;
    }
}
