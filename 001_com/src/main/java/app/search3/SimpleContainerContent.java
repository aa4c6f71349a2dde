/*
 * Holds a fixed pair of unit and card lists and returns them from the ContainerContent getters. It
 * keeps the very references it was given.
 */
package app.search3;

import app.listdata.AbstractItemLayout;
import app.refresh.Unit2;

import java.util.List;

public class SimpleContainerContent implements ContainerContent {
    private final List<Unit2> items;
    private final List<AbstractItemLayout> cards;

    public SimpleContainerContent(List<Unit2> items, List<AbstractItemLayout> cards) {
        this.items = items;
        this.cards = cards;
    }

    @Override
    public List<Unit2> getItems() {
        return items;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return cards;
    }
}
