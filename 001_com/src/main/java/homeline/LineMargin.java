package homeline;

/**
 * 行布局的间距配置：列间距 gap 与四边留白，单位为设计稿像素
 */
public class LineMargin {
    public int gap;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public LineMargin() {
    }

    /**
     * The four line paddings in Rect order, then the gap between items (as
     * MultiColumnVerticalScrollViewModel builds it from a section's line and component gaps).
     */
    public LineMargin(int left, int top, int right, int bottom, int gap) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.gap = gap;
    }
}
