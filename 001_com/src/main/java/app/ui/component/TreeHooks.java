/*
 * Static no-op that TreeListener's default onChildZOrderChanged delegates to.
 */
package app.ui.component;

public final class TreeHooks {
    //onChildZOrderChanged 的默认空实现
    public static void dispatch(TreeListener listener, LayoutToken token, int position) {

    }
}
