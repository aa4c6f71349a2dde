package com.lanvenex.lightpipeline;

import java.util.HashMap;

/**
 * 用于标记Map是不可修改的
 */
public class ImmutableMap<K,V> extends HashMap<K,V> {
}
