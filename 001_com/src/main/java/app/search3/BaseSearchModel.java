/*
 * Base for search data nodes that also act as ContainerContent.
 */
package app.search3;

import app.data.DataNode;

public abstract class BaseSearchModel extends DataNode implements ContainerContent {
    public BaseSearchModel(String id) {
        super(id);
    }
}
