/*
 * Holds a resource directory path for KWSFunction.init's native setup.
 */
package com.tencent.ai.speech.kws;

public class KWSFunctionInitParam {
    public String resourceDir;
}
