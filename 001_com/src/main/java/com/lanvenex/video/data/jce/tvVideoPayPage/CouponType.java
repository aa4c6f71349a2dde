/*
 * Two enum-like coupon type constants, each recording itself in instancesById at its index, where
 * typeId equals the index; toString returns the name.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class CouponType implements Serializable {
	/**
	 * This is declared before the constants so it is allocated before their constructors write
	 * into it.
	 */
	private static CouponType[] instancesById = new CouponType[2];

	public static final CouponType TYPE_DEFAULT = new CouponType(0, 0, "TYPE_DEFAULT");

	public static final CouponType TYPE_BORDER = new CouponType(1, 1, "TYPE_BORDER");

	public String toString() {
		return this.name;
	}

	private CouponType(int index, int typeId, String name) {
		this.name = new String();
		this.name = name;
		this.typeId = typeId;
		instancesById[index] = this;
	}

	private String name;

	private int typeId;

	private static final long serialVersionUID = 0L;
}
