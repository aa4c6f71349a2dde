package com.tencent.odk.player;

/**
 * When the player's statistics SDK sends what it has gathered; INSTANT sends each event at once.
 */
public enum OdkStatReportStrategy {
    INSTANT
}
