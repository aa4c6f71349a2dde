/*
 * Adds no overrides, so each call runs the base class stubs returning zero.
 */
package com.tencent.ai.speech.encode;

public class AIAudioEncodeAmr extends AIAudioEncode{


}
