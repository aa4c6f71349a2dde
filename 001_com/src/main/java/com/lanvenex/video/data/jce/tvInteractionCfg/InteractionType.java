/*
 * Closed set of three interaction kinds, PLAY_CALL, RED_PACKET and VOTE, in typesafe-enum form.
 * Each constant's index matches its value, toString returns its name, and the constructor files
 * the instance in __instances.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import java.io.Serializable;

public final class InteractionType implements Serializable
{
	private static InteractionType[] __instances = new InteractionType[3];

	//口播
	public static final InteractionType PLAY_CALL = new InteractionType(0, 0, "PLAY_CALL");
	
	//红包
	public static final InteractionType RED_PACKET = new InteractionType(1, 1, "RED_PACKET");
	
	//投票
	public static final InteractionType VOTE = new InteractionType(2, 2, "VOTE");

	public String toString()
	{
		return __T;
	}

	private InteractionType(int index, int value, String desc)
	{
		__T = desc;
		__value = value;
		__instances[index] = this;
	}
	
	private String __T = new String();
	private int __value = 0;
}
