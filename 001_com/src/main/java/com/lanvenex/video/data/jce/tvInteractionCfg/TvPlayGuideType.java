/*
 * Closed set of ten playback guide kinds in typesafe-enum form, with indices 0 to 9 equal to their
 * values. The private constructor keeps the name for toString and the value, and files each
 * instance under its index in __instances.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import java.io.Serializable;

public final class TvPlayGuideType implements Serializable
{
	/**
	 * Declared before the constants so the array exists when their constructors store into it. Its
	 * length of 10 must cover the highest index, 9.
	 */
	private static TvPlayGuideType[] __instances = new TvPlayGuideType[10];

	public static final TvPlayGuideType TV_FULL_PLAY_MASK = new TvPlayGuideType(0, 0, "TV_FULL_PLAY_MASK");
	
	public static final TvPlayGuideType TV_PLAYING_REMIND = new TvPlayGuideType(1, 1, "TV_PLAYING_REMIND");
	public static final TvPlayGuideType TV_OPERATE_ACTIVITIES_REMIND = new TvPlayGuideType(2, 2, "TV_OPERATE_ACTIVITIES_REMIND");
	public static final TvPlayGuideType TV_DEFAULT_REMIND = new TvPlayGuideType(3, 3, "TV_DEFAULT_REMIND");
	public static final TvPlayGuideType TV_SPLASH_PAGE = new TvPlayGuideType(4, 4, "TV_SPLASH_PAGE");
	public static final TvPlayGuideType TV_LOADING_PAGE = new TvPlayGuideType(5, 5, "TV_LOADING_PAGE");
	public static final TvPlayGuideType TV_FRIENDS_REMIND = new TvPlayGuideType(6, 6, "TV_FRIENDS_REMIND");
	public static final TvPlayGuideType TV_START_PALY_PAGE = new TvPlayGuideType(7, 7, "TV_START_PALY_PAGE");
	
	public static final TvPlayGuideType TV_RED_PACKET_REMIND = new TvPlayGuideType(8, 8, "TV_RED_PACKET_REMIND");
	public static final TvPlayGuideType TV_STAR_VOTE_REMIND = new TvPlayGuideType(9, 9, "TV_STAR_VOTE_REMIND");
	
	public String toString()
	{
		return __T;
	}

	private TvPlayGuideType(int index, int value, String desc)
	{
		__T = desc;
		__value = value;
		__instances[index] = this;
	}
	
	private String __T = new String();
	private int __value = 0;
}
