/*
 * Update, invalidate and relayout requests that a view host must support.
 */
package app.ui.component;

//view布局处理接口
public interface LayoutHost{

    void update();

    //view无效化
    void invalidate();

    //重新走布局layout流程
    void requestLayout();

}
