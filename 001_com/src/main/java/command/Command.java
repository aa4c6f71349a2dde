/*
 * Deferred action: execute reports through a callback; release frees resources.
 */
package command;

public interface Command {

    /**
     * 执行命令
     */
    void execute(CommandCallback callback);

    /**
     * 释放资源
     */
    void release();
}
