/*
 * Span variant with no fields beyond line, column and offset.
 */
package xml.model;

public class TextSpan extends Span {

    public TextSpan(int line, int column, long offset) {
        super(line, column, offset);
    }
}
