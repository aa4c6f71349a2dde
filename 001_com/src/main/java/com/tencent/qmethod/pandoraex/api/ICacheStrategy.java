package com.tencent.qmethod.pandoraex.api;

/**
 * A store the host gives PandoraEx for the values it keeps across runs, in place of its own.
 */
public interface ICacheStrategy {
    boolean contains(String key);

    String getString(String key);

    void putString(String key, String value);

    void remove(String key);
}
