/*
 * Adds to a DiffUtil-backed update a flag marking the result replaceable and a list of positions
 * that can be replaced. Neither affects how the parent dispatches updates, so callers read them
 * through the getters.
 */
package ui.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

/**
 * 专门用于支持可替换元素的DiffResult
 *
 */
public class ReplaceableDiffResult extends DiffUpdates {
    /**
     * Defaults to false until setReplaceable is called.
     */
    private boolean replaceable = false;
    private final ArrayList<Integer> replacePositions = new ArrayList<>();

    /**
     * 使用DiffUtil.DiffResult对象构建
     *
     * @param source 被包装的结果对象
     */
    public ReplaceableDiffResult(DiffUtil.DiffResult source) {
        super(source);
    }

    /**
     * 添加可被替换的位置
     *
     * @param position 对应的位置
     */
    public void addReplacePosition(int position) {
        // Positions accumulate in call order, and duplicates are kept.
        replacePositions.add(position);
    }

    /**
     * 查询可被替换的位置列表
     *
     * @return 可被替换的位置列表
     */
    public ArrayList<Integer> getReplacePositions() {
        // Returns the live list, so a caller's changes alter this result's positions.
        return replacePositions;
    }

    /**
     * 结果是否可被替换
     *
     * @return true为可替换
     */
    public boolean isReplaceable() {
        return this.replaceable;
    }

    /**
     * 结果是否可被替换
     *
     * @param value true为可替换
     */
    public void setReplaceable(boolean value) {
        this.replaceable = value;
    }

    @Override
    public String toString() {
        return "ReplaceAbleDiffResult{" +
                "mIsReplaceAble=" + replaceable +
                ", mReplacePositions=" + replacePositions +
                '}';
    }

}
