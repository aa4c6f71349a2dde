package app.detail5;

import android.view.View;

import com.lanvenex.video.widget.TvFocusLayout;

import java.util.Map;

import app.home.layout2.HomeLayoutManager;

/**
 * 组件 Card 在 UI hierarchy 中的宿主。
 */
public interface CardHost {
    /**
     * 获取组件的 view 节点。
     */
    View getView();

    /**
     * TvFocusLayout 节点
     */
    TvFocusLayout getFocusLayout();

    boolean isAttached();

    boolean isAlive();

    void setFocusable(boolean focusable);

    /**
     * Both keys and values are strings, so callers must format numeric report fields themselves.
     */
    void bindData(Map<String, String> reportData);

    void setTitle(String title);

    /**
     * 释放组件宿主资源
     */
    void release();

    HomeLayoutManager getReportInfo();
}
