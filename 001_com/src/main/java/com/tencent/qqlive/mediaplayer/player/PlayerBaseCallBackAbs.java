/*
 * Gives default bodies for the player base callback, so a subclass only has to implement onEvent.
 * The RGB, YUV and PCM data callbacks do nothing, and each decrypt IO hook (open, read, close)
 * returns -1 unless overridden.
 */
package com.tencent.qqlive.mediaplayer.player;

public abstract class PlayerBaseCallBackAbs implements IPlayerBase.IPlayerBaseCallBack {  
	
	@Override
	public void onVideoFrameOut_RGB(byte[] data, int width, int height, int line_size, long timestamp) {
	}
	
	@Override
	public void onVideoFrameOut_YUV(byte[] data_y, byte[] data_u, byte[] data_v, int width, int height, int line_size, long timestamp) {
		
	}
	
	@Override
	public void onAudioPcmData(byte[] data, int size, int type, long timestamp){
		
	}
	
	@Override
	public abstract void onEvent(int what, int arg1,int arg2,Object hanlder);
	
	@Override
	public long decryptIOOpen(String filePath) {
		return -1;
	}
	
	@Override
	public long decryptIORead(String filePath, byte[] buf, int bufsize, long keysize) {
		return -1;
	}
	
	@Override
	public long decryptIOClose(String filePath) {
		return -1;
	}
}
