package com.tencent.qqlivetv.tvplayer.model;

import java.util.ArrayList;

/**
 * The views the player shows its ads in: slot 0 holds the ad display view, slot 1 the pause-ad
 * container.
 */
public class AdObject {
    public final ArrayList<Object> objects = new ArrayList<>();
}
