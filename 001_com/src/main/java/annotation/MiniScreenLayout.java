/*
 * Pixel constants for the small-window layout, computed once at class load from design sizes and
 * the screen width.
 */
package annotation;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;

/**
 * 小窗口播放器的布局尺寸
 */
public class MiniScreenLayout {
    /**
     * 播放器容器。小屏后缩小。
     * 宽度
     */
    public static final int miniWidth = AutoDesignUtils.designpx2px(448.0F);
    /**
     * 播放器容器。小屏后缩小。
     * 高度
     */
    public static final int miniHeight = AutoDesignUtils.designpx2px(252.0F);

    /**
     * 左边距与上边距
     */
    public static final int miniMarginLeft = AutoDesignUtils.designpx2px(20.0F);

    private static final int defaultBarHeight = AutoDesignUtils.designpx2px(72.0F);

    private static final int expandedBarHeight = AutoDesignUtils.designpx2px(92.0F);

    public static final int screenRightEdge = AppUtils.getScreenWidth() - miniMarginLeft;

    /**
     * Right-aligned left edge: screen width minus margin minus width, for example 1920 − 20 − 448
     * = 1452 at a one-to-one scale.
     */
    public static final int miniAnchorLeft = screenRightEdge - miniWidth;

    public static final int miniMarginLeftCopy = miniMarginLeft;

    /**
     * Margin plus height, for example 20 + 252 = 272 at a one-to-one scale.
     */
    public static final int miniAnchorTop = miniMarginLeftCopy + miniHeight;

    public static final int topBarWidth = defaultBarHeight;

    public static final int topBarHeightLarge = expandedBarHeight;

    /**
     * Sum of topBarWidth and miniWidth, for example 72 + 448 = 520 at a one-to-one scale.
     */
    public static final int miniAnchorRight = topBarWidth + miniWidth;

    /**
     * 底边预留空间后下边缘位置
     */
    public static final int expandedBottom = miniHeight + topBarHeightLarge;
}
