/*
 * Enum-style class with six fixed constants, each pairing an index, an int value and a name. The
 * private constructor stops any other instances, and toString returns the name.
 */
package com.lanvenex.video.data.jce.tvSearch;

import java.io.Serializable;

public final class ContainerType implements Serializable {

	private static final long serialVersionUID = 0L; 
	// registry filled by the constructor, indexed by the first argument
	private static ContainerType[] values = new ContainerType[6];
	/**
	 * The values array sits above these constants because static initializers run in textual
	 * order; each constructor stores its object at values[index], and an index of 6 or more would
	 * throw.
	 */
	public static final ContainerType CONTAINER_UNKNOWN = new ContainerType(0, 0, "CONTAINER_UNKNOWN");
	public static final ContainerType CONTAINER_COMMON_SINGLE = new ContainerType(1, 1, "CONTAINER_COMMON_SINGLE");
	public static final ContainerType CONTAINER_COMMON_BOX = new ContainerType(2, 2, "CONTAINER_COMMON_BOX");
	public static final ContainerType CONTAINER_PERSON_BOX = new ContainerType(3, 3, "CONTAINER_PERSON_BOX");
	public static final ContainerType CONTAINER_CP_BOX = new ContainerType(4, 4, "CONTAINER_CP_BOX");
	public static final ContainerType CONTAINER_RANK_BOX = new ContainerType(5, 5, "CONTAINER_RANK_BOX");
	private String name = new String();
	private int value;

	private ContainerType(int index, int value, String name) {
		this.name = name;
		this.value = value;
		values[index] = this;
	}

	@Override
	public String toString() {
		return name;
	}

}
