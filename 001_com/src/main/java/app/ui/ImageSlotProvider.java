package app.ui;

import app.ui.text.ImageComponent;

/**
 * 图片控件提供者
 *
 */
public interface ImageSlotProvider {
    /**
     * @return 顶部角标
     */
    ImageComponent getIconImage();

    /**
     * @return 有顶部角标
     */
    boolean hasIconImage();

    /**
     * @return 右边角标
     */
    ImageComponent getSubtitleImage();

    /**
     * @return 有右边角标
     */
    boolean hasSubtitleImage();

    /**
     * @return 底部图片
     */
    ImageComponent getOverlayImage();

    /**
     * @return 水印角标
     */
    ImageComponent getProgressImage();

    /**
     * @return 有水印角标
     */
    boolean hasProgressImage();

    /**
     * @return 图片宽度
     */
    int getWidth();

    /**
     * @return 图片高度
     */
    int getHeight();

    /**
     * @return 控件类型
     */
    int getComponentType();
}
