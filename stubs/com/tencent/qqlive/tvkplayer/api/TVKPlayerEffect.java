// Stand-in for the player SDK's TVKPlayerEffect: a post-processing effect description.
package com.tencent.qqlive.tvkplayer.api;

/** A picture effect to apply to the video: its type and its parameter. */
public class TVKPlayerEffect {
    private final int effectType;
    private Object effectParam;

    public TVKPlayerEffect(int effectType) {
        this.effectType = effectType;
    }

    public void setEffectParam(Object effectParam) {
        this.effectParam = effectParam;
    }

    /** Colour correction for a kind of colour blindness, named as PROTANOPIA, DEUTERANOPIA or TRITANOPIA. */
    public static class TVKColorBlindnessParam {
        private final String type;

        public TVKColorBlindnessParam(String type) {
            this.type = type;
        }
    }
}
