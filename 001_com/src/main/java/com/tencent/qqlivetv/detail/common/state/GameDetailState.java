package com.tencent.qqlivetv.detail.common.state;

import java.util.Collections;
import java.util.List;

/**
 * The state of a detail page's list area as its view models publish it: whether the area shows,
 * whether it takes focus, and the rows it holds. IDLE is the state before anything is loaded,
 * EMPTY the state of a load that gave no rows, DEFAULT the state used in place of none.
 */
public class GameDetailState {
    public static final GameDetailState IDLE = new GameDetailState(false, false, Collections.emptyList());
    public static final GameDetailState EMPTY = new GameDetailState(false, false, Collections.emptyList());
    public static final GameDetailState DEFAULT = new GameDetailState(false, false, Collections.emptyList());

    public final List<?> data;
    private final boolean visible;
    private final boolean focusable;

    public GameDetailState(boolean visible, boolean focusable, List<?> data) {
        this.visible = visible;
        this.focusable = focusable;
        this.data = data == null ? Collections.emptyList() : data;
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
}
