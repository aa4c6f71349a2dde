/*
 * Declares what a logo controller offers: init and reset, view attachment, start and seek, video
 * size, logo set, display mode, an activity query and release.
 */
package logo;

import android.view.ViewGroup;

import logo.data.LogoSet;

/**
 * 区分不同的logo内容控制
 */
public interface LogoController {
	public void init();
	public void reset();
	public void attachView(ViewGroup parent);
	
	public void start();
	public void seekTo(long time);
	public void setVideoSize(int width, int height);
	
	public void setLogoInfo(LogoSet logoSet);
	public void setDisplayMode(int modeFlag);
	public boolean isActive();
	public void release();
}
