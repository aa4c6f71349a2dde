/*
 * Declares a ratio computed per row and column, plus a release step.
 */
package layout.items;

/**
 * 比例提供者
 */
public interface RatioProvider {

    float computeRatio(int row, int col);


    void release();
}
