/*
 * Attachment, focus, selection and shown-state queries on a view host.
 */
package app.ui.component;

public interface FocusHost {

    boolean isAttached();

    //返回view是否拿到焦点
    boolean isFocused();

    //返回当前view是否被选中
    boolean isSelected();

    boolean isShown();
}
