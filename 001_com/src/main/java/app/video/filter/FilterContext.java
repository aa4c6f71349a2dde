/*
 * Carries the state shared by one filter pass: the builder's strict flag and its map of earlier
 * models keyed by id, a stack of ids for the current path, and the list of models the pass
 * produces. LineModelFactory removes reused entries from modelMap, so the entries left afterwards
 * were not matched.
 */
package app.video.filter;

import app.data.DataNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FilterContext {
    public final boolean strict;
    public final Map<String, DataNode> modelMap;
    public final ModelIdStack idStack = new ModelIdStack();
    public final List<DataNode> models = new ArrayList<>();

    public static final class Builder {
        public boolean strict = false;
        public Map<String, DataNode> modelMap = Collections.emptyMap();

        public FilterContext build() {
            return new FilterContext(this);
        }

        public FilterContext.Builder setModelMap(Map<String, DataNode> modelMap) {
            this.modelMap = modelMap;
            return this;
        }

        public FilterContext.Builder setStrict(boolean strict) {
            this.strict = strict;
            return this;
        }
    }

    public FilterContext(FilterContext.Builder builder) {
        strict = builder.strict;
        modelMap = builder.modelMap;
    }
}
