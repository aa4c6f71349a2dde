/*
 * Holds agent settings: the package name, two log switches, a run model and a service action
 * string. The only way to make one is the nested Builder, whose chained setters all fill a single
 * instance. RunModel gives each mode a numeric code, so a mode can be compared with an int as well
 * as with another enum value.
 */
package com.lanvenex.icbase.config;

public class ICAgentConfig {
    public String packageName;

    public boolean logDebuggable = false;
    public boolean isLogStack = false;
    public RunModel runModel = RunModel.Local;
    public String serviceAction = "com.lanvenex.icagent.SERVICE_ACTION_BIND";

    /**
     * Private so that instances come only from Builder.
     */
    private ICAgentConfig() {

    }

    /**
     * Each mode carries an int code from -1 to 3, and both isEqual overloads compare by that code
     * alone.
     */
    public enum RunModel {
        Invalid(-1), Local(0), Remote(1), Plugin_Local(2), Plugin_Remote(3);
        public final int model;

        RunModel(int model) {
            this.model = model;
        }

        public boolean isEqual(RunModel model) {
            return this.model == model.model;
        }

        public boolean isEqual(int model) {
            return this.model == model;
        }
    }

    /**
     * create returns the same object the setters write into, not a copy, so setter calls made
     * after create still change the returned config.
     */
    public static class Builder {
        private final ICAgentConfig mConfig;

        public Builder() {
            mConfig = new ICAgentConfig();
        }

        public ICAgentConfig create() {
            return mConfig;
        }

        public Builder packageName(String packageName) {
            mConfig.packageName = packageName;
            return this;
        }

        public Builder runModel(RunModel model) {
            mConfig.runModel = model;
            return this;
        }

        public Builder serviceAction(String action) {
            mConfig.serviceAction = action;
            return this;
        }

        public Builder setIsLogStack(boolean logStack) {
            mConfig.isLogStack = logStack;
            return this;
        }

        public Builder setLogDebuggable(boolean logDebuggable) {
            mConfig.logDebuggable = logDebuggable;
            return this;
        }
    }
}
