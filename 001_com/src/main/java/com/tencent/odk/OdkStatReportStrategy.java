package com.tencent.odk;

/**
 * When the statistics SDK sends what it has gathered; INSTANT sends each event at once.
 */
public enum OdkStatReportStrategy {
    INSTANT
}
