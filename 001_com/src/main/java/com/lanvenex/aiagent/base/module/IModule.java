package com.lanvenex.aiagent.base.module;

import android.content.Context;

/**
 * A module of the agent: it first sets up what it depends on, then itself.
 */
public interface IModule {
    void initDependencies(Context context);

    void initModule(Context context);
}
