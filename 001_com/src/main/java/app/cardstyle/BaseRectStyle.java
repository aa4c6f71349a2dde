/*
 * Common parent for the rectangle styles that pick their cover in bindCover.
 */
package app.cardstyle;

public abstract class BaseRectStyle extends TextStyleBase {
}
