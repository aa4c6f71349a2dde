/*
 * Span variant with no fields beyond line, column and offset.
 */
package xml.model;

public class TagSpan extends Span {

    public TagSpan(int line, int column, long offset) {
        super(line, column, offset);
    }
}
