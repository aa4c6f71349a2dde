/*
 * Fixed set of two instances, W912H648 and W336H638, each holding an int value and a label that
 * toString returns. The private constructor is called only in the static block below.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class PosterPlayerDisplayW912H648_W336H638 implements Serializable {
	/**
	 * Sized for the two instances; each constructor call stores itself at its index, so index 0
	 * holds W912H648 and index 1 holds W336H638.
	 */
	private static PosterPlayerDisplayW912H648_W336H638[] instances = new PosterPlayerDisplayW912H648_W336H638[2];

	private int value;
	private String label = new String();
	public static final PosterPlayerDisplayW912H648_W336H638 W912H648;
	public static final PosterPlayerDisplayW912H648_W336H638 W336H638;
	static {
		W912H648 = new PosterPlayerDisplayW912H648_W336H638(0, 0, "PPVT_DD_W912H648");
		W336H638 = new PosterPlayerDisplayW912H648_W336H638(1, 1, "PPVT_DD_W336H638");
	}

	private PosterPlayerDisplayW912H648_W336H638(int index, int value, String label) {
		this.label = label;
		this.value = value;
		instances[index] = this;
	}

	public String toString() {
		return label;
	}
}
