/*
 * A Video whose getVid returns the url2 field instead of an id.
 */
package com.lanvenex.video.data.jce;

public class UrlVideo extends Video {
	public String url2;
	
	public UrlVideo()
	{
		
	}
	
	@Override
	public String getVid() {
		return url2;
	}
}
