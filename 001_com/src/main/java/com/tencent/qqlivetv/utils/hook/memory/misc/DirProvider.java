package com.tencent.qqlivetv.utils.hook.memory.misc;

/**
 * Gives the folder under which the memory monitor writes its dumps and reports.
 */
public interface DirProvider {
    String getRootDir();
}
