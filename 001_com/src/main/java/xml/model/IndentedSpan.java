/*
 * Span that also stores a nesting depth and indent, set through setters.
 */
package xml.model;

public class IndentedSpan extends Span {
    private int indent;
    private int depth;
    public IndentedSpan(int line, int column, long offset) {
        super(line, column, offset);
    }

    public void setDepth(int depth) { this.depth = depth; }
    public void setIndent(int indent) { this.indent = indent; }
}
