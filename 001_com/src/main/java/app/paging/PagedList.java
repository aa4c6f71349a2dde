/*
 * A List over paged data that adds listener registration, snapshots, index- and parameter-driven
 * loading, and index-aware mapping.
 */
package app.paging;

import java.util.List;
import java.util.Map;

public interface PagedList<Value> extends List<Value> {

    void addCallback(PagedCallback callback);

    PagedList<Value> snapshot();

    void requestWithParams(Map<String, String> params);

    void removeCallback(PagedCallback callback);

    void loadAround(int index);

    <Raw> PagedList<Raw> mapWithIndex(PairMapper<Value, Integer, Raw> mapper);
}
