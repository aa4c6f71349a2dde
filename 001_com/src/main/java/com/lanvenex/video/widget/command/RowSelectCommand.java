package com.lanvenex.video.widget.command;

/**
 * A command for a row selection in a list: holds the action given at creation, to be run with the
 * list, the selected holder, the row and the position inside the row (nothing in the tree runs it
 * yet: the layout that would bind it is an empty placeholder).
 */
public class RowSelectCommand<P, VH, R, C> {
    /**
     * What the command does with the selection.
     */
    public interface Action<P, VH, R, C> {
        void call(P parent, VH holder, R row, C position);
    }

    private final Action<P, VH, R, C> action;

    public RowSelectCommand(Action<P, VH, R, C> action) {
        this.action = action;
    }
}
