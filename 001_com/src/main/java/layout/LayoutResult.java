/*
 * Output of one layout pass, filled in by a strategy; reset sets every field back to zero or
 * false.
 */
package layout;

/**
 * 布局结果
 */
public class LayoutResult {
    public int consumedSpace;   // 消耗的宽度
    public boolean reachedEnd;  // 是否到尾了
    public boolean hasFocus;
    public boolean hasMore;

    public void reset() {
        consumedSpace = 0;
        reachedEnd = false;
        hasFocus = false;
        hasMore = false;
    }
}
