/*
 * Marks whether a channel movie entry is unchanged, added, updated or removed.
 */
package com.tencent.qqlivetv.android.channel.model;

public enum MetaState {
    /**
     * modify state
     */
    NORMAL, ADD, UPDATE, REMOVE
}
