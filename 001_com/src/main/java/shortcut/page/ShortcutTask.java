/*
 * Runnable base that carries public view and sub-position ints for subclasses.
 */
package shortcut.page;

public abstract class ShortcutTask implements Runnable {
    public int viewPosition;
    public int subPosition;
}
