/*
 * Base toast whose lifecycle is driven by its own ToastStateMachine. Each public final method
 * (prepare, show, finish, expire, cancel, release) requests a transition through changeState, and
 * the machine runs the hook bound to the entered state. Hooks notify registered listeners of the
 * new state; the finished, expired and canceled hooks then request release, and the release hook
 * notifies and clears the listeners. Subclasses override the hooks and call super to keep this
 * notification and release flow.
 */
package app.toast;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.toast.state.ToastActionState;
import app.toast2.ToastStateMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示信息的显示，具备默认的状态机切换逻辑
 * 可通过重写各个状态回调的逻辑实现自定义的行为
 */
public class ToastAction implements ToastItem {

    private static final boolean DEBUG = TVCommonLog.isDebug();

    /**
     * 该Action对应的状态机
     * 状态切换须经由状态机进行
     */
    private final ToastStateMachine stateMachine;

    /**
     * 对该Action的监听
     */
    private final List<StateListener> listeners = new ArrayList<>();
    /**
     * Stored and returned only; nothing in this class orders by it.
     */
    private int priority = 0;
    private final String tag = getClass().getSimpleName() + "_" + hashCode();

    /**
     * Built with method references on this, so the hooks the machine runs are the subclass
     * overrides.
     */
    public ToastAction() {
        stateMachine = createStateMachine();
    }

    /**
     * 初始化状态机
     * 每个Action对应一个状态机
     * @return 状态机
     */
    private ToastStateMachine createStateMachine() {
        // Allowed moves are IDLE to PREPARED, EXPIRED, CANCELED or RELEASED; PREPARED to SHOWING,
        // EXPIRED, CANCELED or RELEASED; SHOWING to FINISHED, CANCELED or RELEASED but not
        // EXPIRED; FINISHED and EXPIRED to CANCELED or RELEASED; CANCELED only to RELEASED;
        // RELEASED allows none. A normal run is IDLE, PREPARED, SHOWING, FINISHED, RELEASED.
        ToastStateMachine.Builder builder = new ToastStateMachine.Builder();
        builder.startWith(ToastActionState.IDLE).allow(
                ToastActionState.PREPARED,
                ToastActionState.EXPIRED,
                ToastActionState.CANCELED,
                ToastActionState.RELEASED
        );
        builder.addState(ToastActionState.PREPARED).allow(
                ToastActionState.SHOWING,
                ToastActionState.EXPIRED,
                ToastActionState.CANCELED,
                ToastActionState.RELEASED
        ).withAction(this::onPrepared);
        builder.addState(ToastActionState.SHOWING).allow(
                ToastActionState.FINISHED,
                ToastActionState.CANCELED,
                ToastActionState.RELEASED
        ).withAction(this::onShowing);
        builder.addState(ToastActionState.FINISHED).allow(
                ToastActionState.CANCELED,
                ToastActionState.RELEASED
        ).withAction(this::onFinished);
        builder.addState(ToastActionState.EXPIRED).allow(
                ToastActionState.CANCELED,
                ToastActionState.RELEASED
        ).withAction(this::onExpired);
        builder.addState(ToastActionState.CANCELED).allow(
                ToastActionState.RELEASED
        ).withAction(this::onCanceled);
        builder.addState(ToastActionState.RELEASED).withAction(this::onRelease);

        return builder.build();
    }

    /**
     * 状态变更后回调各监听
     * @param newState 新状态
     */
    private void notifyListeners(ToastActionState newState) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(this, newState);
        }
    }

    @Override
    public final void expire() {
        changeState(ToastActionState.EXPIRED);
    }

    /**
     * A listener already in the list is not added twice, but every call reports the current state
     * to it at once.
     */
    @Override
    public void addStateListener(ToastItem.StateListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        listener.onStateChanged(this, getState());
    }

    @Override
    public final void cancel() {
        changeState(ToastActionState.CANCELED);
    }

    public ToastActionState getState() {
        return stateMachine.getState();
    }

    /**
     * 切换状态
     * @param state 目标状态
     */
    protected void changeState(ToastActionState state) {
        log("changeState: " + state);
        stateMachine.transition(state);
    }

    public int getPriority() {
        return priority;
    }

    public final void finish() {
        changeState(ToastActionState.FINISHED);
    }

    /**
     * Logs only when debug logging was on at class load; the tag joins class name, hash code and
     * getText.
     */
    protected void log(String msg) {
        if (DEBUG) {
            TVCommonLog.i(tag + "_" + getText(), msg);
        }
    }

    protected void onCanceled() {
        log("onCanceled");
        notifyListeners(ToastActionState.CANCELED);
        release();
    }

    protected void onExpired() {
        log("onExpired");
        notifyListeners(ToastActionState.EXPIRED);
        release();
    }

    protected void onFinished() {
        log("onFinished");
        notifyListeners(ToastActionState.FINISHED);
        release();
    }

    protected void onPrepared() {
        log("onPrepared");
        notifyListeners(ToastActionState.PREPARED);
    }

    /**
     * Listeners hear RELEASED and are then removed, so any later notification reaches none of
     * them.
     */
    protected void onRelease() {
        log("onRelease");
        notifyListeners(ToastActionState.RELEASED);
        clearListeners();
    }

    @Override
    public final void prepare() {
        changeState(ToastActionState.PREPARED);
    }

    protected void onShowing() {
        log("onShowing");
        notifyListeners(ToastActionState.SHOWING);
    }

    public final void release() {
        changeState(ToastActionState.RELEASED);
    }

    protected void clearListeners() {
        this.listeners.clear();
    }

    @Override
    public final void show() {
        changeState(ToastActionState.SHOWING);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean isDismissable() {
        return ToastUtils.shouldDismiss(this);
    }

    /**
     * Empty by default; subclasses supply the text, which also appears in log tags.
     */
    @Override
    public String getText() {
        return "";
    }
}
