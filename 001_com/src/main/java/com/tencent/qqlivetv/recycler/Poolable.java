package com.tencent.qqlivetv.recycler;

/**
 * A pooled key that hands itself back to its pool once a map no longer holds it.
 */
interface Poolable {
    void returnToPool();
}
