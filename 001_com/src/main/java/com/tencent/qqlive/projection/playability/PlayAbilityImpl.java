/*
 * Collects playback capability items from a fixed set of ability objects and reports them to the
 * phone as one cached PlayCap. prepare() decodes the TV's qua string into DevConfig, prepares
 * every ability, records those that declare config keys, and then requests device capability
 * values for all those keys with this object as the listener. onUpdate then routes each non-empty
 * returned value to the ability that asked for its key. Because the routing list is filled in
 * prepare(), prepare() must run before onUpdate can dispatch anything.
 */
package com.tencent.qqlive.projection.playability;

import android.text.TextUtils;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.synctophone.PlayCap;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhone;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;
import com.tencent.qqlive.projection.config.DevConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PlayAbilityImpl implements DevConfig.DevConfigListener {
    /**
     * Static, so every instance shares these ability objects; the array order is the order items
     * enter the PlayCap and the order getAbility(String) searches.
     */
    private static IBaseAbility[] BASE_ABILITY_LIST = new IBaseAbility[] {
            new HWDecAbility(),
            new HdrAbility(),
            new PlaySpeedAbility(),
            new PlayerAbility(),
    };

    /**
     * Built on the first getAbility() call and returned unchanged by later calls.
     */
    private PlayCap mPlayCap;

    /**
     * Holds only abilities whose getDevConfigKey() returned non-null, so onUpdate can walk their
     * keys without a null check.
     */
    private ArrayList<DevConfigObject> mDevConfigObjects = new ArrayList<>();

    private final DevConfig mDevConfig = new DevConfig();

    private void initDevConfig() {
        // The qua value is URL-encoded, so it is decoded as UTF-8 before DevConfig sees it; an
        // empty qua or a malformed escape leaves DevConfig uninitialised.
        String qua = DataManager.getTvInfo().qua;
        if (!TextUtils.isEmpty(qua)) {
            try {
                qua = URLDecoder.decode(qua, "UTF-8");
                mDevConfig.init(qua);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareFromDevConfig() {
        // Flattens the keys of every registered ability into one list so a single requestDevCap
        // call covers all of them; for example, PlayerAbility contributes "play_control_param".
        List<String> keys = new ArrayList<>();
        for (DevConfigObject device : mDevConfigObjects) {
            if (device.keys != null) {
                keys.addAll(Arrays.asList(device.keys));
            }
        }
        ICLog.i("PlayAbilityImpl", "prepareFromDevConfig:" + keys.toString());
        mDevConfig.requestDevCap(keys, this);
    }

    public synchronized SyncToPhone getAbility() {
        ICLog.d("PlayAbilityImpl", "==== getAbility =====");
        if (mPlayCap == null) {
            mPlayCap = new PlayCap();
            for (IBaseAbility ability : BASE_ABILITY_LIST) {
                SyncToPhoneItem item = ability.getItem();
                if (ability.getItem() != null) {
                    mPlayCap.addItem(item);
                } else {
                    ICLog.w("PlayAbilityImpl", item + " is empty");
                }
            }
        }
        ICLog.i("PlayAbilityImpl", "getAbility:" + mPlayCap.toString());
        return mPlayCap;
    }

    @Override
    public void onUpdate(HashMap<String, String> ability) {
        if (ability != null) {
            ICLog.i("PlayAbilityImpl", ability.toString());
            for (DevConfigObject device : mDevConfigObjects) {
                for (String key : device.keys) {
                    String value = ability.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        device.baseAbility.onDeviceUpdate(key, value);
                    }
                }
            }
        } else {
            ICLog.i("PlayAbilityImpl", "onUpdate error");
        }
    }

    public void prepare() {
        ICLog.d("PlayAbilityImpl", "==== prepare start =====");
        // Runs first so DevConfig holds the decoded qua before prepareFromDevConfig issues its
        // request.
        initDevConfig();
        for (IBaseAbility ability : BASE_ABILITY_LIST) {
            if (ability.getDevConfigKey() != null) {
                mDevConfigObjects.add(new DevConfigObject(ability.getDevConfigKey(), ability));
            }
            ability.prepare();
        }
        prepareFromDevConfig();
        ICLog.d("PlayAbilityImpl", "==== prepare end =====");
    }

    /**
     * If nothing matches, a new item for the requested name is returned.
     */
    public synchronized SyncToPhoneItem getAbility(String item) {
        SyncToPhoneItem pSyncToPhoneItem = null;
        for(IBaseAbility ability : BASE_ABILITY_LIST) {
            SyncToPhoneItem candidate = ability.getItem();
            if (candidate.item.equals(item)) {
                pSyncToPhoneItem = candidate;
                break;
            }
        }
        if (pSyncToPhoneItem == null) {
            pSyncToPhoneItem = new SyncToPhoneItem(item);
        }
        return pSyncToPhoneItem;
    }

    /**
     * Pairs one ability with the config keys it asked for, so onUpdate knows where to send each
     * value.
     */
    private static class DevConfigObject {

        public String[] keys;
        public IBaseAbility baseAbility;

        DevConfigObject(String[] keys, IBaseAbility baseAbility) {
            this.keys = keys;
            this.baseAbility = baseAbility;
        }

    }



}
