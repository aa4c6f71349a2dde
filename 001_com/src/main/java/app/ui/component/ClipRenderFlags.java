/*
 * Four boolean capability queries: click, focus, scroll and select.
 */
package app.ui.component;

public interface ClipRenderFlags {

    boolean canClick();

    boolean canFocus();

    boolean canScroll();

    boolean canSelect();

}
