package com.lanvenex.video.api;

/**
 * Keys are top-level ids; the flag variants read a field of the JSON stored under that key.
 */
public interface IConfigApi {
    /**
     * 获取顶层key中的value
     *
     * @param key 顶层id
     * @return value
     */
    String getConfig(String key);

    /**
     * 获取顶层key中的value，如果为空用def作为默认值
     *
     * @param key 顶层id
     * @param def 默认值
     * @return value
     */
    String getConfig(String key, String def);

    /**
     * 通过flag获取内层json中对应的value
     *
     * @param key  顶层id
     * @param flag Json中的字段名
     * @param def  默认值
     * @return Json中flag字段的值
     */
    String getConfigWithFlag(String key, String flag, String def);

    /**
     * 通过flag获取内层json中对应的value
     *
     * @param key  顶层id
     * @param flag Json中的字段名
     * @param def  默认值
     * @return Json中flag字段的值
     */
    boolean getConfigWithFlag(String key, String flag, boolean def);

    /**
     * 通过flag获取内层json中对应的value
     *
     * @param key  顶层id
     * @param flag Json中的字段名
     * @param def  默认值
     * @return Json中flag字段的值
     */
    int getConfigWithFlag(String key, String flag, int def);
}
