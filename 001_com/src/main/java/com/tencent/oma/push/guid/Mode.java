package com.tencent.oma.push.guid;

/**
 * How the guid SDK runs: POSITIVE applies for the guid itself, PASSIVE takes the guid the client
 * registers.
 */
public enum Mode {
	POSITIVE, PASSIVE
}
