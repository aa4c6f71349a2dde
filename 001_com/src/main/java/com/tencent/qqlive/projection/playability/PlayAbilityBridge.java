/*
 * Exposes a single lazily created instance that reports play abilities from a shared
 * PlayAbilityImpl. Creating the instance registers it as a ProjectionDispatcher observer. On an
 * "all" or "play_cap" sync, it sends the ability's string form to ProjectionDispatcher.onTvChange.
 */
package com.tencent.qqlive.projection.playability;

import android.text.TextUtils;

import com.lanvenex.projection.common.entity.synctophone.SyncToPhone;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;

public class PlayAbilityBridge implements IOnProjectionEventObserver {
    private static PlayAbilityImpl mPlayAbilityImpl = new PlayAbilityImpl();

    public static PlayAbilityBridge getInstance() {
        return Holder.INSTANCE;
    }

    public SyncToPhoneItem getAbility(String uid) {
        return mPlayAbilityImpl.getAbility(uid);
    }

    @Override
    public void onSync(String key) {
        if(TextUtils.equals(key, "all") || TextUtils.equals(key, "play_cap")) {
            ProjectionDispatcher.onTvChange(getAbility().toString());
        }
    }

    public void prepare() {
        mPlayAbilityImpl.prepare();
    }

    /**
     * Runs only once, when the Holder class is initialised on the first getInstance call, so the
     * observer is registered once.
     */
    private PlayAbilityBridge() {
        ProjectionDispatcher.addEventObserver(this);
    }

    private SyncToPhone getAbility() {
        return mPlayAbilityImpl.getAbility();
    }

    private static class Holder {
        public static final PlayAbilityBridge INSTANCE = new PlayAbilityBridge();
    }
}
