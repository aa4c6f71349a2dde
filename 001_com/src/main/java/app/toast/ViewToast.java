/*
 * Toast source that builds its view on demand and reports whether it is ready.
 */
package app.toast;

/**
 * 可按需创建View的Toast数据源
 */
public interface ViewToast extends ToastSource {
    void createView();

    boolean isViewReady();
}
