package command;

/**
 * Receives the finished command as well, so the receiver can release it.
 */
public interface CommandCallback {

    /**
     * 命令执行回调
     *
     * @param data    返回是否成功
     * @param command 命令对象
     */
    void onComplete(boolean data, Command command);
}
