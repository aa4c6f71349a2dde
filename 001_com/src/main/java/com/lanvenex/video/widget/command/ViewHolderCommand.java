package com.lanvenex.video.widget.command;

/**
 * A command on one list item: holds the action given at creation and runs it for the view holder
 * passed to execute.
 */
public class ViewHolderCommand<VH> {
    /**
     * What the command does with the holder.
     */
    public interface Action<VH> {
        void call(VH holder);
    }

    private final Action<VH> action;

    public ViewHolderCommand(Action<VH> action) {
        this.action = action;
    }

    public void execute(VH holder) {
        action.call(holder);
    }
}
