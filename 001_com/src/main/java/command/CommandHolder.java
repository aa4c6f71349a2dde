/*
 * Holds at most one Command, built from parameters by bind, and runs it later through execute at
 * most once per bind. The command is released when its callback fires, and bind releases any
 * previous command before replacing it.
 */
package command;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

/**
 * 外部某个地方创建ExtraCommand，在其它地方执行使用
 */
public class CommandHolder {

    private Command command;
    private boolean executed = false;

    /**
     * 命令执行完成
     *
     * @param success 命令是否执行成功
     */
    private void onCommandDone(boolean success, Command command) {
        command.release();
    }

    /**
     * 执行命令
     */
    public void execute() {
        if (command == null || executed) {
            return;
        }
        command.execute((data, command1) -> onCommandDone(data, command1));
        executed = true;
    }

    /**
     * 绑定命令到Holder
     */
    public void bind(ActionValueMap params) {
        release();
        command = CommandFactory.create(params);
        executed = false;
    }

    /**
     * 外部必须调用Release，保证资源被释放
     */
    public void release() {
        if (command != null) {
            command.release();
        }
    }
}
