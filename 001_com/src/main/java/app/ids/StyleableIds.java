/*
 * Groups fixed int arrays and small int codes as public constants for other code to read, and
 * nothing here computes. The mode codes run 0 to 2 and the alt codes 0 to 1, with zero as the none
 * value in each set.
 */
package app.ids;

public final class StyleableIds {
	public static final int MODE_NONE = 0;
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;

	public static final int ALT_NONE = 0;
	public static final int ALT_FIRST = 1;

	public static final int[] attrsGroupA = { 16843173, 16843551, 2130968619 };

	public static final int[] attrsGroupB = {
			2130968791,
			2130968792,
			2130968793,
			2130968794,
			2130968795,
			2130968796,
			2130968797
	};

	public static final int[] attrsGroupC = {
			16844082,
			16844083,
			16844095,
			16844143,
			16844144,
			2130968789,
			2130968798,
			2130968799,
			2130968800,
			2130969175
	};

	public static final int[] attrsGroupD = { 16842755, 16842960, 16842961 };
	/**
	 * Holds the first and third values of attrsGroupD, in the same order.
	 */
	public static final int[] attrsGroupH = { 16842755, 16842961 };

	public static final int[] attrsGroupK = {
			16843165,
			16843166,
			16843169,
			16843170,
			16843171,
			16843172,
			16843265,
			16843275,
			16844048,
			16844049,
			16844050,
			16844051
	};

	public static final int[] attrsGroupL = { 16843173, 16844052 };
}
