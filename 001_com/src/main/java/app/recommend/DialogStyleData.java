/*
 * Style settings for the exit dialog. They hold how many items the first- and second-level dialogs
 * show, plus a label and a level. The counts and level start at 0 and the label starts empty until
 * set.
 */
package app.recommend;

/**
 * <p>退出专区弹框类型数据
 */
public class DialogStyleData {
    private int primaryCount = 0; // 一级弹框内容展现数量
    private int secondaryCount = 0; // 二级弹框内容展现数量
    private String label = "";
    private int level = 0; // 弹框级别

    public int getSecondaryCount() {
        return secondaryCount;
    }

    public int getPrimaryCount() {
        return primaryCount;
    }

    public void setSecondaryCount(int secondaryCount) {
        this.secondaryCount = secondaryCount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrimaryCount(int primaryCount) {
        this.primaryCount = primaryCount;
    }
}
