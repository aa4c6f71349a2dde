/*
 * Adds no overrides; the factory's BV type actually builds the PCM encoder instead.
 */
package com.tencent.ai.speech.encode;

public class AIAudioEncodeBv extends AIAudioEncode{


}
