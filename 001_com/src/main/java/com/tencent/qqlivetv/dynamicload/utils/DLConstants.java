package com.tencent.qqlivetv.dynamicload.utils;

/**
 * 插件框架的常量类；常量在调用处已内联（"extra.from"、"extra.package"、"extra.class"），
 * 这里只用来取插件框架自身的 ClassLoader（见 {@link DLConfigs#sPluginClassloader}）。
 */
public final class DLConstants {
    private DLConstants() {
    }
}
