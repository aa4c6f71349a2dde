/*
 * Fixed set of nine named asset types built as enum-like constants, each registering itself in
 * instancesById at its index; toString returns the name.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class AssetType implements Serializable {
	/**
	 * This must be declared before the constants so it exists when their constructors store into
	 * it; its size of 9 covers indexes 0 through 8.
	 */
	private static AssetType[] instancesById = new AssetType[9];

	public static final AssetType VICE_CARD = new AssetType(0, 1, "VICE_CARD");

	public static final AssetType TICEKT = new AssetType(1, 2, "TICEKT");

	public static final AssetType COUPON = new AssetType(2, 3, "COUPON");

	public static final AssetType RED_PACKET = new AssetType(3, 4, "RED_PACKET");

	public static final AssetType PURCHASE_RECORD = new AssetType(4, 5, "PURCHASE_RECORD");

	public static final AssetType ACT_PRIZES = new AssetType(5, 6, "ACT_PRIZES");

	public static final AssetType GIFT_MOVIE = new AssetType(6, 7, "GIFT_MOVIE");

	public static final AssetType GIFT_CARD = new AssetType(7, 8, "GIFT_CARD");

	/**
	 * Index 8 carries typeId 100, so this is the only constant whose typeId is not its index plus
	 * one.
	 */
	public static final AssetType MY_ASSETS = new AssetType(8, 100, "MY_ASSETS");

	public String toString() {
		return this.name;
	}

	private AssetType(int index, int typeId, String name) {
		this.name = new String();
		this.name = name;
		this.typeId = typeId;
		instancesById[index] = this;
	}

	private String name;

	private int typeId;

	private static final long serialVersionUID = 0L;
}
