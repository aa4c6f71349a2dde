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
}
