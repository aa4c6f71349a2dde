/*
 * Key that selects a play model by model class, a play target and an optional extra object. A
 * String extra becomes the target's tag, and any other extra is stored as extraTag. equals
 * compares the model class and extraTag; hashCode also mixes in the target's tag; isSameIdentity
 * compares only the targets.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.text.TextUtils;

import playback.PlayModelTarget;

public class PlayModelKey<T extends BasePlayModel> {
    private final PlayModelTarget identity;
    public Class<T> modelClass;
    private Object extraTag;
    private IPlayerType playerType;

    /**
     * Delegates with an empty string, so the String branch runs and extraTag stays null.
     */
    public PlayModelKey(Class<T> modelClass) {
        this(modelClass, "");
    }

    /**
     * Any non-String extra, null included, goes to extraTag instead of the target.
     */
    public PlayModelKey(Class<T> modelClass, Object extraTag) {
        this.modelClass = modelClass;
        if (extraTag instanceof String) {
            identity = new PlayModelTarget((String) extraTag);
        } else {
            identity = new PlayModelTarget();
            this.withExtra(extraTag);
        }
    }

    public PlayModelKey(Class<T> modelClass, PlayerWindowOwner config, Object extraTag) {
        this.modelClass = modelClass;
        identity = new PlayModelTarget().setPlayer(config);
        if (extraTag instanceof String) {
            identity.setTag((String) extraTag);
        } else {
            this.withExtra(extraTag);
        }
    }

    /**
     * Same as the three-argument form, but also records the player type that getPlayerType
     * returns.
     */
    public PlayModelKey(Class<T> modelClass, PlayerWindowOwner config, Object extraTag, IPlayerType playerType) {
        this.modelClass = modelClass;
        identity = new PlayModelTarget().setPlayer(config);
        this.playerType = playerType;
        if (extraTag instanceof String) {
            identity.setTag((String) extraTag);
        } else {
            this.withExtra(extraTag);
        }
    }

    public PlayModelKey<T> withExtra(Object extra) {
        extraTag = extra;
        return this;
    }

    public PlayModelKey<T> withConfig(PlayerWindowOwner config) {
        identity.setPlayer(config);
        return this;
    }

    /**
     * 比较两个key的播放目标是否相同
     */
    public boolean isSameIdentity(PlayModelKey key) {
        // A null key never matches. Otherwise the two targets are compared, and two null targets
        // count as equal.
        if (key == null) {
            return false;
        }
        if (identity != null) {
            return identity.equals(key.identity);
        }
        return key.identity == null;
    }

    /**
     * Uses the target's tag when it has one, otherwise this key's hashCode as text.
     */
    public String getKeyString() {
        if (TextUtils.isEmpty(identity.getTag())) {
            return "" + this.hashCode();
        } else {
            return identity.getTag();
        }
    }

    public IPlayerType getPlayerType() {
        return playerType;
    }

    /**
     * 广义相等
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PlayModelKey) {
            PlayModelKey key = (PlayModelKey) obj;
            // A key whose extraTag is null equals only itself.
            return modelClass == key.modelClass && extraTag != null && extraTag.equals(key.extraTag);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = modelClass.hashCode();
        if (identity != null && !TextUtils.isEmpty(identity.getTag())) {
            result = 31 * result + identity.getTag().hashCode();
        }
        result = 31 * result + (extraTag != null ? extraTag.hashCode() : 0);
        return result;
    }
}
