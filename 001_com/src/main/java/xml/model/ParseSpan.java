/*
 * Span variant that adds nothing to line, column and offset.
 */
package xml.model;

public class ParseSpan extends Span {
    public ParseSpan(int line, int column, long offset) {
        super(line, column, offset);
    }
}
