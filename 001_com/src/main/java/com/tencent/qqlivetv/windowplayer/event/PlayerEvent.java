package com.tencent.qqlivetv.windowplayer.event;

import java.util.List;

/**
 * An event of the window player's PlayerEventBus, as its module presenters read it: the name and
 * arguments of a player event, under the names these presenters use.
 */
public class PlayerEvent extends com.tencent.qqlivetv.tvplayer.event.PlayerEvent {

    public PlayerEvent(String name) {
        super(name);
    }

    public List<Object> getArguments() {
        return getArgs();
    }

    /**
     * The argument at the index, or null when there are fewer.
     */
    public Object getArgument(int index) {
        List<Object> args = getArgs();
        return index >= 0 && index < args.size() ? args.get(index) : null;
    }

    /**
     * The argument at the index when it is of the given type, else the default.
     */
    public <T> T getArgument(Class<T> type, int index, T defaultValue) {
        Object arg = getArgument(index);
        return type.isInstance(arg) ? type.cast(arg) : defaultValue;
    }

    public Object getArg(int index) {
        return getArgument(index);
    }

    /**
     * The integer argument at the index, or 0 when it is missing or not a number.
     */
    public int getIntArg(int index) {
        Object arg = getArgument(index);
        return arg instanceof Number ? ((Number) arg).intValue() : 0;
    }

    /**
     * The boolean argument at the index, or false when it is missing or not a boolean.
     */
    public boolean getBooleanArg(int index) {
        Object arg = getArgument(index);
        return arg instanceof Boolean && (Boolean) arg;
    }

    public boolean getBooleanParam(int index) {
        return getBooleanArg(index);
    }

    public PlayerEvent addParam(Object arg) {
        addArg(arg);
        return this;
    }
}
