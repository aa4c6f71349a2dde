package com.lanvenex.video.logic.config;

import com.lanvenex.video.logic.config.parser.AbstractConfigParser;
import com.lanvenex.video.logic.config.verify.AbstractConfigVerify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses declare which server config keys they handle, with an optional parser, verifier and
 * load listener per key.
 */
public abstract class AbstractConfigSetting {
    /**
     * 配置读取成功监听器
     */
    public interface OnConfigLoadListener {
        /**
         * 当调用此解析器的配置表加载完成时的声明
         */
        void onLoad(String configValue);
    }

    /**
     * 配置表key列表
     */
    public List<String> keyList = new ArrayList<String>();
    /**
     * 配置解析器列表
     */
    public HashMap<String, Class<? extends AbstractConfigParser>> parserList = new HashMap<String, Class<? extends AbstractConfigParser>>();
    /**
     * 配置校验器列表
     */
    public HashMap<String, Class<? extends AbstractConfigVerify>> verifyList = new HashMap<String, Class<? extends AbstractConfigVerify>>();
    /**
     * 读取成功监听器列表
     */
    public HashMap<String, OnConfigLoadListener> loadListenerList = new HashMap<String, OnConfigLoadListener>();

    /**
     * 构造函数，此时所有的配置在此添加
     */
    public AbstractConfigSetting() {
        // Calls the abstract init() from the constructor, before subclass field initializers run;
        // the lists here are already set since base fields initialize first.
        init();
    }

    /**
     * 初始化config设置
     */
    public abstract void init();

    /**
     * 所有配置表都解析完毕后，调用此方法
     *
     * @param key 服务器返回的配置key
     * @param jsonValue 服务器返回的配置内容
     */
    public abstract void loadConfigEnding(String key, String jsonValue);

    /**
     * 增加一个配置
     *
     * @param key 配置对应的key值
     * @return 返回当前对象，可应用link模式，用来继续添加配置
     */
    public AbstractConfigSetting appendConfig(String key) {
        // Each overload passes null for the next argument; nulls are not stored in the maps, so a
        // missing map entry means "none".
        return appendConfig(key, null);
    }

    /**
     * 检查是否包含此key
     *
     * @param key
     * @return 是否包含
     */
    public boolean containsKey(String key) {
        // Linear search over the list.
        return keyList.contains(key);
    }

    public List<String> getKeys() {
        // Returns the live list; changes by the caller alter this setting.
        return keyList;
    }

    /**
     * 增加一个配置和解析器
     *
     * @param key     配置对应的key值
     * @param parser  配置解析器
     * @return 返回当前对象，可应用link模式，用来继续添加配置
     */
    public AbstractConfigSetting appendConfig(String key, Class<? extends AbstractConfigParser> parser) {
        return appendConfig(key, parser, null);
    }

    /**
     * 增加一个配置和解析器
     *
     * @param key     配置对应的key值
     * @param parser  配置解析器
     * @param verify  配置校验器
     * @return 返回当前对象，可应用link模式，用来继续添加配置
     */
    public AbstractConfigSetting appendConfig(String key,
                                              Class<? extends AbstractConfigParser> parser, Class<? extends AbstractConfigVerify> verify) {
        return appendConfig(key, parser, verify, null);
    }

    /**
     * 增加一个配置和解析器
     *
     * @param key            配置对应的key值
     * @param parser         配置解析器
     * @param verify         配置校验器
     * @param onLoadListener 配置解析成功的监听器
     * @return 返回当前对象，可应用link模式，用来继续添加配置
     */
    public AbstractConfigSetting appendConfig(String key,
                                              Class<? extends AbstractConfigParser> parser, Class<? extends AbstractConfigVerify> verify, OnConfigLoadListener onLoadListener) {
        // Duplicate keys are added to keyList again, while the maps keep only the latest non-null
        // parser, verifier and listener for that key.
        keyList.add(key);
        if (parser != null) {
            parserList.put(key, parser);
        }
        if (verify != null) {
            verifyList.put(key, verify);
        }
        if (onLoadListener != null) {
            loadListenerList.put(key, onLoadListener);
        }
        return this;
    }
}
