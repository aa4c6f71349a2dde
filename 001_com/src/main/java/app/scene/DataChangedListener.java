package app.scene;

/**
 * @description 数据变化监听
 */
public interface DataChangedListener {
    /**
     * 数据变化时通知
     */
    void onDataChanged();
}
