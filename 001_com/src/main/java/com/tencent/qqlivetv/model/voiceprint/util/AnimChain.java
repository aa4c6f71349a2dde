/*
 * One step of an animation sequence, linked to its neighbours.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

public interface AnimChain {

    AnimChain next();

    AnimChain prev();

    void play();

    void start();
}
