/*
 * Holds VR playback settings: the vision type, the Gypsenor, anti and eye-control flags, and a
 * string map kept for callers. Setting the vision type also rewrites the anti flag, so a
 * setAntiDis call only lasts if it comes after setVrVisonType.
 */
package com.tencent.qqlive.mediaplayer.vr.config;

import java.util.Map;

public class VRConfig {
	
	private Map<String,String> mVRConfigMap;
	private int VrVisonType = VISION_MONOCULAR;
	
	/**
	 * Binocular turns the anti flag on and every other value turns it off, replacing whatever an
	 * earlier setAntiDis call stored.
	 */
	public void setVrVisonType(int type){
		this.VrVisonType = type;
		if (VrVisonType == VISION_BINOCULAR)
			isEnablbeAnti = true;
		else
			isEnablbeAnti = false;
	}
	
	public int getVrVisonType(){
		return VrVisonType;
	}
	
	public static final int VISION_MONOCULAR = 1; 
	public static final int VISION_BINOCULAR = 2; 
	
	private boolean isEnalbeGypsenor = true;
	
	public void setGypsenor(boolean enable){
		isEnalbeGypsenor = enable;
	}
	
	public boolean isEnalbeGypsenor() {return isEnalbeGypsenor;}
		
	private boolean isEnablbeAnti = false;
	public void setAntiDis(boolean enable){
		isEnablbeAnti = enable;
	}
	
	public boolean isAntiDis() { return isEnablbeAnti; }
	
	private boolean isEnableEyeControl = false;
	
	
	public void setEyeControl(boolean enable){
		isEnableEyeControl = enable;
	}
	
	public boolean isEnableEyeCrtl() {return isEnableEyeControl;}

	public Map<String, String> getVRConfigMap() { return mVRConfigMap; }

	public void setVRConfigMap(Map<String, String> vRConfigMap) {
		mVRConfigMap = vRConfigMap;
	}
	
}
