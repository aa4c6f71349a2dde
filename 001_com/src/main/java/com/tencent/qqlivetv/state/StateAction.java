package com.tencent.qqlivetv.state;

/**
 * Callbacks run by states and transitions; the machine skips null entries in action lists before
 * calling these.
 */
public interface StateAction {
    /**
     * 执行状态迁移的进入动作
     *
     * @param context    进入后，可以获取状态转换管理器及状态绑定的数据
     * @param targetState 目标状态
     * @param event      转换时携带的事件, 部分场景为null
     */
    void onStateEntry(StateMachineContext context, State2 targetState, StateEvent event);

    /**
     * 执行状态转换动作
     *
     * @param context    进入后，可以获取状态转换管理器及状态绑定的数据
     * @param event      转换时携带的事件, 部分场景为null
     */
    void onTransition(StateMachineContext context, StateEvent event);

    /**
     * 执行状态迁移的退出动作
     *
     * @param context    进入后，可以获取状态转换管理器及状态绑定的数据
     */
    void onStateExit(StateMachineContext context);
}
