/*
 * Holds one chunk's input and output buffer, plus the azimuth and speech flag read after native
 * processing; hasSpeech means isSpeaking is nonzero.
 */
package com.tencent.ai.speech.voice.process;

public class VoiceProcessParam {
    public byte[] data;
    public byte[] dataOut;
    public int dataLength;
    public int azimuth;
    public int vad;
    public int isSpeaking;

	public boolean hasSpeech() {
		return (isSpeaking != 0);
	}
	
	@Override
	public String toString() {
		return "VoiceProcessParam{, vad=" + vad + ", isSpeaking=" + isSpeaking + "}";
	}
}
