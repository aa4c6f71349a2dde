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
    ImageComponent getTopBadge();

    /**
     * @return 有顶部角标
     */
    boolean hasTopBadge();

    /**
     * @return 右边角标
     */
    ImageComponent getRightBadge();

    /**
     * @return 有右边角标
     */
    boolean hasRightBadge();

    /**
     * @return 底部图片
     */
    ImageComponent getBottomBadge();

    /**
     * @return 水印角标
     */
    ImageComponent getCornerBadge();

    /**
     * @return 有水印角标
     */
    boolean hasCornerBadge();

    /**
     * @return 图片宽度
     */
    int getWidth();

    /**
     * @return 图片高度
     */
    int getHeight();
}
