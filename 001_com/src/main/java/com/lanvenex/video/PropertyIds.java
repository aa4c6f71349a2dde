package com.lanvenex.video;

/**
 * Data-binding property ids of the time-restricted free movie models (the ids that
 * notifyPropertyChanged sends). Ids are given in the name order of the bound properties, as the
 * literal ids beside them show: tips is 97 and version 101 there, so title follows tips and vid
 * follows version.
 */
public final class PropertyIds {
    public static final int title = 98;
    public static final int vid = 102;

    private PropertyIds() {
    }
}
