/*
 * Interned value telling a player session how to load: the control its feedback goes to, a type
 * code and an extra value. Every factory goes through getOrCreate, which returns the cached
 * instance for an equal key, so all callers asking for the same combination share one object. Type
 * 1 marks retry strategies and type 0 none.
 */
package app.player.options;

import collection.ParamMap;

public class LoadStrategy {
    public final FeedbackControl control;
    public final int type;

    public final int value;

    private LoadStrategy(FeedbackControl control, int type, int value) {
        this.control = control;
        this.type = type;
        this.value = value;
    }

    public static LoadStrategy forNone() {
        return getOrCreate(null, 0, 0);
    }

    public static LoadStrategy forFatalNoControl() {
        return getOrCreate(null, 4, 0);
    }

    public static LoadStrategy forWarn(FeedbackControl control) {
        return getOrCreate(control, 2, 0);
    }

    public static LoadStrategy forSevere() {
        return getOrCreate(null, 3, 0);
    }

    public static LoadStrategy forFatal(FeedbackControl control) {
        return getOrCreate(control, 3, 0);
    }

    public static LoadStrategy forSign(FeedbackControl control) {
        return of(control, 0);
    }

    public static LoadStrategy of(FeedbackControl control, int value) {
        return getOrCreate(control, 1, value);
    }

    private static LoadStrategy getOrCreate(FeedbackControl control, int type, int value) {
        // The key joins control name, type and value: basic_control with type 2 and value 0 gives
        // basic_control20, and forNone gives 00.
        String key = (control == null ? "" : control.getName()) + type + value;
        LoadStrategy strategy = StrategyCache.CACHE.get(key);
        if (strategy == null) {
            strategy = new LoadStrategy(control, type, value);
            StrategyCache.CACHE.put(key, strategy);
        }
        return strategy;
    }

    public boolean isRetry() {
        return type == 1;
    }

    public boolean isNone() {
        return type == 0;
    }

    private static class StrategyCache {
        public static final ParamMap<String, LoadStrategy> CACHE = new ParamMap<>();
    }
}
