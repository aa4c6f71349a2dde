package com.tencent.qqlivetv.upgrade;

/**
 * What an update contains; the order of constants is ordinal order, so reordering changes
 * ordinal() values.
 */
public enum PackageType {
    apk, /*only single apk*/
    plugin, /*only single plugin*/
    none, /*nothing updated*/
    both /*both apk & plugin*/
}
