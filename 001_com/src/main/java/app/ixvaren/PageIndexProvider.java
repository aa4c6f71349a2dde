/*
 * Reports a page's index as an int; PageManager2 returns its current page as this type.
 */
package app.ixvaren;

public interface PageIndexProvider {
    int getPageIndex();
}
