package com.lanvenex.partner.base;

import android.content.Context;

import com.lanvenex.partner.signal.SignalSource;

import java.util.List;

/**
 * What the app asks of the TV maker it runs on. The base partner knows no input sources and
 * switches none; a maker's partner overrides what its TV offers.
 */
public class BasePartner {

    public List<SignalSource> getSignalSources(Context context) {
        return null;
    }

    public void switchSource(Context context, int type, int sourceId) {
    }
}
