/*
 * Closed set of three interaction targets, STAR, VOTE_CHARACTER and VOTE_WORD, in typesafe-enum
 * form. The constructor records the name that toString returns and the wire value, and files each
 * instance under its index.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import java.io.Serializable;

public final class InteractionObject implements Serializable
{
	/**
	 * Sized to the number of constants; another constant needs a larger array.
	 */
	private static InteractionObject[] __instances = new InteractionObject[3];

	//点赞
	public static final InteractionObject STAR = new InteractionObject(0, 0, "STAR");
	
	//人物投票
	public static final InteractionObject VOTE_CHARACTER = new InteractionObject(1, 1, "VOTE_CHARACTER");
	
	//金句投票
	public static final InteractionObject VOTE_WORD = new InteractionObject(2, 2, "VOTE_WORD");

	public String toString()
	{
		return __T;
	}

	private InteractionObject(int index, int value, String desc)
	{
		__T = desc;
		__value = value;
		__instances[index] = this;
	}
	
	private String __T = new String();
	private int __value = 0;
}
