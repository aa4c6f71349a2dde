/*
 * Holds the device type and model resource folder that VpFunction.init receives.
 */
package com.tencent.ai.speech.voice.process;

public class VpInitParam {
    public int device;
    public String resourceDir;
}
