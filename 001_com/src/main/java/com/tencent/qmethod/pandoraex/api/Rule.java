package com.tencent.qmethod.pandoraex.api;

/**
 * The rule set for one API call: the scene it applies in and the strategy taken there.
 */
public class Rule {
    public String scene;
    public String strategy;
}
