package com.tencent.qqlivetv.utils.hook.spanrfix;

/**
 * One fix routine per platform range, chosen and invoked by SpAnrFixer.
 */
interface SpAnrFixStrategy {
    void fix();
}
