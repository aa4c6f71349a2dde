/*
 * Flattens the ContainerContent nodes found under a DataNode into read-only lists of containers,
 * their units and their layout decorators. Only containers that pass SearchUtils.validateSource
 * contribute units and decorators, but every collected container stays in items.
 */
package app.refresh;

import app.data.DataNode;
import app.listdata.AbstractItemLayout;
import app.search3.ContainerContent;
import app.search5.SearchUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemBundle {
    public final List<ContainerContent> items;
    public final List<Unit2> cardItems;
    public final List<AbstractItemLayout> decorators;

    private ItemBundle(List<ContainerContent> items, List<Unit2> cardItems, List<AbstractItemLayout> decorators) {
        this.items = items;
        this.cardItems = cardItems;
        this.decorators = decorators;
    }

    public static ItemBundle build(DataNode owner) {
        List<ContainerContent> scl = new ArrayList<>();
        List<Unit2> cards = new ArrayList<>();
        List<AbstractItemLayout> dcls = new ArrayList<>();
        owner.collectDataNodes(scl, ContainerContent.class);
        for (ContainerContent s : scl) {
            List<Unit2> card = s.getItems();
            List<AbstractItemLayout> dcl = s.getCards();
            if (SearchUtils.validateSource(s, card, dcl)) {
                cards.addAll(card);
                dcls.addAll(dcl);
            }
        }

        // Units are prepared only after all containers are gathered. A unit listed by two
        // containers appears twice in cards and is prepared twice.
        for (Unit2 card : cards) {
            card.prepare();
        }
        // These are unmodifiable views over lists built inside this method and held nowhere else,
        // so the bundle's contents are fixed.
        return new ItemBundle(Collections.unmodifiableList(scl), Collections.unmodifiableList(cards), Collections.unmodifiableList(dcls));
    }
}
