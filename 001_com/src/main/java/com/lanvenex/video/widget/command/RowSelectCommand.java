package com.lanvenex.video.widget.command;

/**
 * A command for a row selection in a list: holds the action given at creation, to be run with the
 * list, the selected holder, the row and the position inside the row (the topic page's
 * TopicComponentAdapter runs it when an item takes the focus).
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

    public void execute(P parent, VH holder, R row, C position) {
        action.call(parent, holder, row, position);
    }
}
