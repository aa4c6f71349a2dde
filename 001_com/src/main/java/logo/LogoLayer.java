package logo;

import android.view.ViewGroup;

/**
 * One logo layer's lifecycle. prepare loads the resource, addLogo and removeLogo toggle display,
 * and the size, mode and parent setters re-lay it out.
 */
public interface LogoLayer {

    /**
     * 设置视频宽高信息
     * @param width 视频宽
     * @param height 视频高
     */
    void updateVideoSize(int width, int height);

    /**
     * 加载logo资源
     */
    void prepare() throws IllegalStateException;
    /**
     * 添加logo
     */
    void addLogo();
    /**
     * 展示容器大小改变
     * @param width 容器宽
     * @param height 容器高
     */
    void updateViewSize(int width, int height);
    /**
     * 更新videoView的ScaleMode
     */
    void updateScaleMode(int scaleMode);
    /**
     * 移除logo
     */
    void removeLogo();
    /**
     * 绑定logo所在的父容器
     */
    void setParentView(ViewGroup parentView);
}
