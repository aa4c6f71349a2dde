/*
 * Three fixed int identifiers exposed as public constants for other code.
 */
package app.ids;

public final class ViewIds {
	public static final int idPrimary = 0x7f09022b;
	public static final int idSecondary = 0x7f0905d2;
	public static final int idTertiary = 0x7f090746;
}
