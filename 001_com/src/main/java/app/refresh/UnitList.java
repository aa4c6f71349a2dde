/*
 * Read-only List view over another list that also carries LineMetrics. get and size go straight to
 * the source, so later changes to the source are visible. add, set and remove throw
 * UnsupportedOperationException from AbstractList.
 */
package app.refresh;

import app.model.line.LineMetrics;

import java.util.AbstractList;
import java.util.List;

public class UnitList<T> extends AbstractList<T> {
    private List<T> source;
    private LineMetrics sourceInfo;

    public UnitList(List<T> source, LineMetrics sourceInfo) {
        this.source = source;
        this.sourceInfo = sourceInfo;
    }

    public LineMetrics getSourceInfo() {
        return sourceInfo;
    }

    @Override
    public T get(int index) {
        return source.get(index);
    }

    @Override
    public int size() {
        return source.size();
    }
}
