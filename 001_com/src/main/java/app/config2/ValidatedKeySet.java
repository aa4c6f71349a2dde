package app.config2;

import androidx.annotation.Nullable;

import collection.ObserverSet;
import collection.ParamMap;

/**
 * 提供一个集合对象，它在不存在任何有效键时处于活跃状态
 */
public class ValidatedKeySet {
    // 对应关系
    private final ParamMap<Object, Validator> validators = new ParamMap<>();
    // 清理辅助
    private final ObserverSet<Object> toRemove = new ObserverSet<>();
    // 活跃状态记录
    private boolean active = true;
    // 活跃状态监听器
    private final ActiveListener listener;

    public ValidatedKeySet(ActiveListener listener) {
        this.listener = listener;
    }

    /**
     * 设置活跃状态，执行监听
     */
    private void notifyActive(boolean active) {
        if (this.active != active) {
            listener.onActiveChanged(this.active = active);
        }
    }

    /**
     * 每次操作时进行清理，可以去掉无效键
     */
    private void pruneInvalid() {
        // 准备对象
        ObserverSet<Object> toRemove = this.toRemove;
        toRemove.clear();
        ParamMap<Object, Validator> validators = new ParamMap<>(this.validators);
        // 确定无效键
        int length = validators.size();
        for (int i = 0; i < length; i++) {
            Validator v = validators.valueAt(i);
            if (!v.isValid()) {
                Object key = validators.keyAt(i);
                toRemove.add(key);
            }
        }
        // 删除无效键
        length = toRemove.size();
        for (int i = 0; i < length; i++) {
            Object key = toRemove.valueAt(i);
            this.validators.remove(key);
        }
        // 应用状态
        notifyActive(this.validators.isEmpty());
    }

    /**
     * 添加一个键代表的对象，且其一直有效（设置了空操作的校验器）
     */
    public synchronized boolean add(Object key) {
        return put(key, ALWAYS_TRUE);
    }

    /**
     * 添加一个键代表的对象，需提供对象的校验器
     */
    public synchronized boolean put(Object key, Validator validator) {
        boolean y = validators.put(key, validator) != null;
        pruneInvalid();
        return !y;
    }

    /**
     * 清空集合对象
     */
    public synchronized void clear() {
        validators.clear();
        notifyActive(true);
    }

    /**
     * 检查集合中是否包含键代表的对象
     */
    public synchronized boolean contains(Object key) {
        pruneInvalid();
        return validators.indexOfKey(key) >= 0;
    }

    /**
     * 检查集合是否处于活跃状态
     */
    public synchronized boolean isActive() {
        pruneInvalid();
        return active;
    }

    /**
     * 从集合中删除一个键代表的对象，并返回剩余的第一个键
     * @param key 要删除的键
     * @return 剩余的有效的键
     */
    @Nullable
    public synchronized Object remove(Object key) {
        validators.remove(key);
        pruneInvalid();
        return active ? null : validators.keyAt(0);
    }

    private static final Validator ALWAYS_TRUE = ValidatedKeySet::alwaysTrue;

    private static boolean alwaysTrue() {
        return true;
    }

    /**
     * 活动状态监听器
     */
    public interface ActiveListener {
        /**
         * 活跃状态变化时触发
         * @param active 是否活跃
         */
        void onActiveChanged(boolean active);
    }
}
