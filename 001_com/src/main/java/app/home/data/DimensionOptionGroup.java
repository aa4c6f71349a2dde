/*
 * Plain data holder with package-private fields and no methods: one selected DimensionOption plus
 * two lists of DimensionOption at separate levels.
 */
package app.home.data;

import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;

import java.util.ArrayList;

public class DimensionOptionGroup {
    /**
     * 当前选中的二级筛选项
     */
    DimensionOption selectedOption;
    /**
     * 一级 session 的所有组件
     */
    ArrayList<DimensionOption> primaryOptions;
    /**
     * 二级 session 组件们
     */
    ArrayList<DimensionOption> secondaryOptions;
}
