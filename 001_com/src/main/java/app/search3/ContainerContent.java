/*
 * Supplies a container's display units and the card layouts framing them.
 */
package app.search3;

import app.listdata.AbstractItemLayout;
import app.refresh.Unit2;

import java.util.List;

public interface ContainerContent {
    List<Unit2> getItems();

    List<AbstractItemLayout> getCards();
}
