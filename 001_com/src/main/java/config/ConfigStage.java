/*
 * Links configuration stages into a two-way chain: get and contains walk backward through
 * previous, and update pushes changes forward through next. The constructor sets only the backward
 * link, so setNext must be called before updates can reach later stages. At an open end, reads
 * give null or false and updates stop.
 */
package config;

import model.ConfigUpdate;

/**
 * 配置处理中间步骤，用于叠加不同的处理逻辑。
 *
 * @param <I> 输入参数的类型
 * @param <O> 输出参数的类型
 */
public abstract class ConfigStage<I, O> {
    protected ConfigStage<O, ?> next;
    protected ConfigStage<?, I> previous;

    public ConfigStage(ConfigStage<?, I> previous) {
        this.previous = previous;
    }

    /**
     * 获取配置信息，如果不存在则返回null
     *
     * @param key 配置信息的key
     * @return 返回对应的配置信息，如果不存在则返回null
     */
    public abstract O get(String key);

    protected final I getFromPrevious(String key) {
        ConfigStage<?, I> previous = this.previous;
        if (previous != null) {
            return previous.get(key);
        }
        return null;
    }

    public boolean contains(String key) {
        ConfigStage<?, I> previous = this.previous;
        if (previous != null) {
            return previous.contains(key);
        }
        return false;
    }

    public void setNext(ConfigStage<O, ?> next) {
        this.next = next;
    }

    public void update(ConfigUpdate configUpdate) {
        ConfigStage<O, ?> next = this.next;
        if (next != null) {
            next.update(configUpdate);
        }
    }
}
