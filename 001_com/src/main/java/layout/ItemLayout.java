package layout;

/**
 * An item that gives its own place in a grid: the column and row it starts at and how many cells
 * it spans.
 */
public interface ItemLayout {
    int getSpan();

    int getRow();

    int getColumn();
}
