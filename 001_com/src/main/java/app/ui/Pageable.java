/*
 * Declares paging state queries: whether paging has finished, and whether another page exists.
 */
package app.ui;

public interface Pageable {
    boolean isFinished();

    boolean hasNext();
}
