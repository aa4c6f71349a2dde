/*
 * Text position given by line, column and character offset.
 */
package xml.model;

public class Span {

    private int line;
    private int column;
    private long offset;

    public Span(int line, int column, long offset) {
        this.line = line;
        this.column = column;
        this.offset = offset;
    }

    /**
     * Offset minus column, cast to int: offset 120 at column 8 gives 112.
     */
    public int getLineStart() {
        return (int) (offset - column);
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
