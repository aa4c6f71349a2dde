package com.tencent.qqlivetv.detail.common.state;

import app.listdata.ListData2;

/**
 * The state of a detail page's list area as its view models publish it: whether the area shows,
 * whether it takes focus, and the rows it holds with their layouts (a ListData2, bound the way
 * DetailVideoFragment binds its list: units to the adapter, createItems to the layout finder).
 * IDLE is the state before anything is loaded, EMPTY the state of a load that gave no rows,
 * DEFAULT the state used in place of none.
 */
public class GameDetailState {
    public static final GameDetailState IDLE = new GameDetailState(false, false, ListData2.EMPTY);
    public static final GameDetailState EMPTY = new GameDetailState(false, false, ListData2.EMPTY);
    public static final GameDetailState DEFAULT = new GameDetailState(false, false, ListData2.EMPTY);

    public final ListData2 data;
    private final boolean visible;
    private final boolean focusable;

    public GameDetailState(boolean visible, boolean focusable, ListData2 data) {
        this.visible = visible;
        this.focusable = focusable;
        this.data = ListData2.orEmpty(data);
    }

    public static GameDetailState orDefault(GameDetailState state) {
        return state == null ? DEFAULT : state;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * The same state holding only the rows and layouts tagged with tag (untagged ones stay), as
     * ListData2.filter keeps them; this state itself when nothing was dropped.
     */
    public GameDetailState selectTag(Object tag) {
        ListData2 selected = data.filter(tag);
        if (selected.equals(data)) {
            return this;
        }
        return new GameDetailState(visible, focusable, selected);
    }
}
